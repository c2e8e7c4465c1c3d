/*
 * Builds a progress bar from two sprites: a back layer and, one level above it, a top layer whose
 * clipped width CWidth is top.width·value/max. moveBar recomputes that width only when value
 * changes, and UpdateValue sets value from the horizontal touch position. A missing image is
 * replaced by a blank bitmap the size of the other one, or both become 1×1 when neither is given.
 */
package main.rbrs;

import android.graphics.Bitmap;

public class OScrollbar {
	private Bitmap[] image;
	public int value;
	private int max;
	private OSprite back;
	private OSprite top;
	private int tempValue;
	public Object tag;
	
	public OScrollbar(String image1, String image2, int value, int max) {
		Init(image1, image2, value, max, true);
	}
	public OScrollbar(String image1, String image2, int value, int max, boolean IsUI) {
		Init(image1, image2, value, max, IsUI);
	}
	public void Init(String image1, String image2, int value, int max, boolean IsUI) {
		String tempPath;
		// IsUI picks the folder every image path is loaded from.
		if(IsUI)tempPath = "Graphics/UI/";
		else	tempPath = "Graphics/Other/";
		image = new Bitmap[2];
		if ((image1 == null || image1.length() <= 0)
				&& (image2 == null || image2.length() <= 0)) {
			// With neither image given, both layers are 1×1 blanks, so Width and Height return the
			// back sprite's size for these.
			image[0] = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
			image[1] = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
		} else if (image1 == null || image1.length() <= 0) {
			Bitmap b = OBitmap.LoadBitamp(tempPath + image2);
			image[0] = Bitmap.createBitmap(b.getWidth(), b.getHeight(),
					Bitmap.Config.ARGB_8888);
			image[1] = b;
		} else if (image2 == null || image2.length() <= 0) {
			Bitmap b = OBitmap.LoadBitamp(tempPath + image1);
			image[1] = b;
			image[0] = Bitmap.createBitmap(b.getWidth(), b.getHeight(),
					Bitmap.Config.ARGB_8888);
		} else {
			image[0] = OBitmap.LoadBitamp(tempPath + image1);
			image[1] = OBitmap.LoadBitamp(tempPath + image2);
		}
		back = new OSprite();
		back.SetBitmap(image[0]);
		top = new OSprite();
		top.SetBitmap(image[1]);
		this.max = max;
		this.value = value;
		// -1 differs from any value SetValue is expected to give, so the moveBar call below always
		// computes CWidth.
		this.tempValue = -1;
		SetZ(0);
		moveBar();
	}
	public void SetX(int x) {
		back.x = x;
		top.x = x;
	}

	public void SetY(int y) {
		back.y = y;
		top.y = y;
	}

	public void SetZ(int z) {
		back.SetLevel(z);
		// The top layer is one level above, so the filled part draws over the back.
		top.SetLevel(z + 1);
	}

	public void SetVisible(boolean visible) {
		back.visible = visible;
		top.visible = visible;
	}

	public int Width() {
		return back.width;
	}

	public int Height() {
		return back.height;
	}

	public void SetOpactiy(int opacity) {
		back.opacity = opacity;
		top.opacity = opacity;
	}

	public void Dispose() {
		back.Dispose();
		top.Dispose();
		if (image[0] != null && image[0].isRecycled() == false) {
			image[0].recycle();
			image[0] = null;
		}
		if (image[1] != null && image[1].isRecycled() == false) {
			image[1].recycle();
			image[1] = null;
		}
	}

	public void Update() {
		if (back.visible){
			moveBar();
		}
	}

	public void moveBar() {
		// Skips recomputation while value is unchanged; SetValue forces it, since max may change.
		if(tempValue == value )return;
		tempValue = value;
		// For example, top width 200, value 30 and max 120 give CWidth 50.
		top.CWidth = (int) (top.width * (float) value / max);
	}
	// 触屏控制进度条
		public void  UpdateValue() {
			// The top edge is exclusive while the other edges are inclusive. For example, with
			// zoomScene 2, back.x 10, width 100 and max 50, TouchX 120 gives (120 − 20) × 50 / 200
			// = 25.
			if (OInput.TouchY > back.y * TempVar.zoomScene
					&& OInput.TouchY <= (back.y + back.height)
							* TempVar.zoomScene
					&& OInput.TouchX >= back.x * TempVar.zoomScene
					&& OInput.TouchX <= (back.x + back.width)
							* TempVar.zoomScene) {
				// Touch coordinates are in scaled screen space, so the bar origin and width are scaled
				// too.
				value = (int) ((OInput.TouchX - back.x* TempVar.zoomScene) * max / (back.width * TempVar.zoomScene));
			}
		}

	public void SetValue(int value, int max) {
		this.value = value;
		this.max = max;
		// Resetting tempValue makes the next Update recompute CWidth even when value is unchanged.
		this.tempValue = -1;
	}

}
