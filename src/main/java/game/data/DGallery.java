package game.data;

import main.rbrs.OWRFile;

/**
 * What the CG gallery and the music room share: a back image, a close button and a grid of entry
 * buttons in a viewport, each showing its name (or "?" while locked) at nameX, nameY.
 * Layout: int32 (skipped), DFileName backImage, DButtonIndex closeButton, DViewport viewport,
 * DButtonIndex backButton, int32 column, int32 spanCol, int32 spanRow, int32 nameX, int32 nameY;
 * the entries follow in DCG and DBGM.
 */
public class DGallery {
	public DFileName backImage;
	public DButtonIndex closeButton;
	public DViewport viewport;
	/** Its DSystem.Buttons images are the background of every entry button. */
	public DButtonIndex backButton;
	public int column, spanCol, spanRow;
	public int nameX, nameY;

	/**
	 * Reads must stay in file order, since DCG and DBGM read their entry count straight after
	 * nameY.
	 */
	public DGallery(OWRFile file) {
		// The leading int32 is skipped, as in every record here.
		file.read_int32();
		backImage = new DFileName(file);
		closeButton = new DButtonIndex(file);
		viewport = new DViewport(file);
		backButton = new DButtonIndex(file);
		column = file.read_int32();
		spanCol = file.read_int32();
		spanRow = file.read_int32();
		nameX = file.read_int32();
		nameY = file.read_int32();
	}
}
