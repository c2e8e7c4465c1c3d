/*
 * Shows the title screen, with an optional company logo before it. A logo fades in over 30 frames,
 * update waits that long, then fadeOutLogo starts a fade-out and sets toTitle and logoEnd. After
 * that second wait, update calls StartNormal once to build the background and menu buttons.
 * Buttons are polled only while no wait is pending, and each action disposes the screen and sets
 * TempVar.scene, except Exit.
 */
package game.scene;

import android.util.Log;

import game.data.DButton;
import game.data.DGameVariables;
import game.data.DTitle;

import main.box.data.DRemberValue;
import main.opalyer.GameMainScene;
import main.rbrs.OAudio;
import main.rbrs.OBitmap;
import main.rbrs.OButton;
import main.rbrs.OSprite;
import main.rbrs.TempVar;

/*****
 * 标题画面控件
 *
 */
public class STitle extends SBase {
	/**
	 * When true, the logo may be shown and the title BGM is started.
	 */
	private boolean isRun;//是否开启游戏
	/**
	 * Set by fadeOutLogo together with logoEnd and cleared by StartNormal, so the title is built
	 * only once.
	 */
	private boolean toTitle;
	private boolean logoEnd;
	/**
	 * Frames left before update handles transitions and buttons; each fade sets it to the fade
	 * length.
	 */
	private int waitFrames;
	private int fadeFrames;
	private DTitle data;
	private OSprite bg;//背景
	private OSprite logo;//游戏公司的标识
	private OButton[] buttons;//按钮
	public STitle(boolean isRun) {
		super(isRun);
	}

	@Override
	public void Build(Object config) {
		isRun = (Boolean) config;
	}

	@Override
	public void Init() {
		TempVar.canvas.Clear();
		data = TempVar.data.System.Title;
		OAudio.StopSE();
		OAudio.StopBGS();
		OAudio.StopVoice();
		Log.d("isrun", "" + isRun);
		// Without a logo, the fade length is 15 frames and the title is built at once.
		if (data.showLogo && data.logoImage.name.length() > 0 && isRun) {
			fadeFrames = 30;
			StartLogo();
		}
		else {
			fadeFrames = 15;
			StartNormal();
		}
	}
	private void StartLogo() {
		logo = new OSprite();
		logo.SetBitmap(OBitmap.LoadBitamp("Graphics/UI/" + data.logoImage));
		logo.x = 0;
		logo.y = 0;
		logo.FadeTo(255, fadeFrames);
		waitFrames = fadeFrames;
	}
	private void StartNormal() {
		toTitle = false;
		bg = new OSprite();
		bg.SetBitmap(OBitmap.LoadBitamp("Graphics/Background/" + data.titleImage));
		buttons = new OButton[data.buttons.length];
		// Position i in data.buttons gets tag types[i], so the layout order decides each button's
		// action, and data.buttons must have at most six entries.
		String[] types = { "NewGame", "LoadGame", "CG", "BGM", "Setting", "Exit" };
		for (int i = 0; i < buttons.length; i++) {
			DButton b = TempVar.data.System.Buttons[data.buttons[i].index];
			// A button without an image leaves a null slot, which update and dispose skip.
			if (b.image01.IsNil() || b.image01.IsNil())
				continue;
			OButton button = new OButton(b.image01 + "", b.image02 + "",false);
			button.SetX(data.buttons[i].x);
			button.SetY(data.buttons[i].y);
			button.SetVisible(true);
			button.tag = types[i];
			buttons[i] = button;
		}
		if (!data.bgm.FileName.IsNil()) {
			// With isRun false, no new BGM is started; BGM is stopped only when none is
			// configured.
			if (isRun) {
				OAudio.StartBGM("Audio/BGM/" + data.bgm.FileName.name, data.bgm.Volume);
			}
		} else {
			OAudio.StopBGM();
		}
	}
	@Override
	public void update() {
		if (waitFrames > 0) {
			waitFrames--;
		} else {

			// Runs once the logo fade-out wait has passed; with no logo, fadeOutLogo does nothing.
			if (toTitle && logoEnd) {
				StartNormal();
			}else{
				fadeOutLogo();
			}
			if (buttons != null) {
				for (OButton b : buttons) {
					if (b != null) {
						b.update();
						if (b.IsClick()) {
							buttonClick(b);
						}
					}
				}
			}
		}
	}
	public void buttonClick(OButton b) {
		if (b.tag.equals("NewGame")) {
			//GamePost发送函数
			SGame.PostURL(4002);
			TempVar.system.vars = new DGameVariables();
			TempVar.logic.JumpStory(TempVar.data.System.StartStoryId);
			dispose();
			TempVar.scene = new SGame();
			// The ad is shown only when srcPath is 1.
			if(DRemberValue.srcPath== 1)
				GameMainScene.ShowAD();
			OAudio.BgmFade(2);
		}else if (b.tag.equals("LoadGame")) {
			dispose();
			TempVar.scene = new SFile(true, false);
		}else if(b.tag.equals("CG")){
			dispose();
			TempVar.scene = new SCG(true);
		}else if (b.tag.equals("BGM")) {
			dispose();
			TempVar.scene = new SBGM(true);
		}else if (b.tag.equals("Setting")) {
			dispose();
			TempVar.scene = new SSystem(true);
		}else if (b.tag.equals("Exit")) {
			GameMainScene.ExitGame();
		}
	}
	
	public void fadeOutLogo() {
		// The guard makes the fade-out run once, and only when a logo was created.
		if (data.showLogo && !logoEnd && !toTitle && logo != null) {
			 logo.FadeTo(0, fadeFrames);
			 waitFrames = fadeFrames;
			 toTitle = true;
			 logoEnd = true;
		}
	}
	@Override
	public void dispose() {
		// Each part is null-checked, because which sprites exist depends on whether the logo path
		// or the title path ran.
		if (logo != null) {
			logo.Dispose();
		}
		if (bg != null) {
			bg.Dispose();
		}
		if (buttons != null) {
			for (OButton b : buttons) {
				if (b != null)
					b.Dispose();
			}
		}
	}

}
