package main.rbrs;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.IdentityHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

/**
 * The per-frame renderer held in TempVar.gm: it owns the game font, the system-font paint and the
 * registry of sprites and viewports, advances sprite effects and draws everything onto gd.
 */
public class GraphicsMain {
	/** Target canvas of the current frame, set by the game loop; may be null. */
	public Canvas gd;
	/** System-font metrics and drawing. */
	public Paint paint;
	public OFont font;
	/** Text zoom of sprite paints: TempVar.FontZoom with the system font, 1 with the bitmap font. */
	public float FontZoom;
	/** Every live sprite and viewport, in creation order. */
	public SpriteBox sb;
	private final Paint drawPaint = new Paint();

	/**
	 * Registry of sprites and viewports. Items are added on the thread that creates them and read
	 * by the drawing thread through snapshots.
	 */
	public static class SpriteBox {
		/**
		 * A LinkedHashSet keeps creation order for draw ties and ignores a second Add of the same
		 * object.
		 */
		private final LinkedHashSet<Object> items = new LinkedHashSet<Object>();

		synchronized void Add(Object o) {
			items.add(o);
		}

		synchronized void Remove(Object o) {
			items.remove(o);
		}

		/** Number of registered sprites. */
		public synchronized int GetSize() {
			int n = 0;
			for (Object o : items) {
				if (o instanceof OSprite) {
					n++;
				}
			}
			return n;
		}

		synchronized Object[] Snapshot() {
			// A copy lets update and drawing iterate without the lock while other threads add or
			// remove.
			return items.toArray();
		}
	}

	public GraphicsMain(Canvas gd) {
		this.gd = gd;
	}

	/**
	 * Builds the bitmap font from TempVar.data.System.FontName/FontSize when bitmapFont is true,
	 * otherwise the system font. Sprites already registered stay registered.
	 */
	public void Init(boolean bitmapFont) {
		if (bitmapFont) {
			font = new OFont(TempVar.data.System.FontName,
					TempVar.data.System.FontSize);
			FontZoom = 1;
		} else {
			font = new OFont(false);
			FontZoom = TempVar.FontZoom;
		}
		paint = new Paint();
		// Sized with TempVar.FontZoom even when the bitmap font sets FontZoom to 1.
		paint.setTextSize(TempVar.data.System.FontSize * TempVar.FontZoom);
		paint.setAntiAlias(TempVar.IsAntiAlias);
		// The registry survives re-Init, so a font switch keeps every live sprite.
		if (sb == null) {
			sb = new SpriteBox();
		}
	}

	/** Releases the font; Init may be called again afterwards. */
	public void Dispose() {
		if (font != null) {
			font.Dispose();
			font = null;
		}
	}

	/**
	 * Advances the effects of every registered sprite by one frame, then, when gd is set, clears
	 * it to black and draws the scene scaled by TempVar.zoomScene.
	 */
	public void update() {
		// One snapshot serves both effects and drawing; a sprite added meanwhile first appears
		// next frame.
		Object[] items = sb.Snapshot();
		for (Object o : items) {
			if (o instanceof OSprite) {
				((OSprite) o).update();
			}
		}
		if (gd != null) {
			gd.drawColor(Color.BLACK);
			DrawAll(gd, items, TempVar.zoomScene);
		}
	}

	/**
	 * Renders the registered sprites into a new GameWidth*zoom x GameHeight*zoom bitmap, scaled by
	 * zoom.
	 */
	public Bitmap MakerScene(float zoom) {
		// GameWidth 960 at zoom 0.5 gives a 480-pixel-wide bitmap.
		Bitmap b = Bitmap.createBitmap((int) (TempVar.GameWidth * zoom),
				(int) (TempVar.GameHeight * zoom), Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(b);
		c.drawColor(Color.BLACK);
		DrawAll(c, sb.Snapshot(), zoom);
		return b;
	}

	/**
	 * Draws top-level sprites and viewports in ascending level, ties in creation order. A viewport
	 * draws its children sorted by z, offset and clipped; children of a viewport that is no longer
	 * registered are not drawn.
	 */
	private void DrawAll(Canvas c, Object[] items, float zoom) {
		// Identity keys match a sprite's viewport by reference, whatever equals does.
		Map<OViewport, List<OSprite>> groups = new IdentityHashMap<OViewport, List<OSprite>>();
		for (Object o : items) {
			if (o instanceof OViewport) {
				groups.put((OViewport) o, new ArrayList<OSprite>());
			}
		}
		// Items are collected in creation order, so the stable sort keeps that order for ties.
		List<Object> top = new ArrayList<Object>();
		for (Object o : items) {
			if (o instanceof OViewport) {
				top.add(o);
			} else if (o instanceof OSprite) {
				OSprite s = (OSprite) o;
				if (s.viewport == null) {
					top.add(s);
				} else {
					List<OSprite> g = groups.get(s.viewport);
					// Null when the sprite's viewport was disposed; such sprites are skipped.
					if (g != null) {
						g.add(s);
					}
				}
			}
		}
		Collections.sort(top, new Comparator<Object>() {
			@Override
			public int compare(Object a, Object b) {
				// Collections.sort is stable, so equal levels keep creation order.
				return Integer.compare(Level(a), Level(b));
			}
		});
		for (Object o : top) {
			if (o instanceof OSprite) {
				DrawSprite(c, (OSprite) o, 0, 0, zoom);
			} else {
				OViewport v = (OViewport) o;
				List<OSprite> g = groups.get(v);
				Collections.sort(g, new Comparator<OSprite>() {
					@Override
					public int compare(OSprite a, OSprite b) {
						return Integer.compare(a.z, b.z);
					}
				});
				c.save();
				// The clip is in zoomed pixels: viewport x 100, width 200 at zoom 2 spans 200 to
				// 600.
				c.clipRect(v.x * zoom, v.y * zoom, (v.x + v.width) * zoom,
						(v.y + v.height) * zoom);
				for (OSprite s : g) {
					DrawSprite(c, s, v.x + v.ox, v.y + v.oy, zoom);
				}
				c.restore();
			}
		}
	}

	private static int Level(Object o) {
		// Sprites and viewports share one level scale through their z fields.
		return o instanceof OSprite ? ((OSprite) o).z : ((OViewport) o).z;
	}

	/**
	 * Draws the (0,0,CWidth,CHeight) part of the bitmap at (ox+x, oy+y), zoomed about its top-left
	 * corner, with opacity as alpha.
	 */
	private void DrawSprite(Canvas c, OSprite s, int ox, int oy, float zoom) {
		Bitmap b = s.bitmap;
		if (!s.visible || b == null || b.isRecycled() || s.opacity <= 0) {
			return;
		}
		// Clamped so a CWidth larger than a newer, smaller bitmap never reads past its edge.
		int cw = Math.min(s.CWidth, b.getWidth());
		int ch = Math.min(s.CHeight, b.getHeight());
		if (cw <= 0 || ch <= 0) {
			return;
		}
		drawPaint.setAlpha(Math.min(s.opacity, 255));
		drawPaint.setFilterBitmap(TempVar.IsAntiAlias);
		c.save();
		c.translate((ox + s.x) * zoom, (oy + s.y) * zoom);
		// Scaling after translating zooms the sprite about its top-left corner, not the canvas
		// origin.
		c.scale(s.zoom_x * zoom, s.zoom_y * zoom);
		Rect r = new Rect(0, 0, cw, ch);
		c.drawBitmap(b, r, r, drawPaint);
		c.restore();
	}
}
