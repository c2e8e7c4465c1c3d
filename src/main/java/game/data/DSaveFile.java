/*
 * Writes and reads numbered save slots and one shared file. A slot file save<index>.oge holds two
 * header strings (timestamp and story name), then logic, variables, strings, canvas, replay and
 * CUIFromIndex, each serialized by its own object into one byte list that is written at once.
 * LoadData reads the sections back in the same order, while ReadHead reads only the two header
 * strings. SaveOther keeps the BGM and CG index lists plus varsEx in huge.oge, independent of any
 * slot.
 */
package game.data;

import game.canvas.CMessage;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import main.rbrs.OWRFile;
import main.rbrs.TempVar;

public class DSaveFile {

    public static void SaveData(int index) {
        String path = TempVar.GamePath + "save" + index + ".oge";
        List<Byte> list = new ArrayList<>();
        Date d = new Date();
        // The timestamp holds two-digit year, month, day, hours and minutes, and ReadHead returns
        // it as the first header string.
        SimpleDateFormat sdf = new SimpleDateFormat("yy/MM/dd HH:mm");
        OWRFile.writeString(sdf.format(d), list);
        OWRFile.writeString(TempVar.logic.StoryName, list);
        TempVar.logic.SaveLogic(list);
        TempVar.system.vars.SaveData(list);
        TempVar.system.string.SaveData(list);
        TempVar.canvas.SaveData(list);
        TempVar.system.replay.SaveData(list);
        OWRFile.writeInt(TempVar.CUIFromIndex, list);
        OWRFile.writeFile(path, list);
        list.clear();
    }

    /**
     * Returns false and changes nothing when the slot file is absent; otherwise it overwrites
     * logic, variables, strings, canvas and replay from the file.
     */
    public static boolean LoadData(int index) {
        String path = TempVar.GamePath + "save" + index + ".oge";
        File f = new File(path);
        if (!f.exists()) {
            return false;
        }
        OWRFile file = new OWRFile(path);
        // Skips the timestamp and story name, which only ReadHead uses.
        file.read_string();
        file.read_string();
        // Section order must mirror SaveData exactly, since the stream has no section tags.
        TempVar.logic.LoadLogic(file);
        TempVar.system.vars.LoadData(file);
        TempVar.system.string.LoadData(file);
        TempVar.canvas.LoadData(file);
        TempVar.system.replay.LoadData(file);
        TempVar.CUIFromIndex = file.read_int32();
        file.close_read();
        return true;
    }

    /**
     * Returns {timestamp, story name} for the slot, or null if no file exists.
     */
    public static String[] ReadHead(int index) {
        String[] strs = new String[2];
        String path = TempVar.GamePath + "save" + index + ".oge";
        File f = new File(path);
        if (!f.exists()) {
            return null;
        }
        OWRFile file = new OWRFile(path);
        strs[0] = file.read_string();
        strs[1] = file.read_string();
        file.close_read();
        return strs;
    }

    public static class SaveReplay {
        public List<String> replay;

        public SaveReplay() {
            this.replay = new ArrayList<String>();
        }

        public void Add(String msg) {
            // Once more than 50 entries are held, the oldest is dropped before adding, so the list
            // levels off at 51 entries.
            if (replay.size() > 50) {
                replay.remove(0);
            }
            // Messages are stored after CMessage.TextAnalysisNull processing, not as given.
            replay.add(CMessage.TextAnalysisNull(msg));
        }

        public void SaveData(List<Byte> list) {
            OWRFile.writeInt(replay.size(), list);
            for (int i = 0; i < replay.size(); i++) {
                OWRFile.writeString(replay.get(i), list);
            }
        }

        public void LoadData(OWRFile file) {
            // Clearing first makes a loaded slot replace the current history rather than extend
            // it.
            replay.clear();
            int length = file.read_int32();
            for (int i = 0; i < length; i++) {
                replay.add(file.read_string());
            }
        }
    }

    public static class SaveOther {
        public List<Integer>
                cg_index,
                bgm_index;

        public SaveOther() {
            cg_index = new ArrayList<Integer>();
            bgm_index = new ArrayList<Integer>();
        }

        public void AddBGM(int bgm) {
            // indexOf returns -1 when the value is absent, so each index is stored once; calling
            // AddBGM(3) twice leaves a single 3.
            if (bgm_index.indexOf(bgm) <= -1)
                this.bgm_index.add(bgm);
        }

        public void AddCG(int cg) {
            if (cg_index.indexOf(cg) <= -1)
                this.cg_index.add(cg);
        }

        /**
         * The file layout is the BGM count and its ints, then the CG count and its ints, then
         * varsEx with its marker.
         */
        public void SaveData() {
            String data_filename = TempVar.GamePath + "huge.oge";
            List<Byte> list = new ArrayList<>();
            OWRFile.writeInt(bgm_index.size(), list);
            for (int i = 0; i < bgm_index.size(); i++) {
                OWRFile.writeInt(bgm_index.get(i), list);
            }
            OWRFile.writeInt(cg_index.size(), list);
            for (int i = 0; i < cg_index.size(); i++) {
                OWRFile.writeInt(cg_index.get(i), list);
            }
            TempVar.system.varsEx.SaveData(list);
            OWRFile.writeFile(data_filename, list);
        }

        public void LoadData() {
            String data_filename = TempVar.GamePath + "huge.oge";
            File f = new File(data_filename);
            // A missing file leaves both lists and varsEx as they were.
            if (!f.exists()) {
                return;
            }
            OWRFile file = new OWRFile(data_filename);
            bgm_index.clear();
            cg_index.clear();
            int bgmMax = file.read_int32();
            for (int i = 0; i < bgmMax; i++) {
                bgm_index.add(file.read_int32());
            }
            int cgMax = file.read_int32();
            for (int i = 0; i < cgMax; i++) {
                cg_index.add(file.read_int32());
            }
            TempVar.system.varsEx.LoadData(file);
            file.close_read();
        }
    }


}
