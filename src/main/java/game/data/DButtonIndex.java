package game.data;

import main.rbrs.OWRFile;

/**
 * Places one of DSystem.Buttons, by its index, at x, y.
 */
public class DButtonIndex {
	public int index;
	public int x, y;

	public DButtonIndex(OWRFile file) {
		// The leading int32 is read and dropped so that index, x and y line up.
		file.read_int32();
		index = file.read_int32();
		x = file.read_int32();
		y = file.read_int32();
	}

	/** For a button choice built from an event's arguments (code 204). */
	public DButtonIndex(int index, int x, int y) {
		this.index = index;
		this.x = x;
		this.y = y;
	}
}
