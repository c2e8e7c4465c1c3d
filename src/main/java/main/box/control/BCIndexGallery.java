/*
 * Gallery subclass that reports how far a swipe has moved between items. On touch-down it records
 * the left edge of the adapter's newest layout as the start and that layout's width as one item's
 * travel. Each scroll change turns the offset from that start into a fraction and passes it, with
 * the selected id and direction, to OnChange; after the finger lifts, OnChangeEnd also gets it
 * while the fraction is within 0.05. Flings become one key press, so the adapter must be a
 * BCGameDetail whose linearLayout is inflated before the first touch.
 */
package main.box.control;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Gallery;

public class BCIndexGallery extends Gallery {
	public Bitmap b;
	private OnChange changeEvent;
	private OnChangeEnd changeEventEnd;
	private float startX;
	private float movedX;
	private float maxMove;
	private float left;
	private int Direction;
	private boolean firstTouch;
	private boolean isOne;
	private Paint paint;
	public int height=0;
	public BCIndexGallery(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	public BCIndexGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	public BCIndexGallery(Context context) {
		super(context);
		init();
	}
	private void init()
	{
		paint=new Paint();
		paint.setColor(Color.BLACK);
		paint.setAntiAlias(true);//设置锯齿
		MaxSelect=0;
		Direction=1;
		firstTouch=true;
	}
	
	
	@Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt)
    {
        super.onScrollChanged(l, t, oldl, oldt);
        item=(BCGameDetail) this.getAdapter();
        // With startX 0, the layout's left at -300 and maxMove 600, movedX is 0 - 300 = -300 and
        // per is -0.5.
        movedX=Math.abs(startX)-Math.abs(item.linearLayout.getLeft());
        float per=movedX/maxMove;
        if(changeEvent!=null)
        	changeEvent.onChange(per, this.getSelectedItemId(),Direction);
        if(changeEventEnd!=null)
        {
	        // isOne is true only after ACTION_UP or ACTION_CANCEL, so this fires while the gallery
	        // settles and can fire on several scroll steps while the fraction stays within 0.05.
	        if(Math.abs(per)<=0.05&&isOne)
	        {
	        	changeEventEnd.onChangeEnd(per, this.getSelectedItemId(),Direction);
	        }
        }
    }  

	
	public BCGameDetail item;

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if(event.getAction()==MotionEvent.ACTION_DOWN)
		{
			// Only the first touch reads the layout's left edge; later touches reuse that value
			// from left, so every swipe is measured from the same start.
			if(firstTouch)
			{
				item=(BCGameDetail) this.getAdapter();
				startX=item.linearLayout.getLeft();
				left=startX;
			}
			else
			{
				startX=left;
			}
			firstTouch=false;
			isOne=false;
			// maxMove is read on every touch-down; if the width is 0 the division above gives
			// infinity or NaN.
			maxMove=item.linearLayout.getWidth();
		}
		else if(event.getAction()==MotionEvent.ACTION_MOVE)
		{
			isOne=false;
		}
		else if(event.getAction()==MotionEvent.ACTION_UP)
		{
			isOne=true;
		}
		else if(event.getAction()==MotionEvent.ACTION_CANCEL)
		{
			isOne=true;
		}
		return super.onTouchEvent(event);
	}
	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		// Direction is 2 when the finger moved right (e2 to the right of e1) and 1 otherwise,
		// including when either event is null.
		if(!isScrollingLeft(e1,e2))
		{Direction=1;}
		else
		{Direction=2;}
		return super.onScroll(e1, e2, distanceX, distanceY);
	}



	@Override public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
	    // move exactly one item per fling
	    int keyCode;
	    // A fling of zero or positive velocity becomes a DPAD_LEFT press and a negative one a
	    // DPAD_RIGHT press; returning true consumes the fling.
	    if (velocityX >= 0)
	        keyCode = KeyEvent.KEYCODE_DPAD_LEFT;
	    else
	        keyCode=KeyEvent.KEYCODE_DPAD_RIGHT;
	    onKeyDown(keyCode, null);
	    return true;
	}
	private boolean isScrollingLeft(MotionEvent e1, MotionEvent e2) {
	    return e1 != null && e2 != null && e2.getX() > e1.getX();
	}
	protected void onDraw(Canvas canvas) 
	{
	    super.onDraw(canvas);
	}
	public void SetOnChange(OnChange on)
	{
		changeEvent=on;
	}
	public void SetOnChangeEnd(BCIndexGallery.OnChangeEnd on)
	{
		changeEventEnd=on;
	}
	public int MaxSelect;
	
	public interface OnChange{
		public void onChange(float percent,long id,int direction);
	}
	public interface OnChangeEnd{
		public void onChangeEnd(float percent,long id,int direction);
	}
}
