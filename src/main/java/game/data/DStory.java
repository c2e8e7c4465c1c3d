/*
 * Reads a story: its name, id and event count, then that many events, each after a discarded int.
 */
package game.data;

import main.rbrs.OWRFile;

public class DStory {
    public String Name;
    public int Id;
    public DEvent[] Events;

    public DStory(OWRFile file) {
        Name = file.read_string();
        Id = file.read_int32();
        int event_num = file.read_int32();
        Events = new DEvent[event_num];
        for (int i = 0; i < event_num; i++) {
            file.read_int32();
            Events[i] = new DEvent(file);
        }
    }
}
