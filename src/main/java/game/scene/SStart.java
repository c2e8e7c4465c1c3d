/*
 * Starts the game. Init creates the shared canvas and interpreter if they are absent and, on a
 * first run, shows a cover until the screen is touched. update then loads game data and moves to
 * the title screen or, with SkipTitle, jumps straight to the start story in SGame.
 */
package game.scene;

import android.util.Log;

import game.canvas.CMain;
import game.interpreter.IMain;

import java.io.File;
import java.io.IOException;

import main.box.data.DRemberValue;
import main.opalyer.GameMainScene;
import main.rbrs.OBitmap;
import main.rbrs.OButton;
import main.rbrs.OInput;
import main.rbrs.OSprite;
import main.rbrs.TempVar;

public class SStart extends SBase {

	//游戏封面
	OSprite cover;
	//是不是正在显示封面
	boolean IsStart;
	OSprite back;
	OButton oButton;

	@Override
	public void Init () {
		// 设置Canvas and Logic 一开始动的代码
		if (TempVar.canvas == null)
			TempVar.canvas = new CMain();
		if (TempVar.logic == null) {
			TempVar.logic = new IMain();
		}
		// 游戏的第一张图片
		File firstRunMark = new File(DRemberValue.PathBase+"gfirst.oge");
		if (!firstRunMark.exists()){
			cover = new OSprite();
			cover.SetBitmap(OBitmap.LoadBitmapAssets(TempVar.context.getResources(), "system/game_start.jpg"));
			IsStart = true;
			try {
				// The marker file is created right after the cover is set up, so the cover appears
				// only once. A failed create is ignored, and the cover then shows again on the
				// next launch.
				new File(DRemberValue.PathBase+"gfirst.oge").createNewFile();
			} catch (IOException e) {
			}
		}
	}

	@Override
	public void update () {
		if (IsStart) {
			if (OInput.OnTouchDown) {
				dispose();
				// Clearing IsStart after the touch makes the next update go on to loading.
				IsStart = false;
			}
		} else {
			// 开始之后的流程 如果数据还没加载或是SystemDataNull
			TempVar.system.other.LoadData();
			if (TempVar.data.System.SkipTitle) {
				// 如果跳过标题画面
				TempVar.logic.JumpStory(TempVar.data.System.StartStoryId);
				TempVar.scene = new SGame();
                if(DRemberValue.srcPath == 1) {
                    GameMainScene.ShowAD();
                }
			} else {
				TempVar.scene = new STitle(true);
			}
		}
	}

	@Override
	public void dispose () {
		// cover is null when no cover was shown. That failure is caught and logged.
		try {
			cover.Dispose();
		} catch (Exception e) {
            e.printStackTrace();
			Log.e("WEB", e.toString());
		}
	}

}
