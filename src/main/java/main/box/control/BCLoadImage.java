package main.box.control;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import java.math.BigDecimal;

import main.rbrs.TempVar;

public class BCLoadImage extends View {
	public int Index;
	public BCLoadImage(Context context, AttributeSet attrs) {
		super(context, attrs);
		Index=0;
	}
	public BCLoadImage(Context context) {
		super(context);
	}
	private Bitmap[] images;
	private Matrix matrix;
	/**
	 * Image 0 sets the scale for all layers; it is scaled to height and centred sideways, and
	 * when TempVar.Dleft is negative it is scaled to width and centred up and down instead.
	 */
	public void SetImage(Bitmap[] bitmaps,float height,float width)
	{
		images=bitmaps;
		//缩放比例  
    	float scaleWidth=0;
    	float scaleHeight=0;
    	int d_x=0;
    	int d_y=0;
        scaleHeight  = height/images[0].getHeight();
        scaleHeight=RoundFloat(scaleHeight);
        d_x=(int)(width-((images[0].getWidth()*scaleHeight)))/2;
    	if(TempVar.Dleft<0)
    	{
    		scaleWidth=width/images[0].getWidth();
    		scaleWidth=RoundFloat(scaleWidth);
    		d_y=(int) (height-((images[0].getHeight()*scaleWidth)))/2;
    		d_x=0;
    		scaleHeight=scaleWidth;
    	}
        matrix = new Matrix();  
        matrix.setValues(new float[] { scaleHeight, 0, d_x, 0, scaleHeight, d_y, 0, 0, 1 }); 
	}
	/**
	 * Rounds half up to 3 decimals, e.g. 0.66666 becomes 0.667.
	 */
	public float RoundFloat(float f)
	{
       BigDecimal bd = new BigDecimal(f);
       return bd.  
              setScale( 3 , BigDecimal .ROUND_HALF_UP) .floatValue();   
	}
	/**
	 * Recycles every layer; the view draws nothing after this until SetImage is called again.
	 */
	public void Dispose()
	{
		if(images!=null)
		{
			for(int i=0;i<images.length;i++)
			{
				if(images[i]!=null&&!images[i].isRecycled())
				{
					images[i].recycle();
					images[i]=null;
				}
			}
			images=null;
		}
	}
	@Override
	protected void onDraw(Canvas canvas) {
		if(images!=null)
		{
			for(int i=0;i<images.length;i++)
			{
				if(images[i]!=null&&!images[i].isRecycled())
				{
					if(i==0)
						canvas.drawBitmap(images[i], matrix, null);
					else
					{
						// overlay layers are revealed from the left by Index percent
						canvas.save();
						// The clip is taken in bitmap pixels and mapped by the drawing matrix; Index
						// 50 on a 200 px wide layer drawn at scale 2 clips at x 200 plus the offset.
						RectF r=new RectF(0,0,images[i].getWidth()*Index/100,images[i].getHeight());
						matrix.mapRect(r);
						canvas.clipRect(r);
						canvas.drawBitmap(images[i], matrix, null);
						canvas.restore();
					}
				}
			}
		}
		super.onDraw(canvas);
	}

}
