package game.interpreter;

import static game.interpreter.StoryTest.E;
import static game.interpreter.StoryTest.Play;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import game.canvas.CWeather;
import game.data.DSaveFile;
import game.scene.STitle;

import java.util.Arrays;

import main.rbrs.OSprite;
import main.rbrs.TempVar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import tools.Boot;

/** Pictures, unlocks and music set by story events (issue 7), and what a save or a restart keeps of them. */
@RunWith(RobolectricTestRunner.class)
public class EffectsTest {

	@Test
	public void pictureShowMoveRemoveAndSave() {
		// Picture 1 is shown at (100, 100) and moved to (600, 200) at zoom 50 and opacity 128; the
		// story waits 5 frames, removes it, then waits 100.
		Play(E(0, 400, "1", "Picture\\star.png", "100", "100", "100", "255"),
				E(0, 402, "1", "600", "200", "50", "128", "10", "1"), E(0, 210, "5"), E(0, 401, "1"),
				E(0, 210, "100"));
		Boot.Frame();
		OSprite s = TempVar.canvas.GamePicture[1];
		// The event's backslash path is stored with '/' under "Graphics/".
		assertEquals("Graphics/Picture/star.png", s.e.get("path"));
		Boot.Frames(5);
		// The story waits while the move runs.
		assertEquals(1, TempVar.logic.Pos);
		// Halfway through the move, x lies strictly between its start and end.
		assertTrue(s.x > 100 && s.x < 600);
		Boot.Frames(5);
		assertEquals(2, TempVar.logic.Pos);
		assertEquals(600, s.x);
		assertEquals(200, s.y);
		// Zoom 50 in the event is 0.5 on the sprite.
		assertEquals(0.5f, s.zoom_x, 0.001f);
		assertEquals(128, s.opacity);
		assertTrue(s.visible);
		// The star, 48x48 now, at half opacity over black.
		Bitmap b = TempVar.gm.MakerScene(1);
		int p = b.getPixel(610, 240);
		assertTrue(Integer.toHexString(p), Math.abs(Color.red(p) - 120) <= 3 && Math.abs(Color.green(p) - 104) <= 3
				&& Math.abs(Color.blue(p) - 24) <= 3);
		// At 600 plus 48 px wide, the star ends before x 660, so that pixel stays black.
		assertEquals(Color.BLACK, b.getPixel(660, 240));
		// Saved while the picture is shown, so a load must bring it back after the removal.
		DSaveFile.SaveData(0);

		Boot.Frames(5);
		assertEquals(4, TempVar.logic.Pos);
		assertFalse(s.visible);
		assertNull(s.GetBitmap());
		assertNull(s.e.get("path"));

		assertTrue(DSaveFile.LoadData(0));
		assertTrue(s.visible);
		assertNotNull(s.GetBitmap());
		// A later save keeps the loaded picture.
		assertEquals("Graphics/Picture/star.png", s.e.get("path"));
		assertEquals(600, s.x);
		assertEquals(200, s.y);
		assertEquals(128, s.opacity);
		assertEquals(0.5f, s.zoom_y, 0.001f);
	}

	/** Weather set to 0 after rain hides the drops instead of leaving them on screen. */
	@Test
	public void weatherOffAfterRainHidesDrops() {
		Play(E(0, 210, "100"));
		CWeather w = new CWeather(0, 40, 0, 0, TempVar.canvas.viewport);
		w.Init();
		w.SetWeatherType(2);
		w.update();
		assertTrue(Shows(0xFF96B4DC));
		w.SetWeatherType(0);
		// No update runs after the change, so SetWeatherType itself must hide the drops.
		assertFalse(Shows(0xFF96B4DC));
	}

	static boolean Shows(int color) {
		// 960 by 540 is the game size that MakerScene(1) renders at.
		int[] px = new int[960 * 540];
		TempVar.gm.MakerScene(1).getPixels(px, 0, 960, 0, 0, 960, 540);
		// Every ARGB bit must match, so a blended pixel does not count.
		return Arrays.stream(px).anyMatch(p -> p == color);
	}

	/** 307/308 unlock into huge.oge, and 213's shared variable goes with them; a restart reads them back. */
	@Test
	public void unlocksSurviveRestart() {
		// 308 "2" runs twice but cg_index holds 2 once, so duplicates are not added.
		Play(E(0, 307, "1"), E(0, 213, "4", "+=", "0", "3"), E(0, 308, "2"), E(0, 308, "2"), E(0, 210, "100"));
		Boot.Frame();
		// After the restart the unlock lists stay empty until the first frame reads them.
		Boot.Engine(TempVar.context);
		assertTrue(TempVar.system.other.cg_index.isEmpty());
		Boot.Frame();
		assertTrue(TempVar.scene instanceof STitle);
		assertEquals(Arrays.asList(2), TempVar.system.other.cg_index);
		assertEquals(Arrays.asList(1), TempVar.system.other.bgm_index);
		assertEquals(3, TempVar.system.varsEx.GetVar(4));
	}

	/** 501 records its path, which a save keeps; "" stops and records "". */
	@Test
	public void bgmPathSaved() {
		// A bare file name is stored under "Audio/BGM/".
		Play(E(0, 501, "room1.wav", "70"), E(0, 210, "3"), E(0, 501, "", "70"), E(0, 210, "100"));
		Boot.Frame();
		assertEquals("Audio/BGM/room1.wav", TempVar.system.BgmP);
		DSaveFile.SaveData(1);
		Boot.Frames(5);
		assertEquals("", TempVar.system.BgmP);
		assertTrue(DSaveFile.LoadData(1));
		assertEquals("Audio/BGM/room1.wav", TempVar.system.BgmP);
	}
}
