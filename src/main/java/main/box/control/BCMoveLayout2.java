/*
 * Draws a shop banner: a cart icon and shop text, plus a smaller tip line in "first" mode, over a
 * solid background and shifted sideways by an offset. Callers feed the offset and background
 * colour through setChange while a page is dragged. Once isTouch is false, each draw pass advances
 * a damped spring that pulls the offset back toward zero. On every draw the background colour
 * picks black or white text and the matching icon, so setTextColor and setBitmapB/W run inside
 * draw itself.
 */
package main.box.control;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.io.IOException;
import java.io.InputStream;

import main.box.MainActive;
import main.box.data.DColorO;
import main.box.data.DRemberValue;
import main.org_alone142959214331.R;

public class BCMoveLayout2 extends View {

	private float friction;
	private boolean isTouch;
	private float rate;
	public boolean isCanMove;// 是否可以移动

	int mass;
	float speed;
	private Paint bgPaint;
	private Paint pShopPaint;
	private Paint pFirstPaint;
	private String FirstTip;
	private String shopText;
	private int offset;
	private Bitmap bitmapW;
	private Bitmap bitmapB;
	private Bitmap bitmap;
	private int count;
	private boolean isFirst;

	/**
	 * Reads the shop label and the first-visit tip from DRemberValue.BoxContext, with APPType 2
	 * picking a different label resource, and sets both text sizes. In edit mode both strings stay
	 * null.
	 */
	private void GetShopLayout() {

		pShopPaint = new Paint();
		pFirstPaint = new Paint();

		if (!isInEditMode()) {
			
			if(DRemberValue.APPType==2){
				shopText = DRemberValue.BoxContext.getString(R.string.shop);
			}
			else
			{
				shopText = DRemberValue.BoxContext.getString(R.string.store_shop);
			}
			FirstTip = DRemberValue.BoxContext.getString(R.string.first_tip);			
			setShopText(shopText);
			setFirstTip(FirstTip);		
		}
		
	}

	public BCMoveLayout2(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Both icon variants are decoded once here. The bitmap field stays null until the first
		// draw selects one of them.
		InputStream inputStream = this.getResources().openRawResource(R.drawable.shop_car);
		bitmapW = BitmapFactory.decodeStream(inputStream);

		InputStream inputStreamB = this.getResources().openRawResource(R.drawable.shop_car_b);
		bitmapB = BitmapFactory.decodeStream(inputStreamB);
		try {
			inputStream.close();
			inputStreamB.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

		GetShopLayout();
		bgPaint = new Paint();
		count = 0;
		isCanMove = true;
		setWillNotDraw(false);

	}

	public void setShopText(String text) {
		pShopPaint.setTextSize(MainActive.dipTopx(20));
		invalidate();
	}

	public void setFirstTip(String text){
		pFirstPaint.setTextSize(MainActive.dipTopx(12));
		invalidate(); 
	}

	public void setTextColor(int color) {
		if (!isInEditMode()) {
			pShopPaint.setColor(color);
			pFirstPaint.setColor(color);
			invalidate();
		}
	}

	public void setBitmapB() {
		bitmap = bitmapB;
		invalidate();
	}

	public void setBitmapW() {
		bitmap = bitmapW;
		invalidate();
	}
	
	
	/**
	 * 
	 * @param b 是否是第一次
	 */
	public void setShopImag( boolean b)
	{
		isFirst = b;
		invalidate();
	}
	

	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);
		// The first draw sets the spring constants and holds the offset still (isTouch true) until
		// setChangePL/PR or SetEnd(false) releases it.
		if (count == 0) {
			speed = 0;
			mass = 1;
			friction = 0.2f;
			isTouch = true;
			count++;
		}
		if (!isTouch) {

			// offset is an int, so each step truncates. From 120 with speed 0, a force of 24 makes
			// speed -24 and offset 96, and damping gives 72. The next pass reaches speed -38.4,
			// giving 33 after truncation and then 24.
			float netForce = friction * offset;
			float acceleration = netForce / mass;
			speed -= acceleration;
			offset += speed;
			offset *= 0.75;
		}
		
		if(!DColorO.isCoolStyle(bgPaint.getColor()))
		{
			setTextColor(Color.BLACK);
			setBitmapB();
		}
		else
		{
			setTextColor(Color.WHITE);
			setBitmapW();
		}
		
		// When isCanMove is false, only the default View drawing appears.
		if (isCanMove)
			drawBar(canvas);

	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);

	}

	public synchronized void drawBar(Canvas canvas) {
		try {
			canvas.drawRect(0, 0, getWidth(), getHeight(), bgPaint);

			Paint paint = new Paint();
			paint.setAntiAlias(true);
			float drawWidth = MainActive.dipTopx(50);
			float drawHeight = MainActive.dipTopx(40);
			float bitmapWidth = bitmap.getWidth();
			float left =0f;
			if(isFirst)
			{
				// Centres the icon plus an estimated text width, allowing 8 dp per tip character
				// or 20 dp per shop character.
				left = (getWidth() - bitmapWidth -  MainActive.dipTopx(8*FirstTip.length())) /2;
			}else
			{
				left = (getWidth() - bitmapWidth -  MainActive.dipTopx(20*shopText.length())) /2;
			}
		
			float top =(float)( (getHeight() - MainActive.dipTopx(40) )/ 2.0);
			// An offset of 50 on a 1080 px view gives percent 0.5 and a 90 px shift left; 1080 / 6
			// is integer-divided first.
			float percent = (float) (offset / 100.0);
			float deltDis = getWidth() / 6 * percent;
			
			pShopPaint.setAntiAlias(true);
			pFirstPaint.setAntiAlias(true);
			
			
		
			if(isFirst)
			{
			
				int topText =   MainActive.dipTopx(25);
				// Text starts 5 dp to the right of the 50 dp icon box.
				canvas.drawText(shopText, left - deltDis + drawWidth + MainActive.dipTopx(5), topText, pShopPaint);
				int topTipText   = MainActive.dipTopx(43);
				canvas.drawText(FirstTip, left - deltDis + drawWidth + MainActive.dipTopx(5), topTipText, pFirstPaint);
			}
			else
			{
				int topText   = (getHeight() + MainActive.dipTopx(20))  / 2;
				canvas.drawText(shopText, left - deltDis + drawWidth + MainActive.dipTopx(5), topText, pShopPaint);
			}
			
			RectF r1 = new RectF(left - deltDis, top, (left - deltDis + drawWidth), (top + drawHeight));
			canvas.drawBitmap(bitmap, null, r1, paint);
		} catch (Exception ex) {

		}
	}

	// 偏移值。颜色。

	public void setChange(int value, int color) {
		// A new value is ignored while the current offset lies outside -100..100, so a ±120
		// release from setChangePL/PR is not overwritten until the spring brings it back into
		// range.
		if (offset < -100 || offset > 100)
			return;
		offset = value;
		bgPaint.setColor(color);
		rate = 0.6f;
		isTouch = true;
	}

	public void setChange(int color) {
		bgPaint.setColor(color);

	}

	/**
	 * Shifts the banner 120 to the left of rest and releases the spring; setChangePR does the same
	 * to the right.
	 */
	public void setChangePL() {
		offset = 120;

		rate = 0.8f;
		isTouch = false;
	}

	public void setChangePR() {
		offset = -120;

		rate = 0.8f;
		isTouch = false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {

		} else if (event.getAction() == MotionEvent.ACTION_MOVE) {

		} else if (event.getAction() == MotionEvent.ACTION_UP) {

		}
		return super.onTouchEvent(event);
	}

	/**
	 * false lets the spring run on the following draws; true freezes the offset.
	 */
	public void SetEnd(boolean b) {
		isTouch = b;
	}

}
