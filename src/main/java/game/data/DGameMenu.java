package game.data;

import main.rbrs.OWRFile;

/**
 * The in-game menu: back image and at least six buttons in Save, Load, Replay, Auto, System, Back
 * order.
 * Layout: int32 (skipped), DFileName backImage, DButtonIndex[] buttons.
 */
public class DGameMenu {
	public DFileName backImage;
	public DButtonIndex[] buttons;

	public DGameMenu(OWRFile file) {
		file.read_int32();
		backImage = new DFileName(file);
		// The count is taken as read; nothing here enforces the six buttons the menu order needs.
		buttons = new DButtonIndex[file.read_int32()];
		for (int i = 0; i < buttons.length; i++) {
			buttons[i] = new DButtonIndex(file);
		}
	}
}
