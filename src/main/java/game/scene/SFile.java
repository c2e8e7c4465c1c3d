/*
 * Shows the save and load slot screen: Init builds a background, a close button and up to twelve
 * slot buttons inside a viewport, each slot drawn with its save header text, its thumbnail and
 * sometimes a lock overlay. update first counts down a five-frame fade, then polls the close
 * button, the back key and the slots. A slot click goes through CmdClick to cmdSave or cmdLoad,
 * chosen by IsSave and the DRemberValue limits, and both paths end in CmdBack or an exit fade.
 * dispose releases the sprites and the shared snapshot, then picks the next TempVar.scene from
 * fromTitle, ifLoad and the CUI index captured in Init.
 */
package game.scene;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;

import game.data.DButton;
import game.data.DSaveData;
import game.data.DSaveFile;

import java.io.File;

import main.box.data.DRemberValue;
import main.opalyer.GameMainScene;
import main.rbrs.OBitmap;
import main.rbrs.OButton;
import main.rbrs.OInput;
import main.rbrs.OSprite;
import main.rbrs.OViewport;
import main.rbrs.TempVar;

/**
 * Save/load slot screen. fromTitle marks entry from the title screen, and IsSave picks save mode over
 * load mode. Every sprite sits at level 6000 or higher so it draws above the game layer.
 */
public class SFile extends SBase {

    private boolean fromTitle;
    private boolean IsSave;
    private DSaveData data;
    private OSprite back;
    private OViewport viewport;
    private OButton closeButton;
    private OButton[] buttons;
    private OSprite tempTitle;
    /**
     * Frames left in the current fade; while it is above zero, update ignores all input.
     */
    private int wait;
    /**
     * Set by FadeScene; when true, update calls dispose at the moment wait reaches zero.
     */
    private boolean isExit;
    /**
     * Copied from TempVar.CUIFromIndex in Init, so dispose can return to the CUI that was open
     * when this screen started, or to SGame when the value is -1.
     */
    private int CUIIndex;

    /**
     * The flags go to the base constructor boxed as a boolean[]. Build must unpack them in the
     * same order: fromTitle first, then IsSave.
     */
    public SFile(boolean fromTitle, boolean IsSave) {
        super(new boolean[]{fromTitle, IsSave});
    }

    @Override
    public void Build(Object config) {
        // The cast expects the boolean[] that the constructor hands to the base class.
        boolean[] flags = (boolean[]) config;
        this.fromTitle = flags[0];
        this.IsSave = flags[1];
    }

    @Override
    public void Init() {
        CUIIndex = TempVar.CUIFromIndex;
        data = TempVar.data.System.SaveData;
        if (fromTitle) {
            tempTitle = new OSprite();
            tempTitle.SetBitmap(OBitmap.LoadBitamp("Graphics/Background/"
                    + TempVar.data.System.Title.titleImage));
            // Level 5999 keeps the title image just under the background at 6000.
            tempTitle.SetLevel(5999);
        }
        // --- Back
        back = new OSprite();
        if (!data.backImage.IsNil()) {
            back.SetBitmap(OBitmap.LoadBitamp("Graphics/UI/" + data.backImage));
        } else {
            // With no background image, a 1x1 alpha-only bitmap still gives the sprite a bitmap to
            // fade and dispose.
            back.SetBitmap(Bitmap.createBitmap(1, 1, Bitmap.Config.ALPHA_8));
        }
        back.SetLevel(6000);
        // closeButton
        DButton b = TempVar.data.System.Buttons[data.closeButton.index];
        closeButton = new OButton("" + b.image01, "" + b.image02, false);
        closeButton.SetZ(6003);
        closeButton.SetX(data.closeButton.x);
        closeButton.SetY(data.closeButton.y);
        closeButton.SetVisible(true);
        closeButton.tag = "Back";
        // -1 keeps the close button apart from the slot indices, which start at 0.
        closeButton.index = -1;
        // button
        buttons = new OButton[data.max <= 12 ? data.max : 12];
        viewport = new OViewport(data.viewport.x, data.viewport.y,
                data.viewport.width, data.viewport.height);
        // At level 6002 the viewport sits between the background at 6000 and the close button at
        // 6003.
        viewport.SetLevel(6002);
        DButton db = TempVar.data.System.Buttons[data.backButton.index];
        // Both slot images are loaded once and shared by every slot button.
        Bitmap bmp1 = OBitmap.LoadBitamp("Graphics/Button/" + db.image01);
        Bitmap bmp2 = OBitmap.LoadBitamp("Graphics/Button/" + db.image02);
        for (int i = 0; i < buttons.length; i++) {
            buttons[i] = SetButton(i, bmp1, bmp2);
        }
        // The screen starts fully transparent and fades in over five frames, with isExit false so
        // it stays open.
        FadeScene(0, 255, false);
    }

    public void FadeScene(int start, int To, boolean isExit) {
        // update decrements wait once per call. The title image is not part of the fade.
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

    public OButton SetButton(int index, Bitmap bmp1, Bitmap bmp2) {
        OButton b = new OButton(bmp1, bmp2, false, "", viewport, true);
        // Slots fill a grid inside the viewport, left to right and then down, so data.column must
        // be above zero. With column 3, spanCol 200 and spanRow 120, index 4 lands at x 200, y
        // 120.
        int x = (index % data.column) * data.spanCol;
        int y = (index / data.column) * data.spanRow;
        b.SetX(x);
        b.SetY(y);
        b.SetVisible(true);
        b.tag = "Click"; // 标签
        b.index = index;
        // 读档
        String[] head = DSaveFile.ReadHead(index);
        if (head != null) {
            if (data.showDate) {
                b.Sprite().paint.setTextSize(TempVar.data.System.FontSize);
                b.Sprite().DrawText(head[0], data.dateX, data.dateY,
                        TempVar.data.System.FontUiColor,
                        TempVar.data.System.FontSize);
            }
            if (data.showMapName) {
                b.Sprite().paint.setTextSize(TempVar.data.System.FontSize);
                b.Sprite().DrawText(head[1], data.nameX, data.nameY,
                        TempVar.data.System.FontUiColor,
                        TempVar.data.System.FontSize);
            }
            File f = new File(TempVar.GamePath + "save_pic" + index + ".jpg0");
            if (f.exists()) {
                Canvas g = new Canvas(b.Sprite().GetBitmap());
                Bitmap thumbnail;
                // With srcPath 0 the thumbnail is loaded by file name through LoadBitamp,
                // otherwise by its full path under TempVar.GamePath; the bitmap is recycled once
                // it has been drawn onto the slot.
                if (DRemberValue.srcPath== 0) {
                    thumbnail = OBitmap.LoadBitamp("save_pic" + index + ".jpg");
                } else {
                    thumbnail = OBitmap.LoadBitampAllPath(TempVar.GamePath + "save_pic" + index + ".jpg", null);
                }
                if (thumbnail != null) {
                    g.drawBitmap(thumbnail, data.picX, data.picY, new Paint());
                    thumbnail.recycle();
                }
            }

        }
        //画挂锁
        if (DRemberValue.srcPath == 1 && DRemberValue.loadingCount <= index && DRemberValue.dFlowerStory.size() == 0)
        {
            // Reached when srcPath is 1, dFlowerStory is empty and the slot is at or past
            // loadingCount: with loadingCount 3, slots 3 and up get the lock.
            Canvas g = new Canvas(b.Sprite().GetBitmap());
           DrawLock(g);
        }
        return b;
    }

    public void DrawLock(Canvas g){
        // The lock covers the thumbnail area, which is the game size scaled by the zoom percent,
        // the same factor SGame uses for the snapshot: 1280x720 at zoom 25 gives 320x180 starting
        // at picX, picY.
        float target_w =  TempVar.GameWidth * (data.zoom * 1.0f / 100.0f);
        float target_h = TempVar.GameHeight * (data.zoom * 1.0f /100.0f);

         Paint paint = new Paint();
         // A translucent gray with alpha 176; corner radii of 0 make the round rect a plain
         // rectangle.
         paint.setARGB(176,176,176,170);
         g.drawRoundRect(new RectF(data.picX, data.picY, data.picX + target_w, data.picY+target_h), 0,0,paint);
        // The lock is scaled so its height is 80% of the area and is then centred: a 90px lock
        // over a 180px area scales by 1.6 and is shifted by half the leftover space on each axis.
        float zoomy = (target_h * 1.0f / (DRemberValue.lockBitmap.getHeight() * 1.00f)) * 0.8f;
        float move_x = (float)(data.picX + (target_w * 0.5 - DRemberValue.lockBitmap.getWidth() * 0.5 * zoomy));
        float move_y = (float)(data.picY + (target_h * 0.5 - DRemberValue.lockBitmap.getHeight() * 0.5 * zoomy));
        Matrix matrix = new Matrix();
        matrix.setScale(zoomy, zoomy);
        matrix.postTranslate(move_x, move_y);
        g.drawBitmap(DRemberValue.lockBitmap, matrix, paint);


    }

    public void update() {
        if (wait > 0) {
            wait--;
            // An exit fade disposes exactly when the count hits zero; an entry fade just ends.
            if (isExit && wait == 0)
                dispose();
        } else {
            // updateMove always returns false here, so every idle frame polls the buttons.
            if (!updateMove())
                updateButton();
        }
    }

    public void updateButton() {
        closeButton.update();
        // Closing wins: no slot is updated on a frame where the close button or the back key
        // fires.
        if (closeButton.IsClick() || OInput.BackButton) {
            CmdBack();
        } else {
            for (OButton b : buttons) {
                b.update();
                if (b.IsClick()) {
                    CmdClick(b.index);
                }
            }
        }
    }

    public boolean updateMove() {
        return false;
    }

    public void CmdBack() {
        if (fromTitle) {
            // From the title there is no fade. STitle replaces the scene at once, and dispose
            // keeps it because no load has set ifLoad.
            TempVar.scene = new STitle(false);
            dispose();
        } else {
            FadeScene(255, 0, true);
        }
    }

    public void CmdClick(int index) {
        if (IsSave) { // 如果是存储模式
            // srcPath 0 saves to any slot. Otherwise, 999 lifts the slot limit. Below that, a slot
            // under loadingCount saves only when IsFirstLoad holds, and every other case just
            // raises GameMainScene flags.
            if(DRemberValue.srcPath==0)
                cmdSave(index);
            else
            {
                if (DRemberValue.loadingCount == 999) { //如果无限存档模式
                    cmdSave(index);
                    return;
                }
                if(index < DRemberValue.loadingCount && DRemberValue.IsFirstLoad()) {
                    cmdSave(index);
                    GameMainScene.loadFail = true;
                    GameMainScene.FromSave = true;
                    GameMainScene.FiLoadSuccess = true;
                }
                else if(index < DRemberValue.loadingCount){
                    GameMainScene.loadFail = true;
                    GameMainScene.ClickOne = true;
                }
                else
                {
                    GameMainScene.loadFail = true;
                }
            }
        } else { // 如果是读取模式
            // Loading follows the same limit: srcPath 0 loads any slot, otherwise only slots under
            // loadingCount load, and any other slot only sets loadFail.
            if(DRemberValue.srcPath==0)
                cmdLoad(index);	//如果是单机版
            else if (index < DRemberValue.loadingCount)
            {
                    cmdLoad(index);
            }
            else
            {
                GameMainScene.loadFail = true;
            }
        }
    }

    public void cmdLoad(int index) {
        // Nothing happens when LoadData fails. On success, ifLoad makes dispose switch to a game
        // scene after the exit fade.
        if (DSaveFile.LoadData(index)) {
            ifLoad = true;
            FadeScene(255, 0, true);
            if(DRemberValue.srcPath == 1)
                GameMainScene.ShowAD();
            //测试页面弹出广告
            if(DRemberValue.isShowAd() && !GameMainScene.ShowPopAd)
            {
                // ShowPopAd is only ever switched on here, and only when isShowAd allows it.
                GameMainScene.ShowPopAd= true;
            }
        }
    }

    /**
     * Read by dispose to choose the next scene after a successful load.
     */
    boolean ifLoad = false;

    public void cmdSave(int index) {
        DSaveFile.SaveData(index);
        if (TempVar.saveBitmap != null) {
            // The snapshot in TempVar.saveBitmap is made by SGame when the menu opens and is
            // written out as this slot's thumbnail.
            OBitmap.saveBmp("save_pic" + index + ".jpg0", TempVar.saveBitmap,
                    Bitmap.CompressFormat.JPEG);
        }
        // The saved slot is redrawn before CmdBack starts the fade, so the new header shows while
        // the screen fades.
        updateButtonDraw(index);
        CmdBack();
    }

    public void updateButtonDraw(int index) {
        OButton b = null;
        // Each slot button's index equals its array position, so this loop finds buttons[index].
        for (int i = 0; i < buttons.length; i++) {
            if (buttons[i].index == index) {
                b = buttons[i];
                break;
            }
        }
        String[] head = DSaveFile.ReadHead(index);
        // Clear wipes the old header and thumbnail before the redraw; unlike SetButton, this path
        // draws no lock.
        b.Sprite().Clear();
        if (data.showDate) {
            b.Sprite().paint.setTextSize(TempVar.data.System.FontSize);
            b.Sprite().DrawText(head[0], data.dateX, data.dateY,
                    TempVar.data.System.FontUiColor,
                    TempVar.data.System.FontSize);
        }
        if (data.showMapName) {
            b.Sprite().paint.setTextSize(TempVar.data.System.FontSize);
            b.Sprite().DrawText(head[1], data.nameX, data.nameY,
                    TempVar.data.System.FontUiColor,
                    TempVar.data.System.FontSize);
        }
        File f = new File(TempVar.GamePath + "save_pic" + index + ".jpg0");
        if (f.exists()) {
            Canvas g = new Canvas(b.Sprite().GetBitmap());
            Bitmap thumbnail;
            if (DRemberValue.srcPath==0) {
                thumbnail = OBitmap.LoadBitamp("save_pic" + index + ".jpg");
            } else {
                thumbnail = OBitmap.LoadBitampAllPath(TempVar.GamePath + "save_pic" + index + ".jpg", null);
            }
            if (thumbnail != null) {
                g.drawBitmap(thumbnail, data.picX, data.picY, new Paint());
                thumbnail.recycle();
            }
        }
    }

    public void dispose() {
        if (fromTitle) {
            tempTitle.Dispose();
        }
        // The message box is faded back in only when the screen was opened from the game, not from
        // the title.
        if (!fromTitle)
            TempVar.canvas.message.MsgboxFadeIn();
        back.Dispose();
        closeButton.Dispose();
        for (OButton b : buttons) {
            b.Dispose();
        }
        // The snapshot is released whether or not it was saved, and the field is cleared so SGame
        // makes a fresh one next time.
        if (TempVar.saveBitmap != null && !TempVar.saveBitmap.isRecycled()) {
			TempVar.saveBitmap.recycle();
		}
        TempVar.saveBitmap = null;
        // After a load, the title path always goes to SGame, and the game path goes to SCUI for a
        // captured CUI index or else to SGame. Without a load, the title path keeps the STitle set
        // by CmdBack.
        if (ifLoad) {
            if (fromTitle) {
                TempVar.scene = new SGame();
            } else {
                if (CUIIndex != -1)
                    TempVar.scene = new SCUI(CUIIndex);
                else
                    TempVar.scene = new SGame();
            }
        } else {
            if (!fromTitle) {
                if (CUIIndex != -1)
                    TempVar.scene = new SCUI(CUIIndex);
                else
                    TempVar.scene = new SGame();
            }
        }
    }

}
