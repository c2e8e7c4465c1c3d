/*
 * Default runtime state of a session: auto and quick run off, all four volumes at 100, empty sound
 * paths, and fresh variable tables, strings, replay history and BGM/CG records.
 */
package game.data;

public class DGameSystem {
    public boolean
            quickRun = false,
            autoRun = false;
    public int
            BgsV = 100,
            VoiceV = 100,
            SeV = 100,
            BgmV = 100;
    public String
            BgsP = "",
            BgmP = "";
    public DGameVariables
            vars = new DGameVariables(),
            varsEx = new DGameVariables();
    public DGameString
            string = new DGameString();
    public DSaveFile.SaveReplay
            replay = new DSaveFile.SaveReplay();
    public DSaveFile.SaveOther
            other = new DSaveFile.SaveOther();
}
