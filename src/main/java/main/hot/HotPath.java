package main.hot;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import main.rbrs.OBitmap;
import main.rbrs.OColor;
import main.rbrs.TempVar;

public class HotPath
{

	public String name="hotPath.png";
	
	public boolean  isBitmapExist=false;
	public Bitmap bitmap,ofontBitmap;
	public int OneWidth=1;
	public int OneHeight=1;
	
	public List<FontWidth> fh=new ArrayList<FontWidth>();
	public List<DataA> hha=new ArrayList<DataA>();
	
	public class DataA{
		public List<Integer> ha=new ArrayList<Integer>();
	}
	
	public class FontWidth{
		public int Width=0;
		public int Count=0;
		
		public FontWidth(int w,int c)
		{
			Width=w;
			Count=c;
		}
	}
	
	
	public HotPath()
	{
		 File bitamp0=new File(TempVar.GamePath+name+"0");
		 if(bitamp0.exists())
		 {
			 isBitmapExist=true;
			 bitmap=OBitmap.LoadBitamp(name);
		 }else
		 {
			 isBitmapExist=false;
		 }
	}
	
	private int getLength(String str)
	{
		int ll=0;
		
		// An empty line occupies no cells.
		if(str.equals(""))
		{			
			ll=0;
			return ll;
		}
		
		// Each run of two ASCII letters, digits, spaces or listed punctuation becomes one
		// two-character token, so two narrow characters count as one full-width cell; "ab" counts
		// 2 here.
		str=str.replaceAll("[\\s|*!@#$%^&*()_\\-+=~`\ufffd\ufffd,.?/:;\"'<>\\[\\]\\|\\{\\}a-z|A-Z|0-9]{2}", "\ufffd\ufffd");
		// A leftover single narrow character is then dropped, so "abc" counts as 2 and a lone "a"
		// counts as 0.
		str=str.replaceAll("[\\s|*!@#$%^&*()_\\-+=~`\ufffd\ufffd,.?/:;\"'<>\\[\\]\\|\\{\\}a-z|A-Z|0-9]", "");
		ll=str.length();
		return ll;
	}
			
	
	public void AddFontWidth(int w,int c)
	{
		fh.add(new FontWidth(w, c));
	}
	
	public void addHot(String str)
	{
		if(!isBitmapExist)
		{
			String clears=TextAnalysisNull(str);
			String[] s=new String[10];
			for(int i=0;i<10;i++)
				s[i]="";
			// Lines are split at a literal backslash followed by N or n, which is the escaped
			// form, not a real newline character.
			s=clears.split("\\\\[Nn]");//split into lines at \n
			for(int i=0;i<s.length;i++)
			{
				int count=getLength(s[i]);
				
				Log.d("FONT", "count:"+count+"--"+s[i]);
				if(count>=30)
					Log.d("FONT", "max:"+count+"--"+s[i]);
				// Line i of every message adds to row i; a row is created the first time any
				// message reaches that many lines.
				if(hha.size()<=i)
				{
					DataA aDataA=new DataA();
					hha.add(aDataA);
				}
				// Cell j counts how many lines so far were at least j+1 cells long, so each row
				// holds a histogram of line lengths.
				for(int j=0;j<count;j++)
				{
					if(hha.get(i).ha.size()<=j)
						hha.get(i).ha.add(1);
					else
					{
						int t=hha.get(i).ha.get(j)+1;
						hha.get(i).ha.set(j, t);
					}
				}
			}
		}
	}
	
	public void printA()
	{
		makeHotPath();
	}
	
	public String TextAnalysisNull(String str)
	{ 
		//strip message control codes
		String ncontent=new String(str);
		ncontent=ncontent.replaceAll("\\\\[Ww]\\[([0-9| ]+)]", "");
		ncontent=ncontent.replaceAll("\\\\[Cc]\\[([0-9| ]+[\ufffd\ufffd,][0-9| ]+[\ufffd\ufffd,][0-9| ]+)]", "");
		ncontent=ncontent.replaceAll("\\\\[Ss]\\[([0-9| ]+)]", "");		
		ncontent=ncontent.replaceAll("\\\\\\|", "");
		ncontent=ncontent.replaceAll("\\\\\\.", "");
		ncontent=ncontent.replaceAll("\\\\\\>", "");
		ncontent=ncontent.replaceAll("\\\\\\=", "");
		ncontent=ncontent.replaceAll("\\\\[Vv]\\[([0-9| ]+)]", "");
		ncontent=ncontent.replaceAll("\\\\[Xx]\\[([0-9| ]+)]", "");
		ncontent=ncontent.replaceAll("\\\\[Tt]\\[([0-9| ]+)]", "");		
		
		return ncontent;
	}
	
	private int GetQueLen(List<Integer> da)
	{
		int len=0;
		for(Integer d:da)
		{
			// Only cells hit more than 5 times count toward the length of a row.
			if(d>5)
				len++;
		}
		return len;
	}
	
	public void makeHotPath()
	{
		if(!isBitmapExist)
		{
			int maxW=0;
			for(int i=0;i<hha.size();i++)
			{
				if(hha.get(i).ha.size()>maxW)
					maxW=hha.get(i).ha.size();
			}
			int maxH=hha.size();
			//one is 20
			bitmap=Bitmap.createBitmap((maxW+5)*20, (maxH+5)*20, Bitmap.Config.ARGB_8888);
			Canvas canvas=new Canvas(bitmap);
			Paint pcolor=new Paint();		
			pcolor.setTextSize(10);
			pcolor.setColor(Color.RED);
			pcolor.setAntiAlias(true);
			Paint pcolor2=new Paint();
			pcolor2.setColor(new OColor(255,255,255,255).GetColor());	        	
			canvas.drawRect(new Rect(0,0,(maxW+5)*20,(maxH+5)*20), pcolor2);
			for(int i=0;i<hha.size();i++)
			{
				for(int j=0;j<hha.get(i).ha.size();j++)
				{
					pcolor2.setColor(new OColor(255,255,255,255).GetColor());
					if(i==0)
					{					
						if(hha.get(i).ha.get(j)>5)
						{
							pcolor2.setColor(getcolor(hha.get(i).ha.get(j)));
						canvas.drawRect(new Rect(j*20,i*20,(j*20+20),(i*20+20)), pcolor2);
						}
					}else
					{
						// A row longer than the row above is drawn only up to that row's length in
						// cells hit more than 5 times, and then only its own cells above 5.
						if(hha.get(i).ha.size()>hha.get(i-1).ha.size())
						{
							if (j<=GetQueLen(hha.get(i-1).ha))
							{
								if(hha.get(i).ha.get(j)>5)
								{
									pcolor2.setColor(getcolor(hha.get(i).ha.get(j)));
								canvas.drawRect(new Rect(j*20,i*20,(j*20+20),(i*20+20)), pcolor2);
								}								
							}
						}else
						{
							// A row no longer than the row above draws every cell with a nonzero
							// count.
							if(hha.get(i).ha.get(j)>0)
							{
								pcolor2.setColor(getcolor(hha.get(i).ha.get(j)));
							canvas.drawRect(new Rect(j*20,i*20,(j*20+20),(i*20+20)), pcolor2);
							}
						}
					}
				}
			}

			// Saving under name+"0" is what the constructor checks for, so later runs load this
			// file and skip counting and drawing.
			OBitmap.saveBmp(name+"0", bitmap, Bitmap.CompressFormat.PNG);
		}
	}
	
	public void ScaleHotPath(float Width,float Height)
	{
		Bitmap ofintBitmap;
		if(bitmap==null)
		{
			ofontBitmap =null;
			return;
		}
		ofintBitmap=bitmap;
		Matrix matrix = new Matrix(); // 创建操作图片用的matrix对象 
		// Scaling by Width/20 maps one 20-pixel cell to Width pixels.
		matrix.postScale(Width/20, Height/20); // 长和宽放大缩小的比例
		//得到新的图片
	    Bitmap resizeBmp = Bitmap.createBitmap(ofintBitmap,0,0,ofintBitmap.getWidth(),ofintBitmap.getHeight(),matrix,true);
		ofontBitmap=resizeBmp;
	}
	
	public int getcolor(int a)
	{
		int cc=0;
		OColor b=new OColor(255,255,255);
		cc=b.GetColor();
		// Counts 0 to 254 shade green, 255 to 509 shade blue, 510 to 765 shade red, and higher
		// counts are full red; 300 gives blue 45.
		if(a>=0&&a<255)
		{
			b=new OColor(0,a,0);
			cc=b.GetColor();
		}else
			if(a>=255&&a<510)
			{
				b=new OColor(0,0,a-255);
				cc=b.GetColor();
			}else
				if(a-510<=255)
				{
					b=new OColor(a-510,0,0);
					cc=b.GetColor();
				}else
				{
					b=new OColor(255,0,0);
					cc=b.GetColor();
				}
		return cc;
	}
	
	public boolean existFontWidth(int w)
	{
		boolean r=false;
		for(FontWidth h:fh)
		{
			if(h.Width==w)
			{
				r=true;
				h.Count=h.Count+1;
				break;
			}
		}
		return r;
	}
	
	public void GetWidth()
	{		
		int PerCount=0;
		for(int i=0;i<fh.size();i++)
		{
			 if(i==0)
			 {
				 PerCount=fh.get(i).Count;
				 OneWidth=fh.get(i).Width;
			 }else
			 {
				 // Strict comparison keeps the earliest width on a tie.
				 if(fh.get(i).Count>PerCount)
				 {
					 PerCount=fh.get(i).Count;
					 OneWidth=fh.get(i).Width;
				 }
			 }
		}
	}
	
	public void Dispose()
	{
		if(bitmap!=null&&!bitmap.isRecycled())
			bitmap.recycle();
		bitmap=null;
		if(ofontBitmap!=null&&!ofontBitmap.isRecycled())
			ofontBitmap.recycle();
		ofontBitmap=null;
	}
	
}
