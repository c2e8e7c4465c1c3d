/*
 * Links page scrolling to a BCPointView indicator and a BCMoveLayout2 banner once init has been
 * called. During a drag, scroll offsets set the drag direction and move the indicator marker. They
 * also slide the banner while blending its background between the average colours of neighbouring
 * pages, wrapping from the last page to the first. Page indices are taken modulo count, so
 * DRemberValue.avgColor needs at least count entries.
 */
package main.box.control;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import main.box.data.DColorO;
import main.box.data.DRemberValue;

public class MyViewPager extends ViewPager {
	private BCPointView pointView;
	private BCMoveLayout2 imgshop;

	private int count;
	private boolean isOne;

	public MyViewPager(Context context) {
		super(context);
	}

	public MyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void init(BCPointView point, BCMoveLayout2 moveLayout, int count1) {
		pointView = point;
		imgshop = moveLayout;
		count = count1;
		// Until init runs, no listener is attached, and count stays 0, which the listener divides
		// by.
		this.setOnPageChangeListener(listener);
	}

	public boolean left = false;
	public boolean right = false;
	private boolean isScrolling = false;
	private int lastValue = -1;

	public OnPageChangeListener listener = new OnPageChangeListener() {
		public void onPageScrollStateChanged(int state) {
			// 当前状态是1的时候，说明有点击dianji或者手动滑动状态
			// 当有手动更改时在这里设置当前状态，不过是在 state = 1的时候
			if (state == SCROLL_STATE_DRAGGING) {
				isScrolling = true;
			} else {
				isScrolling = false;
			}
		}

		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			if (isScrolling) {
				// Direction is updated only while dragging; after release, the last direction
				// keeps steering the banner. Equal pixel offsets count as left.
				if (lastValue > positionOffsetPixels) {
					// 递减，向右侧滑动
					right = true;
					left = false;
				} else if (lastValue < positionOffsetPixels) {
					// 递增，向左侧滑动
					right = false;
					left = true;
				} else if (lastValue == positionOffsetPixels) {
					right = false;
					left = true;
				}
			}
			lastValue = positionOffsetPixels;

			if (pointView != null) {
				pointView.setSelection(position);
				pointView.setValue(positionOffset);
				int p = position % count;
				if (right) {
					// A positionOffset of 0.3 gives move -0.7 and blend 0.7. The banner then gets
					// offset -70 and a colour mixed from the target and previous pages by weight
					// 0.7.
					float move = -Math.abs(1 - positionOffset);
					float blend = 0 - move;
					p++;
					if (p == count)
						p = 0;
					if (move>=-0.95)
					{
						int v = Color.WHITE;
						if (p != 0)
							v = DColorO.ColorAdd(DRemberValue.avgColor.get(p), DRemberValue.avgColor.get(p - 1),
									blend, false);
						else
						{
							v = DColorO.ColorAdd(DRemberValue.avgColor.get(0), DRemberValue.avgColor.get(count - 1),
									blend, false);
						}
						imgshop.setChange((int) (move * 100), v);
					}
					else
					{
						// Within 5% of the page edge, the spring is released and the background is
						// fixed to the colour of page position itself, which is p - 1 after the
						// increment.
						imgshop.SetEnd(false);
						if (p == 0) {
							
							imgshop.setChange(DRemberValue.avgColor.get(count - 1));
						} else {
							imgshop.setChange(DRemberValue.avgColor.get(p - 1));
						}

						
					}
					
				} else if (left) {
					float blend = positionOffset;
					// A positionOffset of 0.4 gives banner offset 40. Beyond 0.95 the spring is
					// released and the next page's colour is set, wrapping to page 0.
					if(positionOffset <= 0.95)
					{
					int v = Color.WHITE;
					if (p + 1 <= count - 1)
						v = DColorO.ColorAdd(DRemberValue.avgColor.get(p), DRemberValue.avgColor.get(p + 1), blend,
								false);
					else {
						v = DColorO.ColorAdd(DRemberValue.avgColor.get(count - 1), DRemberValue.avgColor.get(0), blend,
								false);

					}
					imgshop.setChange((int) (blend * 100), v);}
					else
					{
						imgshop.SetEnd(false);
						if (p == count - 1) {
							imgshop.setChange(DRemberValue.avgColor.get(0));
						} else {
							imgshop.setChange(DRemberValue.avgColor.get(p + 1));
						}
					}

				}
			}

		}

		public void onPageSelected(int position) {
			int c = position % count;
			// DRemberValue.page is updated only when an indicator is attached.
			if (pointView != null) {
				pointView.setSelection(c);
				DRemberValue.page = c;
			}

		}

	};

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// During down and move events the parent is told not to intercept, so an enclosing scroll
		// container cannot take over a horizontal swipe. Up and other actions hand interception
		// back.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			this.getParent().requestDisallowInterceptTouchEvent(true);
			isOne = false;
		} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
			this.getParent().requestDisallowInterceptTouchEvent(true);
			isOne = false;
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			this.getParent().requestDisallowInterceptTouchEvent(false);
			isOne = true;
		} else
			this.getParent().requestDisallowInterceptTouchEvent(false);

		return super.onTouchEvent(event);

	}

}
