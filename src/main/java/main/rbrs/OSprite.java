package main.rbrs;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;

import java.util.List;

/**
 * A drawable bitmap, either top-level or inside a viewport. It registers itself with TempVar.gm
 * when created, and GraphicsMain draws it every frame until Dispose or DisposeMin.
 */
public class OSprite extends ODrawBase {
	/** Size of the part of the bitmap that is drawn, from its top-left corner. */
	public int CWidth;
	public int CHeight;
	private final GraphicsMain.SpriteBox box;

	public OSprite() {
		this((OViewport) null);
	}

	/**
	 * A null viewport makes a top-level sprite.
	 */
	public OSprite(OViewport v) {
		Init();
		viewport = v;
		// Dispose removes the sprite from the same box it was added to.
		box = TempVar.gm.sb;
		// Registered last, so a snapshot never holds a sprite whose viewport is not yet set.
		box.Add(this);
	}

	public OSprite(Bitmap b, OViewport v) {
		this(v);
		SetBitmap(b);
	}

	/**
	 * Never recycles the previous bitmap, since bitmaps are shared between sprites. A null bitmap
	 * keeps the old size.
	 */
	public void SetBitmap(Bitmap b) {
		bitmap = b;
		if (b != null) {
			width = b.getWidth();
			height = b.getHeight();
			// Each new bitmap resets the drawn part to the whole bitmap.
			CWidth = width;
			CHeight = height;
		}
	}

	public Bitmap GetBitmap() {
		return bitmap;
	}

	public void SetLevel(int z) {
		this.z = z;
	}

	/**
	 * Stops drawing and recycles the bitmap unless that was already done through a shared
	 * reference.
	 */
	@Override
	public void Dispose() {
		box.Remove(this);
		// Recycling a shared bitmap also stops every other sprite using it from drawing, since
		// DrawSprite skips recycled bitmaps.
		DisposeBitmap();
	}

	/** Stops drawing but leaves the bitmap alone. */
	public void DisposeMin() {
		box.Remove(this);
	}

	/** Recycles the bitmap only; the sprite stays registered. */
	public void DisposeBitmap() {
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
		}
	}

	/**
	 * Draws s into the bitmap with y as the top of the text. With the system font it uses paint
	 * at its current text size; with the bitmap font it puts glyphs of TempVar.gm.font side by
	 * side, tinted with c.
	 */
	public void DrawText(String s, int x, int y, OColor c) {
		Canvas cv = new Canvas(bitmap);
		if (TempVar.IsUserBitmapFont) {
			Paint gp = new Paint();
			gp.setColorFilter(new PorterDuffColorFilter(c.GetColor(),
					PorterDuff.Mode.SRC_IN));
			int dx = x;
			for (char ch : s.toCharArray()) {
				Bitmap glyph = TempVar.gm.font.GetFont(String.valueOf(ch));
				cv.drawBitmap(glyph, dx, y, gp);
				dx += glyph.getWidth();
				glyph.recycle();
			}
		} else {
			paint.setColor(c.GetColor());
			// ascent is negative, so subtracting it puts the baseline below y and the top of the
			// text at y.
			cv.drawText(s, x, y - paint.ascent(), paint);
		}
	}

	/**
	 * The 4-argument form after setting paint's text size to size; its callers pass y a third of
	 * the size above the top of the text.
	 */
	public void DrawText(String s, int x, int y, OColor c, int size) {
		paint.setTextSize(size);
		// Size 24 at y 10 draws with a text top of 18; size/3 is integer division.
		DrawText(s, x, y + size / 3, c);
	}

	/** Draws one line under another, TempVar.gm.font.GetHeight("|") apart. */
	public void DrawTextList(List<String> lines, int x, int y, OColor c) {
		int h = TempVar.gm.font.GetHeight("|");
		for (int i = 0; i < lines.size(); i++) {
			DrawText(lines.get(i), x, y + i * h, c);
		}
	}

	/**
	 * Draws n with the digit strip of f; a minus sign leaves one blank cell.
	 */
	public void DrawNumber(OFont f, int n, int x, int y) {
		Canvas cv = new Canvas(bitmap);
		Paint p = new Paint();
		int cell = f.GetNumWidth(0);
		int dx = x;
		for (char ch : String.valueOf(n).toCharArray()) {
			if (ch >= '0' && ch <= '9') {
				Bitmap digit = f.GetNumber(ch - '0');
				cv.drawBitmap(digit, dx, y, p);
				digit.recycle();
			}
			// The cell advances for every character, so '-' leaves a blank cell.
			dx += cell;
		}
	}

	/** Replaces the pixels of r with c. */
	public void DrawRect(Rect r, OColor c) {
		Canvas cv = new Canvas(bitmap);
		Paint p = new Paint();
		p.setColor(c.GetColor());
		// SRC mode replaces alpha too, so a transparent colour clears the rectangle.
		p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
		cv.drawRect(r, p);
	}

	public Rect GetRect() {
		return new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
	}

	/**
	 * Whether the touch point (screen pixels) lies on the sprite, drawn at its viewport's offset
	 * plus (x, y) and scaled by TempVar.zoomScene. The point (-1,-1) left by a consumed tap never
	 * hits.
	 */
	public boolean IsSelected() {
		if (OInput.TouchX < 0 || OInput.TouchY < 0) {
			return false;
		}
		float left = (OffsetX() + x) * TempVar.zoomScene;
		float top = (OffsetY() + y) * TempVar.zoomScene;
		float w = width * zoom_x * TempVar.zoomScene;
		float h = height * zoom_y * TempVar.zoomScene;
		return OInput.TouchX >= left && OInput.TouchX < left + w
				&& OInput.TouchY >= top && OInput.TouchY < top + h;
	}

	/**
	 * IsSelected, and the bitmap pixel under the touch point is not fully transparent.
	 */
	public boolean IsSelectWithOpacity() {
		if (!IsSelected() || bitmap == null || bitmap.isRecycled()) {
			return false;
		}
		// The inverse of IsSelected: zoomScene 2, touch x 200, sprite x 40, zoom_x 1 gives pixel
		// column 60.
		int px = (int) ((OInput.TouchX / TempVar.zoomScene - OffsetX() - x) / zoom_x);
		int py = (int) ((OInput.TouchY / TempVar.zoomScene - OffsetY() - y) / zoom_y);
		if (px < 0 || py < 0 || px >= bitmap.getWidth() || py >= bitmap.getHeight()) {
			return false;
		}
		return Color.alpha(bitmap.getPixel(px, py)) > 0;
	}

	private int OffsetX() {
		return viewport == null ? 0 : viewport.x + viewport.ox;
	}

	private int OffsetY() {
		return viewport == null ? 0 : viewport.y + viewport.oy;
	}
}
