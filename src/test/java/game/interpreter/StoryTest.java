package game.interpreter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.graphics.Bitmap;

import game.data.DCustomUiItem;
import game.data.DEvent;
import game.data.DSaveFile;
import game.scene.SCUI;
import game.scene.SGame;
import game.scene.SMenu;
import game.scene.SStart;
import game.scene.STitle;

import main.box.data.DRemberValue;
import main.rbrs.OInput;
import main.rbrs.TempVar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import tools.Boot;

/** Stories of text, choices and flow run by IMain under SGame (issue 6), and the block rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class StoryTest {

	static DEvent E(int indent, int code, String... argv) {
		// E takes the indent first, while DEvent takes the code first; argc is always argv.length.
		return new DEvent(code, indent, argv.length, argv);
	}

	/** 207: variable id = constant. */
	static DEvent Set(int indent, int id, int value) {
		// Operand type "0" is a constant and "1" a variable, as varOperators shows.
		return E(indent, 207, "" + id, "=", "0", "" + value);
	}

	/**
	 * A fresh install past the cover, then the events run as story 2 under SGame. They replace the
	 * shipped story 2 so that a save, which records the story id, loads them again. No frame has run.
	 */
	static void Play(DEvent... story) {
		Boot.Game();
		// The tap passes the cover; the scene is disposed before being replaced so that its
		// sprites go.
		Boot.Tap(1, 1);
		TempVar.scene.dispose();
		// Replaced before JumpStory so that the jump picks up these events.
		TempVar.data.GetStory(2).Events = story;
		TempVar.logic.JumpStory(2);
		TempVar.scene = new SGame();
	}

	static int Var(int id) {
		return TempVar.system.vars.GetVar(id);
	}

	/** Taps until the message on screen is dismissed; a line scroll slides for 5 frames between taps. */
	static void Read() {
		assertTrue(TempVar.canvas.message.IsShowing());
		for (int i = 0; i < 10; i++) {
			Boot.Tap(5, 5);
			if (!TempVar.canvas.message.IsShowing())
				return;
			Boot.Frames(5);
		}
		fail("the message was not dismissed");
	}

	/** Touches option k of a two-option text choice (centred, no message on screen), then two frames. */
	static void Choose(int k) {
		Boot.Frames(10);
		assertTrue(TempVar.canvas.TextChoice.waiting);
		// The two options are centred at y 239 and y 301.
		Boot.Tap(480, 239 + 62 * k);
		Boot.Frames(2);
	}

	/** A text in a shown window at the bottom, as the shipped game's texts are. */
	@Test
	public void textThenEndReturnsToStart() {
		Play(E(0, 100, "", "255,255,255", "Hello there", "", "0", "2", "0", "1", "0"));
		Boot.Frames(3);
		assertTrue(TempVar.scene instanceof SGame);
		Read();
		Boot.Frame();
		assertTrue(TempVar.logic.IsFinish());
		Boot.Frame();
		assertTrue(TempVar.scene instanceof SStart);
		assertFalse(TempVar.canvas.message.IsShow());
	}

	@Test
	public void textChoiceJumpsAndSaveAtChoiceReloadsAtIt() {
		// Index 7 is the 210 after the choice's 102.
		Play(Set(0, 1, 5), E(0, 101, "A", "B"), E(0, 108), Set(1, 2, 1), E(0, 108), Set(1, 2, 2), E(0, 102),
				E(0, 210, "100"));
		Boot.Frame();
		// Saved on the first frame while the choice waits, with variable 1 at 5 and variable 2 at
		// 0.
		DSaveFile.SaveData(0);
		Choose(1);
		assertEquals(2, Var(2));
		assertEquals(0, TempVar.logic.IndentStack.size());
		assertEquals(7, TempVar.logic.Pos);

		// Cleared so that the check after the load proves the saved 5 came back.
		TempVar.system.vars.SetVar(1, 0);
		assertTrue(DSaveFile.LoadData(0));
		assertEquals(0, Var(2));
		Boot.Frame();
		// The choice is asked again with only its own entry on the stack, and the other branch can be taken.
		assertEquals(5, Var(1));
		assertEquals(1, TempVar.logic.IndentStack.size());
		Choose(0);
		assertEquals(1, Var(2));
		assertEquals(0, TempVar.logic.IndentStack.size());
	}

	/** A save taken during the first text of an option reloads at that text, still inside the option. */
	@Test
	public void saveDuringTextInOptionReloadsAtIt() {
		Play(E(0, 101, "A", "B"), E(0, 108), E(1, 100, "", "255,255,255", "A", "", "0", "2", "0", "1", "0"),
				Set(1, 2, 1), E(0, 108), Set(1, 2, 2), E(0, 102), E(0, 210, "100"));
		Boot.Frame();
		Choose(0);
		assertEquals(2, TempVar.logic.Pos);
		DSaveFile.SaveData(0);
		assertTrue(DSaveFile.LoadData(0));
		Boot.Frame();
		assertEquals(2, TempVar.logic.Pos);
		assertEquals(1, TempVar.logic.IndentStack.size());
		Read();
		Boot.Frame();
		assertEquals(1, Var(2));
		assertEquals(7, TempVar.logic.Pos);
		assertEquals(0, TempVar.logic.IndentStack.size());
	}

	@Test
	public void ifElseAndLoopWithBreak() {
		// 5 >= 3 takes the true part (variable 5 = 1), and 5 < 0 takes the else (variable 6 = 2).
		// The loop raises variable 0 to 1, 2, 3 and breaks at 3 before the third increment of
		// variable 7, leaving it at 2.
		Play(Set(0, 3, 5), Set(0, 4, 3), E(0, 200, "3", ">=", "1", "4"), Set(1, 5, 1), E(0, 211), Set(1, 5, 2),
				E(0, 201), E(0, 200, "3", "<", "0", "0"), Set(1, 6, 1), E(0, 211), Set(1, 6, 2), E(0, 201),
				E(0, 202), E(1, 207, "0", "+=", "0", "1"), E(1, 200, "0", ">=", "0", "3"), E(2, 209), E(1, 201),
				E(1, 207, "7", "+=", "0", "1"), E(0, 203), Set(0, 8, 1), E(0, 210, "100"));
		Boot.Frame();
		assertEquals(1, Var(5));
		assertEquals(2, Var(6));
		assertEquals(3, Var(0));
		assertEquals(2, Var(7));
		assertEquals(1, Var(8));
		// The break from inside the if popped both the IFInfo and the LoopInfo.
		assertEquals(0, TempVar.logic.IndentStack.size());
	}

	@Test
	public void subStoryRunsBeforeCallerGoesOn() {
		// Variable 1 = 1, the called story adds 10 after its wait, then the caller doubles it: (1
		// + 10) * 2 = 22.
		Play(Set(0, 1, 1), E(0, 251, "3"), E(0, 207, "1", "*=", "0", "2"), E(0, 210, "100"));
		TempVar.data.GetStory(3).Events = new DEvent[] { E(0, 210, "5"), E(0, 207, "1", "+=", "0", "10") };
		Boot.Frames(3);
		assertNotNull(TempVar.logic.SubStory);
		// Still 1 after 3 frames, because the caller waits for the called story.
		assertEquals(1, Var(1));
		Boot.Frames(10);
		assertNull(TempVar.logic.SubStory);
		assertEquals(22, Var(1));
	}

	/** A save taken before a called story's first step keeps the whole record; after a load the call runs once. */
	@Test
	public void saveBeforeSubStoryStartsReloads() {
		Play(Set(0, 1, 1), E(0, 251, "3"), E(0, 207, "1", "*=", "0", "2"), E(0, 210, "100"));
		TempVar.data.GetStory(3).Events = new DEvent[] { E(0, 210, "5"), E(0, 207, "1", "+=", "0", "10") };
		Boot.Frame();
		assertEquals(-1, TempVar.logic.SubStory.Pos);
		TempVar.system.string.SetString(3, "saved");
		DSaveFile.SaveData(0);
		TempVar.system.string.SetString(3, "changed");
		assertTrue(DSaveFile.LoadData(0));
		assertEquals("saved", TempVar.system.string.GetString(3));
		// 22 and not (1 + 10 + 10) * 2 = 42 shows that the call ran once.
		Boot.Frames(12);
		assertNull(TempVar.logic.SubStory);
		assertEquals(22, Var(1));
	}

	@Test
	public void lockedFlowerBranchIsSkipped() {
		// With flCount 0 the "FL" condition is false.
		Play(E(0, 200, "FL", ">=", "0", "1"), Set(1, 1, 1), E(0, 201), Set(0, 2, 1), E(0, 210, "100"));
		assertEquals(0, DRemberValue.flCount);
		Boot.Frame();
		assertEquals(0, Var(1));
		assertEquals(1, Var(2));
		assertEquals(0, TempVar.logic.IndentStack.size());
	}

	/**
	 * Blocks match by Indent: the choice's end is its own 102, not the one of a choice nested in the
	 * other option, and the if's else is its own 211, not the one of an if nested in its true part.
	 */
	@Test
	public void nestedBlocksMatchByIndent() {
		// In option A the outer if is false (0 != 0), so its own 211 at indent 1 runs variable 1 =
		// 3; the inner if's 211 at indent 2 is passed over.
		Play(E(0, 101, "A", "B"), E(0, 108),
				E(1, 200, "0", "!=", "0", "0"), E(2, 200, "0", "==", "0", "0"), Set(3, 1, 1), E(2, 211), Set(3, 1, 2),
				E(2, 201), E(1, 211), Set(2, 1, 3), E(1, 201),
				E(0, 108), E(1, 101, "x", "y"), E(1, 108), Set(2, 1, 4), E(1, 108), E(1, 102), Set(1, 1, 5),
				E(0, 102), Set(0, 2, 1), E(0, 210, "100"));
		Boot.Frame();
		Choose(0);
		assertEquals(3, Var(1));
		assertEquals(1, Var(2));
		assertEquals(0, TempVar.logic.IndentStack.size());
	}

	/** 204: a button without a label goes to the 205, which pops the entry; the bodies are skipped. */
	@Test
	public void buttonChoiceWithoutLabelLeavesBlock() {
		// Buttons 20, 21 and 22 stand at (150, 200), (590, 200) and (380, 400); there are only two
		// 212 labels, so button 22 has none.
		Play(E(0, 204, "20", "150", "200", "21", "590", "200", "22", "380", "400"), E(0, 212), Set(1, 1, 1),
				E(0, 212), Set(1, 1, 2), E(0, 205), Set(0, 2, 1), E(0, 210, "100"));
		Boot.Frame();
		assertTrue(TempVar.canvas.ButtonChoice.waiting);
		assertEquals(1, TempVar.logic.IndentStack.size());
		// 100 px right of and 25 px below button 22's corner.
		Boot.Tap(480, 425);
		Boot.Frames(2);
		assertEquals(0, Var(1));
		assertEquals(1, Var(2));
		assertEquals(0, TempVar.logic.IndentStack.size());
	}

	/** 1010: with nothing touched the default option's body runs once the time is up. */
	@Test
	public void timedChoiceTakesDefault() {
		Play(E(0, 1010, "-2001", "-2001", "20", "1", "timebar_back.png", "timebar_fill.png", "280", "60", "Wait",
				"Run"), E(0, 108), Set(1, 1, 1), E(0, 108), Set(1, 1, 2), E(0, 102), Set(0, 2, 1), E(0, 210, "100"));
		Boot.Frame();
		Boot.Frames(15);
		assertTrue(TempVar.canvas.TextChoice.waiting);
		// Still waiting after 16 frames; done after 26, with option 1's body run (variable 1 = 2).
		assertEquals(0, Var(2));
		Boot.Frames(10);
		assertFalse(TempVar.canvas.TextChoice.waiting);
		assertEquals(2, Var(1));
		assertEquals(1, Var(2));
		assertEquals(0, TempVar.logic.IndentStack.size());
	}

	/** 207 with each operator and variable operands; 213 reads its operand from varsEx. */
	@Test
	public void varOperators() {
		// Variable 10 goes 7, 10, 9, 18, 6, 2. Division and modulo by zero leave variable 12 at 5,
		// and variable 14 copies 2. 213 sets varsEx 1 to 4, and varsEx 2 copies varsEx 1 (4), not
		// variable 1 (100).
		Play(Set(0, 10, 7), Set(0, 11, 3), E(0, 207, "10", "+=", "1", "11"), E(0, 207, "10", "-=", "0", "1"),
				E(0, 207, "10", "*=", "0", "2"), E(0, 207, "10", "/=", "1", "11"), E(0, 207, "10", "%=", "0", "4"),
				Set(0, 12, 5), E(0, 207, "12", "/=", "0", "0"), E(0, 207, "12", "%=", "1", "13"),
				E(0, 207, "14", "=", "1", "10"), Set(0, 1, 100), E(0, 213, "1", "=", "0", "4"),
				E(0, 213, "2", "=", "1", "1"), E(0, 210, "100"));
		Boot.Frame();
		assertEquals(2, Var(10));
		assertEquals(5, Var(12));
		assertEquals(2, Var(14));
		assertEquals(4, TempVar.system.varsEx.GetVar(2));
	}

	/** 215 keeps backslashes and expands \V[n]; 3001 turns them into '/'; 107 builds an event with its own indent. */
	@Test
	public void stringsAndComments() {
		// \V[2] shows variable 1 (42), so the bracketed number is one above the variable id.
		Play(Set(0, 1, 42), E(0, 215, "0", "a\\b \\V[2]"), E(0, 3001, "1", "a\\b"), E(0, 107, "just a note"),
				E(0, 107, "@i~207|5|5|=|0|8"), E(0, 107, "@i~207|4|6|=|0|8"),
				E(2, 107, "@i~200|4|0|==|0|1"), Set(3, 7, 1), E(2, 201), Set(0, 8, 1), E(0, 210, "100"));
		Boot.Frame();
		assertEquals("a\\b 42", TempVar.system.string.GetString(0));
		assertEquals("a/b", TempVar.system.string.GetString(1));
		// Of the two built 207 events, variable 5 stays 0 while variable 6 becomes 8.
		assertEquals(0, Var(5));
		assertEquals(8, Var(6));
		assertEquals(0, Var(7));
		assertEquals(1, Var(8));
	}

	/** \V[ n] with a space in its brackets expands inside a string variable, set by 215 or shown by \T[n]. */
	@Test
	public void spacedVariableInStringVariable() {
		Play(Set(0, 1, 42), E(0, 215, "0", "\\V[ 2]"), E(0, 100, "", "255,255,255", "\\T[2]", "", "0", "2", "0", "1", "0"),
				Set(0, 3, 1), E(0, 210, "100"));
		// \T[2] shows string 1, again one above its id.
		TempVar.system.string.SetString(1, "n=\\V[ 2]");
		Boot.Frames(3);
		assertEquals("42", TempVar.system.string.GetString(0));
		Read();
		Boot.Frame();
		assertEquals(1, Var(3));
	}

	/** 214 opens custom UI 0 (its load events run); its Back button's 151 returns to SGame and the story goes on. */
	@Test
	public void customUiAndBack() {
		Play(E(0, 214, "0"), Set(0, 5, 7), E(0, 210, "100"));
		Boot.Frame();
		assertTrue(TempVar.scene instanceof SCUI);
		assertEquals("自定义菜单", TempVar.system.string.GetString(2));
		// The load events have already run on the first frame: string 2 and variable 2 are set.
		assertEquals(10, Var(2));
		// Still 0 while the UI is open; the story resumes only after Back.
		assertEquals(0, Var(5));
		Boot.Frame();
		// (480, 395) is the UI's Back button, control 1.
		Boot.Tap(480, 395);
		Boot.Frames(2);
		assertTrue(TempVar.scene instanceof SGame);
		assertEquals(-1, TempVar.CUIFromIndex);
		Boot.Frame();
		assertEquals(7, Var(5));
	}

	/** Auto mode scrolls a text a line longer than the box by itself and goes on without a tap. */
	@Test
	public void autoModeReadsLongTextWithoutTaps() {
		String line = "这是一段很长的文字，它比对话框能显示的行数还要多。";
		Play(E(0, 100, "", "255,255,255", line + line, "", "0", "2", "0", "1", "0"),
				Set(0, 1, 1), E(0, 210, "100"));
		TempVar.system.autoRun = true;
		// 300 frames with no tap must cover the scroll and the dismissal.
		Boot.Frames(300);
		assertEquals(1, Var(1));
	}

	/** 208 run from a custom UI's button goes back to the title with none of the UI's controls left over it. */
	@Test
	public void backToTitleFromCustomUiLeavesNoControls() {
		Play(E(0, 214, "0"), E(0, 210, "100"));
		// Control 1, the Back button, now runs 208 instead.
		TempVar.data.System.Cuis[0].controls[1].events = new DEvent[] { E(0, 208) };
		Boot.Frame();
		Boot.Tap(480, 395);
		Boot.Frames(70);
		assertTrue(TempVar.scene instanceof STitle);
		// The title's Music button, where the UI's Back button was.
		assertEquals(0x2E5FA8, TempVar.gm.MakerScene(1f).getPixel(385, 375) & 0xFFFFFF);
	}

	/** A drag of 5 px a frame scrolls the log opened from the menu; back in the game no menu sprite is left. */
	@Test
	public void menuLogScrollsOnSlowDragAndMenuLeavesNoSprites() {
		Play(E(0, 210, "100"));
		for (int i = 0; i < 40; i++)
			TempVar.system.replay.replay.add("" + i);
		Boot.Frame();
		// The sprite count before the menu, which must come back after it closes.
		int n = TempVar.gm.sb.GetSize();
		// Held for one frame only, as a single press.
		OInput.MenuButton = true;
		Boot.Frame();
		OInput.MenuButton = false;
		Boot.Frames(6);
		Boot.Tap(480, 245);
		Boot.Frames(8);
		Bitmap before = TempVar.gm.MakerScene(1f);
		// The drag starts at (480, 200) and goes 5 px a frame for 20 frames, 100 px in all.
		OInput.TouchX = OInput.TouchDX = 480;
		OInput.TouchY = OInput.TouchDY = 200;
		OInput.OnTouchMove = true;
		for (int i = 0; i < 20; i++) {
			OInput.TouchY += 5;
			Boot.Frame();
		}
		OInput.OnTouchMove = false;
		assertFalse(before.sameAs(TempVar.gm.MakerScene(1f)));
		Boot.Tap(890, 25);
		Boot.Frames(6);
		assertTrue(TempVar.scene instanceof SGame);
		assertEquals(n, TempVar.gm.sb.GetSize());
	}

	/** A load from the menu that a custom UI's button called returns to that UI, though the save was made outside it. */
	@Test
	public void loadFromMenuOfCustomUiReturnsToIt() {
		Play(E(0, 210, "5"), E(0, 214, "0"), E(0, 210, "100"));
		// 10001 is the shipped data's MenuIndex, so this opens the game menu.
		TempVar.data.System.Cuis[0].controls[1].events = new DEvent[] { E(0, 214, "10001") };
		Boot.Frame();
		DSaveFile.SaveData(0);
		Boot.Frames(10);
		Boot.Tap(480, 395);
		Boot.Frames(8);
		assertTrue(TempVar.scene instanceof SMenu);
		// y 185 lies in the Load row, between Load at 160 and Replay at 220.
		Boot.Tap(480, 185);
		Boot.Frames(6);
		// Minus the (15, 50) offset this is (230, 80): column 0, row 0, slot 0.
		Boot.Tap(245, 130);
		Boot.Frames(6);
		assertTrue(TempVar.scene instanceof SCUI);
	}

	/** A number control's picture font draws its digits; with its font image missing it still takes a new value. */
	@Test
	public void numberControlWithPictureFont() {
		// The second 214 reopens the UI after Back returns to SGame.
		Play(E(0, 214, "0"), E(0, 214, "0"), E(0, 210, "100"));
		DCustomUiItem c = TempVar.data.System.Cuis[0].controls[3];
		c.isUserIndex = true;
		c.image1 = "cui_badge.png";
		Boot.Frame();
		// Digit 0 is the left tenth of the purple badge.
		assertEquals(0x8040A0, TempVar.gm.MakerScene(1f).getPixel(388, 200) & 0xFFFFFF);
		c.image1 = "none.png";
		Boot.Tap(480, 395);
		Boot.Frames(3);
		assertTrue(TempVar.scene instanceof SCUI);
		// A new value forces a redraw with the missing font image; the UI must stay open.
		TempVar.system.vars.SetVar(1, 3);
		Boot.Frame();
		assertTrue(TempVar.scene instanceof SCUI);
	}
}
