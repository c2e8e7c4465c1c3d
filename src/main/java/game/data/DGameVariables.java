/*
 * Fixed table of 9999 int variables (ids 0 to 9998), saved after a leading marker int.
 */
package game.data;

import java.util.List;

import main.rbrs.OWRFile;

public class DGameVariables {
    private int[] data;

    public DGameVariables() {
        this.data = new int[9999];
    }

    public int GetVar(int id) {
        return this.data[id];
    }

    public void SetVar(int id, int value) {
        this.data[id] = value;
    }

    public void SaveData(List<Byte> list) {
        OWRFile.writeInt(2013122016, list);
        for (int i = 0; i < this.data.length; i++) {
            OWRFile.writeInt(this.data[i], list);
        }
    }

    public void LoadData(OWRFile file) {
        int marker = file.read_int32();
        // With the marker present, all 9999 values are read. Otherwise the read position steps
        // back 4 bytes and only 999 values are read, leaving the rest unchanged.
        int length = marker == 2013122016 ? this.data.length : 999;
        if (marker != 2013122016) {
            file.m_rpos -= 4;
        }
        for (int i = 0; i < length; i++) {
            this.data[i] = file.read_int32();
        }
    }
}
