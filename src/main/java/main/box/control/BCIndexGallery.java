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
	private OnChange changEvent;
	private OnChangeEnd changEventEnd;
	private float s_x;
	private float m_x;
	private float max_move;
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
        // Progress is how far the shown item has moved from its left edge at touch-down, as a
        // share of the item width; e.g. start 0, left now -180, width 720 gives 0.25.
        m_x=Math.abs(s_x)-Math.abs(item.linearLayout.getLeft());
        float per=m_x/max_move;
        if(changEvent!=null)
        	changEvent.onChange(per, this.getSelectedItemId(),Direction);
        if(changEventEnd!=null)
        {
	        // End fires only after the finger is lifted or cancelled and the item is within 5% of
	        // its rest spot, and it may fire on several scroll steps.
	        if(Math.abs(per)<=0.05&&isOne)
	        {
	        	changEventEnd.onChangeEnd(per, this.getSelectedItemId(),Direction);
	        }
        }
    }  

	
	public BCGameDetail item;

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if(event.getAction()==MotionEvent.ACTION_DOWN)
		{
			// The start left is read once on the first touch and reused after, so progress stays
			// measured from the rest position.
			if(firstTouch)
			{
				item=(BCGameDetail) this.getAdapter();
				s_x=item.linearLayout.getLeft();
				left=s_x;
			}
			else
			{
				s_x=left;
			}
			firstTouch=false;
			isOne=false;
			// max_move is read on every touch-down; if the width is 0 the division above gives
			// infinity or NaN.
			max_move=item.linearLayout.getWidth();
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
		// Direction 2 means the finger moved right, 1 means any other move, including missing
		// events.
		if(!isScrollingLeft(e1,e2))
		{Direction=1;}
		else
		{Direction=2;}
		return super.onScroll(e1, e2, distanceX, distanceY);
	}



	@Override public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
	    // move exactly one item per fling
	    int kEvent;
	    if (velocityX >= 0)
	        kEvent = KeyEvent.KEYCODE_DPAD_LEFT;
	    else
	        kEvent=KeyEvent.KEYCODE_DPAD_RIGHT;
	    // Turning a fling into one D-pad key stops the Gallery gliding over several items.
	    onKeyDown(kEvent, null);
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
		changEvent=on;
	}
	public void SetOnChangeEnd(BCIndexGallery.OnChangeEnd on)
	{
		changEventEnd=on;
	}
	public int MaxSelect;
	
	public interface OnChange{
		public void onChange(float percent,long p,int di);
	}
	public interface OnChangeEnd{
		public void onChangeEnd(float percent,long p,int di);
	}
}
