package game.scene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import main.rbrs.TempVar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import tools.Boot;

/** The CG gallery and the music room opened from the title (issue 5). */
@RunWith(RobolectricTestRunner.class)
public class GalleryTest {

	/** Light pixels in the name row of entry k, right of where a "?" ends. */
	static int NameInk(int k) {
		Bitmap b = TempVar.gm.MakerScene(1);
		// Slots are 460x160 on a 470x170 stride in two columns; +20 moves to the name row. For k =
		// 3: x0 = 15 + 470 + 20 = 505, y0 = 60 + 170 + 20 = 250.
		int x0 = 15 + (k % 2) * 470 + 20, y0 = 60 + (k / 2) * 170 + 20;
		int n = 0;
		// Starting 18 px in skips the width of a "?", so a locked entry counts 0 and a shown name
		// counts more.
		for (int x = x0 + 18; x < x0 + 70; x++)
			for (int y = y0; y < y0 + 30; y++) {
				int p = b.getPixel(x, y);
				if (Color.red(p) > 200 && Color.green(p) > 200 && Color.blue(p) > 200)
					n++;
			}
		return n;
	}

	/** Touches the middle of entry k (460x160 slots, two columns, in a viewport at 15,60). */
	static void TouchEntry(int k) {
		// The slot's centre, e.g. k = 2 gives (245, 420).
		Boot.Tap(15 + (k % 2) * 470 + 230, 60 + (k / 2) * 170 + 80);
	}

	@Test
	public void galleryFromTitleShowsUnlockedOnly() {
		Boot.Title();
		assertTrue(TempVar.scene instanceof STitle);
		TempVar.system.other.cg_index.add(1);
		TempVar.system.other.bgm_index.add(2);
		String title = TempVar.system.BgmP;
		assertEquals("Audio/BGM/title.wav", title);

		Boot.Tap(480, 327);
		assertTrue(TempVar.scene instanceof SCG);
		// A few frames let the scene draw before its pixels are read.
		Boot.Frames(6);
		assertEquals(0, NameInk(0));
		assertTrue(NameInk(1) > 20);
		// A locked entry ignores the touch; the unlocked one shows its picture (green) until the next tap.
		TouchEntry(0);
		assertEquals(0xFF3A2A1E, TempVar.gm.MakerScene(1).getPixel(480, 500));
		TouchEntry(1);
		assertEquals(0xFF307A30, TempVar.gm.MakerScene(1).getPixel(480, 500));
		Boot.Tap(5, 500);
		assertEquals(0xFF3A2A1E, TempVar.gm.MakerScene(1).getPixel(480, 500));
		Boot.Tap(890, 25);
		assertTrue(TempVar.scene instanceof STitle);

		Boot.Tap(480, 383);
		assertTrue(TempVar.scene instanceof SBGM);
		Boot.Frames(6);
		TouchEntry(0);
		// Locked entry 0 must leave the title music playing.
		assertEquals(title, TempVar.system.BgmP);
		TouchEntry(2);
		assertEquals("Audio/BGM/room3.wav", TempVar.system.BgmP);
		Boot.Tap(890, 25);
		assertTrue(TempVar.scene instanceof STitle);
		// Leaving the music room keeps the last chosen track.
		assertEquals("Audio/BGM/room3.wav", TempVar.system.BgmP);
	}
}
