/*
 * Builds the settings screen from the shared setting data: a close and a title button, optional
 * paired check boxes for auto-run and screen mode, and optional volume bars for BGM, SE and voice.
 * Init creates the controls in a fixed order, and the Cmd handlers find their bar or check by
 * counting which earlier groups are shown, so that order must be kept. Each frame, buttons are
 * handled first, and checks, bars and the back key are handled only when no button was clicked.
 * Leaving through CmdClose or CmdTitle disposes every sprite and control, then replaces
 * TempVar.scene.
 */
package game.scene;

import android.graphics.Bitmap;

import game.data.DButtonIndex;
import game.data.DSetting;
import game.data.DTitle;

import java.util.ArrayList;
import java.util.List;

import main.rbrs.OAudio;
import main.rbrs.OBitmap;
import main.rbrs.OButton;
import main.rbrs.OCheck;
import main.rbrs.OInput;
import main.rbrs.OScrollbar;
import main.rbrs.OSprite;
import main.rbrs.TempVar;

/**
 * Settings screen, opened either from the title screen or from inside a game. The fromTitle flag
 * decides which screen CmdClose returns to, and whether the message box is faded out and back in.
 */
public class SSystem extends SBase {
	private DSetting data;
	private boolean fromTitle;
	private OSprite backImage;//背景
	/**
	 * Created only when opened from the title, and dispose disposes it only in that case.
	 */
	private OSprite tempTitle;
	private OButton[] buttons;//按钮
	/**
	 * Filled in Init in the order auto on, auto off, full screen, window, keeping only the shown
	 * groups; SetOtherCheck relies on these positions.
	 */
	private List<OCheck> checks;//选择控件
	/**
	 * Holds only the shown bars, in the order BGM, SE, voice; CmdSe and CmdVoice derive their
	 * index from this order.
	 */
	private List<OScrollbar> bars;//滚动条
	
	public SSystem(boolean fromTitle) {
		super(fromTitle);
	}
	@Override
	public void Build(Object config) {
		// The config object is the fromTitle value passed to the super constructor. It is unboxed
		// here, so a null config would throw.
		this.fromTitle = (boolean) config;
	}
	@Override
	public void Init() {
		// From the title, the title image sits at level 5999, just under the settings background
		// at 6000, so it shows behind the screen; in a game the message box is faded out instead
		// and faded back in by dispose.
		if (fromTitle) {
			DTitle title = TempVar.data.System.Title;
			tempTitle = new OSprite();
			tempTitle.SetBitmap(OBitmap.LoadBitamp("Graphics/Background/" + title.titleImage));
			tempTitle.SetLevel(5999);
		} else {
			TempVar.canvas.message.MsgboxFadeOut();
		}
		data = TempVar.data.System.Setting;
		backImage = new OSprite();
		// An empty name gets a 1x1 ALPHA_8 bitmap, so backImage always has a bitmap for dispose.
		if (data.BackImage.name.length() > 0) {
			backImage.SetBitmap(OBitmap.LoadBitamp("Graphics/UI/" + data.BackImage));
		} else {
			backImage.SetBitmap(Bitmap.createBitmap(1, 1, Bitmap.Config.ALPHA_8));
		}
		backImage.SetLevel(6000);
		// The tags are the strings updateButton compares to pick CmdClose or CmdTitle.
		buttons = new OButton[] { 
				SetButton(data.CloseButton,"cmdClose"),
				SetButton(data.TitleButton,"cmdTitle") };
		checks = new ArrayList<OCheck>();
		if (data.ShowAuto) {
			// The two auto checks start in opposite states, taken from the current autoRun value.
			checks.add(SetCheck(data.AutoOn, "cmdAutoOn", TempVar.system.autoRun));
			checks.add(SetCheck(data.AutoOFF, "cmdAutoOff", !TempVar.system.autoRun));
		}
		if (data.ShowFull) {
			checks.add(SetCheck(data.FullButton, "cmdFull", true));
			checks.add(SetCheck(data.WinButton, "cmdWin", false));
		}
		bars = new ArrayList<OScrollbar>();
		if (data.ShowBGM) {
			bars.add(SetBar( 
					data.BarNone + "", 
					data.BarMove + "", 
					"cmdBGM",
					TempVar.system.BgmV ,
					data.BGMX, data.BGMY));
		}
		if (data.ShowSE) {
			bars.add(SetBar(data.BarNone + "",
					data.BarMove + "", 
					"cmdSE", 
					TempVar.system.SeV,
					data.SEX, data.SEY));
		}
		if (data.ShowVoice) {
			bars.add(SetBar(data.BarNone + "",
					data.BarMove + "",
					"cmdVoice", 
					TempVar.system.VoiceV,
					data.VoiceX, data.VoiceY));
		}
		// Must run after the checks list is filled, because it links the checks by their list
		// positions.
		SetOtherCheck();
	}
	
	public OButton SetButton(DButtonIndex button,String cmd) {
		// The index selects an entry in System.Buttons; the two images are turned into path
		// strings by appending "".
		OButton b = new OButton(TempVar.data.System.Buttons[button.index].image01 + "",
								TempVar.data.System.Buttons[button.index].image02 + "");
		b.SetX(button.x);
		b.SetY(button.y);
		b.SetVisible(true);
		b.SetZ(6500);
		b.tag = cmd;
		return b;
	}
	public OScrollbar SetBar(String imageA,String imageB,String cmd,int value,int x,int y) {
		OScrollbar b = new OScrollbar(imageA, imageB, value, 100);
		b.SetX(x);
		b.SetY(y);
		b.SetVisible(true);
		// Bars are drawn at Z 65000, while buttons and checks use 6500.
		b.SetZ(65000);
		b.tag = cmd;
		return b;
	}
	public OCheck SetCheck(DButtonIndex check,String cmd,boolean selected) {
		OCheck c = new OCheck(TempVar.data.System.Buttons[check.index].image01 + "", 
								TempVar.data.System.Buttons[check.index].image02 + "",
								selected);
		c.X(check.x);
		c.Y(check.y);
		c.Visible(true);
		c.Z(6500);
		c.tag = cmd;
		return c;
	}
	public void SetOtherCheck() {
		if (data.ShowAuto) {
			// Each check of the auto pair is given the other one as its partner.
			checks.get(0).SetOtherCheck(checks.get(1));
			checks.get(1).SetOtherCheck(checks.get(0));
		}
		if (data.ShowFull) {
			//全屏选项排在自动选项之后
			int full = data.ShowAuto ? 2 : 0;
			checks.get(full).SetOtherCheck(checks.get(full + 1));
			checks.get(full + 1).SetOtherCheck(checks.get(full));
		}
	}
	
	public void CmdClose() {
		// Disposing first also fades the message box back in when opened from a game, before the
		// next scene is chosen.
		this.dispose();
		if (fromTitle) {
			TempVar.scene = new STitle(false);
		} else if (TempVar.CUIFromIndex != -1) {
			TempVar.scene = new SCUI(TempVar.CUIFromIndex);
		} else {
			TempVar.scene = new SGame();
		}
	}
	public void CmdTitle() {
		this.dispose();
		if (!fromTitle) {
			// Leaving a running game clears the canvas; from the title there is nothing to clear.
			TempVar.canvas.Clear();
		}
		TempVar.scene = TempVar.data.System.SkipTitle ? new SStart() : new STitle(false);
	}
	public void CmdAutoOn() {
		TempVar.system.autoRun = true;
	}
	public void CmdAutoOff() {
		TempVar.system.autoRun = false;
	}
	public void CmdBGM() {
		if (data.ShowBGM) {
			// The BGM bar also sets the BGS volume, and BgmV keeps the value so the next Init
			// starts the bar there.
			OAudio.SetBgmVolumeGame(bars.get(0).value);
			OAudio.SetBGSVolumeGame(bars.get(0).value);
			TempVar.system.BgmV = bars.get(0).value;
		}
	}
	public void CmdSe() {
		if (data.ShowSE) {
			//滚动条只为显示的项创建
			int index = data.ShowBGM ? 1 : 0;
			OAudio.SetSeVolumeGame(bars.get(index).value);
			TempVar.system.SeV = bars.get(index).value;
		}
	}
	public void CmdVoice() {
		if (data.ShowVoice) {
			// Example: with BGM and SE both shown, the voice bar is bars[2]; with only SE shown,
			// it is bars[1].
			int index = (data.ShowBGM ? 1 : 0) + (data.ShowSE ? 1 : 0);
			OAudio.SetVoiceVolumeGame(bars.get(index).value);
			TempVar.system.VoiceV = bars.get(index).value;
		}
	}
	
	@Override
	public void update() {
		// A true result means the scene was disposed and its lists were set to null, so the other
		// updates are skipped.
		if (!updateButton()) {
			updateCheck();
			updateBar();
			updateKey();
		}
	}
	
	public void updateKey() {
		// The device back button acts like the close button.
		if (OInput.BackButton) {
			CmdClose();
		}
	}
	
	public void updateBar() {
		if (bars != null) {
			for (int i = 0; i < bars.size(); i++) {
				bars.get(i).Update();
				// Values are read and pushed to audio only while a touch is moving; the bar's tag
				// picks the handler.
				if (OInput.OnTouchMove) {
					bars.get(i).UpdateValue();
					if (bars.get(i).tag.equals("cmdBGM")) {
						CmdBGM();
					}else if(bars.get(i).tag.equals("cmdSE")){
						CmdSe();
					}else if(bars.get(i).tag.equals("cmdVoice")){
						CmdVoice();
					}
				}
			}
		}
	}
	public void updateCheck() {
		if (checks != null) {
			for (int i = 0; i < checks.size(); i++) {
				checks.get(i).update();
				// A click counts only together with a touch-down event; the full-screen and window
				// checks have no handler here.
				if (checks.get(i).IsClick() && OInput.OnTouchDown) {
					checks.get(i).ClickBox();
					if (checks.get(i).tag.equals("cmdAutoOn")) {
						CmdAutoOn();
					}else if(checks.get(i).tag.equals("cmdAutoOff")){
						CmdAutoOff();
					}
				}
			}
		}
	}
	/*******
	 * 按钮函数更新
	 * @return true为走任一页 ,false为没有走任一页
	 */
	public boolean updateButton() {
		if(buttons != null){
			for(int i = 0;i < buttons.length;i++){
				if(buttons[i] != null && buttons[i].IsClick()){
					//点击事件
					if(buttons[i].tag.equals("cmdClose")){
						CmdClose();
					}else if(buttons[i].tag.equals("cmdTitle")){
						CmdTitle();
					}
					// Returns after the first clicked button, because its handler has already
					// disposed the scene.
					return true;
				}
			}			
		}		
		return false;
	}
	@Override
	public void dispose() {
		// Mirrors the branch in Init: the title image is removed, or the message box is faded back
		// in.
		if (fromTitle) {
			tempTitle.Dispose();
		} else {
			TempVar.canvas.message.MsgboxFadeIn();
		}
		backImage.Dispose();
		for(int i = 0;i < buttons.length;i++){
			buttons[i].Dispose();
		}
		// Nulling the arrays makes updateButton, updateCheck and updateBar skip any work after
		// disposal.
		buttons = null;
		for(int i = 0;i < checks.size();i++){
			checks.get(i).dispose();
		}
		checks = null;
		for(int i = 0;i < bars.size();i++){
			bars.get(i).Dispose();
		}
		bars = null;
	}
	
}
