/*
 * Reads the file header fields in order and copies the version, width and height into TempVar for
 * code that reads later.
 */
package game.data;

import main.rbrs.OWRFile;
import main.rbrs.TempVar;

public class DHeader {
    public String MagicNumber;
    public int Version;

    public int GameWidth;
    public int GameHeight;
    public int MaxPicWidth;
    public int MaxPicHeight;

    public String ProjectGuid;
    public String ProjectTitle;
    public int ProjectVersion;
    public int Crc32;

    public DHeader(OWRFile file) {
        // The magic number is read with readMs rather than read_string.
        MagicNumber = file.readMs();
        Version = file.read_int32();
        GameWidth = file.read_int32();
        GameHeight = file.read_int32();
        MaxPicWidth = file.read_int32();
        MaxPicHeight = file.read_int32();
        ProjectGuid = file.read_string();
        ProjectTitle = file.read_string();
        ProjectVersion = file.read_int32();
        Crc32 = file.read_int32();
        // The int after Crc32 is read only to advance the stream.
        file.read_int32();
        // DataVersion must be set here, because DSystem chooses which optional fields to read by
        // it.
        TempVar.DataVersion = this.Version;
        TempVar.GameWidth=GameWidth;
        TempVar.GameHeight=GameHeight;
    }
}
