/*
 * Adds a rubber-band effect to a ScrollView. At the top or bottom, a drag moves the first child's
 * layout by 30% of the finger travel, and on release the child animates back to the bounds saved
 * when the stretch began. Each move also fires OnToBottom when at the bottom with loading enabled,
 * and OnYChange otherwise. Moves past levelHeight are ignored when openLevelHeight is set, and
 * autoScroll can switch off the ScrollView's own scroll stepping.
 */
package main.box.control;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.ScrollView;

public class MyScrollView extends ScrollView {
	public View inner;
	public float y;

	public Rect normal = new Rect();
	/**
	 * 是否是第一次。
	 * 
	 */
	public boolean isCount = false;

	private OnYChange event;

	private OnToBottom eventToBottom;

	public boolean openLevelHeight;
	private OnToMid eventToMid;
	private boolean bottomMove = true;
	private boolean loadComment = false;
	private boolean autoScroll = true;
	public float levelHeight;

	public MyScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void SetOnYChange(OnYChange event) {
		this.event = event;
	}

	public void SetOnToBottom(OnToBottom eventToBottom) {
		this.eventToBottom = eventToBottom;
	}

	
	public void SetOnToMid(OnToMid eventToMid)
	{
		this.eventToMid = eventToMid;
	}
	/***
	 * 根据 XML 生成视图工作完成.
	 * 该函数在生成视图的最后调用，在所有子视图添加完之后.
	 */
	@Override
	protected void onFinishInflate(){
		if (getChildCount() > 0) {
			// Only the first child is stretched. With no child, inner stays null and onTouchEvent
			// skips the custom handling.
			inner = getChildAt(0);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		return super.dispatchTouchEvent(ev);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (inner == null) {
			return super.onTouchEvent(ev);
		} else {
			commOnTouchEvent(ev);
			return super.onTouchEvent(ev);
		}
	}

	public void commOnTouchEvent(MotionEvent ev) {
		int action = ev.getAction();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			y = ev.getY();

			break;
		case MotionEvent.ACTION_UP:
			if (isNeedAnimation()) {
				animation();
				isCount = false;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			/**
			 * 如果 中部到达临界点，不在执行移动。
			 * 
			 * 
			 */

			if (openLevelHeight && this.isMid())
				break;

			float preY = y;// 上次的y坐标
			float nowY = ev.getY();// 时时y坐标
			int deltaY = (int) (preY - nowY);// 滑动距离
			// On the first move after a release, only y is recorded, so no shift comes from a y
			// value captured earlier.
			if (!isCount) {
				deltaY = 0;// 在这里要归零。
			}
			y = nowY;
			// 当滚动到最上或者最下时就不会再滚动，这时移动布局
			if (bottomMove) {

				if (isNeedMove()) {
					// The bounds are saved only once per stretch, before the first shift, and
					// animation() clears them.
					if (normal.isEmpty()) {
						// 保存正常的布局位置
						normal.set(inner.getLeft(), inner.getTop(),
								inner.getRight(), inner.getBottom());
					}
					// A finger moving 50 px down gives deltaY -50 and lowers both edges by 15 px.
					// The int cast truncates, so moves under 4 px shift nothing.
					int top = inner.getTop() - (int) (deltaY * 0.3);
					// 移动布局
					inner.layout(inner.getLeft(), top, inner.getRight(),
							inner.getBottom() - (int) (deltaY * 0.3));

				}
			}

			// 当滚动到底部的时候。
			if (null != eventToBottom && isBottom() && loadComment) {
				eventToBottom.onload();
			} else if (null != event) {
				event.onMove();
			}
			isCount = true;
			break;
		default:
			break;
		}
	}

	// 开启动画移动
	public void animation() {

		// 开启移动动画
		TranslateAnimation ta = new TranslateAnimation(0, 0, inner.getTop(),
				normal.top);
		// The child is laid back at the saved bounds at once; the translation only shows the
		// snap-back over 200 ms. Clearing normal makes the next stretch save fresh bounds and
		// makes isNeedAnimation false.
		ta.setDuration(200);
		inner.startAnimation(ta);
		// 设置回到正常的布局位置
		inner.layout(normal.left, normal.top, normal.right, normal.bottom);
		normal.setEmpty();

	}

	// 是否需要开启动画
	public boolean isNeedAnimation() {

		return !normal.isEmpty();

	}

	public interface OnYChange {
		void onMove();
	}

	public boolean isNeedMove() {
		// offset is the largest scroll position. When the child is no taller than the view, offset
		// is zero or less and any scroll position counts as an edge.
		int offset = inner.getMeasuredHeight() - getHeight();
		int scrollY = getScrollY();
		if (scrollY == 0 || scrollY >= offset) {
			return true;
		}
		return false;

	}

	public interface OnToBottom {
		void onload();
	}
	public interface OnToMid
	{
		void onMidDo();
	}

	public boolean isBottom() {
		int offset = inner.getMeasuredHeight() - getHeight();
		int scrollY = getScrollY();
		if (scrollY >= offset) {
			Log.d("WEB", "到底了。");
			return true;
		}
		return false;

	}

	public boolean isMid() {
		int scrollY = getScrollY();
		// A levelHeight of 0 turns the mid check off.
		if (levelHeight != 0 && scrollY >= levelHeight) {
			return true;
		}
		return false;

	}

	public boolean isTop() {
		int scrollY = getScrollY();

		if (scrollY == 0) {
			return true;
		}
		return false;

	}

	@Override
	public void computeScroll() {
		// When autoScroll is false, ScrollView's fling and smooth-scroll steps are skipped.
		if (autoScroll)
			super.computeScroll();
	}

	/**
	 * 
	 * 设置是否是自动滚动
	 * 
	 * @param b
	 */
	public void setAutoScroll(boolean b) {
		autoScroll = b;
	}

	/**
	 * 是否允许底部移开。
	 * 
	 * @param b
	 */
	public void setBottomMove(boolean b) {
		bottomMove = b;
	}

	/**
	 * 是否允许 到底之后的计数，也就是加载更多。
	 * 
	 * @param b
	 */
	public void setLoadComment(boolean b) {
		loadComment = b;
	}

}
