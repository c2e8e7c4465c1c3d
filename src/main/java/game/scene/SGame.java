/*
 * Runs the main game scene: each frame it checks the menu key, then advances the interpreter and
 * redraws the canvas. PostURL sends a log request, but only when srcPath is not 0.
 */
package game.scene;

import android.os.Build;

import java.net.URLEncoder;

import main.box.data.DRemberValue;
import main.rbrs.OInput;
import main.rbrs.OWeb;
import main.rbrs.TempVar;

public class SGame extends SBase {

	public void Init () {
	    // Resetting to -1 makes the save, load and replay screens return here rather than to a
	    // CUI.
	    TempVar.CUIFromIndex = -1;
		TempVar.canvas.menu.SetVisible(TempVar.data.System.ShowSystemMenu);
	}

	public void update () {
		updateKey();
		if (TempVar.logic != null)
			TempVar.logic.Update();
		if (TempVar.logic != null)
			TempVar.canvas.Update();

	}

	public void dispose () {
		
	}

	public void updateKey () {
		if ((OInput.MenuButton || TempVar.canvas.menu.IsClick()) && TempVar.data.System.ShowSystemMenu) {
			TempVar.data.System.SEClick.Play();
			if (TempVar.saveBitmap != null) {
				TempVar.saveBitmap.recycle();
				TempVar.saveBitmap = null;
			}
			// A fresh snapshot scaled by the save zoom percent becomes the save thumbnail; the
			// previous snapshot is recycled first.
			TempVar.saveBitmap = TempVar.gm.MakerScene(TempVar.data.System.SaveData.zoom * 1.0f / 100);
			// Menu index 0 with no CUIs, or index 10001, opens SMenu; any other index opens that
			// CUI.
			if (TempVar.data.System.MenuIndex == 0 && (TempVar.data.System.Cuis == null || TempVar.data.System.Cuis.length <= 0)) {
				TempVar.scene = new SMenu();
			} else if (TempVar.data.System.MenuIndex == 10001) {
				TempVar.scene = new SMenu();
			} else {
				TempVar.scene = new SCUI(TempVar.data.System.MenuIndex);
			}
		}
	}


	public static void PostURL(int op) {
		String URL_LOG = "http://log.example/api/oweb_log.php?";

		try {

			if (DRemberValue.srcPath != 0) {
				// The project name is URL-encoded, and any exception is printed rather than
				// thrown.
				String url = URL_LOG + "token=&op=" + op + "&mac=" + Build.ID + "&name="
						+ URLEncoder.encode(TempVar.data.ProjectName) + "&guid=" + TempVar.data.Header.ProjectGuid + "&version="
						+ TempVar.data.Header.ProjectVersion;
				OWeb.GetUrl(url);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}
