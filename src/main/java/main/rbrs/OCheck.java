/*
 * Implements a two-state check box drawn by a single sprite. bmps[0] is shown when selected or
 * hovered, and bmps[1] when unselected and not hovered. update hit-tests the sprite each frame,
 * then updateMoveOn changes the bitmap only when the selected or hover state differs from the copy
 * stored in the temp fields. ClickBox selects this box and clears its linked partner, so
 * SetOtherCheck must come first.
 */
package main.rbrs;

import android.graphics.Bitmap;

public class OCheck {
	private Bitmap[] bmps;
	private OSprite sprBack;
	public boolean mouseOn;
	public boolean selected;
	private boolean tempSelect;
	private boolean tempMouseOn;
	private OCheck otherCheck;
	private boolean respTranArea;
	public String tag;

	public OCheck(String bmpUp, String bmpDown, boolean isSelected) {
		mouseOn = false;
		selected = false;
		tempSelect = false;
		tempMouseOn = false;
		// init resets mouseOn, selected and both temp fields again, so these assignments do not
		// change the result.
		init(bmpUp, bmpDown, true, isSelected);
	}

	public void init(String bmpUp, String bmpDown, boolean isTranArea,
			boolean isSelected) {
		respTranArea = isTranArea;
		// Names must not be null; if one is empty, both slots share the other image, and if both
		// are empty, two 1x1 alpha bitmaps are used.
		if (bmpUp.length() > 0 || bmpDown.length() > 0) {
			if (bmpUp.length() <= 0) {
				Bitmap bmp = OBitmap.LoadBitamp("Graphics/Button/" + bmpDown);
				bmps = new Bitmap[] { bmp, bmp };
			} else if (bmpDown.length() <= 0) {
				Bitmap bmp = OBitmap.LoadBitamp("Graphics/Button/" + bmpUp);
				bmps = new Bitmap[] { bmp, bmp };
			} else {
				bmps = new Bitmap[] {
						OBitmap.LoadBitamp("Graphics/Button/" + bmpUp),
						OBitmap.LoadBitamp("Graphics/Button/" + bmpDown) };
			}
		} else {
			bmps = new Bitmap[] {
					Bitmap.createBitmap(1, 1, Bitmap.Config.ALPHA_8),
					Bitmap.createBitmap(1, 1, Bitmap.Config.ALPHA_8), };
		}
		sprBack = new OSprite();
		sprBack.SetBitmap(isSelected ? bmps[0] : bmps[1]);
		mouseOn = false;
		selected = isSelected;
		tempSelect = false;
		tempMouseOn = false;
	}

	public void SetOtherCheck(OCheck chk) {
		otherCheck = chk;
	}

	public void dispose() {
		bmps[0].recycle();
		bmps[1].recycle();
		bmps = null;
		sprBack.Dispose();
	}

	public void SetSelected(boolean select) {
		selected = select;
	}

	public void ClickBox() {
		// Throws a NullPointerException unless SetOtherCheck was called first.
		otherCheck.SetSelected(false);
		selected = true;
	}

	public boolean IsClick() {
		// Returns the hit test from the last update; it does not check whether a touch happened.
		return mouseOn;
	}

	public void X(int px) {
		sprBack.x = px;
	}

	public void Y(int py) {
		sprBack.y = py;
	}

	public void Z(int pz) {
		sprBack.SetLevel(pz);
	}

	public int GetWidth() {
		return sprBack.width;
	}

	public int GetHeight() {
		return sprBack.height;
	}

	public void Visible(boolean b) {
		sprBack.visible = b;
	}

	public void Opacity(int p) {
		sprBack.opacity = p;
	}

	public void update() {
		mouseOn = respTranArea ? sprBack.IsSelectWithOpacity() : sprBack.IsSelected();
		if (sprBack.visible)
			updateMoveOn();
	}

	public void updateMoveOn() {
		// The temp fields start false, so a box built as selected still redraws on its first
		// visible update.
		if (tempSelect != selected || tempMouseOn != mouseOn) {
			if (selected) {
				// Assigns the field directly instead of calling SetBitmap, so whatever SetBitmap
				// does is skipped here.
				sprBack.bitmap = bmps[0];
				tempMouseOn = mouseOn;
				tempSelect = selected;
			} else {
				// hovering shows the selected image
				Bitmap btm = bmps[!mouseOn ? 1 : 0];
				if (btm != sprBack.GetBitmap()) {
					sprBack.SetBitmap(btm);
				}
				tempMouseOn = mouseOn;
				tempSelect = selected;
			}
		}
	}
}
