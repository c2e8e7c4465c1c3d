/*
 * Draws a centred row of count grey dots as a page indicator, with a smaller white dot marking the
 * selected page. The white dot slides toward the next dot by the scroll fraction given to
 * setValue. Between the last page and the first, the marker is drawn at one end of the row instead
 * of sliding off it.
 */
package main.box.control;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class BCPointView extends View
{

	public int count = 0;
	private float per;
	private int index;
	private boolean isLeft;
	private Paint wPaint;
	private Paint gPaint;

	public BCPointView(Context context)
	{
		super(context);

		init();
	}

	public BCPointView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init();
	}

	public BCPointView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		init();
	}

	public void init()
	{
		wPaint = new Paint();
		wPaint.setColor(Color.WHITE);
		wPaint.setAntiAlias(true);

		gPaint = new Paint();
		gPaint.setColor(Color.GRAY);
		gPaint.setAntiAlias(true);

	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		// count defaults to 0, which draws nothing and keeps the modulo below from dividing by
		// zero.
		if (count == 0)
			return;
		int width = getWidth();
		int h = (int) (getHeight() * 0.7);
		int top = getHeight() / 2;
		// Each dot gets a cell h pixels wide, 70% of the view height, and the row is centred. With
		// width 300, height 40 and 3 dots, cells are 28 wide and offW is 108.
		int offW = (width - count * h) / 2;
		int c = index % count;
		for (int i = 0; i < count; i++)
		{
			canvas.drawCircle((float) (offW + h * (i + 0.5)), top, h / 4, gPaint);
		}
		// Scrolling past the last page: a rising fraction puts the marker on the first dot, and a
		// falling one keeps it on the last.
		if (c == count - 1 && per > 0)
		{
			if (isLeft)
			{
				canvas.drawCircle((float) (offW + h * 0.5), top, h / 4, gPaint);
				canvas.drawCircle((float) (offW + h * 0.5), top, h / 5, wPaint);
			}
			else if (!isLeft)
			{

				canvas.drawCircle((float) (offW + h * (count - 1 + 0.5)), top, h / 4, gPaint);
				canvas.drawCircle((float) (offW + h * (count - 1 + 0.5)), top, h / 5, wPaint);
			}

		}
		else
		{
			float off = per * h;
			canvas.drawCircle((float) (offW + h * (c + 0.5)) + off, top, h / 4, gPaint);
			canvas.drawCircle((float) (offW + h * (c + 0.5)) + off, top, h / 5, wPaint);
		}

	}

	public void setSelection(int i)
	{
		index = i;

		invalidate();

	}

	public void setValue(float off)
	{
		// 0 and 1 are page boundaries and leave the recorded direction unchanged.
		if (off != 0 && off != 1)
		{
			if (per > off)
				isLeft = false;
			else if (per < off)
				isLeft = true;
		}
		per = off;
		invalidate();
	}

}
