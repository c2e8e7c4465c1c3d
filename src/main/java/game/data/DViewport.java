package game.data;

import main.rbrs.OWRFile;

/**
 * A rectangle on the screen that a scene clips its list or grid to.
 * Layout: int32 (skipped), int32 x, int32 y, int32 width, int32 height.
 */
public class DViewport {
	public int x, y, width, height;

	public DViewport(OWRFile file) {
		// The leading int32 is skipped; width and height follow x and y.
		file.read_int32();
		x = file.read_int32();
		y = file.read_int32();
		width = file.read_int32();
		height = file.read_int32();
	}
}
