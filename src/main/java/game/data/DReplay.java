package game.data;

import main.rbrs.OWRFile;

/**
 * The replay (message log) screen: back image, close button and the text area.
 * Layout: int32 (skipped), DFileName backImage, DButtonIndex closeButton, DViewport viewport.
 */
public class DReplay {
	public DFileName backImage;
	public DButtonIndex closeButton;
	public DViewport viewport;

	public DReplay(OWRFile file) {
		// The leading int32 is skipped; the three parts follow in file order.
		file.read_int32();
		backImage = new DFileName(file);
		closeButton = new DButtonIndex(file);
		viewport = new DViewport(file);
	}
}
