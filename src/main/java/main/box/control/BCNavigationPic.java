package main.box.control;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import main.org_alone142959214331.R;

/**
 * Adapter for the main screen's endless screenshot carousel: page p shows bitmaps[p % length], so
 * the same few images repeat forever. Each page gets its own view, and the shared array is read
 * when a page is built, so notifyDataSetChanged rebuilds the pages with its current contents.
 */
public class BCNavigationPic extends PagerAdapter {
	private Bitmap[] bitmaps;
	private LayoutInflater layoutInflater;

	public BCNavigationPic(Context context, Bitmap[] bitmaps) {
		this.bitmaps = bitmaps;
		layoutInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// endless carousel: positions wrap around the image array
		return Integer.MAX_VALUE;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View page = layoutInflater.inflate(R.layout.box_control_index_pic, container, false);
		ImageView image = page.findViewById(R.id.b_c_detailimage);
		// The shared array is read now, so changes to it show once pages are rebuilt.
		image.setImageBitmap(bitmaps[position % bitmaps.length]);
		container.addView(page);
		return page;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	/** Every page is rebuilt on notifyDataSetChanged. */
	@Override
	public int getItemPosition(Object object) {
		// POSITION_NONE makes the pager drop and re-create every page, picking up changed bitmaps.
		return POSITION_NONE;
	}
}
