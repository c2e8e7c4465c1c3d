/*
 * Wraps a background sprite that swaps between an up image and a pressed image, plus optional
 * title and overlay sprites that follow it. The constructors or Init load the images, create the
 * background, then create the overlay and title at the background's size, and finally layer all
 * three with SetZ. Each frame, update hit-tests the background against the current touch and swaps
 * its bitmap. The setters copy position, visibility, opacity, fades and slides to every sprite
 * that exists, so they stay aligned. The isMoved flag is set by IsClickMove, cleared by Init and
 * SetBitmap, and keeps the button pressed while set.
 */
package main.rbrs;

import android.graphics.Bitmap;

import main.box.data.DRemberValue;

/**
 * Button built from a background sprite plus optional title (level z+2) and overlay (level z+1)
 * sprites that are moved, shown, faded and slid together.
 */
public class OButton {
	/**
	 * Chooses the hit test: true uses IsSelectWithOpacity, which presumably ignores transparent
	 * pixels, and false uses the plain IsSelected test.
	 */
	private boolean respTranArea;
	public boolean isNoUp;
	/**
	 * Slot 0 is shown when not pressed and slot 1 when pressed; both slots may hold the same
	 * Bitmap object.
	 */
	private Bitmap[] image; // up + mouseon
	private OSprite back;
	public boolean mouseOn;
	public int index;
	public Object tag;
	public boolean isMoved; // 按钮是否正在移动;
	private OSprite title;
	private OSprite overlay;
	private String name;

	public OButton(String imageA, String imageB) {
		this.Init(imageA, imageB, true, "", null, false);
	}

	public OButton(String imageA, String imageB, boolean isRespTranArea) {
		this.Init(imageA, imageB, isRespTranArea, "", null, false);
	}

	public OButton(String imageA, String imageB, boolean isRespTranArea,
			OViewport v) {
		this.Init(imageA, imageB, isRespTranArea, "", v, false);
	}

	public OButton(String imageA, String imageB, boolean isRespTranArea,
			String txt) {
		this.Init(imageA, imageB, isRespTranArea, txt, null, false);
	}

	/**
	 * Uses the bitmaps as given, with no fallback for nulls; name must not be null because its
	 * length is read.
	 */
	public OButton(Bitmap bmp1, Bitmap bmp2, boolean respTranArea, String name,
			OViewport v, boolean isNeedOverlay) {
		this.respTranArea = respTranArea;
		image = new Bitmap[2];
		image[0] = bmp1;
		image[1] = bmp2;
		back = new OSprite(v);
		back.SetBitmap(image[0]);
		if (isNeedOverlay) {
			overlay = new OSprite(v);
			// Overlay and title are sized from back, so back must already hold its bitmap here.
			overlay.SetBitmap(Bitmap.createBitmap(back.width, back.height,
					Bitmap.Config.ARGB_4444));
		}
		this.name = name;
		if (this.name.length() > 0) {
			title = new OSprite(v);
			title.SetBitmap(Bitmap.createBitmap(back.width, back.height,
					Bitmap.Config.ARGB_4444));
			DrawTitle(this.name);
		}
		SetZ(0);
	}

	/**
	 * Only swaps the image array and recycles the old images; back draws nothing until update or
	 * CancelSelect sets a new one.
	 */
	public void SetBitmap(String imageA, String imageB) {
		if (!image[0].isRecycled()) {
			image[0].recycle();
			image[0] = null;
		}
		if (!image[1].isRecycled()) {
			image[1].recycle();
			image[1] = null;
		}
		// A null or empty name counts as absent: one present name fills both slots, and none gives
		// two 1x1 blank bitmaps.
		boolean isAEnable = imageA != null && imageA.length() > 0;
		boolean isBEnable = imageB != null && imageB.length() > 0;
		if (isAEnable || isBEnable) {
			if (isAEnable) {
				if (isBEnable) {
					image[0] = OBitmap.LoadBitamp("Graphics/Button/" + imageA);
					image[1] = OBitmap.LoadBitamp("Graphics/Button/" + imageB);
				} else {
					image[0] = image[1] = OBitmap.LoadBitamp("Graphics/Button/"
							+ imageA);
				}
			} else {
				image[1] = image[0] = OBitmap.LoadBitamp("Graphics/Button/"
						+ imageB);
			}
		} else {
			image[0] = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_4444);
			image[1] = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_4444);
		}
		isMoved = false;
	}

	/**
	 * Returns the overlay sprite, which is null unless isNeedOverlay was true.
	 */
	public OSprite Sprite() {
		return overlay;
	}

	/**
	 * Shared by the string constructors; txt must not be null, and those constructors pass an
	 * empty string to skip the title.
	 */
	public void Init(String imageA, String imageB, boolean isRespTranArea,
			String txt, OViewport v, boolean isNeedOverlay) {
		this.respTranArea = isRespTranArea;
		image = new Bitmap[2];
		boolean isAEnable = imageA != null && imageA.length() > 0;
		boolean isBEnable = imageB != null && imageB.length() > 0;
		if (isAEnable || isBEnable) {
			if (isAEnable) {
				if (isBEnable) {
					image[0] = OBitmap.LoadBitamp("Graphics/Button/" + imageA);
					image[1] = OBitmap.LoadBitamp("Graphics/Button/" + imageB);
				} else {
					image[0] = image[1] = OBitmap.LoadBitamp("Graphics/Button/"
							+ imageA);
				}
			} else {
				image[1] = image[0] = OBitmap.LoadBitamp("Graphics/Button/"
						+ imageB);
			}
		} else {
			image[0] = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
			image[1] = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
		}

		// If one slot is null, it reuses the other so update and CancelSelect always have an image
		// to pick.
		if (image[0] == null && image[1] != null) {
			image[0] = image[1];
		}
		if (image[1] == null && image[0] != null) {
			image[1] = image[0];
		}

		back = new OSprite(v);
		back.SetBitmap(image[0]);

		if (isNeedOverlay) {
			overlay = new OSprite(v);
			overlay.SetBitmap(Bitmap.createBitmap(back.width, back.height,
					Bitmap.Config.ARGB_4444));
		}
		this.name = txt;
		if (this.name.length() > 0) {
			title = new OSprite(v);
			title.SetBitmap(Bitmap.createBitmap(back.width, back.height,
					Bitmap.Config.ARGB_4444));
			DrawTitle(this.name);
		}

		// Layers back at 0, overlay at 1 and title at 2, so the title draws above the overlay.
		SetZ(0);
		isMoved = false;
	}

	/**
	 * Centres str in the title sprite; title must exist, so this needs a non-empty name at
	 * construction.
	 */
	public void DrawTitle(String str) {
		int w = TempVar.gm.font.GetWidth(str);
		int h = TempVar.gm.font.GetHeight(str);
		if (TempVar.IsUserBitmapFont) {
			this.title.DrawText(str, (this.title.width - w) / 2,
					(this.title.height - h) / 2,
					TempVar.data.System.FontUiColor);
		} else {
			title.paint.setTextSize(TempVar.data.System.FontSize);
			// Without the bitmap font, the width is estimated as FontSize per character: a size-20
			// font with 3 characters gives 60, so on a 100-wide title x is (100-60)/2 = 20.
			int w1 = TempVar.data.System.FontSize * str.length();
			int h1 = TempVar.data.System.FontSize;
			this.title.DrawText(str, (this.title.width - w1) / 2,
					(this.title.height - h1) / 2 - 3,
					TempVar.data.System.FontUiColor, h1);
		}
	}

	public void Dispose() {
		if (title != null) {
			title.Dispose();
		}

		if (overlay != null) {
			overlay.Dispose();
		}

		// The isRecycled check matters when both slots share one bitmap: the first recycle marks
		// it, so the second is skipped.
		if (image[0] != null && !image[0].isRecycled()) {
			image[0].recycle();
			image[0] = null;
		}
		if (image[1] != null && !image[1].isRecycled()) {
			image[1].recycle();
			image[1] = null;
		}
		back.Dispose();
	}

	public void DisposeMin() {
		if (title != null) {
			title.DisposeMin();
		}
		if (overlay != null) {
			overlay.DisposeMin();
		}
		back.DisposeMin();
	}

	public boolean IsSelected() {
		return this.mouseOn;
	}

	public boolean IsClick() {
		// Needs both a hit on the background and a touch click in this frame.
		return (!this.respTranArea ? back.IsSelected() : back
				.IsSelectWithOpacity()) && OInput.OnTouchClick();
	}

	public boolean IsClickMove() {
		// Sets isMoved before testing, so the next update treats the button as pressed whether or
		// not this call hit.
		isMoved = true;
		return (!this.respTranArea ? back.IsSelected() : back
				.IsSelectWithOpacity()) && OInput.OnTouchClick();
	}

	public boolean IsDown() {
		return (!this.respTranArea ? back.IsSelected() : back
				.IsSelectWithOpacity())
				&& OInput.OnTouchDown;
	}

	public void CancelSelect() {
		if (mouseOn) {
			mouseOn = false;
			// mouseOn is already false here, so this always picks the up image, and the move sound
			// plays only when the bitmap actually changes.
			Bitmap bitmap = image[mouseOn ? 1 : 0];
			if (bitmap != back.GetBitmap()) {
				back.SetBitmap(bitmap);
				TempVar.data.System.SEMove.Play();
			}
		}
	}

	// 设置按钮在X从左上角,Y从左上角坐标
	public void SetX(int px) {
		back.x = px;
		if (title != null) {
			title.x = px;
		}
		if (overlay != null) {
			overlay.x = px;
		}
	}

	public void SetY(int py) {
		back.y = py;
		if (title != null) {
			title.y = py;
		}
		if (overlay != null) {
			overlay.y = py;
		}
	}

	public void SetZ(int z) {
		back.SetLevel(z);
		if (title != null) {
			title.SetLevel(z + 2);
		}
		if (overlay != null) {
			overlay.SetLevel(z + 1);
		}
	}

	public void SetVisible(boolean b) {
		back.visible = b;
		if (title != null) {
			title.visible = b;
		}
		if (overlay != null) {
			overlay.visible = b;
		}
	}

	public int Width() {
		return back.width;
	}

	public int Height() {
		return back.height;
	}

	public void SetOpactiy(int p) {
		back.opacity = p;
		if (title != null) {
			title.opacity = p;
		}
		if (overlay != null) {
			overlay.opacity = p;
		}
	}

	public void SetFade(int endOpacity, int frames) {
		// Every sprite gets the same target and frame count, so they fade in step.
		if (title != null) {
			title.FadeTo(endOpacity, frames);
		}
		if (overlay != null) {
			overlay.FadeTo(endOpacity, frames);
		}
		back.FadeTo(endOpacity, frames);
	}

	/**
	 * SlideTo starts from each sprite's own position, so the sprites stay together only if SetX
	 * and SetY have kept them aligned.
	 */
	public void SetSlideTo(int x, int y, int frames) {
		if (title != null) {
			title.SlideTo(x, y, frames);
		}
		if (overlay != null) {
			overlay.SlideTo(x, y, frames);
		}
		back.SlideTo(x, y, frames);
	}

	public boolean update() {
		if (DRemberValue.srcPath == 1) {
			// While isMoved is true the button counts as pressed without any hit test.
			mouseOn = isMoved ? true
					: (!this.respTranArea ? back.IsSelected() : back
							.IsSelectWithOpacity())
							&& OInput.OnTouchDown;
			if (back.visible) {
				Bitmap bitmap = image[mouseOn ? 1 : 0];
				if (bitmap != back.GetBitmap()) {
					back.SetBitmap(bitmap);
					// The click sound plays only when switching into the pressed image; with a
					// single shared image the bitmap never changes, so no sound plays.
					if (bitmap == image[1] && !isMoved) {
						TempVar.data.System.SEClick.Play();
					}
				}
			}
			// a hidden button never reports a press
			return back.visible && mouseOn;
		} else {
			mouseOn = isMoved ? true
					: (!this.respTranArea ? back.IsSelected() : back
							.IsSelectWithOpacity())
							&& OInput.OnTouchDown;
			if (back.visible) {
				Bitmap bitmap = image[mouseOn ? 1 : 0];
				if (bitmap != back.GetBitmap()) {
					back.SetBitmap(bitmap);
					if (bitmap == image[1] && !isMoved) {
						TempVar.data.System.SEClick.Play();
					}
				}
			}
			return back.visible && mouseOn;
		}

	}
}
