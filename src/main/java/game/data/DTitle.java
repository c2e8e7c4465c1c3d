package game.data;

import main.rbrs.OWRFile;

/**
 * The title screen: optional logo, title picture, buttons (NewGame, LoadGame, CG, BGM, Setting,
 * Exit order) and music.
 * Layout: int32 (skipped), bool showLogo, DFileName logoImage, DFileName titleImage,
 * DButtonIndex[] buttons, DMusicItem bgm.
 */
public class DTitle {
	public boolean showLogo;
	public DFileName logoImage;
	public DFileName titleImage;
	public DButtonIndex[] buttons;
	public DMusicItem bgm;

	public DTitle(OWRFile file) {
		file.read_int32();
		showLogo = file.read_bool();
		logoImage = new DFileName(file);
		titleImage = new DFileName(file);
		// A count, then that many buttons; bgm follows directly, so the loop must consume exactly
		// count entries.
		buttons = new DButtonIndex[file.read_int32()];
		for (int i = 0; i < buttons.length; i++) {
			buttons[i] = new DButtonIndex(file);
		}
		bgm = new DMusicItem(file);
	}
}
