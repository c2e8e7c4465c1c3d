/*
 * Shows the in-game menu above the game at levels 9998 and 9999, with six fixed commands: save,
 * load, replay, auto-run toggle, system settings and back. It fades in over five frames, then
 * polls the back key and its buttons, and a click hands TempVar.scene to the chosen screen.
 */
package game.scene;

import game.data.DButton;
import game.data.DGameMenu;

import main.rbrs.OBitmap;
import main.rbrs.OButton;
import main.rbrs.OInput;
import main.rbrs.OSprite;
import main.rbrs.TempVar;

public class SMenu extends SBase {

	private DGameMenu data;
	private OSprite backImage;
	private OButton[] buttons;
	boolean isExit;
	int wait;


	public void Init () {

		data = TempVar.data.System.GameMenu;
		backImage = new OSprite();
		backImage.SetBitmap(OBitmap.LoadBitamp("Graphics/UI/" + data.backImage));
		backImage.SetLevel(9998);
		// types[i] pairs with data.buttons[i], so the data needs at least six button entries. A
		// button missing either image stays null, and every loop skips it.
		String[] types = { "Save", "Load", "Replay", "Auto", "System", "Back" };
		buttons = new OButton[types.length];
		for (int i = 0; i < buttons.length; i++) {
			DButton db = TempVar.data.System.Buttons[data.buttons[i].index];
			if (!db.image01.IsNil() && !db.image02.IsNil()) {
				buttons[i] = new OButton(db.image01.name, db.image02.name, false);
				buttons[i].SetX(data.buttons[i].x);
				buttons[i].SetY(data.buttons[i].y);
				buttons[i].SetZ(9999);
				buttons[i].SetVisible(true);
				buttons[i].tag = types[i];
			}
		}
		FadeScene(0, 255,false);
	}

	public void FadeScene (int start, int To,boolean isExit) {
		wait = 5;
		for (int i = 0; i < buttons.length; i++) {
			if (buttons[i] != null) {
				buttons[i].SetOpactiy(start);
				buttons[i].SetFade(To, wait);
			}
		}
		backImage.opacity = start;
		backImage.FadeTo(To, wait);
		this.isExit = isExit;
	}

	public void update () {
		if (wait > 0) {
			wait--;
			if (isExit && wait == 0) {
				dispose();
			}
		} else {
			updateKey();
			updateButton();
		}
	}

	public void dispose () {
		backImage.Dispose();
		for (OButton b : buttons) {
			if (b != null)
				b.Dispose();
		}
		// SGame is set only when no command has already replaced this scene, as on the Back fade.
		if (TempVar.scene == this)
			TempVar.scene = new SGame();
	}

	private void cmdClose () {
		FadeScene(255, 0,true);
	}

	private void updateKey () {
		if (OInput.BackButton)
			cmdClose();
	}

	private void updateButton () {
		for (OButton b : buttons) {
			if (b != null) {
				b.update();
				if (b.IsClick()) {
					TempVar.data.System.SEClick.Play();
					buttonClick(b);
				}
			}
		}
	}

	private void buttonClick (OButton button) {
		// Each command starts the exit fade, replaces TempVar.scene at once and then disposes this
		// scene, which nothing updates any more.
		if (button.tag.equals("Save")) {
			FadeScene(255, 0,true);
			// The message box is hidden before the save screen opens; that screen fades it back in
			// on dispose.
			TempVar.canvas.message.MsgboxFadeOut();
			TempVar.scene = new SFile(false, true);
			dispose();
		} else if (button.tag.equals("Load")) {
			FadeScene(255, 0,true);
			TempVar.scene = new SFile(false, false);
			dispose();
		} else if (button.tag.equals("Replay")) {
			FadeScene(255, 0,true);
			TempVar.scene = new SReplay();
			dispose();
		} else if (button.tag.equals("Auto")) {
			FadeScene(255, 0,true);
			// Auto only flips autoRun and then returns to the game.
			TempVar.system.autoRun = !TempVar.system.autoRun;
			TempVar.scene = new SGame();
			dispose();
		} else if (button.tag.equals("System")) {
			FadeScene(255, 0,true);
			TempVar.scene = new SSystem(false);
			dispose();
		} else if (button.tag.equals("Back")) {
			cmdClose();
		}
	}

}
