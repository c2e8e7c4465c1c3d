/*
 * Draws a dialogue box made of a background window, a name plate, an optional face portrait and
 * text that is typed one character at a time into a bitmap shown through a viewport. Talk reads a
 * string argument array, places the parts and starts UpdateMessage, which the caller then runs
 * each frame through update. Refresh turns the message's backslash escapes into control characters
 * 200–212 with TextAnalysis. UpdateMessage then uses these characters one by one to handle waits,
 * color, speed, variables, pauses and line scrolling. Fields such as DrawX, DrawY, DrawWait and
 * the pause flags carry progress from one frame to the next, and the read-speed setting picks how
 * many characters each call draws.
 */
package game.canvas;

import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Color;
import android.util.Log;

import game.data.DMessageBox;

import java.util.regex.Pattern;

import main.rbrs.OBitmap;
import main.rbrs.OColor;
import main.rbrs.OFont;
import main.rbrs.OInput;
import main.rbrs.OSprite;
import main.rbrs.OViewport;
import main.rbrs.TempVar;

/**
 * One instance is reused for every message: Talk starts new text and TerminateMessage clears the
 * text state, but it leaves the sprites visible.
 */
public class CMessage {
	/**
	 * Set once ShowingText runs out; after that UpdateMessage waits for a tap, speed-read or
	 * auto-advance before ending the message.
	 */
	private boolean WaitPress;
	private int DrawSpeed;
	/**
	 * Frames still to wait before more characters are drawn; DrawSpeed and the wait codes add to
	 * it, and each blocked call subtracts one.
	 */
	private int DrawWait;
	/**
	 * Set to 60 when the text finishes in auto mode; the message ends when it counts down to 0.
	 */
	private int AutoWaitCount;
	/**
	 * Pen position inside the TalkMsg bitmap; text is drawn at FaceOfsX + DrawX.
	 */
	private int DrawX;
	private int DrawY;
	/**
	 * True only for system fonts; it turns on pixel-probe wrapping and the \N folding in
	 * ReMakerNn.
	 */
	private boolean AutoNewLine;
	private boolean FastShowText;
	private boolean MessageShowing;
	private int TempSpeed;
	private int NowLine;
	private int DrawHeight;
	/**
	 * Equal to the face width only for a left-side face with FaceStyle 0, so text starts to the
	 * right of the portrait; otherwise 0.
	 */
	private int FaceOfsX;
	private DMessageBox data;
	private OSprite TalkWin;
	private OViewport MsgViewport;
	private OSprite TalkMsg;
	private OSprite NameWin;
	private OSprite NameMsg;
	private OSprite FaceBorder;
	private OSprite Face;
	/**
	 * Row sampled in hotPath.ofontBitmap by IsNewLineAuto; it changes only at automatic wraps and
	 * is reset to 0 by Refresh and before a scroll.
	 */
	private int TDrawY;
	/**
	 * Remaining text, already converted to control characters and consumed from the front;
	 * MessageText holds raw text from Talk until Refresh loads it.
	 */
	private String ShowingText;
	private String MessageText;
	public  String[] Args;
	private float FontZoom;
	private int LineHeight;
	private int LineSpace;
	/**
	 * Line limit worked out by ReMakerNn; when auto-wrapping, reaching it at a newline inserts a
	 * scroll code.
	 */
	private int MaxLine;
	private OColor color;

	private boolean pause;
	/**
	 * Per-call drawing mode: 1–10 draws that many characters per call, above 100 keeps drawing
	 * until a control code breaks the loop, and anything else draws one character per call.
	 */
	public int SHOWTEXTTYPE = 0;
	private boolean FirstFont;
	/**
	 * Characters left to draw in this call when SHOWTEXTTYPE is 1–10.
	 */
	private int LoopTime = 0;
	/**
	 * Under mode 101, an automatic wrap holds back the current character and its width; the next
	 * call draws it first and then waits 4 frames.
	 */
	private String preFont;
	private int perWidth;
	/**
	 * Set when speed-reading skips characters past the visible lines; the next automatic wrap sees
	 * it and stops the loop.
	 */
	private boolean JustSpeedRead = false;
	/**
	 * Set by a scroll code (211); UpdateMessage holds the text until a tap or auto-scroll slides
	 * it up one line.
	 */
	private boolean autoLinepause;
	/**
	 * Count of lines scrolled so far; MsgCanvasUp slides TalkMsg to -LineSpace * updateLine.
	 */
	private int updateLine;
	/**
	 * upLines records the line count at the first overflow, and nowUpLines counts scrolls done;
	 * isAutoUp lets scrolls happen without taps while nowUpLines < upLines in auto mode.
	 */
	private int upLines = 0;
	private int nowUpLines = 0;
	private boolean upStart = false;
	private boolean isAutoUp = false;
	/**
	 * Small sprite in the text viewport that shows the next character at reduced alpha as a typing
	 * preview.
	 */
	OSprite arrow_text;
	/**
	 * Visibility snapshot taken by MsgboxFadeOut and restored by MsgboxFadeIn.
	 */
	private  boolean TempBackV;
	private  boolean TempDrawV;
	private  boolean TempNamewV;
	private  boolean TempNamedV;
	private  boolean TempFaceV;
	private  boolean TempFacebV;
	public CMessage() {
                  // Must run first so that TempSpeed is set before it is copied into DrawSpeed.
                  LoadFontReadSpeedSetting();
		DrawSpeed = TempSpeed;
		FirstFont = false;
		JustSpeedRead = false;
		if (!TempVar.IsUserBitmapFont) {
			AutoNewLine = true;
		} else {
			AutoNewLine = false;
		}
		FontZoom = TempVar.FontZoom;

		data = TempVar.data.System.MessageBox;
		TalkWin = new OSprite();
		TalkWin.SetBitmap(OBitmap.LoadBitamp("Graphics/UI/"
				+ data.Talk.backImage));
		// backY is measured up from the bottom edge: with GameHeight 720, backY 20 and a window
		// 200 high, y = 720 - 220 = 500.
		TalkWin.SetXY(data.Talk.backX, TempVar.GameHeight
				- (data.Talk.backY + TalkWin.height));
		TalkWin.visible = false;
		boolean isTwoHeight = false;
		// A window taller than GameHeight - 150 gets a text bitmap and viewport 1.5 times the
		// screen height, e.g. 1080 for 720, which leaves room for text that scrolls upward.
		if (AutoNewLine == true) {
			if (TalkWin.height > TempVar.GameHeight-150) {
				isTwoHeight = true;
			}
		}
		MsgViewport = new OViewport(0, 0, TempVar.GameWidth, (int) (isTwoHeight ? TempVar.GameHeight * 1.5 : TempVar.GameHeight));		
		TalkMsg = new OSprite(MsgViewport);
		TalkMsg.SetBitmap(Bitmap.createBitmap(TempVar.GameWidth, (int) (isTwoHeight ? TempVar.GameHeight * 1.5 : TempVar.GameHeight), Config.ARGB_4444));
		// The viewport follows the window plus the text offsets, so all text coordinates are
		// relative to the text area.
		MsgViewport.x = TalkWin.x + data.Talk.textX;
		MsgViewport.y = TalkWin.y + data.Talk.textY;
		TalkMsg.paint.setTextSize(TempVar.data.System.FontSize * FontZoom);
		TalkMsg.visible = false;
		if (AutoNewLine == true) {
			// Line height comes from the "|" glyph, and LineSpace is 1.5 times that, e.g. 20 gives
			// 30.
			LineHeight = OFont.GetHeight("|", TalkMsg.paint);
		} else {
			LineHeight = TempVar.gm.font.GetHeight("|");
		}
		LineSpace = (int) (LineHeight * 1.5);
		NameWin = new OSprite();
		NameWin.SetBitmap(OBitmap.LoadBitamp("Graphics/UI/"
				+ data.Name.backImage));
		NameWin.SetXY(TalkWin.x + data.Name.backX, TalkWin.y + data.Name.backY);
		NameWin.visible = false;
		NameMsg = new OSprite();
		NameMsg.SetBitmap(Bitmap.createBitmap(NameWin.width, NameWin.height, Config.ARGB_4444));
		NameMsg.SetXY(NameWin.x + data.Name.textX, NameWin.y + data.Name.textY);
		NameMsg.visible = false;

		// FaceBorder exists only when the data asks for a face in the box; the visibility, level
		// and dispose methods test it for null.
		if (data.FaceInMessageBox() == true) {
			FaceBorder = new OSprite();
			FaceBorder.SetBitmap(OBitmap.LoadBitamp("Graphics/UI/"
					+ data.Talk.FaceBorderImage));
			FaceBorder.visible = false;
		}
		Face = new OSprite();
		Face.visible = false;

		ShowingText = "";
		MessageText = "";
		NowLine = 0;
		color = TempVar.data.System.FontTalkColor;
		TempVar.hotPath.ScaleHotPath(TempVar.hotPath.OneWidth,TempVar.hotPath.OneHeight*TempVar.FontZoom); 
		// The 50×50 preview sprite lives in the same viewport as the text, so its coordinates are
		// text-area coordinates.
		arrow_text = new OSprite(Bitmap.createBitmap(50, 50, Config.ARGB_8888), MsgViewport);
		arrow_text.opacity = 100;
		
	}

	/**
	 * Shows or hides every part at once; FaceBorder is included only when it exists.
	 */
	public void visible(boolean f) {
		TalkWin.visible = f;
		TalkMsg.visible = f;
		NameWin.visible = f;
		NameMsg.visible = f;
		Face.visible = f;
		if (FaceBorder != null) {
			FaceBorder.visible = f;
		}
	}
	
	/**
	 * Restores the snapshot from MsgboxFadeOut; if that was never called, every flag is still
	 * false and the box stays hidden.
	 */
	public void MsgboxFadeIn() {
		TalkWin.visible = TempBackV;
		TalkMsg.visible = TempDrawV;
		NameWin.visible = TempNamewV;
		NameMsg.visible = TempNamedV;
		Face.visible = TempFaceV;
		if (FaceBorder != null) {
			FaceBorder.visible = TempFacebV;
		}
	}
	
	/**
	 * Saves the current visibility before hiding everything, so MsgboxFadeIn can bring back
	 * exactly what was shown.
	 */
	public void MsgboxFadeOut() {
		TempBackV = TalkWin.visible;
		TempDrawV = TalkMsg.visible;
		TempNamewV = NameWin.visible;
		TempNamedV = NameMsg.visible;
		TempFaceV = Face.visible;
		if (FaceBorder != null) {
			TempFacebV = FaceBorder.visible;
		}
		TalkWin.visible =false;
		TalkMsg.visible =false;
		NameWin.visible =false;
		NameMsg.visible =false;
		Face.visible =false;
		if (FaceBorder != null) {
			FaceBorder.visible =false;
		}
	}

	public void MsgboxClear() {
		NameMsg.Clear();
		TalkMsg.Clear();
	}

	/**
	 * True while a message is active or characters remain to be typed.
	 */
	public boolean IsShowing() {
		return (MessageShowing || ShowingText.length() > 0);
	}

	public boolean IsShow() {
		return (TalkWin.visible || MessageText.length() > 0);
	}

	public boolean MessageTextIsNull() {
		return !TalkMsg.visible && !NameMsg.visible;
	}

	public int GetHeight() {
		return TalkWin.height;
	}

	/**
	 * 0 places the window at the top, 1 in the middle and 2 at the bottom; any other value keeps
	 * the old y but resets x, and the text area, name plate and border are re-derived either way.
	 */
	public void SetMessagePosition(int pos) {
		TalkWin.x = data.Talk.backX;
		switch (pos) {
		case 0:// Top
			TalkWin.y = data.Talk.backY;
			break;
		case 1:// Middle
			if (!TempVar.IsUserBitmapFont) {
				// Middle example: a screen 720 high and a window 200 high give y = 260; both font
				// branches compute the same value.
				TalkWin.y = (int) ((TempVar.GameHeight - TalkWin.height) * 0.5);
			} else {
				TalkWin.y = (int) ((TempVar.GameHeight - TalkWin.height) * 0.5);
			}
			break;
		case 2:// Bottom
			TalkWin.y = TempVar.GameHeight - (data.Talk.backY + TalkWin.height);
			break;
		}

		MsgViewport.x = TalkWin.x + data.Talk.textX;
		MsgViewport.y = TalkWin.y + data.Talk.textY;
		NameWin.SetXY(TalkWin.x + data.Name.backX, TalkWin.y + data.Name.backY);		
		// A centered name sits at the name window's origin; with system fonts it is pushed down by
		// half the spare height left over by an "a" glyph.
		if(data.Name.isCenter){			
			if( !TempVar.IsUserBitmapFont){
				NameMsg.SetXY(NameWin.x,NameWin.y+(NameWin.CHeight-OFont.GetHeight("a",NameWin.paint))/2);}
			else NameMsg.SetXY(NameWin.x,NameWin.y);
			}
		else NameMsg.SetXY(NameWin.x + data.Name.textX, NameWin.y + data.Name.textY);
		if (FaceBorder != null) {
			FaceBorder.y = TalkWin.y + data.Talk.FaceBorderY;
		}
	}

	/**
	 * args[0] is the name, [1] the name color, [2] the text, [3] the face file, [4] the face side
	 * ("0" is left), [5] the position code parsed with Integer.valueOf, and [7] "1" shows the
	 * window.
	 */
	public void Talk(String[] args, boolean showUpdate) {
		Args = args.clone();
		FastShowText = showUpdate;
		SetMessagePosition(Integer.valueOf(args[5]));
		DrawSpeed = TempSpeed;
		TalkWin.visible = args[7].equals("1");
		NameWin.visible = args[7].equals("1") && args[0].length() > 0;
		TalkMsg.visible = args[2].length() > 0;
		if (DrawHeight > 0) {
			DrawHeight = 0;
		}
		NameMsg.visible = args[0].length() > 0;
		if (NameMsg.visible) {
			NameMsg.Clear();
			// The speaker's name goes into the replay log before the text, which Refresh adds
			// later.
			TempVar.system.replay.Add(args[0]);
			if(data.Name.isCenter){
				NameMsg.paint.setTextSize(TempVar.data.System.FontSize);
				int w = OFont.GetWidth(args[0], NameMsg.paint);
				int h = OFont.GetHeight(args[0], NameMsg.paint);
				if( TempVar.IsUserBitmapFont){
					NameMsg.DrawText(args[0],
							(NameMsg.width - TempVar.gm.font.GetWidth(args[0])) / 2,
							(NameMsg.height - h) / 2, new OColor(args[1]));}
				else{
					// With FontSize 24 and FontZoom 2, the name is drawn at y = 12 - 8 = 4, using
					// the unzoomed font size.
					int h1 = TempVar.data.System.FontSize ;
					Log.d("WEB","H1"+h1);
					NameMsg.DrawText(args[0], (NameMsg.width - w) / 2, (int) (TempVar.FontZoom*6) - (h1 / 3),
							new OColor(args[1]),h1);
				}
			}
			else{
				NameMsg.paint.setTextSize(TempVar.data.System.FontSize);
				int h = TempVar.data.System.FontSize ;
				NameMsg.DrawText(args[0],0, (int) (TempVar.FontZoom*6) - (h / 3), new OColor(args[1]),h);
			}
		}
		FaceOfsX = 0;
		Face.visible = TalkMsg.visible && args[3].length() > 0;
		if (FaceBorder != null) {
			FaceBorder.visible = Face.visible;
		}
		if (Face.visible) {
			Face.DisposeBitmap();
			Face.SetBitmap(OBitmap.LoadBitamp("Graphics/Face/" + args[3]));
			// "0" puts the face on the left; any other value mirrors it to the right, where text
			// is never shifted.
			if (args[4].equals("0")) {
				switch (data.FaceStyle) {
				case 0: // Within message
					FaceOfsX = Face.width;
					Face.x = TalkWin.x;
					// In the within-message style the face's bottom edge lines up with the
					// window's bottom edge.
					Face.y = TalkWin.y + TalkWin.height - Face.height;
					break;
				case 1: // Inside face border
					FaceBorder.x = TalkWin.x + data.Talk.FaceBorderX;
					Face.x = FaceBorder.x;
					Face.y = FaceBorder.y + FaceBorder.height - Face.height;
					FaceOfsX = 0;
					break;
				case 2: // Above message
					FaceOfsX = 0;
					Face.x = TalkWin.x;
					Face.y = TalkWin.y - Face.height;
					break;
				}
			} else {
				FaceOfsX = 0;
				switch (data.FaceStyle) {
				case 0: // Within message
					Face.x = TalkWin.x + TalkWin.width - Face.width;
					Face.y = TalkWin.y + TalkWin.height - Face.height;
					break;
				case 1: // Inside face border
					FaceBorder.x = TalkWin.x + TalkWin.width
							- (FaceBorder.width + data.Talk.FaceBorderX);
					Face.x = FaceBorder.x;
					Face.y = FaceBorder.y + FaceBorder.height - Face.height;
					break;
				case 2: // Above message
					Face.x = TalkWin.x + TalkWin.width - Face.width;
					Face.y = TalkWin.y - Face.height;
					break;
				}
			}
		}
		// MessageText is not typed here; the next pass through UpdateMessage's drawing branch sees
		// it is non-empty and calls Refresh, which loads it into ShowingText.
		MessageText = args[2];
		MessageShowing = true;
		UpdateMessage(FastShowText);
	}

	/**
	 * Sets the stacking order from z: window, then text viewport, then face and preview at +10,
	 * border at +11, and the name plate on top at +20/+21.
	 */
	public void SetLevel(int z) {
		TalkWin.SetLevel(z);
		MsgViewport.SetLevel(z + 1);
		arrow_text.SetLevel(z+10);
		NameWin.SetLevel(z + 20);
		NameMsg.SetLevel(z + 21);
		Face.SetLevel(z + 10);
		if (FaceBorder != null) {
			FaceBorder.SetLevel(z + 11);
		}
	}

	public void Dispose() {
		Face.Dispose();
		if (FaceBorder != null) {
			FaceBorder.Dispose();
		}
		MsgViewport.Dispose();
		TalkWin.Dispose();
		TalkMsg.Dispose();
		NameMsg.Dispose();
		NameWin.Dispose();
		arrow_text.Dispose();
	}

	/**
	 * Per-frame driver; fast mode keeps the flag last passed to Talk.
	 */
	public void update() {
		UpdateMessage(FastShowText);
	}

	public void TerminateMessage() {
		MessageText = "";
		MessageShowing = false;
		ShowingText = "";
		DrawWait = 0;
		WaitPress = false;
	}

	/**
	 * A long touch or the quick-run option both count as speed-reading.
	 */
	public boolean IsSpeedread() {
		return OInput.OnTouchLong || TempVar.system.quickRun;
	}

	public boolean IsNextMessage() {
		return OInput.OnTouchClick() ;
	}
	

	public boolean IsAutoNext() {
		return TempVar.system.autoRun;
	}

	/**
	 * Checks run in order: the \= pause, a running scroll slide, a \L scroll wait, waiting for a
	 * press after all text is drawn, and then typing new characters.
	 */
	public void UpdateMessage(boolean fastShow) {
		// Fast mode and speed-read skip the pause; otherwise a tap clears it, and drawing resumes
		// on the next call.
		if(pause && !fastShow && !IsSpeedread()){
			if(IsNextMessage()){
				 pause = false;
			}
			return;
		}

		// No drawing happens while the text bitmap is still sliding from a scroll.
		if (TalkMsg.IsSliding()) {
			return;
		}
		if(autoLinepause && !IsSpeedread()){
			// Each tap, or each auto-mode step while nowUpLines < upLines, scrolls one more line
			// and counts it.
			if(IsNextMessage()||(nowUpLines<upLines&&isAutoUp)){MsgCanvasUp();nowUpLines++;autoLinepause = false;isAutoUp = nowUpLines < upLines;}
			return;
		}
		if (WaitPress) {
			if (AutoWaitCount > 0) {
				AutoWaitCount--;
			}
			// In auto mode the message ends by itself once the 60-frame countdown reaches 0 and no
			// text is left.
			if (IsAutoNext() && AutoWaitCount == 0 && ShowingText.length() <= 0) {
				TerminateMessage();
				DrawX = 0;
				DrawY = 0;
				WaitPress = false;
			}
			// A tap or speed-read ends the message only when no text is left; the pen is reset
			// either way.
			if (IsSpeedread() || (IsNextMessage())) {
				if (ShowingText.length() <= 0) {
					TerminateMessage();
				}
				DrawX = 0;
				DrawY = 0;
				WaitPress = false;
			}
		} else {
			boolean DirectShow = true;
			// Speed-reading clears any pending wait so characters flow without delay.
			if (IsSpeedread()) {
				DirectShow = false;
				DrawSpeed = TempSpeed;
				DrawWait = 0;
			}
			if (ShowingText.length() > 0) {
				boolean TextNotSkip = false;
				if (DirectShow || IsSpeedread()) {
					TextNotSkip = true;
				}
				// A tap makes the loop below draw without stopping at its per-call limit, so the
				// rest of the text appears at once unless a control code breaks out.
				if (IsNextMessage()) {
					TextNotSkip = false;
					DrawSpeed = TempSpeed;
					DrawWait = 0;
				}
				// Speed-read ignores the countdown; otherwise this call only subtracts one frame.
				if (DrawWait > 0 && !IsSpeedread()) {
					DrawWait--;

					return;
				}
					if (SHOWTEXTTYPE > 0&& SHOWTEXTTYPE<=10) {
						LoopTime = SHOWTEXTTYPE;
					}
				boolean new_line = false;
				while (true) {
					// The setting is reloaded on every character, so releasing a long press goes
					// straight back to the chosen read speed.
					if (IsSpeedread()) {
						SHOWTEXTTYPE=102;
					} else {
						LoadFontReadSpeedSetting();
					}
					if (ShowingText.length() <= 0) {
						break;
					}
					// Consumes one character; smin2 looks ahead to the next one for the wrap check
					// and the preview.
					String smin = ShowingText.substring(0, 1);
					ShowingText = ShowingText.substring(1,
							ShowingText.length());
					String smin2 = "";
					if (ShowingText.length() > 0) {
						smin2 = ShowingText.substring(0, 1);
					}
					char c = smin.toCharArray()[0];
					int TDrawX;
					// Draws the character held back by a mode-101 wrap before anything else, then
					// waits 4 frames.
					if (SHOWTEXTTYPE == 101 && FirstFont) {
						TalkMsg.DrawText(preFont, FaceOfsX + DrawX, DrawY,
								color);//画上一个字符
						DrawX += perWidth;
						DrawWait = 4;
						FirstFont = false;

					}

					// A hidden window uses FontSize * 1.5 as its line step instead of LineSpace;
					// with auto-wrap, reaching MaxLine pushes a scroll code (211) to the front.
					if (c == 200) {
						// \n: new line
						DrawX = 0;
						if (!TalkWin.visible) {
							DrawY = (int) (DrawY + TempVar.data.System.FontSize * 1.5);
						} else {
							DrawY += LineSpace;
						}
						NowLine++;
						if (AutoNewLine && TalkWin.visible == true
								&& NowLine >= MaxLine) {
							ShowingText = CharToString(211) + ShowingText;
						}
						// Mode 101 stops for 4 frames after every newline, so text appears a line
						// at a time.
						if(SHOWTEXTTYPE == 101){DrawWait = 4;break;}
						else continue;
					} else if (c == 201) {
						// \W[n]: wait
						DrawWait += Integer.valueOf(TextToTemp("[", "]",
								"\\[([0-9| ]+)]"));
					} else if (c == 202) {
						// \C[r,g,b]: text color
						color = new OColor(TextToTemp("[", "]",
								"\\[([0-9| ]+[，,][0-9| ]+[，,][0-9| ]+)]"));
					} else if (c == 203) {
						// \S[n]: draw speed
						if (TempSpeed != 5) {
							// TempSpeed is always 0 as set by LoadFontReadSpeedSetting, so \S[n]
							// takes effect here.
							DrawSpeed = Integer.valueOf(TextToTemp("[", "]",
									"\\[([0-9| ]+)]"));
						} else {
							DrawSpeed = TempSpeed;
						}
					} else if (c == 204) {
						// \|: long wait
						DrawWait += 10;
					} else if (c == 205) {
						// \.: short wait
						DrawWait += 5;
					} else if (c == 206) {
						// \>: end the message
						TerminateMessage();
						break;
					} else if (c == 207) {
						// \=: pause until touched
						if (!TextNotSkip) {
							pause = true;
							break;
						} else
							continue;
					} else if (c == 208) {
						// \V[n]: variable
						int index = Integer.valueOf(TextToTemp("[", "]",
								"\\[([0-9| ]+)]"));
						ShowingText = TempVar.system.vars.GetVar(index - 1)
								+ ShowingText;
					} else if (c == 209) {
						// \X[n]: extended variable
						int index = Integer.valueOf(TextToTemp("[", "]",
								"\\[([0-9| ]+)]"));
						ShowingText = TempVar.system.varsEx.GetVar(index - 1)
								+ ShowingText;
					} else if (c == 210) {
						// \T[n]: string variable
						int index = Integer.valueOf(TextToTemp("[", "]",
								"\\[([0-9| ]+)]"));
						// The string is expanded through MadeString with code 210, so backslashes
						// become '/'; its "|n" line breaks are read again as char 200.
						ShowingText = TextAnalysis(MadeString(
								TempVar.system.string.GetString(index - 1), 0,210))
								+ ShowingText;
					} else if (c == 211) {
						// \L: wait, then scroll the text up one line
						if (!TalkWin.visible) {
							continue;
						}
						updateLine++;
						autoLinepause = true;
						DrawWait = 1;
						arrow_text.Clear();
						break;
					} else if (c == 212) {
						// \m: blank line
						DrawX = 0;
						DrawY += LineSpace;
						NowLine++;
						if (AutoNewLine && TalkWin.visible
								&& DrawY >= TalkWin.height) {
							ShowingText = CharToString(211) + ShowingText;
						}
						continue;
					} else {
						int w;
						// System-font widths come from the paint, and a space counts double when
						// the window starts off-screen to the left.
						if (!TempVar.IsUserBitmapFont) {
							w = OFont.GetWidth(smin, TalkMsg.paint);
							if (smin.equals(" ") && TalkWin.x < 0) {
								w = w * 2;
							}
						}
						else w = TempVar.gm.font.GetWidth(smin);
						if (AutoNewLine && TalkWin.visible) {
							// The probe point is two glyph widths past the current character.
							TDrawX = FaceOfsX + DrawX + w * 2;
							// The probe is used only while it lies inside the hotPath bitmap, so
							// getPixel in IsNewLineAuto stays within its bounds.
							if (TDrawX <= TempVar.hotPath.ofontBitmap.getWidth()&& TDrawY<=TempVar.hotPath.ofontBitmap.getHeight()&& IsNewLineAuto(smin, TDrawX)) {
								Log.d("WEB","smin:"+smin);
								DrawX = 0;
								DrawY += LineSpace;
								NowLine++;
								TDrawY = DrawY;
								// Example: window 200, textY 20 and LineSpace 30 give a limit of
								// 160, so at DrawY 150 the next line (180) overflows; the scroll
								// code and the current character are put back so the character is
								// drawn after scrolling.
								if (DrawY + LineSpace > TalkWin.height - data.Talk.textY - 20 && !JustSpeedRead) {
									ShowingText = CharToString(211) + smin + ShowingText;
									if (upStart == false) {
										upLines = NowLine;
										upStart = true;
										isAutoUp = IsAutoNext();
									}
									TDrawY = 0;
									break;
								} 
								if(JustSpeedRead){JustSpeedRead = false;break;}
								// Mode 101 holds the character back and draws it at the start of
								// the next call.
								if(SHOWTEXTTYPE == 101)
								{
									if(nowUpLines <= 0)DrawWait = 4;
									FirstFont = true;
									perWidth = w;
									preFont = smin;
									
									break;
								}
								else
								{new_line = true;}
								
							}
						}
						// Visible line count, e.g. (200 - 20 - 20) / 30 = 5; while speed-reading,
						// characters past it are not drawn.
						int maxLines = (TalkWin.height - data.Talk.textY - 20) / LineSpace;
						if (!IsSpeedread()||NowLine<maxLines) {
							if(TalkWin.visible)TalkMsg.DrawText(smin, FaceOfsX + DrawX, DrawY,color);
							else TalkMsg.DrawText(smin, FaceOfsX + DrawX, DrawY,color,TempVar.data.System.FontSize);
						}
						else  JustSpeedRead = true;
		
						DrawX += w;
						DrawHeight = DrawY + LineHeight;

						// The preview sits right after the character just drawn, offset by the
						// text sprite's current scroll.
						arrow_text.x = FaceOfsX + DrawX;
						arrow_text.y = DrawY + TalkMsg.y;//控制显示暂停小箭头的坐标
						TDrawX = FaceOfsX + DrawX + w * 2;
						// If the next character would wrap, the preview moves to the start of the
						// next line, and new_line stops it from being drawn when that line would
						// overflow.
						if (IsNewLineAuto(smin2, TDrawX)) {						   
							
							arrow_text.x = 0;
							arrow_text.y += LineSpace;
							if (arrow_text.y + LineSpace > TalkWin.height - data.Talk.textY - 20) {new_line = true;}
						}
						// Previews show only in modes 0–9 and only for a printable next character,
						// not a control code 200–212.
						if((smin2.length()>0)&&(SHOWTEXTTYPE>=0&&SHOWTEXTTYPE<10))//以当前的读字速度画暂停小箭头
						{
							char cs = smin2.toCharArray()[0];
	                        if((cs>=200)&&(cs<=212)){arrow_text.Clear();}
	    					else{
	    						arrow_text.Clear();
	        					arrow_text.paint.setTextSize(TalkMsg.paint.getTextSize());
	        					arrow_text.opacity = 100;
	        					// The preview is drawn in color itself, so alpha is put back to 255
	        					// afterwards to keep later text opaque.
	        					color.A = 175;
	        				    if(!new_line)arrow_text.DrawText(smin2, 0, 0, color);
	        				    color.A = 255;
	        				    }
	
						}
						else if(smin2.length() == 0){
							arrow_text.Clear();
						}
						// After a tap the loop keeps going; modes 1–10 stop after LoopTime
						// characters, modes above 100 keep going, and mode 0 stops after one
						// character.
						if (!TextNotSkip)continue;
						if (SHOWTEXTTYPE>0&& SHOWTEXTTYPE<=10) {
							LoopTime--;
							if (LoopTime>0)continue;
							else break;
						} else if (SHOWTEXTTYPE>100)continue;
						else break;
					}
				}
				// Adds the per-batch delay; with speed 0 and no \S codes this adds nothing.
				DrawWait += DrawSpeed;
				// Once the text runs out the box waits for a press, and auto mode also starts its
				// 60-frame countdown.
				if (ShowingText.length() <= 0) {
					ShowingText = "";
					WaitPress = true;
					if (IsAutoNext()) {
						AutoWaitCount = 60;
					}
				}
			}
			// Non-empty MessageText means Talk gave a new message, which Refresh loads after
			// resetting the pen and scroll state.
			if (MessageText.length() > 0) {
				MessageShowing = true;
				Refresh();
			}
		}

	}
	/**
	 * Returns true (wrap) when the probe passes GameWidth - TalkWin.x - 100, e.g. 1140 for width
	 * 1280 and x 40. Before that, it wraps only where the probe pixel is white and the character
	 * is not listed punctuation. The pattern's empty alternative also matches an empty lookahead,
	 * and a getPixel error means no wrap.
	 */
	private boolean IsNewLineAuto(String smin,int TDrawX){
		if (TDrawX<=TempVar.GameWidth-TalkWin.x-100){

			try {
				if(TempVar.hotPath.ofontBitmap.getPixel(TDrawX, TDrawY)==Color.WHITE){
					if(Pattern.matches("，|。|！|、|…|（|）|《|》|？|“|”|\"|", smin)){
					return false;}
					return true;
				}
			} catch (java.lang.Exception e) {
				return false;
			}

			return false;
		}
		return true;
	}
	/**
	 * Resets the pen, waits and scroll counters, logs the text and a blank entry to replay, and
	 * converts the text; clearing MessageText at the end makes this run once per message.
	 */
	private void Refresh() {
		DrawX = 0;
		DrawY = 0;
		TDrawY = 0;
		DrawWait = 0;
		NowLine = 0;
		TalkMsg.y = 0;
		WaitPress = false;
		ShowingText = "";
		updateLine = 0;
		nowUpLines = 0;
		upLines = 0;
		upStart = false;

		TalkMsg.Clear();
		color = TempVar.data.System.FontTalkColor;
		TempVar.system.replay.Add(MessageText);
		TempVar.system.replay.Add(" ");
		ShowingText = MessageText;
		if (AutoNewLine) {
			ShowingText = ReMakerNn(ShowingText);
		}
		ShowingText = TextAnalysis(ShowingText);
		MessageText = "";
		isAutoUp = false;
	}

	/**
	 * With a visible window, \N\N becomes \m (a blank line) and the other \N breaks are removed
	 * because wrapping is automatic; e.g. "a\nb\nc\nd" gives four pieces, MaxLine 3 and "abcd",
	 * while two or fewer pieces give MaxLine 2.
	 */
	private String ReMakerNn(String str) {
		if (!TalkWin.visible) {
			TalkMsg.paint.setTextSize(TempVar.data.System.FontSize);
		} else {
			TalkMsg.paint.setTextSize(TempVar.data.System.FontSize * FontZoom);
			str = str.replaceAll("\\\\[Nn]\\\\[Nn]", "\\\\m");
			String[] s1 = str.split("\\\\[Nn]");
			if (s1.length > 0) {
				MaxLine = s1.length > 2 ? s1.length - 1 : 2;
				String nowString = "";
				for (int i = 0; i < s1.length - 1; i++) {
					nowString += s1[i];
				}
				str = nowString + s1[s1.length - 1];
			}
		}
		return str;
	}

	/**
	 * The target is absolute, so each call slides one line further as updateLine grows.
	 */
	private void MsgCanvasUp() {
		TalkMsg.SlideTo(TalkMsg.x, -(LineSpace*updateLine), 5);
	}

	/**
	 * Turns escape sequences into single control characters 200–212, keeping any bracketed
	 * argument for UpdateMessage to read; the letters match either case, and both \N and |N become
	 * 200.
	 */
	public static String TextAnalysis(String str) {
		String s = str;
		s = s.replaceAll("\\\\[Nn]", CharToString(200)); 
		s = s.replaceAll("\\|[Nn]", CharToString(200));
		s = s.replaceAll("\\\\[Mm]", CharToString(212));
		s = s.replaceAll("\\\\[Ww]\\[([0-9| ]+)]", CharToString(201) + "[$1]");
		s = s.replaceAll("\\\\[Cc]\\[([0-9| ]+[，,][0-9| ]+[，,][0-9| ]+)]",
				CharToString(202) + "[$1]");
		s = s.replaceAll("\\\\[Ss]\\[([0-9| ]+)]", CharToString(203) + "[$1]");
		s = s.replaceAll("\\\\\\|", CharToString(204));
		s = s.replaceAll("\\\\\\.", CharToString(205));
		s = s.replaceAll("\\\\\\>", CharToString(206));
		s = s.replaceAll("\\\\\\=", CharToString(207));
		s = s.replaceAll("\\\\[Vv]\\[([0-9| ]+)]", CharToString(208) + "[$1]");
		s = s.replaceAll("\\\\[Xx]\\[([0-9| ]+)]", CharToString(209) + "[$1]");
		s = s.replaceAll("\\\\[Tt]\\[([0-9| ]+)]", CharToString(210) + "[$1]");
		s = s.replaceAll("\\\\[Ll]", CharToString(211));
		return s;
	}
	/**
	 * Removes the same escapes without replacing them, except |N, \M and \L, which it leaves in
	 * place.
	 */
	public static String TextAnalysisNull(String str){
		String s = str;
		s = s.replaceAll("\\\\[Nn]", ""); 
		s = s.replaceAll("\\\\[Ww]\\[([0-9| ]+)]", "");
		s = s.replaceAll("\\\\[Cc]\\[([0-9| ]+[，,][0-9| ]+[，,][0-9| ]+)]","");
		s = s.replaceAll("\\\\[Ss]\\[([0-9| ]+)]", "");
		s = s.replaceAll("\\\\\\|", "");
		s = s.replaceAll("\\\\\\.", "");
		s = s.replaceAll("\\\\\\>", "");
		s = s.replaceAll("\\\\\\=", "");
		s = s.replaceAll("\\\\[Vv]\\[([0-9| ]+)]", "");
		s = s.replaceAll("\\\\[Xx]\\[([0-9| ]+)]", "");
		s = s.replaceAll("\\\\[Tt]\\[([0-9| ]+)]", "");
		return s;
	}
	/**
	 * Expands variable references within a string. depth is the nesting depth, and recursion stops
	 * at 19 levels, returning "". Line breaks come back as "|n", which TextAnalysis reads again as
	 * char 200.
	 */
	public static String MadeString(String str, int depth,int code) {
		String smin;
		if (depth + 1 < 20) {
			int i = depth + 1;
			String s = TextAnalysis(str);
			String end = "";
			while (s.length() > 0) {
				smin = s.substring(0, 1);
				s = s.substring(1, s.length());
				char c = smin.toCharArray()[0];
				// Newlines turn back into "|n" so that a later TextAnalysis reads them as 200
				// again.
				if (c == 200) {

					end += "|n";
				} else if (c == 202) {
					// \C[r,g,b]
					String[] s1 = TextToTemp(s, "[", "]",
							"\\[([0-9| ]+[，,][0-9| ]+[，,][0-9| ]+)]");
					s = s1[1];
					end += smin + "[" + s1[0] + "]";
				} else if (c == 208) {
					String[] s1 = TextToTemp(s, "[", "]", "\\[([0-9| ]+)]");
					s = s1[1];
					int index = Integer.valueOf(s1[0]);
					end += TempVar.system.vars
							.GetVar(index - 1);
				} else if (c == 209) {
					// \X[n]
					String[] s1 = TextToTemp(s, "[", "]", "\\[([0-9| ]+)]");
					s = s1[1];
					int index = Integer.valueOf(s1[0]);
					end += TempVar.system.varsEx.GetVar(index - 1);
				} else if (c == 210) {
					// \T[n]
					String[] s1 = TextToTemp(s, "[", "]", "\\[([0-9| ]+)]");
					s = s1[1];
					int index = Integer.valueOf(s1[0]);
					// Nested \T strings recurse one level deeper, so a string that refers to
					// itself ends at the depth limit.
					end += MadeString(
							TempVar.system.string.GetString(index - 1), i,code);
				} else {
					end += smin;
				}
			}
			// Code 215 keeps backslashes; any other code turns them into '/'.
			if(code == 215) return end;
			
			return end.replace('\\', '/');
		}
		return "";
	}

	/**
	 * Assumes ShowingText starts with the opening bracket: for "[12]abc" it returns "12" and
	 * leaves "abc", and it also strips spaces and turns full-width commas into ASCII commas.
	 */
	public String TextToTemp(String s, String e, String rex) {
		String tmp = ShowingText.substring(
				ShowingText.indexOf(s) + 1, ShowingText.indexOf(e));
		ShowingText = ShowingText.substring(
				tmp.length() + s.length() + e.length(), ShowingText.length());
		String temp_e = tmp.replaceAll(rex, "$1");
		temp_e = temp_e.replaceAll(" ", "");
		temp_e = temp_e.replaceAll("，", ",");
		return temp_e;
	}

	/**
	 * Static form: returns the argument with spaces removed and the text that follows; it keeps
	 * full-width commas.
	 */
	public static String[] TextToTemp(String str, String s, String e, String rex) {
		String tmp = str.substring(str.indexOf(s) + 1,
				str.indexOf(e));
		String s1 = str.substring(tmp.length() + s.length() + e.length(),
				str.length());
		return new String[]{tmp.replaceAll(rex, "$1").replaceAll(" ", ""),s1};
	}

	private static String CharToString(int num) {
		return String.valueOf((char) num);
	}
	/**
	 * ReadSpeed 0 draws until a control code stops the loop, 1 does the same but pauses 4 frames
	 * after each line, 2 draws two characters per call, and any other value draws one; TempSpeed
	 * is 0 in every case.
	 */
	private void LoadFontReadSpeedSetting() {
		
		if (TempVar.ReadSpeed == 0) {
			SHOWTEXTTYPE = 102;
			TempSpeed = 0;
		} else if (TempVar.ReadSpeed == 1) {
			SHOWTEXTTYPE = 101;
			TempSpeed = 0;
		} else if (TempVar.ReadSpeed == 2) {
			SHOWTEXTTYPE = 2;
			TempSpeed = 0;
		} else {
			SHOWTEXTTYPE = 0;
			TempSpeed = 0;
		}
	}
	
}
