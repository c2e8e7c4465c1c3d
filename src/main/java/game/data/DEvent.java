/*
 * Holds one script command (code, indent and string arguments), either built directly or read from
 * the stream.
 */
package game.data;

import main.rbrs.OWRFile;
import main.rbrs.TempVar;

public class DEvent {
    public int Code;
    public int Indent;
    public int Argc;
    public String[] Argv;

    public DEvent(int code, int indent, int argc, String[] argv) {
        this.Code = code;
        this.Indent = indent;
        this.Argc = argc;
        this.Argv = argv;
    }

    public DEvent(OWRFile file) {
        Code = file.read_int32();
        Indent = file.read_int32();
        Argc = file.read_int32();
        Argv = new String[Argc];
        for (int i = 0; i < Argc; i++) {
            Argv[i] = file.read_string();
            // Backslashes become forward slashes for every code except 100, 215 and 107.
            if (Code != 100 && Code != 215 && Code != 107) {
                Argv[i] = Argv[i].replace('\\', '/');
            }
            // At i == 8 for code 100, Argv[5] and Argv[7] are already read; if they are "2" and
            // "1", Argv[2] goes to TempVar.hotPath, which must already exist.
            if (Code == 100 && i == 8 && Argv[5].equals("2") && Argv[7].equals("1")) {
                TempVar.hotPath.addHot(Argv[2]);
            }
        }
    }
}
