/*
 * Reads a sound reference and its volume after a skipped int, and plays it through OAudio.
 */
package game.data;

import android.util.Log;

import main.rbrs.OAudio;
import main.rbrs.OWRFile;

public class DMusicItem {
    public DFileName FileName;
    public int Volume;

    public DMusicItem(OWRFile file) {
        file.read_int32();
        FileName = new DFileName(file);
        Volume = file.read_int32();
    }

    public void Play() {
        Log.d("WEB", "File:" + FileName);
        // Play() treats the item as a sound effect under Audio/SE/, while Play(type) starts it as
        // BGM under Audio/<type>/.
        OAudio.PalyerSE("Audio/SE/" + FileName, Volume);
    }
    public void Play(String type) {
        OAudio.StartBGM("Audio/"+type+"/" + FileName, Volume);
    }
}
