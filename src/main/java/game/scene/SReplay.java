/*
 * Shows the replay log as a scrollable text panel. makeText wraps each stored entry into lines,
 * Init works out how many lines fit and starts scrolled to the end, and updateText draws the
 * visible window. After a five-frame fade, each update handles the back key first, then touch
 * dragging, then the close button. dispose restores the message box and returns to a CUI or to
 * SGame.
 */
package game.scene;

import android.graphics.Bitmap;

import game.data.DButton;
import game.data.DReplay;

import java.util.ArrayList;
import java.util.List;

import main.rbrs.OBitmap;
import main.rbrs.OButton;
import main.rbrs.OInput;
import main.rbrs.OSprite;
import main.rbrs.TempVar;

/**重播画面
 */
public class SReplay extends SBase {
	private DReplay data;
	private OSprite backimage;
	private OSprite text;
	private OButton closebutton;
	private List<String> lines;
	private int textHeight;
	/**
	 * 能显示最多行号
	 */
	private int maxnum;
	/**
	 * 能显示至多少行号
	 */
	private int maxline;
	/**
	 * 现在显示行号
	 */
	private int startline;
	int wait;
	boolean isExit;
	
	public void Init () {
		
		TempVar.canvas.message.MsgboxFadeOut();
		data = TempVar.data.System.Replay;
		// Back
		backimage = new OSprite();
		if (!data.backImage.IsNil()) {
			backimage.SetBitmap(OBitmap.LoadBitamp("Graphics/UI/" + data.backImage));
		} else {
			// With no background image, a small alpha-only bitmap still gives the sprite something
			// to fade and dispose.
			backimage.SetBitmap(Bitmap.createBitmap(10, 10, Bitmap.Config.ALPHA_8));
		}
		backimage.SetLevel(6000);
		// closebutton
		DButton db = TempVar.data.System.Buttons[data.closeButton.index];
		closebutton = new OButton("" + db.image01, "" + db.image02, false);
		closebutton.SetZ(6003);
		closebutton.SetX(data.closeButton.x);
		closebutton.SetY(data.closeButton.y);
		closebutton.SetVisible(true);
		// Text
		text = new OSprite();
		text.SetBitmap(Bitmap.createBitmap(data.viewport.width, data.viewport.height, Bitmap.Config.ARGB_4444));
		text.paint.setColor(TempVar.data.System.FontUiColor.GetColor());
		text.x = data.viewport.x;
		text.y = data.viewport.y;
		text.SetLevel(6002);
        // 文本导入
		lines = makeText();
		// 行参数设置
		textHeight = TempVar.gm.font.GetHeight("|");
		// With a 400px panel and a 24px line, maxnum is 16; with 50 lines, maxline is 34, so the
		// view opens on the last lines.
		maxnum = (int) (text.height * 1.0f / textHeight);
		maxline = Math.max(lines.size() - maxnum, 0);
		startline = maxline;
		// INIT
		updateText();
		FadeScene(0, 255,false);
	}

	private List<String> makeText () {
		List<String> s = TempVar.system.replay.replay;
		List<String> wrapped;
		if (s.size() <= 0) {
			wrapped = new ArrayList<String>();
		} else {
			wrapped = new ArrayList<String>();
			for (int i = 0; i < s.size(); i++) {
				// The pattern matches a backslash followed by N or n, so any breaks already in the
				// entry are dropped before it is rewrapped.
				StringBuilder entry = new StringBuilder(s.get(i).replaceAll("\\\\[Nn]", ""));
				int font_count;
				// Characters per line are the panel width over the font size, times FontZoom
				// unless a bitmap font is used: 600px at size 24 gives 25.
				if(TempVar.IsUserBitmapFont)
					font_count = text.width / TempVar.data.System.FontSize;
				else
					font_count = (int) (text.width / (TempVar.data.System.FontSize * TempVar.FontZoom));
				for (int j = entry.length() - 1; j >= 0; j--) {
					// From the end, so an insert shifts no position still to be checked. A
					// font_count of 0 would throw on the modulo.
					if (j % font_count == 0)
						entry.insert(j, "\\n");
				}
				// Breaks go in at every multiple of font_count, including 0. A 60-character entry
				// at 25 therefore splits into an empty first piece and pieces of 25, 25 and 10.
				// The empty first piece is kept as a blank line before each entry, while
				// consecutive empty pieces are dropped.
				String[] pieces = entry.toString().split("\\\\[Nn]");
				for (int j = 0; j < pieces.length; j++) {
					if (pieces[j].length() == 0 && j > 0 && pieces[j - 1].length() == 0)
						continue;
					wrapped.add(pieces[j]);
				}
			}
		}
		return wrapped;
	}

	private void updateText () {
		List<String> s = new ArrayList<String>();
		// The window runs from startline to startline plus maxnum and is cut at the last line;
		// with no lines, nothing is drawn.
		int lastLine = startline + maxnum;
		if (lastLine > lines.size() - 1)
			lastLine = lines.size() - 1;
		for (int i = startline; i <= lastLine; i++) {
			s.add(lines.get(i));
		}
		text.Clear();
		text.DrawTextList(s, 0, 0, TempVar.data.System.FontUiColor);
		
	}

	public void FadeScene (int start, int To,boolean isExit) {
		wait = 5;
		backimage.opacity = start;
		backimage.FadeTo(To, wait);
		text.opacity = start;
		// The text sprite fades through Fade with an explicit start value; the other sprites use
		// FadeTo or SetFade.
		text.Fade(start, To, wait);
		closebutton.SetOpactiy(start);
		closebutton.SetFade(To, wait);
		this.isExit = isExit;
	}

	// 主流程，处理进入和退出画面的。
	public void update () {
		if (wait > 0) {
			wait--;
			if (isExit && wait == 0)
				dispose();
		} else {
			// The back key wins over dragging, and a frame spent dragging skips the close button.
			if (!updateKey() && !updateMove()) {
				updateButton();
			}
		}
	}
    //按住键盘后退按键流程
	private boolean updateKey () {
		if (OInput.BackButton) {
			backScene();
			return true;
		}
		return false;
	}
	// 退回主书面流程
	private void backScene () {
		FadeScene(255, 0,true);
	}
	// 按键流程
	private void updateButton () {
		if (closebutton.IsClick()) {
			backScene();
		}
	}
    //移动流程
	private boolean updateMove () {
		boolean IsMoved = false;
		if (OInput.OnTouchMove && text.IsSelected()) {
			// Each 10px of drag scrolls one line. The start is clamped to 0..maxline, and the drag
			// origin moves by the lines scrolled, so a slow drag adds up.
			int moveLine = (int) (OInput.TouchDY - OInput.TouchY) / 10;
			startline += moveLine;
			if (startline >= maxline)
				startline = maxline;
			if (startline <= 0)
				startline = 0;
			updateText();
			OInput.TouchDY -= moveLine * 10;
			IsMoved = true;
		}
		return IsMoved;

	}

	public void dispose () {
		// Fades back in the message box that Init hid, then returns to the CUI left in
		// CUIFromIndex, or to SGame when that value is -1.
		TempVar.canvas.message.MsgboxFadeIn();
		backimage.Dispose();
		closebutton.Dispose();
		text.Dispose();
		if (TempVar.CUIFromIndex != -1)
			TempVar.scene = new SCUI(TempVar.CUIFromIndex);
		else
			TempVar.scene = new SGame();
	}

}
