package main.rbrs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import java.util.Arrays;

import game.scene.SCUI;
import game.scene.SFile;
import game.scene.SSystem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import tools.Boot;

@RunWith(RobolectricTestRunner.class)
public class GraphicsTest {

	/**
	 * A w by h ARGB_8888 bitmap filled with one colour, opaque or not as argb says.
	 */
	static Bitmap Solid(int w, int h, int argb) {
		Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		b.eraseColor(argb);
		return b;
	}

	/**
	 * Compares colour only: alpha is masked off, and both sides go through toHexString, so
	 * 0x0000ff reads "ff" on either side and a failure shows both colours.
	 */
	static void AssertRgb(int rgb, Bitmap scene, int x, int y) {
		assertEquals("pixel " + x + "," + y, Integer.toHexString(rgb),
				Integer.toHexString(scene.getPixel(x, y) & 0xffffff));
	}

	/** The engine with an empty sprite registry. */
	static void Empty() {
		// Booting first sets up the data and the system; the fresh GraphicsMain then drops every
		// sprite the boot made. False stands where Boot.Engine passes IsUserBitmapFont.
		Boot.Game();
		TempVar.gm = new GraphicsMain(null);
		TempVar.gm.Init(false);
	}

	/**
	 * The load screen from the title: the slots (level 0 inside a viewport at 6002) draw above the
	 * back picture at 6000, in two columns 470 apart from the viewport's corner (15,50).
	 */
	@Test
	public void fileSlotsDrawInTheirViewportAboveTheBack() {
		Boot.Title();
		// Title buttons sit at x 380, y 190 + k * 56, 200 by 50, so y 256 falls in the second one
		// (246 to 296), Load Game.
		Boot.Tap(390, 256);
		assertTrue(TempVar.scene instanceof SFile);
		Boot.Frames(5);
		Bitmap s = TempVar.gm.MakerScene(1f);
		// The slot button's normal colour: (30,130) is inside the first slot, which covers 15..475
		// by 50..210.
		AssertRgb(0x34404E, s, 30, 130);
		// Second column (485..945) and third row (380..540): 15 + 470 across and 50 + 2 * 165
		// down.
		AssertRgb(0x34404E, s, 600, 450);
		// x 480 lies in the 10-pixel gap between the columns, so the save back picture shows.
		AssertRgb(0x1E3A2A, s, 480, 130);
		// The second row starts at 50 + 165 = 215; three pixels above it the back picture shows.
		AssertRgb(0x1E3A2A, s, 30, 215 - 3);
		// The Close button, 120 by 40 at (830,5), in its normal colour.
		AssertRgb(0xA83232, s, 840, 25);
	}

	/**
	 * A viewport's children draw at its level, offset by (x+ox, y+oy) and clipped to it; opacity,
	 * visible and CWidth limit what a sprite draws.
	 */
	@Test
	public void viewportsClipAndOffsetAndSpritesHonourOpacity() {
		Empty();
		// Red 100 by 100 at (0,0), below the viewport's level 20.
		new OSprite(Solid(100, 100, Color.RED), null).SetLevel(10);
		OViewport v = new OViewport(50, 0, 100, 100);
		v.SetLevel(20);
		v.ox = 10;
		v.oy = 5;
		// Level -5 inside the viewport still draws at level 20, from (50 + 10, 0 + 5), clipped to
		// 50..150 by 0..100.
		new OSprite(Solid(200, 200, Color.BLUE), v).SetLevel(-5);
		int[] opacity = { 128, 0, 255 };
		// White squares at x 300, 320 and 340: opacity 128, opacity 0, and full opacity but
		// hidden.
		for (int i = 0; i < 3; i++) {
			OSprite o = new OSprite(Solid(10, 10, Color.WHITE), null);
			o.SetXY(300 + 20 * i, 0);
			o.opacity = opacity[i];
			o.visible = i < 2;
		}
		OSprite c = new OSprite(Solid(100, 10, Color.GREEN), null);
		c.SetXY(400, 0);
		// CWidth 20 cuts the 100-wide green sprite to its first 20 columns, x 400..420.
		c.CWidth = 20;
		Bitmap s = TempVar.gm.MakerScene(1f);
		// (55,50) lies left of x 60 and (70,2) above y 5, so the red shows there; past the
		// viewport the 200-pixel blue sprite is clipped, leaving black.
		AssertRgb(0x0000ff, s, 70, 50);
		AssertRgb(0xff0000, s, 55, 50);
		AssertRgb(0xff0000, s, 70, 2);
		AssertRgb(0x000000, s, 160, 50);
		AssertRgb(0x000000, s, 120, 150);
		// Half-opaque white over black gives a red channel near 128; the delta of 2 allows for
		// rounding.
		assertEquals(128, Color.red(s.getPixel(305, 5)), 2);
		AssertRgb(0x000000, s, 325, 5);
		AssertRgb(0x000000, s, 345, 5);
		AssertRgb(0x00ff00, s, 410, 5);
		AssertRgb(0x000000, s, 430, 5);
		v.Dispose();
		// Disposing the viewport takes its blue child with it, and the red beneath shows.
		AssertRgb(0xff0000, TempVar.gm.MakerScene(1f), 70, 50);
	}

	/**
	 * A button that responds only over opaque pixels ignores a press on a transparent one. Pressing
	 * swaps to the pressed picture without recycling the normal one, and Dispose copes with the
	 * back sprite's bitmap being recycled already.
	 */
	@Test
	public void buttonPressesOnOpaquePixelsOnly() {
		Empty();
		Bitmap up = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
		// Only the left 20 of the 40 columns are opaque red; the rest stays transparent.
		new Canvas(up).drawBitmap(Solid(20, 20, Color.RED), 0, 0, null);
		Bitmap down = Solid(40, 20, Color.BLUE);
		// The count before, so the end can check both buttons remove every sprite they added.
		int before = TempVar.gm.sb.GetSize();
		// The third argument turns on the opaque-pixel test; all has it off.
		OButton b = new OButton(up, down, true, "", null, false);
		b.SetX(100);
		b.SetY(100);
		OButton all = new OButton(up, up, false, "", null, false);
		all.SetX(100);
		all.SetY(200);
		try {
			OInput.OnTouchDown = true;
			// Offset 30 from the button's left edge is transparent, so b ignores the press.
			Touch(130, 110);
			assertFalse(b.update());
			AssertRgb(0xff0000, TempVar.gm.MakerScene(1f), 110, 110);
			// all, with the test off, takes a press at the same transparent offset.
			Touch(130, 210);
			assertTrue(all.update());
			Touch(110, 110);
			assertTrue(b.update());
			// Pressed, b shows the blue down picture.
			AssertRgb(0x0000ff, TempVar.gm.MakerScene(1f), 110, 110);
			OInput.OnTouchDown = false;
			assertFalse(b.update());
			AssertRgb(0xff0000, TempVar.gm.MakerScene(1f), 110, 110);
		} finally {
			// OnTouchDown is static; resetting it here keeps a failed assertion from leaving later
			// tests touched down.
			OInput.OnTouchDown = false;
		}
		b.Dispose();
		// b and all share up, so the second Dispose can meet it recycled already.
		all.Dispose();
		assertTrue(up.isRecycled());
		assertEquals(before, TempVar.gm.sb.GetSize());
	}

	/**
	 * On a 720-wide screen (scale 0.75) a touch moving over the middle of the system settings' BGM
	 * bar (360 wide at 300,260) sets the volume to half.
	 */
	@Test
	public void volumeBarFollowsTouchWhenScaled() {
		Boot.Title();
		// Set after Title so only the tap below is scaled: Tap multiplies game points by
		// zoomScene.
		TempVar.zoomScene = 0.75f;
		// Settings is the fifth title button, y 414 to 464.
		Boot.Tap(390, 424);
		assertTrue(TempVar.scene instanceof SSystem);
		Boot.Frame();
		// Touch takes screen points unscaled: 360 / 0.75 = 480, the bar's middle (300 + 360 / 2),
		// and 204 / 0.75 = 272, inside its 24 pixels from y 260.
		Touch(360, 204);
		OInput.OnTouchMove = true;
		try {
			Boot.Frame();
		} finally {
			// OnTouchMove is static as well.
			OInput.OnTouchMove = false;
		}
		assertEquals(50, TempVar.system.BgmV);
	}

	/**
	 * A custom UI's text, drawn with the system font (a fresh install's), shows whole: the top row
	 * of its sprite stays clear of ink.
	 */
	@Test
	public void customUiTextShowsWhole() {
		Boot.Game();
		Boot.Tap(1, 1);
		TempVar.scene = new SCUI(0);
		// A fresh install has no user bitmap font, so the text uses the system font.
		assertFalse(TempVar.IsUserBitmapFont);
		Bitmap text = null;
		// The title sprite is found by its text, the string the custom UI's load event 215 sets.
		for (Object o : TempVar.gm.sb.Snapshot())
			if (o instanceof OSprite && "自定义菜单".equals(((OSprite) o).e.get("text")))
				text = ((OSprite) o).GetBitmap();
		int top = 0;
		while (top < text.getHeight() && !Inked(text, top))
			top++;
		// top > 0 needs a clear first row; top < height needs some ink at all.
		assertTrue("ink from row " + top, top > 0 && top < text.getHeight());
		// A colour code in the text draws in that colour.
		TempVar.system.string.SetString(2, "\\C[255,0,0]红");
		Boot.Frame();
		for (Object o : TempVar.gm.sb.Snapshot())
			if (o instanceof OSprite && "\\C[255,0,0]红".equals(((OSprite) o).e.get("text")))
				text = ((OSprite) o).GetBitmap();
		int[] px = new int[text.getWidth() * text.getHeight()];
		text.getPixels(px, 0, text.getWidth(), 0, 0, text.getWidth(), text.getHeight());
		// At least one pixel must be exactly opaque red, not only blended edges.
		assertTrue(Arrays.stream(px).anyMatch(p -> p == Color.RED));
	}

	/**
	 * A character the bitmap font lacks measures and draws as its replacement glyph; a font whose
	 * file is missing measures with the system font and draws blank cells that wide.
	 */
	@Test
	public void fontFallsBackForMissingCharactersAndFile() {
		Empty();
		OFont f = new OFont(TempVar.data.System.FontName, TempVar.data.System.FontSize);
		int q = f.GetFont("\ufffd\ufffd").getWidth();
		assertEquals(f.GetWidth("a") + q, f.GetWidth("a\u263a"));
		assertEquals(q, f.GetFont("\u263a").getWidth());
		OFont none = new OFont("NoSuchFont", 24);
		// The static GetWidth with the engine's paint measures in the system font.
		assertEquals(OFont.GetWidth("ab", TempVar.gm.paint), none.GetWidth("ab"));
		assertEquals(none.GetWidth("a"), none.GetFont("a").getWidth());
	}

	/** A fade of 10 over 20 frames reaches 5 after 10 frames. */
	@Test
	public void slowFadeStepsEvenly() {
		Empty();
		OSprite s = new OSprite(Solid(1, 1, Color.WHITE), null);
		// 10 over 20 frames is 0.5 a frame; a step cut to an int would be 0 and never move, one
		// rounded up would reach 10 by frame 10.
		s.Fade(0, 10, 20);
		for (int i = 0; i < 10; i++)
			s.update();
		assertEquals(5, s.opacity);
	}

	/**
	 * True when any pixel of row y has non-zero alpha.
	 */
	static boolean Inked(Bitmap b, int y) {
		for (int x = 0; x < b.getWidth(); x++)
			if (Color.alpha(b.getPixel(x, y)) > 0)
				return true;
		return false;
	}

	/**
	 * Screen coordinates as given, unscaled, leaving the touch flags alone.
	 */
	static void Touch(int x, int y) {
		OInput.TouchX = x;
		OInput.TouchY = y;
	}
}
