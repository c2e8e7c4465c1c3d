package game.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import game.scene.SFile;
import game.scene.SGame;
import game.scene.SMenu;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import main.rbrs.OWRFile;
import main.rbrs.TempVar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import tools.Boot;

@RunWith(RobolectricTestRunner.class)
public class DSaveFileTest {

	/** Opens the game menu with its button at the top right, then taps a menu button. */
	static void Menu(int x, int y) {
		// (900, 20) is the menu button at the top right of the game screen.
		Boot.Tap(900, 20);
		assertTrue(TempVar.scene instanceof SMenu);
		Boot.Frames(5);
		Boot.Tap(x, y);
		assertTrue(TempVar.scene instanceof SFile);
		Boot.Frames(5);
	}

	/**
	 * Saves through the menu into slot 3 (second column, second row of SFile's viewport), changes
	 * a variable and a string variable, and loads slot 3 back. The save tap lies near the slot's
	 * bottom-right corner, so it hits only with the viewport's (15,50) offset applied.
	 */
	@Test
	public void saveAndLoadRestoreVariablesAndStrings() {
		Boot.Title();
		Boot.Tap(390, 200);
		Boot.Frames(5);
		assertTrue(TempVar.scene instanceof SGame);
		TempVar.system.vars.SetVar(7, -42);
		TempVar.system.string.SetString(3, "Alice 名前");

		// Menu buttons stand at y 100 + 60k, so y 110 hits Save and y 170 hits Load.
		Menu(400, 110);
		// Slot 3 starts at (470, 165) in the viewport, which is (485, 215) on screen, so this tap
		// is (455, 145) into it. Without the (15, 50) offset it would be (470, 195) into it,
		// beyond the 470 by 165 slot.
		Boot.Tap(940, 360);
		Boot.Frames(6);
		assertTrue(TempVar.scene instanceof SGame);
		// A fresh game folder holds no saves, so exactly one file must appear.
		File[] saves = new File(TempVar.GamePath).listFiles((d, n) -> n.matches("save\\d+\\.oge"));
		assertEquals(1, saves.length);
		assertEquals("save3.oge", saves[0].getName());
		assertEquals("Prologue", DSaveFile.ReadHead(3)[1]);

		TempVar.system.vars.SetVar(7, 0);
		TempVar.system.string.SetString(3, "changed");
		TempVar.system.string.SetString(4, "new");
		Menu(400, 170);
		// (600, 300) minus the (15, 50) offset is (585, 250): column 1, row 1, which is slot 3.
		Boot.Tap(600, 300);
		Boot.Frames(6);
		assertTrue(TempVar.scene instanceof SGame);
		assertEquals(-42, TempVar.system.vars.GetVar(7));
		assertEquals("Alice 名前", TempVar.system.string.GetString(3));
		// String 4 was set only after the save; the load clears it, so the strings are replaced as
		// a whole.
		assertEquals("", TempVar.system.string.GetString(4));
		assertEquals("Prologue", TempVar.logic.StoryName);
	}

	/**
	 * A save at the first text, loaded from the menu while the next text is on screen, draws the
	 * saved text again in its box, as it stood at the save.
	 */
	@Test
	public void loadDuringTextShowsTheSavedText() {
		Boot.Title();
		Boot.Tap(390, 200);
		Boot.Frames(120);
		assertEquals(4, TempVar.logic.Pos);
		// Captured before the menu opens, so it shows the text box as the save recorded it.
		Bitmap atSave = TempVar.gm.MakerScene(1f);
		Menu(400, 110);
		Boot.Tap(940, 360);
		Boot.Frames(6);
		// The first text scrolls its second line up on a tap before the next tap ends it.
		for (int i = 0; i < 5 && TempVar.logic.Pos == 4; i++) {
			Boot.Tap(480, 270);
			Boot.Frames(60);
		}
		assertEquals(10, TempVar.logic.Pos);

		Menu(400, 170);
		Boot.Tap(600, 300);
		Boot.Frames(120);
		assertEquals(4, TempVar.logic.Pos);
		// sameAs compares every pixel, so any drift in layout or colour fails.
		assertTrue(atSave.sameAs(TempVar.gm.MakerScene(1f)));
	}

	/**
	 * Variables saved before the marker existed hold 999 values: the four bytes read as the marker
	 * are rewound, and the cursor ends right after the values either way.
	 */
	@Test
	public void variablesReadOldAndMarkedLayouts() {
		List<Byte> old = new ArrayList<Byte>();
		for (int i = 0; i < 999; i++) {
			OWRFile.writeInt(i * 3 + 7, old);
		}
		OWRFile.writeString("after", old);
		DGameVariables v = new DGameVariables();
		// Set before loading: the old layout holds only indexes 0 to 998, so 999 must keep its 5.
		v.SetVar(999, 5);
		OWRFile f = Read(old);
		v.LoadData(f);
		assertEquals(7, v.GetVar(0));
		// 998 * 3 + 7 = 3001.
		assertEquals(998 * 3 + 7, v.GetVar(998));
		assertEquals(5, v.GetVar(999));
		assertEquals("after", f.read_string());

		List<Byte> marked = new ArrayList<Byte>();
		// An index far past 999 only round-trips in the marked layout.
		v.SetVar(9998, 12);
		v.SaveData(marked);
		OWRFile.writeString("after", marked);
		DGameVariables w = new DGameVariables();
		f = Read(marked);
		w.LoadData(f);
		assertEquals(7, w.GetVar(0));
		assertEquals(5, w.GetVar(999));
		assertEquals(12, w.GetVar(9998));
		assertEquals("after", f.read_string());
	}

	static OWRFile Read(List<Byte> l) {
		byte[] b = new byte[l.size()];
		for (int i = 0; i < b.length; i++) {
			b[i] = l.get(i);
		}
		return new OWRFile(new ByteArrayInputStream(b));
	}
}
