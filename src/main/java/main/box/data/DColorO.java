/*
 * Color helpers that split packed ints into 8-bit RGB channels and derive background tints.
 * getAvgColor(Bitmap[]) samples each bitmap's average color into DRemberValue.avgColor, then
 * getColorChangeArray fills DRemberValue.avgColorChange with channel differences between
 * neighbouring colors, so both lists are rebuilt together. getAvgColor(int,int) and ColorAdd step
 * or scale one color against another, and isCoolStyle classifies a color as dark.
 */
package main.box.data;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

import main.rbrs.OColor;

public class DColorO {

	/**
	 * Signed per-channel difference between two colors; each value lies between -255 and 255.
	 */
	public static class RGBAddValue{
		public int r;
		
		public int g;
		
		public int b;
		
		public RGBAddValue(int pr,int pg,int pb){
			r=pr;
			g=pg;
			b=pb;
		}
	}
	/**
	 * 取均衡颜色：将c1各通道向c2靠近一步
	 * @param c1
	 * @param c2
	 * @return
	 */
	public static int getAvgColor(int c1,int c2) {
		// 获取c1颜色值
		int c1r = getR(Integer.toHexString(c1));
		int c1g = getG(Integer.toHexString(c1));
		int c1b = getB(Integer.toHexString(c1));

		// 获取c2颜色值
		int c2r = getR(Integer.toHexString(c2));
		int c2g = getG(Integer.toHexString(c2));
		int c2b = getB(Integer.toHexString(c2));

		// 各通道向c2靠近1
		if (c1r > c2r) {
			c1r--;
		} else if (c1r < c2r) {
			c1r++;
		}
		if (c1g > c2g) {
			c1g--;
		} else if (c1g < c2g) {
			c1g++;
		}
		if (c1b > c2b) {
			c1b--;
		} else if (c1b < c2b) {
			c1b++;
		}

		// 转化成颜色值
		int avg = new OColor(c1r, c1g, c1b).GetColor();

		return avg;
	}

	/**
	 * 判断背景是否酷黑
	 * @param n
	 * @return
	 */
	public static boolean isCoolStyle(int n){
		// 获取n颜色值
		int nr = getR(Integer.toHexString(n));
		int ng = getG(Integer.toHexString(n));
		int nb = getB(Integer.toHexString(n));
		
		// 判断颜色
		if(nr+ng+nb<480){
			return true;
		}
		return false;
	}
	
	/**
	 * 取红色值
	 * @return
	 */
	public static int getR(String hex){
		// Parsing as a long accepts the eight-digit hex strings of colors with the top bit set,
		// which exceed int range; the shift and mask then keep bits 16 to 23.
		return (int)(Long.parseLong(hex,16)>>16&0xFF);
	}
	
	/**
	 * 取绿色值
	 * @return
	 */
	public static int getG(String hex){
		return (int)(Long.parseLong(hex,16)>>8&0xFF);
	}
	
	/**
	 * 取蓝色值
	 * @return
	 */
	public static int getB(String hex){
		return (int)(Long.parseLong(hex,16)&0xFF);
	}
	
	/**
	 * 获取颜色变化集
	 * @param avgColor
	 */
	public static void getColorChangeArray(List<Integer> avgColor){
		// Appends 2n entries for n colors: first forward differences color[i]-color[i+1], with the
		// last wrapping to color[0], then backward ones color[i]-color[i-1], with index 0 wrapping
		// to the last. For A,B,C that is A-B, B-C, C-A, C-B, B-A, A-C. The target list is not
		// cleared here.
		for(int i=0;i<avgColor.size();i++){
			if(i==avgColor.size()-1){
				int tr=getR(Integer.toHexString(avgColor.get(i)))-getR(Integer.toHexString(avgColor.get(0)));
				int tg=getG(Integer.toHexString(avgColor.get(i)))-getG(Integer.toHexString(avgColor.get(0)));
				int tb=getB(Integer.toHexString(avgColor.get(i)))-getB(Integer.toHexString(avgColor.get(0)));
				RGBAddValue v=new RGBAddValue(tr,tg,tb);
				DRemberValue.avgColorChange.add(v);
				
			}else{
				int tr=getR(Integer.toHexString(avgColor.get(i)))-getR(Integer.toHexString(avgColor.get(i+1)));
				int tg=getG(Integer.toHexString(avgColor.get(i)))-getG(Integer.toHexString(avgColor.get(i+1)));
				int tb=getB(Integer.toHexString(avgColor.get(i)))-getB(Integer.toHexString(avgColor.get(i+1)));
				RGBAddValue v=new RGBAddValue(tr,tg,tb);
				DRemberValue.avgColorChange.add(v);
			}
		}
		
		for(int i=avgColor.size()-1;i>=0;i--){
			if(i==0){
				int tr=getR(Integer.toHexString(avgColor.get(i)))-getR(Integer.toHexString(avgColor.get(avgColor.size()-1)));
				int tg=getG(Integer.toHexString(avgColor.get(i)))-getG(Integer.toHexString(avgColor.get(avgColor.size()-1)));
				int tb=getB(Integer.toHexString(avgColor.get(i)))-getB(Integer.toHexString(avgColor.get(avgColor.size()-1)));
				RGBAddValue v=new RGBAddValue(tr,tg,tb);
				DRemberValue.avgColorChange.add(v);
				
			}else{
				int tr=getR(Integer.toHexString(avgColor.get(i)))-getR(Integer.toHexString(avgColor.get(i-1)));
				int tg=getG(Integer.toHexString(avgColor.get(i)))-getG(Integer.toHexString(avgColor.get(i-1)));
				int tb=getB(Integer.toHexString(avgColor.get(i)))-getB(Integer.toHexString(avgColor.get(i-1)));
				RGBAddValue v=new RGBAddValue(tr,tg,tb);
				DRemberValue.avgColorChange.add(v);
			}
		}
	}
	
	/**
	 * Moves each channel by p times its difference from afterColor: toward it when isL is false,
	 * away when true. E.g. red 100, after 60, p 0.5 gives 80 or 120; fractions truncate toward
	 * zero.
	 */
	public static int ColorAdd(int nowColor,int afterColor,float p,boolean isL){
		float pt=p;
		if(!isL){
			pt=0-p;
		}
		
		int tr=getR(Integer.toHexString(nowColor))-getR(Integer.toHexString(afterColor));
		int tg=getG(Integer.toHexString(nowColor))-getG(Integer.toHexString(afterColor));
		int tb=getB(Integer.toHexString(nowColor))-getB(Integer.toHexString(afterColor));
		
		int rr=(int)(getR(Integer.toHexString(nowColor))+(tr*pt));
		int rg=(int)(getG(Integer.toHexString(nowColor))+(tg*pt));
		int rb=(int)(getB(Integer.toHexString(nowColor))+(tb*pt));
		
		return new OColor(rr,rg,rb).GetColor();
	}
	
	/**
	 * 获取背景均衡颜色
	 * @param bitmaps
	 */
	public static void getAvgColor(Bitmap[] bitmaps){
		DRemberValue.avgColor=new ArrayList<Integer>();
		DRemberValue.avgColorChange=new ArrayList<RGBAddValue>();
		
		//取背景主色调
		for(int i=0;i<bitmaps.length;i++){
			int width=bitmaps[i].getWidth();
			int height=bitmaps[i].getHeight();
			
			int avgR=0;
			int avgG=0;
			int avgB=0;
			
			// Estimates the dominant tone from 100 random pixels; x stays within 0..width-1 and y
			// within 0..height-1, and the sums are integer-divided by 100.
			for(int j=0;j<100;j++){
				int x=(int)(Math.random()*width);
				int y=(int)(Math.random()*height);
				
				int color=bitmaps[i].getPixel(x, y);
				avgR+=getR(Integer.toHexString(color));
				avgG+=getG(Integer.toHexString(color));
				avgB+=getB(Integer.toHexString(color));
			}
			
			DRemberValue.avgColor.add(new OColor(avgR/100, avgG/100, avgB/100).GetColor());
		}
		
		getColorChangeArray(DRemberValue.avgColor);
		
	}
	
}
