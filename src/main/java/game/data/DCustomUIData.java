package game.data;

import main.rbrs.OWRFile;

/**
 * One custom UI screen: events run on load and after loading, its controls, and whether the back
 * key leaves it.
 * Layout: int32 (skipped), int32 count + (int32 (skipped), DEvent) loadEvent, int32 count +
 * (int32 (skipped), DEvent) afterEvent, int32 count + DCustomUiItem controls, bool isKeyExit.
 */
public class DCustomUIData {
	public DEvent[] loadEvent;
	public DEvent[] afterEvent;
	public DCustomUiItem[] controls;
	public boolean isKeyExit;

	public DCustomUIData(OWRFile file) {
		file.read_int32();
		// Both event lists share one layout and must be read in this order, load events first.
		loadEvent = ReadEvents(file);
		afterEvent = ReadEvents(file);
		// Each DCustomUiItem reads its own leading int32.
		controls = new DCustomUiItem[file.read_int32()];
		for (int i = 0; i < controls.length; i++) {
			controls[i] = new DCustomUiItem(file);
		}
		isKeyExit = file.read_bool();
	}

	/** A count, then each event preceded by an int32 that is skipped, as in DStory. */
	private static DEvent[] ReadEvents(OWRFile file) {
		// A count of 0 gives an empty array; the skipped int32 before each event is not read by
		// DEvent.
		DEvent[] events = new DEvent[file.read_int32()];
		for (int i = 0; i < events.length; i++) {
			file.read_int32();
			events[i] = new DEvent(file);
		}
		return events;
	}
}
