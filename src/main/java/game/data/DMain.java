/*
 * Loads the whole game data stream when constructed. It picks the source, reads the header, the
 * system block, the project name and each story in order, advancing GameMainScene.LoadProgress as
 * it goes, and then closes the stream. GetStory finds a story by id, and Dispose nulls events and
 * stories to release them.
 */
package game.data;

import java.io.IOException;
import java.io.InputStream;

import main.box.data.DRemberValue;
import main.hot.HotPath;
import main.opalyer.GameMainScene;
import main.rbrs.OWRFile;
import main.rbrs.TempVar;

public class DMain {
    public DHeader Header;
    public DSystem System;
    public String ProjectName;
    public DStory[] Stories;

    public DMain() {
        OWRFile file;
        // srcPath 0 reads the plain file under GamePath; any other value opens the packaged asset
        // named by OWRFile.HashToFile.
        if (DRemberValue.srcPath == 0) {
            file = new OWRFile(TempVar.GamePath + "Data/Game.bin0");
        } else {
            InputStream ins = null;
            try {
                try {
                    ins = TempVar.context.getResources().getAssets().open("game/" + OWRFile.HashToFile("Data/Game.bin"));
                } catch (IOException e) {
                    e.printStackTrace();
                }
                file = new OWRFile(ins);
            } finally {

            }
        }
        // The header must come first, because it sets TempVar.DataVersion, which DSystem checks.
        Header = new DHeader(file);
        GameMainScene.LoadProgress += 0.3f;
        System = new DSystem(file);
        GameMainScene.LoadProgress += 0.8f;
        // Skips one int between the system block and the project name.
        file.m_rpos += 4;
        ProjectName = file.read_string();
        int story_num = file.read_int32();
        Stories = new DStory[story_num];
        // Spreads the remaining progress over the stories: with 4 stories each adds 24.7, so 0.3 +
        // 0.8 + 98.8 totals 99.9.
        float storyStep = 98.8f / story_num;
        // Created before any story is read, because DEvent construction adds entries to
        // TempVar.hotPath.
        TempVar.hotPath = new HotPath();
        for (int i = 0; i < story_num; i++) {
            file.read_int32();
            Stories[i] = new DStory(file);
            GameMainScene.LoadProgress += storyStep;
        }
        TempVar.hotPath.printA();
        file.close_read();
    }

    /**
     * Linear search that returns the first story with a matching id, or null.
     */
    public DStory GetStory(int Id) {
        for (DStory s : this.Stories) {
            if (s.Id == Id) {
                return s;
            }
        }
        return null;
    }

    public void Dispose() {
        for (int i = 0; i < this.Stories.length; i++) {
            for (int c = 0; c < this.Stories[i].Events.length; c++) {
                try {
                    if (Stories[i].Events != null && Stories[i].Events[c].Argv != null)
                        for (int s = 0; s < Stories[i].Events[c].Argv.length; s++) {
                            Stories[i].Events[c].Argv[s] = null;
                        }
                } catch (java.lang.Exception e) {
                }
                this.Stories[i].Events[c] = null;
            }
            this.Stories[i] = null;
        }
        this.Stories = null;
    }

}
