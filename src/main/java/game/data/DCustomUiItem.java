/*
 * Reads one custom UI element from the stream: a discarded int, its event list, type, image and
 * string settings, position, index range and a color. Every field is read strictly in file order.
 */
package game.data;

import main.rbrs.OColor;
import main.rbrs.OWRFile;

public class DCustomUiItem {

    public DEvent[] events;
    public int type;

    public boolean isUserString;
    public String image1, image2;
    public int stringIndex;

    public boolean isUserVar;
    public int x, y;

    public boolean isUserIndex;
    public int index, maxIndex;

    public OColor color;

    public DCustomUiItem(OWRFile file) {
        file.read_int32();
        // The event count sizes the array, and each event record follows an int that is read and
        // discarded.
        events = new DEvent[file.read_int32()];
        for (int i = 0; i < events.length; i++) {
            file.read_int32();
            events[i] = new DEvent(file);
        }
        type = file.read_int32();
        isUserString = file.read_bool();
        image1 = file.read_string();
        image2 = file.read_string();
        stringIndex = file.read_int32();
        isUserVar = file.read_bool();
        x = file.read_int32();
        y = file.read_int32();
        isUserIndex = file.read_bool();
        index = file.read_int32();
        maxIndex = file.read_int32();
        // The color is stored as a string and parsed by OColor.
        color = new OColor(file.read_string());
    }
}
