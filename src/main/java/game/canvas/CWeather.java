/*
 * Draws a weather particle layer of max sprites on a viewport and recycles each particle when it
 * fades or leaves the area. Init must run before SetWeatherType or update, because it creates the
 * sprites and draws the three particle bitmaps in code. SetWeatherType picks storm (1), rain (2)
 * or snow (3), or hides the layer for any other value. Each update moves every sprite by a fixed
 * step for its type, then respawns faded or off-area sprites at random positions.
 */
package game.canvas;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import game.scene.SBase;

import main.rbrs.OColor;
import main.rbrs.OSprite;
import main.rbrs.OViewport;
import main.rbrs.TempVar;

public class CWeather extends SBase {
	private int type;
	private int max;
	private int ox;
	private int oy;
	private OViewport viewport;
	private OSprite[] sprites;
	private Bitmap bitmap=null;
	private Bitmap rain_bitmap,snow_bitmap,storm_bitmap;
	private int color1,color2,color3;
	
	public CWeather(int type,int max,int ox,int oy,OViewport viewport){
		this.type=type;this.max=max;this.ox=ox;this.oy=oy;this.viewport=viewport;
		// The array stays empty until Init fills it.
		sprites=new OSprite[max];
	}
	
	//雨点
	private void rain_init(){
		rain_bitmap = Bitmap.createBitmap(3, 30, Bitmap.Config.ARGB_8888);
		Canvas rain_canvas = new Canvas(rain_bitmap);
		Paint pcolor = new Paint();
		pcolor.setColor(color3);
		// The drop is a 1 px wide line inside the 3x30 bitmap.
		rain_canvas.drawRect(new Rect(1,1,2,28), pcolor);
	}
	//雪
	private void snow_init(){
		snow_bitmap=Bitmap.createBitmap(6, 6, Bitmap.Config.ARGB_8888);
		Canvas snow_canvas=new Canvas(snow_bitmap);
		Paint pcolor1=new Paint();Paint pcolor2=new Paint();
		pcolor1.setColor(color1);pcolor2.setColor(color2);
		// Two translucent bars form a cross, and two smaller bars in colour color1 overlay its
		// centre.
		snow_canvas.drawRect(new Rect(0,1,6,4), pcolor2);
		snow_canvas.drawRect(new Rect(1,0,4,6), pcolor2);
		snow_canvas.drawRect(new Rect(1,2,5,4), pcolor1);
		snow_canvas.drawRect(new Rect(2,1,4,5), pcolor1);
	}
	//暴风雪
	private void storm_init(){
		storm_bitmap=Bitmap.createBitmap(34, 64, Bitmap.Config.ARGB_8888);
		Canvas storm_canvas=new Canvas(storm_bitmap);
		Paint pcolor1=new Paint();Paint pcolor2=new Paint();
		pcolor1.setColor(color1);pcolor2.setColor(color2);
		for(int i=0;i<32;i++){
			// Over 32 two-pixel rows, the streak steps one pixel left per row from the top right,
			// making a diagonal.
			storm_canvas.drawRect(new Rect(33-i,i*2,33-i+1,i*2+2), pcolor2);
			storm_canvas.drawRect(new Rect(32-i,i*2,33-i+1,i*2+2), pcolor1);
			storm_canvas.drawRect(new Rect(31-i,i*2,33-i+1,i*2+2), pcolor2);
		}
	}
	
	public void SetWeatherType(int newType){
		// Out-of-range values clear the weather. Type 4 passes this check but gets no bitmap, so
		// it also hides the sprites.
		if(newType<0 || newType>4){
			type=0;bitmap=null;return;
		}
		type=newType;
		if (type == 1) {
			bitmap = storm_bitmap;
		} else if (type == 2) {
			bitmap = rain_bitmap;
		} else if (type == 3) {
			bitmap = snow_bitmap;
		} else {
			bitmap = null;
		}
		for (int i=0;i<max;i++) {
			// With no bitmap the sprites are hidden and keep their last bitmap.
			sprites[i].visible=bitmap!=null;
			if (bitmap != null) {
				sprites[i].SetBitmap(bitmap);
			}
		}
	}
	
	@Override
	public void Init() {
		for(int i=0;i<max;i++){
			sprites[i]=new OSprite(viewport);
			sprites[i].SetLevel(3900);
			sprites[i].visible=false;sprites[i].opacity=0;
		}
		color1 = Color.WHITE;
		color2 = new OColor(255, 255, 255, 128).GetColor();
		color3 = new OColor(150, 180, 220, 255).GetColor();
		storm_init();snow_init();rain_init();
	}
	
	@Override
	public void update() {
		if(type!=0){
			// The loop stops at the first null sprite, so nothing moves before Init.
			for(int i=0;i<max && sprites[i]!=null;i++){
				switch(type){
				case 1:
					// Fading alone respawns a storm particle after 16 frames (255-12*16=63 < 64);
					// rain takes 24 frames and snow 64.
					sprites[i].x-=8;sprites[i].y+=16;sprites[i].opacity-=12;
					break;
				case 2:
					sprites[i].y+=16;sprites[i].opacity-=8;
					break;
				case 3:
					sprites[i].x-=2;sprites[i].y+=8;sprites[i].opacity-=3;
					break;
				}
				// Bounds are tested relative to the ox/oy origin.
				int x=sprites[i].x-ox;
				int y=sprites[i].y-oy;
				if(sprites[i].opacity<64||x<-50||x>TempVar.GameWidth+150||y<-300||y>TempVar.GameHeight){
					// x spans twice the screen width starting 50 px left, so particles drifting
					// left can enter from beyond the right edge.
					sprites[i].x=(int)(Math.random()*TempVar.GameWidth*2-50)+ox;
					sprites[i].y=(int)(Math.random()*TempVar.GameHeight)+oy;
					sprites[i].opacity=255;
				}
			}
		}
	}

	@Override
	public void dispose() {
		for(int i=0;i<max;i++){
			// Only sprites that hold a bitmap are disposed.
			if(sprites[i].GetBitmap()!=null){
				sprites[i].Dispose();
			}
		}
	}
}
