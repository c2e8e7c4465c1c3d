/*
 * Reads the system block that follows the header: fonts, start story, sound effects, the screen
 * and menu sections, buttons and, in newer data, custom UI pages. Reads are strictly sequential,
 * so each field must be consumed in exactly this order. Two branches depend on
 * TempVar.DataVersion, which DHeader sets before this runs.
 */
package game.data;

import main.rbrs.OColor;
import main.rbrs.OWRFile;
import main.rbrs.TempVar;

public class DSystem {
    public String FontName;
    public int FontSize;
    public OColor
            FontTalkColor,
            FontUiColor;
    public int FontStyle;

    public boolean SkipTitle;
    public int StartStoryId;
    public DFileName IconName;
    public boolean ShowAD;
    public String AuthorWords;
    public int AuthorWordsTiming;
    public boolean AutoRun;
    public boolean ShowSystemMenu;

    public DMusicItem
            SEClick,
            SEMove,
            SECancel,
            SEError;

    public DTitle Title;
    public DGameMenu GameMenu;
    public DCG CG;
    public DBGM BGM;
    public DSaveData SaveData;
    public DMessageBox MessageBox;
    public DReplay Replay;
    public DSetting Setting;
    public DButton[] Buttons;
    public boolean UIInitSave;
    public DCustomUIData[] Cuis;
    public int MenuIndex;

    public DSystem(OWRFile file) {
        // The leading int here and the bool after StartStoryId are read only to keep the stream
        // aligned.
        file.read_int32();
        FontName = file.read_string();
        FontSize = file.read_int32();
        FontTalkColor = new OColor(file.read_string());
        FontUiColor = new OColor(file.read_string());
        // FontStyle exists only in data version 101 and later; older data leaves it at 0.
        if (TempVar.DataVersion >= 101) {
            FontStyle = file.read_int32();
        }
        SkipTitle = file.read_bool();
        StartStoryId = file.read_int32();
        file.read_bool();
        IconName = new DFileName(file);
        ShowAD = file.read_bool();
        AuthorWords = file.read_string();
        AuthorWordsTiming = file.read_int32();
        AutoRun = file.read_bool();
        ShowSystemMenu = file.read_bool();
        SEClick = new DMusicItem(file);
        SEMove = new DMusicItem(file);
        SECancel = new DMusicItem(file);
        SEError = new DMusicItem(file);
        Title = new DTitle(file);
        GameMenu = new DGameMenu(file);
        CG = new DCG(file);
        BGM = new DBGM(file);
        SaveData = new DSaveData(file);
        MessageBox = new DMessageBox(file);
        Replay = new DReplay(file);
        Setting = new DSetting(file);
        // The button count comes before the button records, and a count of 0 gives an empty array.
        int buttonLength = file.read_int32();
        Buttons = new DButton[buttonLength];
        for (int i = 0; i < buttonLength; i++) {
            Buttons[i] = new DButton(file);
        }
        this.UIInitSave = file.read_bool();
        // Version 103 and later add the custom UI pages and MenuIndex. Below that, Cuis stays null
        // and MenuIndex stays 0, so callers must allow a null Cuis.
        if (TempVar.DataVersion >= 103) {
            this.Cuis = new DCustomUIData[file.read_int32()];
            for (int i = 0; i < this.Cuis.length; i++) {
                Cuis[i] = new DCustomUIData(file);
            }
            this.MenuIndex = file.read_int32();
        }
    }
}
