package main.rbrs;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import tools.Boot;

@RunWith(RobolectricTestRunner.class)
public class OAudioTest {

	/**
	 * The title's BGM is recorded although this MediaPlayer cannot play it, so a save keeps it;
	 * stopping, or a path with no file name as a save without music gives, records "".
	 */
	@Test
	public void bgmPathIsRecordedEvenWhenUnplayable() {
		Boot.Title();
		// GameGenerator writes title.wav as the title music.
		assertEquals("Audio/BGM/title.wav", TempVar.system.BgmP);
		TempVar.data.System.SEClick.Play();
		OAudio.StopBGM();
		assertEquals("", TempVar.system.BgmP);
		// The volume plays no part in the recorded path.
		OAudio.StartBGM("Audio/BGM/room1.wav", 70);
		assertEquals("Audio/BGM/room1.wav", TempVar.system.BgmP);
		OAudio.StartBGM("", 100);
		assertEquals("", TempVar.system.BgmP);
	}
}
