package game.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;

import main.box.data.DRemberValue;
import main.rbrs.OWRFile;
import main.rbrs.TempVar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import tools.Boot;
import tools.GameGenerator;

@RunWith(RobolectricTestRunner.class)
public class DMainTest {

	/** DMain read from GamePath + "Data/Game.bin0", as it is with srcPath 0. */
	static DMain Read(int version) {
		// Boot.Game runs first because the next lines build on TempVar.GamePath.
		Boot.Game();
		new File(TempVar.GamePath + "Data").mkdirs();
		// Each call overwrites the same file, so only the version just written is read.
		OWRFile.writeFile(TempVar.GamePath + "Data/Game.bin0", GameGenerator.GameData(version));
		DRemberValue.srcPath = 0;
		try {
			return new DMain();
		} finally {
			// Restored in finally, even when reading throws, so later tests read from the usual
			// place.
			DRemberValue.srcPath = 1;
		}
	}

	@Test
	public void readsTitleMenuSaveScreenAndCustomUi() {
		DMain d = Read(103);
		// DataVersion is set by reading DMain, not by the test.
		assertEquals(103, TempVar.DataVersion);
		assertEquals(GameGenerator.NAME, d.Header.ProjectTitle);
		assertEquals(960, TempVar.GameWidth);
		DSystem s = d.System;
		assertEquals("DejaVuSans", s.FontName);
		assertEquals(24, s.FontSize);
		DTitle t = s.Title;
		assertEquals("logo.png", t.logoImage.name);
		assertEquals("title.png", t.titleImage.name);
		assertEquals(6, t.buttons.length);
		String[] order = { "NewGame", "LoadGame", "CG", "BGM", "Setting", "Exit" };
		for (int k = 0; k < 6; k++) {
			// Title buttons hold indexes into s.Buttons; their y steps by 56 from 190: 190, 246,
			// ... 470.
			assertEquals(order[k], s.Buttons[t.buttons[k].index].name);
			assertEquals(380, t.buttons[k].x);
			assertEquals(190 + k * 56, t.buttons[k].y);
		}
		assertEquals("title.wav", t.bgm.FileName.name);
		assertEquals(80, t.bgm.Volume);
		assertEquals("menu_back.png", s.GameMenu.backImage.name);
		String[] menu = { "Save", "Load", "Replay", "Auto", "System", "Back" };
		for (int k = 0; k < 6; k++) {
			assertEquals(menu[k], s.Buttons[s.GameMenu.buttons[k].index].name);
			// Menu buttons stand at y 100, 160, 220, 280, 340, 400.
			assertEquals(100 + k * 60, s.GameMenu.buttons[k].y);
		}
		DSaveData sd = s.SaveData;
		assertEquals(25, sd.zoom);
		assertEquals(6, sd.max);
		assertEquals(2, sd.column);
		assertEquals(470, sd.spanCol);
		assertEquals(165, sd.spanRow);
		assertEquals(15, sd.viewport.x);
		assertEquals(50, sd.viewport.y);
		assertEquals(930, sd.viewport.width);
		assertEquals(490, sd.viewport.height);
		assertEquals("Close", s.Buttons[sd.closeButton.index].name);
		assertEquals("Slot", s.Buttons[sd.backButton.index].name);
		assertEquals(12, sd.picY);
		assertEquals("slot_2.png", s.Buttons[sd.backButton.index].image02.name);

		assertEquals(1, s.Cuis.length);
		DCustomUIData ui = s.Cuis[0];
		assertEquals(2, ui.loadEvent.length);
		assertEquals(215, ui.loadEvent[0].Code);
		assertEquals("自定义菜单", ui.loadEvent[0].Argv[1]);
		assertEquals(207, ui.loadEvent[1].Code);
		assertEquals(0, ui.afterEvent.length);
		assertEquals(6, ui.controls.length);
		DCustomUiItem add = ui.controls[0];
		assertEquals(2, add.events.length);
		assertEquals("CuiAdd", s.Buttons[add.index].name);
		assertEquals(300, add.y);
		DCustomUiItem bar = ui.controls[5];
		assertEquals(4, bar.type);
		assertEquals("cui_bar_fill.png", bar.image2);
		assertEquals(330, bar.x);
		assertEquals(2, bar.maxIndex);
		assertEquals(10001, s.MenuIndex);
		assertEquals(GameGenerator.NAME, d.ProjectName);
		assertEquals("Logic", d.GetStory(2).Name);
	}

	/** 102 has no custom UIs and no MenuIndex; 100 also lacks FontStyle. */
	@Test
	public void olderVersionsSkipMissingFields() {
		// Both versions must give the same defaults where fields are absent (Cuis null, MenuIndex
		// 0), while the shared fields read as in 103.
		for (int v : new int[] { 102, 100 }) {
			DMain d = Read(v);
			assertEquals(v, TempVar.DataVersion);
			assertNull(d.System.Cuis);
			assertEquals(0, d.System.MenuIndex);
			assertEquals(24, d.System.FontSize);
			assertEquals(true, d.System.ShowSystemMenu);
			assertEquals(25, d.System.SaveData.zoom);
			assertEquals(470, d.System.SaveData.spanCol);
			// The button table is read in full even in versions without custom UIs.
			assertEquals("CuiAdd", d.System.Buttons[22].name);
			assertEquals(GameGenerator.NAME, d.ProjectName);
			assertEquals(3, d.Stories.length);
			assertEquals("Effects", d.GetStory(3).Name);
		}
	}
}
