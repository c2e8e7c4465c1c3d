/*
 * Generates every asset of the sample game from the tables and code here, so the assets can be
 * rebuilt from scratch. main clears the three output folders, then writes each game file through
 * game(), which records its hashed name in fileList and dirList; the two map files are written
 * last so that they list every file, including the bitmap font built by font(). Binary data goes
 * through the nested W builder, which appends with OWRFile's writers in the order the engine's
 * readers consume fields, so a field added or dropped in GameData shifts every later read. Images
 * come from art and label, sounds from wav.
 */
package tools;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.stream.Stream;

import javax.imageio.ImageIO;

import main.rbrs.OWRFile;

/**
 * Writes the small sample game "Three Doors" into the assets folder: the hashed game files under
 * game/ with filelist.map and dirlist.map, game.org and comment.org, and the plain system/ and
 * screenshot/ assets. Runs on a plain JVM:
 * mvn -B -q test-compile exec:java -Dexec.mainClass=tools.GameGenerator -Dexec.classpathScope=test
 */
public class GameGenerator {
	/**
	 * Written into both Game.bin's header and game.org, so the two carry the same identity.
	 */
	public static final String GUID = "d3b07384-d113-4ec8-9a4e-5a7c1e0b2f61";
	public static final String NAME = "Three Doors";

	/** DSystem.Buttons: name, word on the images (null: none), width, height, normal and pressed colour. */
	static final Object[][] BUTTONS = {
			{ "NewGame", "New Game", 200, 50, 0x2E5FA8, 0x8FB4EE }, { "LoadGame", "Load Game", 200, 50, 0x2E5FA8, 0x8FB4EE },
			{ "CG", "Gallery", 200, 50, 0x2E5FA8, 0x8FB4EE }, { "BGM", "Music", 200, 50, 0x2E5FA8, 0x8FB4EE },
			{ "Setting", "Settings", 200, 50, 0x2E5FA8, 0x8FB4EE }, { "Exit", "Exit", 200, 50, 0xA83232, 0xEE9090 },
			{ "Save", "Save", 200, 50, 0x2E8A4A, 0x94E0A8 }, { "Load", "Load", 200, 50, 0x2E8A4A, 0x94E0A8 },
			{ "Replay", "Log", 200, 50, 0x2E8A4A, 0x94E0A8 }, { "Auto", "Auto", 200, 50, 0x2E8A4A, 0x94E0A8 },
			{ "System", "System", 200, 50, 0x2E8A4A, 0x94E0A8 }, { "Back", "Back", 200, 50, 0x6A6A6A, 0xC8C8C8 },
			{ "Close", "Close", 120, 40, 0xA83232, 0xEE9090 }, { "Title", "Title", 120, 40, 0x7A4AA8, 0xC8A8EE },
			{ "AutoOn", "Auto On", 160, 44, 0x2E8A8A, 0x90E0E0 }, { "AutoOff", "Auto Off", 160, 44, 0x2E8A8A, 0x90E0E0 },
			{ "Full", "Full", 160, 44, 0x8A6A2E, 0xE0C890 }, { "Win", "Window", 160, 44, 0x8A6A2E, 0xE0C890 },
			{ "Slot", null, 460, 160, 0x34404E, 0x58708A }, { "Choice", null, 400, 50, 0x404A80, 0x7080D0 },
			{ "DoorLeft", "Left Door", 220, 60, 0x8A4A2E, 0xE0A890 }, { "DoorRight", "Right Door", 220, 60, 0x2E4A8A, 0x90A8E0 },
			{ "CuiAdd", "Add 1", 200, 50, 0xA8742E, 0xEEC890 } };
	/**
	 * Row indices into BUTTONS, which the game data uses as button indices; each must match the
	 * table's order, e.g. Close is the thirteenth row, so index 12.
	 */
	static final int CLOSE = 12, TITLE = 13, SLOT = 18, CHOICE = 19, DOOR_L = 20, DOOR_R = 21, CUI_ADD = 22, BACK = 11;

	/** Audio files and their tone in Hz. */
	static final Object[][] SOUNDS = { { "BGM/title.wav", 262 }, { "BGM/room1.wav", 294 }, { "BGM/room2.wav", 330 },
			{ "BGM/room3.wav", 349 }, { "BGM/story.wav", 392 }, { "BGS/wind.wav", 220 }, { "SE/click.wav", 880 },
			{ "SE/move.wav", 660 }, { "SE/cancel.wav", 440 }, { "SE/error.wav", 180 }, { "SE/door.wav", 523 },
			{ "Voice/hello.wav", 587 } };

	/** Plain images under Graphics/: path, width, height, ARGB colour, word (null: none). */
	static final Object[][] ART = {
			{ "UI/logo.png", 960, 540, 0xFFF0F0E8, "Sample Studio" }, { "UI/menu_back.png", 960, 540, 0xC0101820, "Menu" },
			{ "UI/save_back.png", 960, 540, 0xFF1E3A2A, "Save / Load" }, { "UI/replay_back.png", 960, 540, 0xFF2A2A3A, "Log" },
			{ "UI/cg_back.png", 960, 540, 0xFF3A2A1E, "Gallery" }, { "UI/music_back.png", 960, 540, 0xFF1E2A3A, "Music Room" },
			{ "UI/talk.png", 900, 160, 0xD0182838, null }, { "UI/name.png", 200, 44, 0xE0602020, null },
			{ "UI/bar_none.png", 360, 24, 0xFF505050, null }, { "UI/bar_move.png", 360, 24, 0xFF40C060, null },
			{ "Face/alice.png", 128, 150, 0xFFE890B0, "Alice" }, { "Picture/room.png", 960, 540, 0xFF6A4A30, "Room" },
			{ "Picture/star.png", 96, 96, 0xFFF0D030, "Star" }, { "CG/cg1.png", 960, 540, 0xFFE08030, "Sunrise" },
			{ "CG/cg2.png", 960, 540, 0xFF307A30, "Forest" }, { "CG/cg3.png", 960, 540, 0xFF182060, "Night" },
			{ "Other/timebar_back.png", 400, 20, 0xFF404040, null }, { "Other/timebar_fill.png", 400, 20, 0xFFF09020, null },
			{ "Other/cui_badge.png", 160, 100, 0xFF8040A0, "Badge" }, { "Other/cui_bar_back.png", 300, 24, 0xFF404040, null },
			{ "Other/cui_bar_fill.png", 300, 24, 0xFF30C0D0, null } };

	/**
	 * Absolute path of the font file that supplies every non-ASCII glyph; font() throws if the
	 * file is absent.
	 */
	static final String CJK_FONT = "/usr/share/fonts/truetype/droid/DroidSansFallbackFull.ttf";
	/**
	 * Output folder, set by main before any write; plain() resolves every path against it.
	 */
	static Path root;
	/**
	 * Latin font loaded once in main; label and font() derive sized copies of it.
	 */
	static Font font;
	/**
	 * Filled by game() for every game file: lower-case key to hashed name, and folder hash to
	 * folder. TreeMap keeps entries sorted, so the written maps come out in the same order on
	 * every run.
	 */
	static final Map<String, String> fileList = new TreeMap<String, String>(), dirList = new TreeMap<String, String>();

	/** Builds a file's bytes field by field with OWRFile's writers. */
	static class W {
		/**
		 * Bytes in write order; callers may also append raw bytes here, as GameData and main do
		 * for the six-character tags.
		 */
		final List<Byte> o = new ArrayList<Byte>();

		W i(int... v) {
			for (int x : v)
				OWRFile.writeInt(x, o);
			return this;
		}

		W b(boolean v) {
			OWRFile.writeBool(v, o);
			return this;
		}

		W s(String... v) {
			for (String x : v)
				OWRFile.writeString(x, o);
			return this;
		}

		/** DFileName. */
		W f(String name) {
			// A file-name record: a skipped int32 written as 0, then the name, with "" for none.
			return i(0).s(name);
		}

		/** DButtonIndex. */
		W bi(int index, int x, int y) {
			return i(0, index, x, y);
		}

		/** DMusicItem. */
		W m(String file, int volume) {
			// Nests a file-name record, so a music item is int 0, int 0, the name, then the
			// volume.
			return i(0).f(file).i(volume);
		}

		/** DViewport. */
		W vp(int x, int y, int w, int h) {
			return i(0, x, y, w, h);
		}

		/** A count, then each event preceded by a skipped int32, as DStory and DCustomUIData read them. */
		W ev(String[]... events) {
			i(events.length);
			for (String[] e : events) {
				// The skipped int is written as 0; e() stores the code before the indent, so each
				// event is written as code, indent, argument count, then the arguments.
				i(0, Integer.parseInt(e[0]), Integer.parseInt(e[1]), e.length - 2);
				for (int k = 2; k < e.length; k++)
					s(e[k]);
			}
			return this;
		}

		/** DGallery up to its entries. */
		W gallery(String back) {
			// Background, Close button at (830,5), a 930 by 340 viewport at (15,60) and the slot
			// button, then five ints in DGallery's read order; the caller appends the entry count
			// and the entries.
			return i(0).f(back).bi(CLOSE, 830, 5).vp(15, 60, 930, 340).bi(SLOT, 0, 0).i(2, 470, 170, 20, 20);
		}

		/** DCustomUiItem. */
		W item(String[][] events, int type, String image1, String image2, int x, int y, int index, int maxIndex) {
			return i(0).ev(events).i(type).b(false).s(image1, image2).i(0).b(false).i(x, y).b(false).i(index, maxIndex)
					.s("255,255,255");
		}

		byte[] bytes() {
			// Unboxes the list into an array for the file writers.
			byte[] b = new byte[o.size()];
			for (int k = 0; k < b.length; k++)
				b[k] = o.get(k);
			return b;
		}
	}

	/** An event: code, indent, then its Argv. */
	static String[] e(int indent, int code, String... argv) {
		// The parameters come as indent then code, but the array holds the code first, as ev()
		// reads it.
		String[] r = new String[argv.length + 2];
		r[0] = "" + code;
		r[1] = "" + indent;
		System.arraycopy(argv, 0, r, 2, argv.length);
		return r;
	}

	/** A message (100) at the bottom in a shown window; Alice speaks with her face, "" is the narrator. */
	static String[] t(int indent, String name, String text) {
		boolean alice = name.equals("Alice");
		// Alice gets her own name colour and face file; the narrator gets white and no face. The
		// five trailing arguments are the same for every message.
		return e(indent, 100, name, alice ? "255,200,120" : "255,255,255", text, alice ? "alice.png" : "", "0", "2", "0",
				"1", "0");
	}

	/** The custom UI's load events: its title string and the bar's maximum. */
	static final String[][] CUI_EVENTS = { e(0, 215, "2", "自定义菜单"), e(0, 207, "2", "=", "0", "10") };

	/** The stories: name, id, events. */
	static Object[][] stories() {
		// Every non-ASCII character in these strings is also collected by font() into the bitmap
		// font, so edited text needs the assets regenerated for the font to cover it.
		return new Object[][] { { "Prologue", 1, new String[][] {
				e(0, 501, "story.wav", "80"), e(0, 400, "0", "Picture/room.png", "0", "0", "100", "255"),
				e(0, 107, "序章从这里开始。"), e(0, 107, "@i~207|4|0|=|0|0"),
				t(0, "Alice", "欢迎来到三扇门的故事，这里有三扇不同的门。\\n这个短短的故事会用到每一种事件。"),
				e(0, 215, "0", "Alice"), e(0, 3001, "1", "示例小镇"),
				e(0, 502, "door.wav", "100"), e(0, 503, "hello.wav", "100"), e(0, 504, "wind.wav", "60"),
				t(0, "", "门吱呀一声打开了，外面吹来一阵冷冷的风。"), e(0, 506), e(0, 507), e(0, 508, "1"), e(0, 505, "1"),
				e(0, 103, "1"), e(0, 103, "0"), e(0, 104, "1"), e(0, 104, "0"),
				e(0, 101, "向左走", "向右走"), e(0, 108), t(1, "Alice", "我选择了向左走，那边的路上开着很多花。"), e(0, 108),
				t(1, "Alice", "我选择了向右走，那边的路上有一条小河。"), e(0, 102),
				e(0, 1010, "-2001", "-2001", "300", "0", "timebar_back.png", "timebar_fill.png", "280", "60", "等待", "逃跑"),
				e(0, 108), t(1, "", "你站在原地等待，时间一秒一秒地过去了。"), e(0, 108), t(1, "", "你转身就跑，一直跑到了走廊的尽头。"), e(0, 102),
				e(0, 204, "" + DOOR_L, "150", "200", "" + DOOR_R, "590", "200"), e(0, 212),
				t(1, "", "左边的门慢慢打开了，里面是一个安静的房间。"), e(0, 212), t(1, "", "右边的门慢慢打开了，里面是一片明亮的花园。"), e(0, 205),
				e(0, 109), e(0, 206, "2") } },
				{ "Logic", 2, new String[][] {
				e(0, 207, "3", "=", "0", "5"), e(0, 207, "4", "=", "0", "3"), e(0, 200, "3", ">=", "1", "4"),
				t(1, "", "变量三不小于变量四，所以走了这一边的分支。"), e(0, 211), t(1, "", "变量三小于变量四，所以走了另一边的分支。"),
				e(0, 201), e(0, 207, "0", "=", "0", "0"), e(0, 202), e(1, 207, "0", "+=", "0", "1"),
				e(1, 200, "0", ">=", "0", "3"), e(2, 209), e(1, 201), e(1, 210, "10"), e(0, 203),
				t(0, "Alice", "这个循环一共运行了三次，然后就停下来了。\\n接下来看看其他的事件。"), e(0, 213, "0", "+=", "0", "1"),
				e(0, 200, "FL", ">=", "0", "3"), t(1, "Alice", "谢谢你送给我的花，我会好好照顾它们的。"), e(0, 201),
				e(0, 251, "3"), t(0, "", "从子剧情回来了，刚才的效果都看到了吗？"), e(0, 214, "0"),
				t(0, "Alice", "从自定义菜单回来了，这个故事到这里结束。\\n谢谢你的游玩。"), e(0, 208) } },
				{ "Effects", 3, new String[][] {
				e(0, 301, "2"), t(0, "", "天空开始下雨了，雨点一滴一滴地落下来。"), e(0, 301, "0"), e(0, 302, "5", "5", "30"),
				e(0, 303, "255,255,255", "20"), e(0, 400, "1", "Picture/star.png", "100", "100", "100", "0"),
				e(0, 402, "1", "600", "100", "100", "255", "30", "1"), t(0, "", "一颗星星从房间里飞过，留下了一道光。"), e(0, 401, "1"),
				e(0, 401, "0"), e(0, 307, "0"), e(0, 308, "0"), e(0, 308, "1"),
				t(0, "", "一首曲子和两张图片已经解锁了，去看看吧。") } } };
	}

	/**
	 * The bytes of Data/Game.bin for a DataVersion: below 101 there is no FontStyle, below 103 no
	 * custom UIs and no MenuIndex, as DSystem reads.
	 */
	public static List<Byte> GameData(int version) {
		// Fields follow DSystem's read order exactly; one missing or extra int shifts every later
		// field.
		W w = new W();
		w.o.addAll(ms("GAMEDT"));
		// Version, two 960 by 540 sizes, the GUID and name, then three ints.
		w.i(version, 960, 540, 960, 540).s(GUID, NAME).i(1, 0, 0);
		// DSystem
		w.i(0).s("DejaVuSans").i(24).s("255,255,255", "255,255,255");
		// FontStyle exists only from version 101, so GameData(100) leaves out this int.
		if (version >= 101)
			w.i(0);
		w.b(false).i(1).b(false).f("").b(false).s("").i(0).b(false).b(true);
		w.m("click.wav", 80).m("move.wav", 80).m("cancel.wav", 80).m("error.wav", 80);
		w.i(0).b(true).f("logo.png").f("title.png").i(6);
		for (int k = 0; k < 6; k++)
			w.bi(k, 380, 190 + k * 56);
		w.m("title.wav", 80);
		w.i(0).f("menu_back.png").i(6);
		// Menu buttons 6 to 11, at 60 px steps from y 100.
		for (int k = 0; k < 6; k++)
			w.bi(6 + k, 380, 100 + k * 60);
		w.gallery("cg_back.png").i(3);
		String[] names = { "Sunrise", "Forest", "Night" };
		for (int k = 0; k < 3; k++)
			w.i(0).s(names[k]).f("cg" + (k + 1) + ".png");
		w.gallery("music_back.png").i(3);
		String[] tracks = { "Morning", "Noon", "Evening" };
		// Each track: a skipped int, its title, then a music item at volume 70, 80 or 90.
		for (int k = 0; k < 3; k++)
			w.i(0).s(tracks[k]).m("room" + (k + 1) + ".wav", 70 + k * 10);
		// Save and load screen: six slots in a 930 by 490 viewport at (15,50) with slot buttons
		// 470 apart, which the load-screen test samples.
		w.i(0, 25).f("save_back.png").bi(CLOSE, 830, 5).i(6).vp(15, 50, 930, 490).bi(SLOT, 0, 0).i(2, 470, 165)
				.b(true).i(262, 20).b(true).i(262, 70, 10, 12);
		w.i(0, 0, CHOICE).i(0, 30, 10).f("talk.png").f("").i(0, 0, 24, 0, 20, 0, 0);
		w.i(0, 0, -48).f("name.png").b(false).i(16, 8);
		w.i(0).f("replay_back.png").bi(CLOSE, 830, 5).vp(60, 60, 840, 440);
		// Settings screen: Close and Title, two pairs of toggle buttons, the two bar pictures,
		// then three bars at x 300; the first, at (300,260) and 360 wide from bar_none.png, is the
		// one the volume test touches.
		w.i(0).f("setting_back.png").bi(CLOSE, 830, 5).bi(TITLE, 690, 5).b(true).bi(14, 300, 120).bi(15, 500, 120)
				.b(false).bi(16, 300, 180).bi(17, 500, 180).f("bar_none.png").f("bar_move.png").b(true).i(300, 260)
				.b(true).i(300, 330).b(true).i(300, 400);
		// Each BUTTONS row becomes a button record whose pictures, the lower-cased name with _1
		// and _2, are the files main writes.
		w.i(BUTTONS.length);
		for (Object[] b : BUTTONS) {
			String n = ((String) b[0]).toLowerCase();
			w.i(0).s((String) b[0]).f(n + "_1.png").f(n + "_2.png").i(0, 0);
		}
		w.b(false);
		// Custom UIs exist only from version 103: one UI with CUI_EVENTS as its load events and an
		// empty second event list, then six items.
		if (version >= 103) {
			String[][] none = {};
			w.i(1, 0).ev(CUI_EVENTS).ev();
			w.i(6).item(new String[][] { e(0, 207, "1", "+=", "0", "1"), e(0, 150) }, 0, "", "", 380, 300, CUI_ADD, 0)
					.item(new String[][] { e(0, 151) }, 0, "", "", 380, 370, BACK, 0)
					.item(none, 1, "", "", 380, 100, 2, 0).item(none, 2, "", "", 380, 150, 1, 0)
					.item(none, 3, "cui_badge.png", "", 180, 100, 0, 0)
					.item(none, 4, "cui_bar_back.png", "cui_bar_fill.png", 330, 220, 1, 2);
			w.b(true).i(10001);
		}
		// The stories close the file: a count, then each story as a skipped int, its name, its id
		// and its events.
		w.i(0).s(NAME);
		Object[][] st = stories();
		w.i(st.length);
		for (Object[] s : st)
			w.i(0).s((String) s[0]).i((Integer) s[1]).ev((String[][]) s[2]);
		return w.o;
	}

	static List<Byte> ms(String tag) {
		List<Byte> l = new ArrayList<Byte>();
		// The test of writeMs shows it keeps six characters, padding or cutting the tag.
		OWRFile.writeMs(tag, l);
		return l;
	}

	public static void main(String[] args) throws Exception {
		// Headless mode lets the image and font drawing run without a display.
		System.setProperty("java.awt.headless", "true");
		// An optional first argument replaces the output root.
		root = Paths.get(args.length > 0 ? args[0] : "src/main/assets");
		for (String d : new String[] { "game", "system", "screenshot" })
			delete(root.resolve(d));
		font = Font.createFont(Font.TRUETYPE_FONT, new File("/usr/share/fonts/truetype/dejavu/DejaVuSans.ttf"));
		// Version 103 includes every optional section.
		game("Data/Game.bin", bytes(GameData(103)));
		for (Object[] b : BUTTONS) {
			String n = ((String) b[0]).toLowerCase();
			for (int k = 1; k <= 2; k++)
				game("Graphics/Button/" + n + "_" + k + ".png",
						png(art((Integer) b[2], (Integer) b[3], 0xFF000000 | (Integer) b[3 + k], (String) b[1])));
		}
		for (Object[] a : ART)
			game("Graphics/" + a[0], png(art((Integer) a[1], (Integer) a[2], (Integer) a[3], (String) a[4])));
		BufferedImage im = art(960, 540, 0xFF203050, null);
		label(im, NAME, 48, 480, 120);
		game("Graphics/Background/title.png", png(im));
		im = art(960, 540, 0xFF2A1E3A, "Settings");
		String[] labels = { "Auto", "BGM", "SE", "Voice" };
		// Each label centre sits half a widget's height below its top: the auto toggles at 120
		// with height 44 give 142, the 24-high bars at 260, 330 and 400 give 272, 342 and 412.
		int[] ys = { 142, 272, 342, 412 };
		for (int k = 0; k < 4; k++)
			label(im, labels[k], 28, 200, ys[k]);
		game("Graphics/UI/setting_back.png", png(im));
		for (Object[] s : SOUNDS)
			game("Audio/" + s[0], wav((Integer) s[1]));
		// Runs after the story tables are final and before the maps are written, since it adds two
		// game files.
		font();
		im = art(960, 540, 0xFF203050, "Touch to start");
		label(im, NAME, 64, 480, 300);
		// The start picture is the only JPEG, so it goes through jpg() rather than png().
		plain("system/game_start.jpg", jpg(im));
		plain("system/game_menu.png", png(art(100, 40, 0xFF404040, "Menu")));
		plain("system/qg_run_01.png", png(art(48, 48, 0xFF40A0E0, null)));
		plain("system/qg_run_02.png", png(art(48, 48, 0xFFE0A040, null)));
		int[] shots = { 0xFFC04040, 0xFF40A040, 0xFF4060C0 };
		for (int k = 0; k < 3; k++)
			plain("screenshot/" + (k + 1) + ".png", png(art(480, 270, shots[k], "Screenshot " + (k + 1))));
		// Written only after every game() call, so the map holds each recorded file.
		W w = new W().i(fileList.size());
		for (Map.Entry<String, String> x : fileList.entrySet())
			w.s(x.getKey(), x.getValue());
		plain("game/filelist.map", w.bytes());
		w = new W().i(dirList.size());
		for (Map.Entry<String, String> x : dirList.entrySet())
			w.s(x.getKey(), x.getValue());
		plain("game/dirlist.map", w.bytes());
		w = new W();
		w.o.addAll(ms("ORGGAM"));
		// game.org: its tag, then the name, a version string and the GUID.
		plain("game/game.org", w.s(NAME, "1.0", GUID).bytes());
		w = new W();
		w.o.addAll(ms("ORGCOM"));
		// A count of 3, then three triples of user, text and time.
		w.i(3).s("xiaoming", "很好玩的小游戏，三扇门都试过了！", "2026-12-01 10:00");
		w.s("reader01", "画面很干净，音乐也不错。", "2026-12-02 21:30");
		w.s("catlover", "希望作者再出续集。", "2026-12-03 08:15");
		plain("game/comment.org", w.bytes());
	}

	/**
	 * The bitmap font at 24 px: printable ASCII from DejaVu Sans, every other character the game's
	 * events use from Droid Sans Fallback (Debian's fonts-droid-fallback), and the "\ufffd\ufffd"
	 * fallback drawn as "?". The glyph count stays below rows * cols, so there is one page.
	 */
	static void font() throws Exception {
		Font latin = font.deriveFont(24f);
		Font cjk = Font.createFont(Font.TRUETYPE_FONT, new File(CJK_FONT)).deriveFont(24f);
		List<String> keys = new ArrayList<String>();
		// Printable ASCII, 95 keys, comes first, so those glyph indices stay fixed whatever the
		// stories hold.
		for (char c = 32; c < 127; c++)
			keys.add(String.valueOf(c));
		// TreeSet sorts and drops repeats, so each non-ASCII character gets one glyph however
		// often it appears.
		TreeSet<Character> other = new TreeSet<Character>();
		List<String[]> events = new ArrayList<String[]>();
		for (Object[] st : stories())
			events.addAll(Arrays.asList((String[][]) st[2]));
		events.addAll(Arrays.asList(CUI_EVENTS));
		for (String[] ev : events)
			for (String a : ev)
				for (char c : a.toCharArray())
					if (c >= 127)
						other.add(c);
		for (char c : other)
			keys.add(String.valueOf(c));
		// The replacement key goes last; glyph() draws its two characters as a single "?".
		keys.add("\ufffd\ufffd");
		Graphics2D m = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB).createGraphics();
		FontMetrics lm = m.getFontMetrics(latin), cm = m.getFontMetrics(cjk);
		// rows is the count over 20 plus one, so the grid always has room: 95 ASCII keys, 30
		// others and the replacement make 126 keys, 7 rows and 140 cells. Cell size is the widest
		// glyph and the tallest line of either font.
		int cols = 20, rows = keys.size() / cols + 1, mw = 0, mh = 0;
		for (String k : keys) {
			// The first character picks the font: below 127 the Latin one, otherwise the CJK one.
			FontMetrics fm = glyph(k).charAt(0) < 127 ? lm : cm;
			mw = Math.max(mw, fm.stringWidth(glyph(k)));
			mh = Math.max(mh, fm.getAscent() + fm.getDescent());
		}
		BufferedImage im = new BufferedImage(cols * mw, rows * mh, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = graphics(im);
		g.setColor(Color.WHITE);
		// Header: rows, columns, cell width, cell height, glyph count.
		W w = new W().i(rows, cols, mw, mh, keys.size());
		for (int i = 0; i < keys.size(); i++) {
			String s = glyph(keys.get(i));
			FontMetrics fm = s.charAt(0) < 127 ? lm : cm;
			g.setFont(fm.getFont());
			// Glyph i sits in cell column i % 20 and row i / 20, with its baseline at the cell top
			// plus the ascent; index 21 lands in column 1, row 1.
			g.drawString(s, (i % cols) * mw, (i / cols) * mh + fm.getAscent());
			// Each record: index, the glyph's own advance width, the common cell height, then the
			// key as a ustring.
			w.i(i, fm.stringWidth(s), mh);
			OWRFile.writeUString(keys.get(i), w.o);
		}
		// The file names repeat the font name and size GameData writes into DSystem; the grid
		// always fits one page image, page 1.
		game("Font/DejaVuSans$24.xfi", w.bytes());
		game("Font/DejaVuSans$24$1.png", png(im));
	}

	static String glyph(String key) {
		// Only the replacement key is longer than one character; it draws as "?".
		return key.length() > 1 ? "?" : key;
	}

	/** One filled shape of the colour, with the word centred (or at the top of a full screen). */
	static BufferedImage art(int w, int h, int argb, String word) {
		BufferedImage im = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = graphics(im);
		g.setColor(new Color(argb, true));
		// Short images get rounded corners of up to 16 px, at most half the height: a 50-high
		// button gets 16, a 20-high bar 10; images 200 or taller stay square.
		int arc = h < 200 ? Math.min(16, h / 2) : 0;
		g.fillRoundRect(0, 0, w, h, arc, arc);
		g.dispose();
		if (word != null)
			label(im, word, h < 200 ? Math.min(28, h * 9 / 20) : 28, w / 2, h < 200 ? h / 2 : 36);
		return im;
	}

	/** Draws text centred on x and y in black or white, whichever reads better on the pixel there. */
	static void label(BufferedImage im, String text, int size, int x, int y) {
		Graphics2D g = graphics(im);
		g.setFont(font.deriveFont((float) size));
		FontMetrics fm = g.getFontMetrics();
		// The sample point is clamped into the image, so a centre on the right or bottom edge
		// still reads a pixel.
		int p = im.getRGB(Math.min(x, im.getWidth() - 1), Math.min(y, im.getHeight() - 1));
		// Weighted luma of the pixel, ignoring alpha: 0xF0F0E8 gives 239, so the word draws black;
		// 0x203050 gives 46, so it draws white.
		int lum = (((p >> 16) & 255) * 299 + ((p >> 8) & 255) * 587 + (p & 255) * 114) / 1000;
		g.setColor(lum > 140 ? Color.BLACK : Color.WHITE);
		// The baseline is y minus half the text height plus the ascent, which centres the text's
		// box on y.
		g.drawString(text, x - fm.stringWidth(text) / 2, y - (fm.getAscent() + fm.getDescent()) / 2 + fm.getAscent());
		g.dispose();
	}

	static Graphics2D graphics(BufferedImage im) {
		Graphics2D g = im.createGraphics();
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		return g;
	}

	static byte[] png(BufferedImage im) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(im, "png", out);
		return out.toByteArray();
	}

	static byte[] jpg(BufferedImage im) throws IOException {
		BufferedImage rgb = new BufferedImage(im.getWidth(), im.getHeight(), BufferedImage.TYPE_INT_RGB);
		// The JPEG writer takes no alpha channel, so the image is first drawn onto an opaque RGB
		// one.
		rgb.createGraphics().drawImage(im, 0, 0, null);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(rgb, "jpg", out);
		return out.toByteArray();
	}

	/** 0.3 s of a sine tone, 8 kHz, 8-bit mono PCM, faded in and out. */
	static byte[] wav(int hz) {
		// 2400 one-byte samples at 8000 per second are 0.3 s, and also the data chunk's byte size.
		int n = 2400;
		ByteBuffer b = ByteBuffer.allocate(44 + n).order(ByteOrder.LITTLE_ENDIAN);
		// RIFF size is the 36 header bytes after it plus the data; then PCM format 1, one channel,
		// 8000 Hz, 8000 bytes per second, block align 1, 8 bits.
		b.put(ascii("RIFF")).putInt(36 + n).put(ascii("WAVEfmt ")).putInt(16).putShort((short) 1).putShort((short) 1)
				.putInt(8000).putInt(8000).putShort((short) 1).putShort((short) 8).put(ascii("data")).putInt(n);
		for (int k = 0; k < n; k++) {
			// The envelope rises over the first 200 samples (25 ms) and falls over the last 200,
			// so the tone starts and ends at silence.
			double env = Math.min(1, Math.min(k, n - k) / 200.0);
			// 8-bit PCM is unsigned with silence at 128; amplitude 60 keeps samples between 68 and
			// 188.
			b.put((byte) (128 + Math.round(60 * env * Math.sin(2 * Math.PI * hz * k / 8000.0))));
		}
		return b.array();
	}

	static byte[] ascii(String s) {
		return s.getBytes(StandardCharsets.US_ASCII);
	}

	static byte[] bytes(List<Byte> l) {
		W w = new W();
		w.o.addAll(l);
		return w.bytes();
	}

	/**
	 * Writes a game file under its hashed name: game/dirHash/fileHash, where each hash is the first
	 * 12 hex digits of the MD5 of the lower-case "\" path, the file's keeping its extension.
	 */
	static void game(String path, byte[] data) throws IOException {
		String key = path.replace('/', '\\').toLowerCase();
		// Every path needs a folder and an extension, since both are cut at the last separator or
		// dot.
		String dir = key.substring(0, key.lastIndexOf('\\'));
		String name = md5(key) + key.substring(key.lastIndexOf('.'));
		fileList.put(key, name);
		// Each file in a folder puts the same entry again, so every folder is listed once.
		dirList.put(md5(dir), "\\" + dir);
		plain("game/" + md5(dir) + "/" + name, data);
	}

	static void plain(String path, byte[] data) throws IOException {
		Path p = root.resolve(path);
		// Parent folders are created on demand; an existing file is overwritten.
		Files.createDirectories(p.getParent());
		Files.write(p, data);
	}

	static String md5(String s) {
		try {
			StringBuilder sb = new StringBuilder();
			// Hashes the UTF-8 bytes; each byte gives two lower-case hex digits, so 12 digits are
			// the first six bytes.
			for (byte x : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8)))
				sb.append(String.format("%02x", x));
			return sb.substring(0, 12);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	static void delete(Path p) throws IOException {
		if (Files.exists(p))
			try (Stream<Path> s = Files.walk(p)) {
				// Reverse order visits every path after its children, so each folder is empty when
				// it is deleted.
				for (Path x : (Iterable<Path>) s.sorted(Comparator.reverseOrder())::iterator)
					Files.delete(x);
			}
	}
}
