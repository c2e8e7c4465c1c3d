package game.scene;

import android.graphics.Bitmap;

import game.data.DButton;
import game.data.DGallery;

import java.util.List;

import main.rbrs.OBitmap;
import main.rbrs.OButton;
import main.rbrs.OInput;
import main.rbrs.OSprite;
import main.rbrs.OViewport;
import main.rbrs.TempVar;

/**
 * The CG gallery and the music room: a grid of entries in a viewport, built like SFile. An
 * unlocked entry shows its name and acts on a touch, a locked one shows "?" and ignores touches.
 * fromTitle decides where closing returns to, like SFile and SSystem.
 */
public abstract class SGallery extends SBase {
	/**
	 * No initializer on purpose: Build sets it before Init, and an initializer would run
	 * afterwards and reset it to false.
	 */
	private boolean fromTitle;
	private DGallery data;
	private OSprite tempTitle;
	private OSprite back;
	private OViewport viewport;
	private OButton closeButton;
	private OButton[] buttons;
	private int wait;
	private boolean isExit;

	public SGallery(boolean fromTitle) {
		// Passing fromTitle as the config makes SBase call Build before Init.
		super(fromTitle);
	}

	protected abstract DGallery Data();

	protected abstract int Count();

	protected abstract String Name(int index);

	/** The unlocked entry indexes, kept in huge.oge. */
	protected abstract List<Integer> Unlocked();

	/** A touch on an unlocked entry. */
	public abstract void CmdClick(int index);

	@Override
	public void Build(Object config) {
		this.fromTitle = (Boolean) config;
	}

	@Override
	public void Init() {
		data = Data();
		if (fromTitle) {
			tempTitle = new OSprite();
			tempTitle.SetBitmap(OBitmap.LoadBitamp("Graphics/Background/"
					+ TempVar.data.System.Title.titleImage));
			// 5999 is just under back (6000), so the title image shows behind the gallery.
			tempTitle.SetLevel(5999);
		} else {
			TempVar.canvas.message.MsgboxFadeOut();
		}
		back = new OSprite();
		if (!data.backImage.IsNil()) {
			back.SetBitmap(OBitmap.LoadBitamp("Graphics/UI/" + data.backImage));
		} else {
			// Without a back image, a 1x1 alpha-only bitmap is used, so back always has a bitmap
			// to fade and dispose.
			back.SetBitmap(Bitmap.createBitmap(1, 1, Bitmap.Config.ALPHA_8));
		}
		back.SetLevel(6000);
		DButton b = TempVar.data.System.Buttons[data.closeButton.index];
		// Concatenating with "" turns the image names into Strings for OButton's path constructor.
		closeButton = new OButton("" + b.image01, "" + b.image02, false);
		closeButton.SetZ(6003);
		closeButton.SetX(data.closeButton.x);
		closeButton.SetY(data.closeButton.y);
		closeButton.SetVisible(true);
		viewport = new OViewport(data.viewport.x, data.viewport.y,
				data.viewport.width, data.viewport.height);
		viewport.SetLevel(6002);
		DButton db = TempVar.data.System.Buttons[data.backButton.index];
		// Both entry bitmaps are loaded once and shared by every entry button.
		Bitmap bmp1 = OBitmap.LoadBitamp("Graphics/Button/" + db.image01);
		Bitmap bmp2 = OBitmap.LoadBitamp("Graphics/Button/" + db.image02);
		// Every entry, locked or not, gets a button; only its label and touch handling differ.
		buttons = new OButton[Count()];
		for (int i = 0; i < buttons.length; i++) {
			buttons[i] = SetButton(i, bmp1, bmp2);
		}
		FadeScene(0, 255, false);
	}

	/** Fades the screen from start to To over 5 frames; with isExit, update closes it after. */
	public void FadeScene(int start, int To, boolean isExit) {
		// Counted down one per update; input is ignored until it reaches 0.
		wait = 5;
		for (int i = 0; i < buttons.length; i++) {
			buttons[i].SetOpactiy(start);
			buttons[i].SetFade(To, wait);
		}
		closeButton.SetOpactiy(start);
		closeButton.SetFade(To, wait);
		back.opacity = start;
		back.FadeTo(To, wait);
		this.isExit = isExit;
	}

	/** Entries fill row by row across data.column columns, like the save slots. */
	public OButton SetButton(int index, Bitmap bmp1, Bitmap bmp2) {
		OButton b = new OButton(bmp1, bmp2, false, "", viewport, true);
		// With column 3, entry 4 lands in column 1, row 1: x = spanCol, y = spanRow.
		b.SetX((index % data.column) * data.spanCol);
		b.SetY((index / data.column) * data.spanRow);
		b.SetVisible(true);
		b.index = index;
		b.Sprite().paint.setTextSize(TempVar.data.System.FontSize);
		b.Sprite().DrawText(IsUnlocked(index) ? Name(index) : "?",
				data.nameX, data.nameY,
				TempVar.data.System.FontUiColor,
				TempVar.data.System.FontSize);
		return b;
	}

	public boolean IsUnlocked(int index) {
		// contains takes an Object, so index is boxed and matched by value, not used as a list
		// position.
		return Unlocked().contains(index);
	}

	/** Input is ignored while fading. */
	@Override
	public void update() {
		if (wait > 0) {
			wait--;
			if (isExit && wait == 0) {
				// dispose comes first because CmdClose builds the next scene, and that scene's
				// Init may fade the message box back out.
				dispose();
				CmdClose();
			}
		} else {
			updateButton();
		}
	}

	public void updateButton() {
		closeButton.update();
		// The device back key closes the gallery just like the close button.
		if (closeButton.IsClick() || OInput.BackButton) {
			CmdBack();
		} else {
			for (OButton b : buttons) {
				// Locked entries are neither pressed nor clicked.
				if (!IsUnlocked(b.index))
					continue;
				b.update();
				if (b.IsClick()) {
					CmdClick(b.index);
				}
			}
		}
	}

	/** From the title the title comes back at once; from a game the screen fades out first. */
	public void CmdBack() {
		// From the title there is no fade-out; the title scene replaces this one at once.
		if (fromTitle) {
			dispose();
			CmdClose();
		} else {
			FadeScene(255, 0, true);
		}
	}

	/** Picks the next scene: the title, the custom UI it came from, or the game. */
	public void CmdClose() {
		if (fromTitle) {
			TempVar.scene = new STitle(false);
		} else if (TempVar.CUIFromIndex != -1) {
			TempVar.scene = new SCUI(TempVar.CUIFromIndex);
		} else {
			TempVar.scene = new SGame();
		}
	}

	@Override
	public void dispose() {
		if (fromTitle) {
			// tempTitle exists only when opened from the title.
			tempTitle.Dispose();
		} else {
			TempVar.canvas.message.MsgboxFadeIn();
		}
		back.Dispose();
		closeButton.Dispose();
		for (OButton b : buttons) {
			b.Dispose();
		}
		viewport.Dispose();
	}
}
