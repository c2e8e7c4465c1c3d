package game.data;

import main.rbrs.OWRFile;

/**
 * The settings screen: close and title buttons, the auto and full-screen check pairs and the
 * BGM, SE and voice volume bars.
 * Layout: int32 (skipped), DFileName BackImage, DButtonIndex CloseButton, DButtonIndex TitleButton,
 * bool ShowAuto, DButtonIndex AutoOn, DButtonIndex AutoOFF, bool ShowFull, DButtonIndex FullButton,
 * DButtonIndex WinButton, DFileName BarNone, DFileName BarMove, bool ShowBGM, int32 BGMX, int32 BGMY,
 * bool ShowSE, int32 SEX, int32 SEY, bool ShowVoice, int32 VoiceX, int32 VoiceY.
 */
public class DSetting {
	public DFileName BackImage;
	public DButtonIndex CloseButton, TitleButton;
	public boolean ShowAuto;
	public DButtonIndex AutoOn, AutoOFF;
	public boolean ShowFull;
	public DButtonIndex FullButton, WinButton;
	public DFileName BarNone, BarMove;
	public boolean ShowBGM;
	public int BGMX, BGMY;
	public boolean ShowSE;
	public int SEX, SEY;
	public boolean ShowVoice;
	public int VoiceX, VoiceY;

	/**
	 * Every field is read in file order with no counts or tags, so one misplaced read shifts all
	 * that follow.
	 */
	public DSetting(OWRFile file) {
		file.read_int32();
		BackImage = new DFileName(file);
		CloseButton = new DButtonIndex(file);
		TitleButton = new DButtonIndex(file);
		// Each Show flag comes before the controls it governs, and those controls are read whether
		// shown or not.
		ShowAuto = file.read_bool();
		AutoOn = new DButtonIndex(file);
		AutoOFF = new DButtonIndex(file);
		ShowFull = file.read_bool();
		FullButton = new DButtonIndex(file);
		WinButton = new DButtonIndex(file);
		BarNone = new DFileName(file);
		BarMove = new DFileName(file);
		ShowBGM = file.read_bool();
		BGMX = file.read_int32();
		BGMY = file.read_int32();
		ShowSE = file.read_bool();
		SEX = file.read_int32();
		SEY = file.read_int32();
		ShowVoice = file.read_bool();
		VoiceX = file.read_int32();
		VoiceY = file.read_int32();
	}
}
