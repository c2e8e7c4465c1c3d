/*
 * SurfaceView that draws a cart icon and shop label, plus a tip line when isFirst is set, sliding
 * sideways over a coloured background. A RefreshThread started when the surface is created redraws
 * about every 16 ms. While touching, the caller drives the offset per through setChange;
 * setChangePL and setChangePR push it to plus or minus 120 and release it, and the thread then
 * springs it back toward 0. Each frame the background colour picks black text with bitmapB or
 * white text with bitmapW. per and isTouch are shared with the drawing thread under this view's
 * lock.
 */
package main.box.control;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;
import java.io.InputStream;

import main.box.MainActive;
import main.box.data.DColorO;
import main.box.data.DRemberValue;
import main.org_alone142959214331.R;

public class BCMoveLayout extends SurfaceView implements SurfaceHolder.Callback {

	private SurfaceHolder holder;
	private Paint bgPaint, pShopPaint ,pFirstPaint;
	private String shopText;// 显示文字
	private String  FirstTip;
	private int count;
	private Bitmap bitmapW,bitmapB,bitmap;

	public boolean isCanMove;
	private int per;
	private boolean isTouch,isFirst;
	private float k;
	private float rate;
	private RefreshThread refresh;

	public BCMoveLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Both cart bitmaps are decoded once here and kept for the life of the view.
		InputStream inputStream = this.getResources().openRawResource(R.drawable.shop_car);
		bitmapW = BitmapFactory.decodeStream(inputStream);
		InputStream inputStreamB = this.getResources().openRawResource(R.drawable.shop_car_b);
		bitmapB= BitmapFactory.decodeStream(inputStreamB);
		try {
			inputStream.close();
			inputStreamB.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

		GetShopLayout();
		holder = this.getHolder();
		holder.addCallback(this);
		bgPaint = new Paint();
		count = 0;
		isCanMove=true;
	}

	private void GetShopLayout() {
		pShopPaint = new Paint();
		pFirstPaint = new Paint();
		// The strings are looked up through DRemberValue.BoxContext only outside the layout
		// editor; inside it they stay null.
		if (!this.isInEditMode()) {
			// APPType 2 uses the shop string; any other value uses store_shop.
			if (DRemberValue.APPType == 2) {
				shopText = DRemberValue.BoxContext.getString(R.string.shop);
			} else {
				shopText = DRemberValue.BoxContext.getString(R.string.store_shop);
			}
			FirstTip=DRemberValue.BoxContext.getString(R.string.first_tip);
			setShopText(shopText);
			setFirstTip(FirstTip);
		}
	}

	public void setShopText(String str) {
		// Sets the label size to 20 dp in pixels; the drawn text itself always comes from the
		// shopText field.
		pShopPaint.setTextSize(MainActive.dipTopx(20));
	}
	public void setFirstTip(String str){
		pFirstPaint.setTextSize(MainActive.dipTopx(12));
	}

	public void setTextColor(int color) {
		if (!this.isInEditMode()) {
			pShopPaint.setColor(color);
			pFirstPaint.setColor(color);
		}
	}

	public void setBitmapB() {
		bitmap = bitmapB;
	}

	public void setBitmapW() {
		bitmap = bitmapW;
	}

	public void setShopImag(boolean pisFirst) {
		isFirst = pisFirst;
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// count goes above 0 once the thread starts, so recreating the surface never starts a
		// second thread; surfaceDestroyed stops that thread and sets count back to 0.
		if (count == 0) {			
			refresh = new RefreshThread();
			refresh.start();
		}		
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		if (refresh != null) {
			// interrupt ends the loop at its isInterrupted check or through sleep's
			// InterruptedException, and join waits so no frame is drawn after the surface is gone.
			refresh.interrupt();
			try {
				refresh.join();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			refresh = null;
			count = 0;
		}
	}

	public synchronized void onDraw() {
		if (holder != null) {
			// lockCanvas can return null when the surface is not ready; the check below then skips
			// drawing.
			Canvas canvas = holder.lockCanvas();
			try {
				if (holder != null && canvas != null) {
					canvas.drawRect(0, 0, getWidth(), getHeight(), bgPaint);
					Paint paint = new Paint();
					paint.setAntiAlias(true);// 设置抗锯齿
					// 图片宽 高
					float bitmapWidth = MainActive.dipTopx(50);
					float bitmapHeight = MainActive.dipTopx(40);
					// 图片距离左边距离
					float left;
					if (isFirst) {
						// Centres the icon plus an estimated text width: tip length times 8 dp or
						// label length times 20 dp. With a 1080 px view, a 100 px bitmap and a 120
						// px estimate, left is (1080 - 100 - 120) / 2 = 430.
						left = (float) ((getWidth() - bitmap.getWidth() - MainActive
								.dipTopx(FirstTip.length() * 8)) / 2.0);
					} else {
						left = (float) ((getWidth() - bitmap.getWidth() - MainActive
								.dipTopx(shopText.length() * 20)) / 2.0);
					}
					float top = (float) ((getHeight() - MainActive
							.dipTopx(40)) / 2.0);				
					float percent=(float)(per/100.0);
					// getWidth() / 6 is integer division done before scaling; per 100 moves the
					// content left by one sixth of the width, negative values move it right, and
					// plus or minus 120 overshoots.
					float deltDis = getWidth() / 6 * percent;					
					
					pShopPaint.setAntiAlias(true);
					pFirstPaint.setAntiAlias(true);
					// 文字距上
					if (isFirst) {
						int topText = MainActive.dipTopx(25);
						canvas.drawText(shopText, left - deltDis + bitmapWidth
								+ MainActive.dipTopx(5), topText,
								pShopPaint);
						// 文字
						int topTipText = MainActive.dipTopx(43);
						canvas.drawText(FirstTip, left - deltDis + bitmapWidth
								+ MainActive.dipTopx(5), topTipText,
								pFirstPaint);
					} else {
						int topText = (getHeight() + MainActive.dipTopx(20)) / 2;
						canvas.drawText(shopText, left - deltDis + bitmapWidth
								+ MainActive.dipTopx(5), topText,
								pShopPaint);
					}
							
					// The icon is scaled into a 50 by 40 dp box even though left was computed from
					// the bitmap's natural width.
					RectF r1 = new RectF(left - deltDis, top, left - deltDis
							+ bitmapWidth, top + bitmapHeight);
					canvas.drawBitmap(bitmap, null, r1, paint);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (holder != null) {
					holder.unlockCanvasAndPost(canvas);
				}
			}
		}
	}
	
	public synchronized void setChange(int x, int color) {
		// The range check reads the current per, not x, so after setChangePL or setChangePR sets
		// plus or minus 120, calls are ignored until the spring brings per back within plus or
		// minus 100.
		if(per<-100||per>100)
		   return;
		per = x;		
		bgPaint.setColor(color);
		// rate is stored but not read in this class.
		rate = 0.6f;
		// While isTouch is true the thread leaves per alone.
		isTouch = true;
	}
    public void setChange(int color)
    {
    	bgPaint.setColor(color);
    }
	public synchronized void setChangePL() {
		// Puts per past the setChange range and releases it, so the thread springs it back from
		// 120.
		per = 120;
		rate = 0.8f;
		isTouch = false;
	}

	public synchronized void setChangePR() {
		per = -120;
		rate = 0.8f;
		isTouch = false;
	}

	public void SetEnd(boolean b) {
		// Passing false releases per to the spring in the thread.
		isTouch = b;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			;
		} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
			;
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			;
		}
		return super.onTouchEvent(event);
	}

	private class RefreshThread extends Thread {
		private float speed;

		@SuppressLint("WrongCall")
		public void run() {
			speed = 0;
			k = 0.2F;
			// Starts in the touched state, so per does not move until a release.
			isTouch = true;
			count++;
			int m = 1;
			while (!isInterrupted()) {
				try {
					// spring back towards the rest position once released
					synchronized (BCMoveLayout.this) {
						if (!isTouch) {
							// Spring step with damping and int truncation: from per 120 and speed
							// 0, speed becomes -24 and per 96 then 72; next step speed -38.4 and
							// per 33 then 24; next per -19 then -14, overshooting and decaying.
							// speed is not reset between releases.
							speed = speed - per * k / m;
							per = (int) (per + speed);
							per = (int) (per * 0.75);						
						}
					}
					// Re-evaluated every frame, so text colour and icon follow the latest
					// background colour.
					if (!DColorO.isCoolStyle(bgPaint.getColor())) {
						setTextColor(Color.BLACK);
						setBitmapB();
					} else {
						setTextColor(Color.WHITE);
						setBitmapW();
					}
					// With isCanMove false the loop keeps running the spring but draws nothing.
					if(isCanMove)//是否需要画图
			        {						
			        	onDraw();
			        }
				}
				catch(Exception e){
					e.printStackTrace();
				}
				try {
					// 16 ms gives roughly 60 frames per second; an interrupt during the sleep ends
					// the thread.
					sleep(16);
				} catch (InterruptedException e) {
					return;
				}				
			}
		}
	}
}
