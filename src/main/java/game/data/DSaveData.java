package game.data;

import main.rbrs.OWRFile;

/**
 * The save/load screen: slot grid, slot contents and the screenshot zoom in percent.
 * Layout: int32 (skipped), int32 zoom, DFileName backImage, DButtonIndex closeButton, int32 max,
 * DViewport viewport, DButtonIndex backButton, int32 column, int32 spanCol, int32 spanRow,
 * bool showDate, int32 dateX, int32 dateY, bool showMapName, int32 nameX, int32 nameY, int32 picX,
 * int32 picY.
 */
public class DSaveData {
	public int zoom;
	public DFileName backImage;
	public DButtonIndex closeButton;
	public int max;
	public DViewport viewport;
	public DButtonIndex backButton;
	public int column, spanCol, spanRow;
	public boolean showDate;
	public int dateX, dateY;
	public boolean showMapName;
	public int nameX, nameY;
	public int picX, picY;

	public DSaveData(OWRFile file) {
		file.read_int32();
		// A percent: ICallMenu scales the screenshot by zoom / 100, so 50 gives half size.
		zoom = file.read_int32();
		backImage = new DFileName(file);
		closeButton = new DButtonIndex(file);
		max = file.read_int32();
		viewport = new DViewport(file);
		backButton = new DButtonIndex(file);
		column = file.read_int32();
		spanCol = file.read_int32();
		spanRow = file.read_int32();
		// The bools sit between the int pairs; reading them in another order shifts every later
		// field.
		showDate = file.read_bool();
		dateX = file.read_int32();
		dateY = file.read_int32();
		showMapName = file.read_bool();
		nameX = file.read_int32();
		nameY = file.read_int32();
		picX = file.read_int32();
		picY = file.read_int32();
	}
}
