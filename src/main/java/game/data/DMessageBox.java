/*
 * Reads the message box layout: face style, choice button index, then a talk window and a name
 * window. Each window is parsed by an inner class that continues on the same stream, and each
 * block starts with an int that is skipped.
 */
package game.data;

import main.rbrs.OWRFile;

public class DMessageBox {
    public int FaceStyle;
    public int ChoiceButtonIndex;
    public TalkWin Talk;
    public NameWin Name;

    /**
     * True only for FaceStyle 1; any other value gives false.
     */
    public boolean FaceInMessageBox() {
        return FaceStyle == 1;
    }

    public DMessageBox(OWRFile file) {
        file.read_int32();
        FaceStyle = file.read_int32();
        ChoiceButtonIndex = file.read_int32();
        Talk = new TalkWin(file);
        Name = new NameWin(file);
    }

    /**
     * This is an inner (non-static) class, so it is created through a DMessageBox instance, as the
     * constructor does.
     */
    public class TalkWin {
        public int backX;
        public int backY;
        public DFileName backImage;
        public DFileName FaceBorderImage;
        public int FaceBorderX;
        public int FaceBorderY;
        public int textX;
        public int textY;
        public DButtonIndex[] buttons;

        public TalkWin(OWRFile file) {
            file.read_int32();
            backX = file.read_int32();
            backY = file.read_int32();
            backImage = new DFileName(file);
            FaceBorderImage = new DFileName(file);
            FaceBorderX = file.read_int32();
            FaceBorderY = file.read_int32();
            textX = file.read_int32();
            // The ints after textX and after textY are read but not kept.
            file.read_int32();
            textY = file.read_int32();
            file.read_int32();
            // The button count is read first and sizes the array; each DButtonIndex then reads its
            // own record.
            buttons = new DButtonIndex[file.read_int32()];
            for (int i = 0; i < buttons.length; i++) {
                buttons[i] = new DButtonIndex(file);
            }
        }

    }

    public class NameWin {
        public int backX;
        public int backY;
        public DFileName backImage;
        public boolean isCenter;
        public int textX;
        public int textY;

        public NameWin(OWRFile file) {
            file.read_int32();
            backX = file.read_int32();
            backY = file.read_int32();
            backImage = new DFileName(file);
            // isCenter is read as a bool between the image and the text position.
            isCenter = file.read_bool();
            textX = file.read_int32();
            textY = file.read_int32();
        }
    }
}
