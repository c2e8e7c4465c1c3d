package game.interpreter;

import game.canvas.CChoiceBase;
import game.canvas.CMessage;
import game.canvas.CTextChoice;
import game.data.DButtonIndex;
import game.data.DEvent;
import game.data.DGameVariables;
import game.scene.SCUI;
import game.scene.SGame;
import game.scene.SMenu;

import java.util.Hashtable;

import main.box.data.DRemberValue;
import main.rbrs.OAudio;
import main.rbrs.OBitmap;
import main.rbrs.OColor;
import main.rbrs.OSprite;
import main.rbrs.TempVar;

/**
 * Builds the story event classes. SetEM binds the maker to the next event and the IMain that runs
 * it; each event copies both when it is constructed, so a later rebinding leaves it alone. Every
 * event acts on its own IMain, which may be TempVar.logic, a custom UI interpreter or a sub-story.
 *
 * Argv layout per code (ints are decimal strings; ids are the 0-based ids GetVar, GetString,
 * GamePicture and GetStory take; paths may use "\" or "/"):
 * 100 IText: CMessage.Talk's: 0 name, 1 name colour "r,g,b", 2 text, 3 face file (Graphics/Face/), 4 face side ("0" left), 5 position (0 top, 1 middle, 2 bottom), 6 not read, 7 window ("1" shown), 8 not read
 * 101 ITextDif: 0.. option texts, option k belongs to the k-th 108 label
 * 102 ITextEnd: none
 * 103 IAutoPlay: 0 "1" on / "0" off
 * 104 IQuickPlay: 0 "1" on / "0" off
 * 108 ITextChoice: none read (option label)
 * 109 IDieposeText: none
 * 150 IUpdateUI: none
 * 151 IBackGame: none
 * 200 IIF: 0 variable id, or any text containing "FL" for the unlocked flower count DRemberValue.flCount, 1 operator ("==", "!=", ">", "<", ">=", "<="), 2 "0" constant / "1" variable, 3 constant or variable id
 * 201 IIfEnd: none
 * 202 ILoop: none
 * 203 ILoopAboveStart: none
 * 204 IButtonDif: three args per option: 3k button index (DSystem.Buttons), 3k+1 x, 3k+2 y; option k belongs to the k-th 212 label
 * 205 IButtonDifEnd: none
 * 206 IJumStory: 0 story id
 * 207 IVar: 0 variable id, 1 operator ("=", "+=", "-=", "*=", "/=", "%="), 2 "0" constant / "1" variable, 3 constant or variable id; dividing by 0 leaves the variable unchanged
 * 208 IBackTitle: none
 * 209 ILoopBreaK: none
 * 210 IWait: 0 frames
 * 211 IIfChoice: none
 * 212 IButtonDifChoose: none
 * 213 IVarsEx: as 207, on varsEx (a variable operand is read from varsEx too)
 * 214 ICallMenu: 0 10001 for the built-in menu, otherwise a custom UI index
 * 215 IString: 0 string id, 1 text (backslashes kept)
 * 251 ICallSubStory: 0 story id
 * 301 IWeather: 0 type (1 storm, 2 rain, 3 snow, other clears)
 * 302 IShake: 0 power, 1 speed, 2 frames (-1 forever)
 * 303 IFlash: 0 colour "r,g,b", 1 frames
 * 307 IBGMAdd: 0 BGM index
 * 308 ICGAdd: 0 CG index
 * 400 IShowPic: 0 picture id (0-49), 1 file under Graphics/ (e.g. "Picture/a.png"), 2 x, 3 y, 4 zoom percent, 5 opacity (0-255)
 * 401 IDisposePic: 0 picture id
 * 402 IMovePic: 0 picture id, 1 x, 2 y, 3 zoom percent, 4 opacity, 5 frames, 6 "1" wait until done / "0" go on at once
 * 501 IStartBGM: 0 file under Audio/BGM/ ("" stops), 1 volume (0-100)
 * 502 IStartSE: 0 file under Audio/SE/, 1 volume
 * 503 IStartVoice: 0 file under Audio/Voice/, 1 volume
 * 504 IStartBGS: 0 file under Audio/BGS/ ("" stops), 1 volume
 * 505 IFadeBGM: 0 seconds
 * 506 IStopSE: none
 * 507 IStopVoice: none
 * 508 IFadeBGS: 0 seconds
 * 1010 ITextDifEX: 0 x, 1 y (-2001 centres), 2 time limit in frames ("0" none), 3 option taken when the time runs out (-1: none, the block is left), 4 time bar back image, 5 time bar fill image (both Graphics/Other/), 6 bar x, 7 bar y, 8.. option texts (option k is 8+k and belongs to the k-th 108 label; an empty text leaves the option out)
 * 3001 IStringEX: 0 string id, 1 text (backslashes become "/")
 *
 * Blocks are matched by Indent, scanning m.Story forward from the opening event; only events at
 * the opening event's Indent count, and the first end code at that Indent closes the block:
 * 101/1010 [108 label]... 102; 204 [212 label]... 205; 200 ... [211] ... 201; 202 ... 203.
 * A choice pushes one BranchInfo (option k jumps just after its label; a missing label jumps to
 * the end event; finish is just after the end event). Reaching the next label pops it and jumps
 * past the end; reaching the end event pops it. An IIF pushes one IFInfo (finish just after 201);
 * false jumps just after 211, or to the 201 itself, which pops. ILoop pushes LoopInfo(own index,
 * just after 203); 203 pops it and jumps back to the ILoop, which pushes again; 209 pops up to it
 * and jumps past the 203.
 */
public class IEventMaker {
	private DEvent event;
	private IMain main;

	public IEventMaker() {
	}

	/**
	 * Must be called before each event is constructed; the Event fields copy event and main when
	 * the object is created, not when Init runs.
	 */
	public void SetEM(DEvent e, IMain m) {
		event = e;
		main = m;
	}

	/**
	 * Surrounding spaces are trimmed; text that is not a decimal int throws NumberFormatException.
	 */
	private static int ToInt(String s) {
		return Integer.parseInt(s.trim());
	}

	/** dir + name, with the name's backslashes turned into "/". */
	private static String ToPath(String dir, String name) {
		return dir + name.replace('\\', '/');
	}

	/**
	 * Builds the BranchInfo of a choice block opened at m.Pos: one jump per option, taken from the
	 * labels at the block's Indent, then the index just after the end event.
	 */
	private IMain.BranchInfo MakeBranch(IMain m, DEvent e, int options, int labelCode, int endCode) {
		// Example: a choice at 10 with labels at 11 and 14 and its end at 17 gives jumps {12, 15}
		// and finish 18; a third option would jump to 17.
		int[] jumps = new int[options];
		int count = 0;
		// With no end event at this Indent, end stays the story length and finish points one past
		// it.
		int end = m.Story.length;
		for (int i = m.Pos + 1; i < m.Story.length; i++) {
			// Events of nested blocks sit at a deeper Indent and are passed over, so their labels
			// and ends are not taken.
			if (m.Story[i].Indent != e.Indent)
				continue;
			if (m.Story[i].Code == endCode) {
				end = i;
				break;
			}
			// Labels beyond the option count are ignored.
			if (m.Story[i].Code == labelCode && count < options) {
				jumps[count] = i + 1;
				count++;
			}
		}
		// An option without a label goes to the end event, which pops the entry.
		for (int k = count; k < options; k++)
			jumps[k] = end;
		return m.new BranchInfo(jumps, end + 1);
	}

	/**
	 * Once the choice has closed, goes to the chosen option's body. With none chosen the next event,
	 * the first label, pops the entry and leaves the block.
	 */
	private static boolean Chosen(IMain m, IMain.BranchInfo branch, CChoiceBase c) {
		// While the choice is open this has no side effect.
		if (!c.IsFinish())
			return false;
		if (c.choiceIndex >= 0)
			m.JumpToIndex(branch.GetJumpIndex(c.choiceIndex));
		return true;
	}

	private static boolean Compare(int a, String op, int b) {
		if (op.equals("=="))
			return a == b;
		if (op.equals("!="))
			return a != b;
		if (op.equals(">"))
			return a > b;
		if (op.equals("<"))
			return a < b;
		if (op.equals(">="))
			return a >= b;
		if (op.equals("<="))
			return a <= b;
		// An unknown operator is false, so IIF takes the else part or jumps to its end.
		return false;
	}

	/** Applies an IVar layout (id, operator, "0" constant / "1" variable, operand) to vars. */
	private static void SetVar(DGameVariables vars, DEvent e) {
		int id = ToInt(e.Argv[0]);
		// The operand is read before the target, so var 3 += var 3 doubles it: 5 becomes 10.
		int value = e.Argv[2].equals("0") ? ToInt(e.Argv[3]) : vars.GetVar(ToInt(e.Argv[3]));
		vars.SetVar(id, Apply(vars.GetVar(id), e.Argv[1].trim(), value));
	}

	private static int Apply(int a, String op, int b) {
		if (op.equals("="))
			return b;
		if (op.equals("+="))
			return a + b;
		if (op.equals("-="))
			return a - b;
		if (op.equals("*="))
			return a * b;
		// Division truncates toward zero: -7 /= 2 gives -3, and -7 %= 2 gives -1.
		if (op.equals("/="))
			return b == 0 ? a : a / b;
		if (op.equals("%="))
			return b == 0 ? a : a % b;
		// An unknown operator leaves the value as it was.
		return a;
	}

	/** Keeps the event and the IMain the maker was bound to when the event was built. */
	private abstract class Event extends IEventBase {
		/**
		 * Initialised as the object is created, from the maker's binding at that moment.
		 */
		protected final DEvent e = event;
		protected final IMain m = main;
	}

	/** 100: shows a message and waits until it is dismissed. */
	public class IText extends Event {
		@Override
		public boolean Init() {
			TempVar.canvas.message.Talk(e.Argv, false);
			return false;
		}

		@Override
		public boolean IsFinish() {
			// An empty message (no text, no name) does not wait.
			return !TempVar.canvas.message.IsShowing() || TempVar.canvas.message.MessageTextIsNull();
		}
	}

	/** 101: text choice; jumps to the chosen option's body. */
	public class ITextDif extends Event {
		private IMain.BranchInfo branch;

		@Override
		public boolean Init() {
			// Every argument is one option text, so Argv.length is the option count.
			branch = MakeBranch(m, e, e.Argv.length, 108, 102);
			m.IndentStack.add(branch);
			// Reset before setup so an index left from the last choice is not taken as this one's
			// answer.
			TempVar.canvas.TextChoice.choiceIndex = -1;
			TempVar.canvas.TextChoice.SetupChoice(e.Argv);
			return false;
		}

		@Override
		public boolean IsFinish() {
			return Chosen(m, branch, TempVar.canvas.TextChoice);
		}
	}

	/** 102: end of a text choice block. */
	public class ITextEnd extends Event {
		@Override
		public boolean Init() {
			// Pops the BranchInfo of the choice; reached after the last option's body or from an
			// option that had no label.
			m.AuxFetchBranchinfo();
			return false;
		}
	}

	/** 103: turns auto play on or off. */
	public class IAutoPlay extends Event {
		@Override
		public boolean Init() {
			// Only the exact text "1" turns it on; "0", " 1" or anything else turns it off.
			TempVar.system.autoRun = e.Argv[0].equals("1");
			return false;
		}
	}

	/** 104: turns quick play on or off. */
	public class IQuickPlay extends Event {
		@Override
		public boolean Init() {
			TempVar.system.quickRun = e.Argv[0].equals("1");
			return false;
		}
	}

	/** 108: next option label reached from the option before it; leaves the block. */
	public class ITextChoice extends Event {
		@Override
		public boolean Init() {
			// Pops the choice's entry and skips the remaining options by jumping past the end
			// event.
			m.JumpToIndex(m.AuxFetchBranchinfo().FinishJumpIndex);
			return false;
		}
	}

	/** 109: hides the message box. */
	public class IDieposeText extends Event {
		@Override
		public boolean Init() {
			// visible(false) as CMain.Clear does; MsgboxFadeOut would overwrite the flags the menus
			// save and restore.
			TempVar.canvas.message.visible(false);
			// A save taken now records no message, so loading does not show it again.
			TempVar.canvas.message.Args = null;
			return false;
		}
	}

	/** 150: refreshes the controls of the custom UI on screen. */
	public class IUpdateUI extends Event {
		@Override
		public boolean Init() {
			if (TempVar.scene instanceof SCUI)
				((SCUI) TempVar.scene).updateControl();
			return false;
		}
	}

	/** 151: leaves the custom UI for the game scene. */
	public class IBackGame extends Event {
		@Override
		public boolean Init() {
			// True ends the frame here, so no later event of this story runs on the replaced scene
			// in the same frame.
			TempVar.scene.dispose();
			TempVar.scene = new SGame();
			return true;
		}
	}

	/** 200: runs the block when the condition holds, otherwise its else part or nothing. */
	public class IIF extends Event {
		@Override
		public boolean Init() {
			// Only the first 211 at this Indent counts as the else; later ones are passed over.
			int elseIndex = -1;
			int end = m.Story.length;
			for (int i = m.Pos + 1; i < m.Story.length; i++) {
				if (m.Story[i].Indent != e.Indent)
					continue;
				if (m.Story[i].Code == 201) {
					end = i;
					break;
				}
				if (m.Story[i].Code == 211 && elseIndex < 0)
					elseIndex = i;
			}
			// Pushed whatever the outcome, so the 211 or 201 reached next has an IFInfo to pop.
			m.IndentStack.add(m.new IFInfo(end + 1));
			int left;
			// Any text containing "FL" selects the flower count, so this test comes before parsing
			// the id.
			if (e.Argv[0].indexOf("FL") > -1)
				left = DRemberValue.flCount;
			else
				left = TempVar.system.vars.GetVar(ToInt(e.Argv[0]));
			int right;
			// Only "0" marks a constant; any other text reads argument 3 as a variable id.
			if (e.Argv[2].equals("0"))
				right = ToInt(e.Argv[3]);
			else
				right = TempVar.system.vars.GetVar(ToInt(e.Argv[3]));
			if (!Compare(left, e.Argv[1].trim(), right)) {
				// Without an else part the 201 itself runs and pops the entry.
				if (elseIndex >= 0)
					m.JumpToIndex(elseIndex + 1);
				else
					m.JumpToIndex(end);
			}
			return false;
		}
	}

	/** 201: end of an if block. */
	public class IIfEnd extends Event {
		@Override
		public boolean Init() {
			m.AuxFetchIfinfo();
			return false;
		}
	}

	/** 202: start of a loop; 203 brings the story back here. */
	public class ILoop extends Event {
		@Override
		public boolean Init() {
			int end = m.Story.length;
			for (int i = m.Pos + 1; i < m.Story.length; i++) {
				// The first 203 at this Indent closes the loop; a nested loop's 203 sits deeper.
				if (m.Story[i].Indent == e.Indent && m.Story[i].Code == 203) {
					end = i;
					break;
				}
			}
			// m.Pos is this ILoop's own index, so each pass through 203 returns here and pushes a
			// fresh entry.
			m.IndentStack.add(m.new LoopInfo(m.Pos, end + 1));
			return false;
		}
	}

	/** 203: end of a loop; jumps back to its start. */
	public class ILoopAboveStart extends Event {
		@Override
		public boolean Init() {
			// Popped here because the ILoop pushes again when it runs.
			m.JumpToIndex(m.AuxFetchLoopinfo().LoopIndex);
			return false;
		}
	}

	/** 204: button choice; jumps to the chosen option's body. */
	public class IButtonDif extends Event {
		private IMain.BranchInfo branch;

		@Override
		public boolean Init() {
			// Arguments that do not fill a whole triple are dropped: 7 arguments give 2 options.
			DButtonIndex[] list = new DButtonIndex[e.Argv.length / 3];
			for (int k = 0; k < list.length; k++)
				list[k] = new DButtonIndex(ToInt(e.Argv[k * 3]), ToInt(e.Argv[k * 3 + 1]), ToInt(e.Argv[k * 3 + 2]));
			branch = MakeBranch(m, e, list.length, 212, 205);
			m.IndentStack.add(branch);
			TempVar.canvas.ButtonChoice.choiceIndex = -1;
			TempVar.canvas.ButtonChoice.SetupChoice(list);
			return false;
		}

		@Override
		public boolean IsFinish() {
			return Chosen(m, branch, TempVar.canvas.ButtonChoice);
		}
	}

	/** 205: end of a button choice block, as 102. */
	public class IButtonDifEnd extends ITextEnd {
	}

	/** 206: goes on with another story. */
	public class IJumStory extends Event {
		@Override
		public boolean Init() {
			m.JumpStory(ToInt(e.Argv[0]));
			return false;
		}
	}

	/** 207: sets or changes a variable. */
	public class IVar extends Event {
		@Override
		public boolean Init() {
			SetVar(TempVar.system.vars, e);
			return false;
		}
	}

	/** 208: ends the story and goes back to the start screen. */
	public class IBackTitle extends Event {
		@Override
		public boolean Init() {
			TempVar.scene.dispose();
			m.EndInterpreter();
			return true;
		}
	}

	/** 209: leaves the innermost loop. */
	public class ILoopBreaK extends Event {
		@Override
		public boolean Init() {
			// Pops up to the innermost LoopInfo, so if and choice entries opened inside the loop
			// go too.
			m.JumpToIndex(m.AuxFetchLoopinfo().BreakIndex);
			return false;
		}
	}

	/** 210: waits a number of frames. */
	public class IWait extends Event {
		private int count;

		@Override
		public boolean Init() {
			// A count of 0 or less finishes with no frame waited; 3 waits three Updates.
			count = ToInt(e.Argv[0]);
			return false;
		}

		@Override
		public boolean IsFinish() {
			return count <= 0;
		}

		@Override
		public void Update() {
			count--;
		}
	}

	/** 211: else label reached from the true part; leaves the block. */
	public class IIfChoice extends Event {
		@Override
		public boolean Init() {
			m.JumpToIndex(m.AuxFetchIfinfo().FinishJumpIndex);
			return false;
		}
	}

	/** 212: next button option label reached from the option before it, as 108. */
	public class IButtonDifChoose extends ITextChoice {
	}

	/** 213: sets or changes a shared variable and saves the shared data. */
	public class IVarsEx extends Event {
		@Override
		public boolean Init() {
			SetVar(TempVar.system.varsEx, e);
			// Saved at once, so the change lasts even if no slot is saved.
			TempVar.system.other.SaveData();
			return false;
		}
	}

	/** 214: opens the built-in menu or a custom UI, as the menu button does. */
	public class ICallMenu extends Event {
		@Override
		public boolean Init() {
			int index = ToInt(e.Argv[0]);
			// The previous screenshot is released before a new one is taken.
			if (TempVar.saveBitmap != null) {
				TempVar.saveBitmap.recycle();
				TempVar.saveBitmap = null;
			}
			// Scale is the save screen's zoom percent: zoom 50 gives a half-size screenshot.
			TempVar.saveBitmap = TempVar.gm.MakerScene(TempVar.data.System.SaveData.zoom * 1.0f / 100);
			// A custom UI calling this leaves its controls behind otherwise; SGame's dispose does
			// nothing.
			TempVar.scene.dispose();
			if (index == 10001)
				TempVar.scene = new SMenu();
			else
				TempVar.scene = new SCUI(index);
			return true;
		}
	}

	/** 215: sets a string variable; backslashes stay (MadeString keeps them for this code only). */
	public class IString extends Event {
		@Override
		public boolean Init() {
			TempVar.system.string.SetString(ToInt(e.Argv[0]), CMessage.MadeString(e.Argv[1], 0, e.Code));
			return false;
		}
	}

	/** 251: runs another story, then goes on here. */
	public class ICallSubStory extends Event {
		@Override
		public boolean Init() {
			m.SubStory = new IMain();
			m.SubStory.JumpStory(ToInt(e.Argv[0]));
			// The sub-story only takes over at the next IMain.Update, so this frame ends here.
			return true;
		}
	}

	/** 301: starts or clears weather. */
	public class IWeather extends Event {
		@Override
		public boolean Init() {
			TempVar.canvas.StartWeather(ToInt(e.Argv[0]));
			return false;
		}
	}

	/** 302: shakes the screen. */
	public class IShake extends Event {
		@Override
		public boolean Init() {
			TempVar.canvas.StartShake(ToInt(e.Argv[0]), ToInt(e.Argv[1]), ToInt(e.Argv[2]));
			return false;
		}
	}

	/** 303: flashes the screen in a colour. */
	public class IFlash extends Event {
		@Override
		public boolean Init() {
			TempVar.canvas.StartFlash(new OColor(e.Argv[0]), ToInt(e.Argv[1]));
			return false;
		}
	}

	/** 307: unlocks a BGM in the music room. */
	public class IBGMAdd extends Event {
		@Override
		public boolean Init() {
			TempVar.system.other.AddBGM(ToInt(e.Argv[0]));
			TempVar.system.other.SaveData();
			return false;
		}
	}

	/** 308: unlocks a CG in the gallery. */
	public class ICGAdd extends Event {
		@Override
		public boolean Init() {
			TempVar.system.other.AddCG(ToInt(e.Argv[0]));
			TempVar.system.other.SaveData();
			return false;
		}
	}

	/** 400: shows a picture in one of the picture slots. */
	public class IShowPic extends Event {
		@Override
		public boolean Init() {
			// The id indexes GamePicture directly; one outside the array throws
			// ArrayIndexOutOfBoundsException.
			OSprite s = TempVar.canvas.GamePicture[ToInt(e.Argv[0])];
			String path = ToPath("Graphics/", e.Argv[1]);
			// A move still running on the slot would otherwise carry on with the new picture.
			s.StopTrans();
			s.SetBitmap(OBitmap.LoadBitamp(path));
			s.x = ToInt(e.Argv[2]);
			s.y = ToInt(e.Argv[3]);
			// Zoom is a percent applied to both axes: 150 gives 1.5.
			s.zoom_x = ToInt(e.Argv[4]) / 100f;
			s.zoom_y = s.zoom_x;
			s.opacity = ToInt(e.Argv[5]);
			s.visible = true;
			// CMain.SavePic saves this path and LoadPic loads it again.
			s.e.put("path", path);
			return false;
		}
	}

	/** 401: clears a picture slot. */
	public class IDisposePic extends Event {
		@Override
		public boolean Init() {
			OSprite s = TempVar.canvas.GamePicture[ToInt(e.Argv[0])];
			// A running fade would make the slot visible again.
			s.StopTrans();
			s.opacity = 0;
			s.visible = false;
			s.SetBitmap(null);
			s.e.remove("path");
			return false;
		}
	}

	/** 402: moves, scales and fades a picture over a number of frames. */
	public class IMovePic extends Event {
		private int count;

		@Override
		public boolean Init() {
			OSprite s = TempVar.canvas.GamePicture[ToInt(e.Argv[0])];
			int frames = ToInt(e.Argv[5]);
			// Same percent rule as IShowPic: 50 halves the size.
			float zoom = ToInt(e.Argv[3]) / 100f;
			s.SlideTo(ToInt(e.Argv[1]), ToInt(e.Argv[2]), frames);
			s.ScaleTo(zoom, zoom, frames);
			s.FadeTo(ToInt(e.Argv[4]), frames);
			// Without wait the event finishes at once while the sprite keeps moving; with wait it
			// holds for the same frame count.
			count = e.Argv[6].equals("1") ? frames : 0;
			return false;
		}

		@Override
		public boolean IsFinish() {
			return count <= 0;
		}

		@Override
		public void Update() {
			count--;
		}
	}

	/** 501: plays background music. */
	public class IStartBGM extends Event {
		@Override
		public boolean Init() {
			OAudio.StartBGM(ToPath("Audio/BGM/", e.Argv[0]), ToInt(e.Argv[1]));
			return false;
		}
	}

	/** 502: plays a sound effect. */
	public class IStartSE extends Event {
		@Override
		public boolean Init() {
			OAudio.PalyerSE(ToPath("Audio/SE/", e.Argv[0]), ToInt(e.Argv[1]));
			return false;
		}
	}

	/** 503: plays a voice. */
	public class IStartVoice extends Event {
		@Override
		public boolean Init() {
			OAudio.StartVoice(ToPath("Audio/Voice/", e.Argv[0]), ToInt(e.Argv[1]));
			return false;
		}
	}

	/** 504: plays a background sound. */
	public class IStartBGS extends Event {
		@Override
		public boolean Init() {
			OAudio.StartBGS(ToPath("Audio/BGS/", e.Argv[0]), ToInt(e.Argv[1]));
			return false;
		}
	}

	/** 505: fades the background music out. */
	public class IFadeBGM extends Event {
		@Override
		public boolean Init() {
			OAudio.BgmFade(ToInt(e.Argv[0]));
			return false;
		}
	}

	/** 506: stops sound effects. */
	public class IStopSE extends Event {
		@Override
		public boolean Init() {
			OAudio.StopSE();
			return false;
		}
	}

	/** 507: stops the voice. */
	public class IStopVoice extends Event {
		@Override
		public boolean Init() {
			OAudio.StopVoice();
			return false;
		}
	}

	/** 508: fades the background sound out. */
	public class IFadeBGS extends Event {
		@Override
		public boolean Init() {
			OAudio.BgsFade(ToInt(e.Argv[0]));
			return false;
		}
	}

	/** 1010: text choice at a position, optionally with a time limit. */
	public class ITextDifEX extends Event {
		private IMain.BranchInfo branch;
		private int max;
		private int time;

		@Override
		public boolean Init() {
			// The first eight arguments are settings, so 11 arguments give 3 options, at 8, 9 and
			// 10.
			int options = e.Argv.length - 8;
			branch = MakeBranch(m, e, options, 108, 102);
			m.IndentStack.add(branch);
			Hashtable<Integer, String> list = new Hashtable<Integer, String>();
			// Empty texts are left out but keep their key k, so a chosen index still matches the
			// k-th label.
			for (int k = 0; k < options; k++) {
				if (e.Argv[8 + k].length() > 0)
					list.put(k, e.Argv[8 + k]);
			}
			CTextChoice c = TempVar.canvas.TextChoice;
			c.choiceIndex = -1;
			c.SetupChoiceEX(list, ToInt(e.Argv[0]), ToInt(e.Argv[1]));
			max = ToInt(e.Argv[2]);
			time = max;
			// A limit of 0 or less sets up no bar, and Update never counts down, so the choice
			// waits for input.
			if (max > 0)
				c.SetupTimeBar(e.Argv[4].replace('\\', '/'), e.Argv[5].replace('\\', '/'), time, max, ToInt(e.Argv[6]), ToInt(e.Argv[7]));
			return false;
		}

		@Override
		public boolean IsFinish() {
			boolean done = Chosen(m, branch, TempVar.canvas.TextChoice);
			if (done && max > 0)
				TempVar.canvas.TextChoice.CloseTimeBar();
			return done;
		}

		@Override
		public void Update() {
			CTextChoice c = TempVar.canvas.TextChoice;
			// The clock runs only while the choice waits for input.
			if (time > 0 && c.waiting) {
				time--;
				c.UpdateTimeBar(max, time);
				if (time <= 0) {
					// On timeout argument 3 becomes the choice; -1 makes Chosen jump nowhere, so
					// the block is left via the first label.
					c.choiceIndex = ToInt(e.Argv[3]);
					c.CloseChoice();
				}
			}
		}
	}

	/** 3001: sets a string variable as 215 does, but backslashes become "/". */
	public class IStringEX extends IString {
	}
}
