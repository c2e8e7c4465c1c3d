package main.box.control;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * ListView that draws a pinned section header over its top. The adapter says per first visible
 * row whether the header is hidden, shown at the top, or pushed up by the next section's title.
 */
public class BCHeaderListView extends ListView {

	/** Supplies the pinned header's state and content for a row position. */
	public interface PinnedHeaderAdapter {
		/** 0: header hidden, 1: header visible at the top, 2: header pushed up. */
		int getPinnedHeaderState(int position);

		void configurePinnedHeader(View header, int position, int alpha);
	}

	private static final int MAX_ALPHA = 255;

	private View headerView;
	private boolean headerVisible;
	private int headerWidth;
	private int headerHeight;
	private PinnedHeaderAdapter adapter;

	public BCHeaderListView(Context context) {
		super(context);
	}

	public BCHeaderListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BCHeaderListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setPinnedHeader(View header) {
		headerView = header;
		requestLayout();
	}

	/** The adapter must implement PinnedHeaderAdapter. */
	@Override
	public void setAdapter(ListAdapter listAdapter) {
		super.setAdapter(listAdapter);
		// Throws ClassCastException if the adapter lacks PinnedHeaderAdapter; a null adapter is
		// stored as null and turns controlPinnedHeader into a no-op.
		adapter = (PinnedHeaderAdapter) listAdapter;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (headerView != null) {
			// The header is never added as a child, so it has to be measured and laid out here by
			// hand.
			measureChild(headerView, widthMeasureSpec, heightMeasureSpec);
			headerWidth = headerView.getMeasuredWidth();
			headerHeight = headerView.getMeasuredHeight();
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (headerView != null) {
			headerView.layout(0, 0, headerWidth, headerHeight);
			controlPinnedHeader(getFirstVisiblePosition());
		}
	}

	/**
	 * Places the header for the first visible row. In state 2 the header moves up by the amount the
	 * first row's bottom is above the header's height, and fades with it. Does nothing until an
	 * adapter is set.
	 */
	public void controlPinnedHeader(int position) {
		if (adapter == null) {
			return;
		}
		// Any other state value leaves headerVisible as it was.
		switch (adapter.getPinnedHeaderState(position)) {
		case 0:
			headerVisible = false;
			break;
		case 1:
			adapter.configurePinnedHeader(headerView, position, MAX_ALPHA);
			headerView.layout(0, 0, headerWidth, headerHeight);
			headerVisible = true;
			break;
		case 2:
			// Before the first layout there is no row yet, so the header stays at the top.
			View firstView = getChildAt(0);
			int bottom = firstView != null ? firstView.getBottom() : headerHeight;
			int y = 0;
			int alpha = MAX_ALPHA;
			if (bottom < headerHeight) {
				y = bottom - headerHeight;
				// Multiplying before dividing keeps the fraction: headerHeight 40, bottom 30 gives
				// y = -10 and alpha = 255*30/40 = 191.
				alpha = MAX_ALPHA * (headerHeight + y) / headerHeight;
			}
			adapter.configurePinnedHeader(headerView, position, alpha);
			headerView.layout(0, y, headerWidth, headerHeight + y);
			headerVisible = true;
			break;
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (headerVisible) {
			// Drawn after the rows, so the header sits on top of them.
			drawChild(canvas, headerView, getDrawingTime());
		}
	}
}
