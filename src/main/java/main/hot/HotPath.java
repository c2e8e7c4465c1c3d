/*
 * Builds a heat map of text-line lengths and caches it as a PNG under the game path. Each addHot
 * call strips control codes, splits the text into lines and adds one to a per-column counter for
 * every counted character in that line. makeHotPath then paints one 20-pixel cell per counter and
 * saves the image, and ScaleHotPath resizes that image into ofontBitmap. Once the saved file
 * exists, the constructor loads it, and addHot and makeHotPath do nothing. A separate font-width
 * tally picks the most frequent width as OneWidth.
 */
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
	
	/**
	 * Set once by the constructor and gates all counting and drawing, so a cached image is never
	 * rebuilt.
	 */
	public boolean  isBitmapExist=false;
	public Bitmap bitmap,ofontBitmap;
	public int OneWidth=1;
	public int OneHeight=1;
	
	public List<FontWidth> fontWidths=new ArrayList<FontWidth>();
	/**
	 * One DataA per line index across all added texts; cells.get(j) counts how many lines at that
	 * index reached at least j+1 characters.
	 */
	public List<DataA> rows=new ArrayList<DataA>();
	
	public class DataA{
		public List<Integer> cells=new ArrayList<Integer>();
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
		 // The check uses the name with "0" appended, the same name makeHotPath saves under.
		 File bitmapFile=new File(TempVar.GamePath+name+"0");
		 if(bitmapFile.exists())
		 {
			 isBitmapExist=true;
			 bitmap=OBitmap.LoadBitamp(name);
		 }else
		 {
			 isBitmapExist=false;
		 }
	}
	
	/**
	 * Returns the length left after two regex passes over a class of whitespace, punctuation and
	 * ASCII letters and digits: first each pair of class characters is replaced, then any single
	 * class character is deleted.
	 */
	private int getLength(String str)
	{
		int length=0;
		
		if(str.equals(""))
		{			
			length=0;
			return length;
		}
		
		str=str.replaceAll("[\\s|*!@#$%^&*()_\\-+=~`\ufffd\ufffd,.?/:;\"'<>\\[\\]\\|\\{\\}a-z|A-Z|0-9]{2}", "\ufffd\ufffd");
		str=str.replaceAll("[\\s|*!@#$%^&*()_\\-+=~`\ufffd\ufffd,.?/:;\"'<>\\[\\]\\|\\{\\}a-z|A-Z|0-9]", "");
		length=str.length();
		return length;
	}
			
	
	public void AddFontWidth(int w,int c)
	{
		fontWidths.add(new FontWidth(w, c));
	}
	
	public void addHot(String str)
	{
		if(!isBitmapExist)
		{
			// Control codes are removed before splitting so they do not add to line lengths.
			String clears=TextAnalysisNull(str);
			String[] s=new String[10];
			for(int i=0;i<10;i++)
				s[i]="";
			// The split is on a literal backslash followed by N or n in the text, not on a newline
			// character.
			s=clears.split("\\\\[Nn]");//split into lines at \n
			for(int i=0;i<s.length;i++)
			{
				int count=getLength(s[i]);
				
				Log.d("FONT", "count:"+count+"--"+s[i]);
				if(count>=30)
					Log.d("FONT", "max:"+count+"--"+s[i]);
				// Rows grow on demand, so the i-th line of every text shares row i.
				if(rows.size()<=i)
				{
					DataA aDataA=new DataA();
					rows.add(aDataA);
				}
				// Example: texts whose first lines count 3 and then 2 leave row 0 as [2, 2, 1].
				for(int j=0;j<count;j++)
				{
					if(rows.get(i).cells.size()<=j)
						rows.get(i).cells.add(1);
					else
					{
						int t=rows.get(i).cells.get(j)+1;
						rows.get(i).cells.set(j, t);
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
	
	/**
	 * Counts the cells whose count is above 5, the same threshold used when drawing.
	 */
	private int GetQueLen(List<Integer> da)
	{
		int len=0;
		for(Integer d:da)
		{
			if(d>5)
				len++;
		}
		return len;
	}
	
	public void makeHotPath()
	{
		// Each counter becomes a 20-pixel square; the 5 extra cells on each axis leave a white
		// margin.
		if(!isBitmapExist)
		{
			int maxW=0;
			for(int i=0;i<rows.size();i++)
			{
				if(rows.get(i).cells.size()>maxW)
					maxW=rows.get(i).cells.size();
			}
			int maxH=rows.size();
			//one is 20
			bitmap=Bitmap.createBitmap((maxW+5)*20, (maxH+5)*20, Bitmap.Config.ARGB_8888);
			Canvas canvas=new Canvas(bitmap);
			Paint textPaint=new Paint();		
			textPaint.setTextSize(10);
			textPaint.setColor(Color.RED);
			textPaint.setAntiAlias(true);
			Paint cellPaint=new Paint();
			cellPaint.setColor(new OColor(255,255,255,255).GetColor());	        	
			canvas.drawRect(new Rect(0,0,(maxW+5)*20,(maxH+5)*20), cellPaint);
			for(int i=0;i<rows.size();i++)
			{
				for(int j=0;j<rows.get(i).cells.size();j++)
				{
					cellPaint.setColor(new OColor(255,255,255,255).GetColor());
					// The first row only shows columns reached more than 5 times.
					if(i==0)
					{					
						if(rows.get(i).cells.get(j)>5)
						{
							cellPaint.setColor(getcolor(rows.get(i).cells.get(j)));
						canvas.drawRect(new Rect(j*20,i*20,(j*20+20),(i*20+20)), cellPaint);
						}
					}else
					{
						// A row longer than the one above draws only columns up to the previous
						// row's count of cells above 5, and only where its own count is above 5;
						// otherwise every nonzero cell is drawn.
						if(rows.get(i).cells.size()>rows.get(i-1).cells.size())
						{
							if (j<=GetQueLen(rows.get(i-1).cells))
							{
								if(rows.get(i).cells.get(j)>5)
								{
									cellPaint.setColor(getcolor(rows.get(i).cells.get(j)));
								canvas.drawRect(new Rect(j*20,i*20,(j*20+20),(i*20+20)), cellPaint);
								}								
							}
						}else
						{
							if(rows.get(i).cells.get(j)>0)
							{
								cellPaint.setColor(getcolor(rows.get(i).cells.get(j)));
							canvas.drawRect(new Rect(j*20,i*20,(j*20+20),(i*20+20)), cellPaint);
							}
						}
					}
				}
			}

			// Saving under name plus "0" makes later constructors find the file and skip the
			// rebuild.
			OBitmap.saveBmp(name+"0", bitmap, Bitmap.CompressFormat.PNG);
		}
	}
	
	public void ScaleHotPath(float Width,float Height)
	{
		if(bitmap==null)
		{
			ofontBitmap =null;
			return;
		}
		Matrix matrix = new Matrix(); // 创建操作图片用的matrix对象 
		// Dividing by 20 turns each 20-pixel cell into a Width by Height cell.
		matrix.postScale(Width/20, Height/20); // 长和宽放大缩小的比例
		//得到新的图片
	    Bitmap resizeBmp = Bitmap.createBitmap(bitmap,0,0,bitmap.getWidth(),bitmap.getHeight(),matrix,true);
		ofontBitmap=resizeBmp;
	}
	
	/**
	 * Maps a count to a colour band: 0 to 254 gives green equal to the count, 255 to 509 gives
	 * blue count-255 (300 gives blue 45), up to 765 gives red count-510, and anything higher gives
	 * full red.
	 */
	public int getcolor(int count)
	{
		int cc=0;
		OColor b=new OColor(255,255,255);
		cc=b.GetColor();
		if(count>=0&&count<255)
		{
			b=new OColor(0,count,0);
			cc=b.GetColor();
		}else
			if(count>=255&&count<510)
			{
				b=new OColor(0,0,count-255);
				cc=b.GetColor();
			}else
				if(count-510<=255)
				{
					b=new OColor(count-510,0,0);
					cc=b.GetColor();
				}else
				{
					b=new OColor(255,0,0);
					cc=b.GetColor();
				}
		return cc;
	}
	
	/**
	 * Adds one to the count of the first entry with this width and reports whether one was found;
	 * no entry is added here.
	 */
	public boolean existFontWidth(int w)
	{
		boolean r=false;
		for(FontWidth fontWidth:fontWidths)
		{
			if(fontWidth.Width==w)
			{
				r=true;
				fontWidth.Count=fontWidth.Count+1;
				break;
			}
		}
		return r;
	}
	
	/**
	 * Sets OneWidth to the width with the highest count, keeping the earlier entry on a tie; an
	 * empty list leaves OneWidth unchanged.
	 */
	public void GetWidth()
	{		
		int maxCount=0;
		for(int i=0;i<fontWidths.size();i++)
		{
			 if(i==0)
			 {
				 maxCount=fontWidths.get(i).Count;
				 OneWidth=fontWidths.get(i).Width;
			 }else
			 {
				 if(fontWidths.get(i).Count>maxCount)
				 {
					 maxCount=fontWidths.get(i).Count;
					 OneWidth=fontWidths.get(i).Width;
				 }
			 }
		}
	}
	
	/**
	 * Recycles both bitmaps and clears the references, so neither may be used afterwards.
	 */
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
