/*
 * Adapter that feeds a fixed bitmap array to a gallery as an endless strip. getCount reports
 * Integer.MAX_VALUE, and getItem and getView map any position onto the array by modulo. Each row
 * is an inflated layout holding one ImageView, which is cached in the view tag so a recycled row
 * only swaps its bitmap. The newest inflated layout stays public in linearLayout and the last
 * parent in vg; BCIndexGallery reads linearLayout's left edge and width to measure swipe progress.
 */
package main.box.control;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;

import main.box.data.DRemberValue;
import main.org_alone142959214331.R;

public class BCGameDetail extends BaseAdapter {
	private Context mcontext;
	public LinearLayout linearLayout;
	private Bitmap[] data;
	private LayoutInflater layoutInflater;
	private DisplayMetrics displayMetrics;
	public BCGameDetail(Context context,Bitmap[] bitmaps)
	{
		mcontext=context;
		data=bitmaps;
		layoutInflater = (LayoutInflater) mcontext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    displayMetrics = new DisplayMetrics();
	    // Metrics come from the window of DRemberValue.BoxContext, not from the context passed in,
	    // so BoxContext must be set before construction.
	    DRemberValue.BoxContext.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
	}
	public int getCount() {
		// endless gallery: positions wrap around the image array
		return Integer.MAX_VALUE;
	}

	@Override
	public Object getItem(int position) {
		int index = position;
		if (data.length > 0){
            // With 3 bitmaps, position 7 maps to index 1. An empty array leaves the index equal to
            // the position.
            index = position % data.length;
        }
		return data[index];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	public ViewGroup vg;
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int index = position;
		if (data.length > 0){
            index = position % data.length;
        }
		// Overwritten on every call, so vg holds the parent of the most recent getView.
		vg=parent;
		// Each fresh view is a new layout; linearLayout keeps the latest one.
		if(convertView==null)
		{
			linearLayout=(LinearLayout)layoutInflater.inflate(R.layout.box_control_index_pic,null);
			Gallery.LayoutParams glp=new Gallery.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.FILL_PARENT);
			linearLayout.setLayoutParams(glp);
			ImageView image=linearLayout.findViewById(R.id.b_c_detailimage);
			image.setImageBitmap(data[index]);
			
			convertView=linearLayout;
			CacheItem ci=new CacheItem();
			
			ci.setImage(image);
			
			convertView.setTag(ci);
		}
		else
		{
			// A recycled row always has a CacheItem tag from the first branch, so only the bitmap
			// is replaced.
			CacheItem ci=(CacheItem) convertView.getTag();
			ci.image.setImageBitmap(data[index]);
		}
		return convertView;
	}
	private class CacheItem
	{
		private ImageView image;
		public void setImage(ImageView image)
		{this.image=image;}
	}

}
