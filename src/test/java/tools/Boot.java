package tools;

import android.content.Context;

import game.data.DGameSystem;
import game.data.DMain;
import game.scene.SStart;

import java.io.File;

import main.box.MainActive;
import main.box.data.DRemberValue;
import main.org_alone142959214331.R;
import main.rbrs.GraphicsMain;
import main.rbrs.OAudio;
import main.rbrs.OInput;
import main.rbrs.TempVar;

import org.robolectric.Robolectric;

/**
 * Starts the app as its own code joins it, for the tests and the start command: the shell's
 * start-up work of MainActive, then the engine as GameMainScene.initR builds it, then frames as
 * GameMainScene.run steps them.
 */
public class Boot {

	/**
	 * MainActive created on a fresh install (its folder emptied), with the work its start-up thread
	 * does: asset maps and shop data.
	 */
	public static MainActive Shell() {
		Fresh();
		// Fresh removed the base folder; it has to exist again before the activity starts.
		new File(DRemberValue.PathBase).mkdirs();
		MainActive a = Robolectric.buildActivity(MainActive.class).create().get();
		// Run on the test thread, so this work is done before Shell returns.
		a.InitWork();
		DRemberValue.getScoreShopInfo();
		// OBitmapTest writes local files under this folder.
		TempVar.GamePath = DRemberValue.PathBase + a.getString(R.string.app_name) + "/";
		return a;
	}

	/** A fresh install in a fresh process: the app's folder and the engine's state are gone. */
	public static void Fresh() {
		Delete(new File(DRemberValue.PathBase));
		TempVar.data = null;
		TempVar.scene = null;
		TempVar.canvas = null;
		TempVar.logic = null;
		TempVar.gm = null;
	}

	static void Delete(File f) {
		// listFiles is null for a plain or missing file. Children go before their folder since a
		// non-empty folder cannot be deleted; failures are ignored.
		File[] in = f.listFiles();
		if (in != null) {
			for (File c : in) {
				Delete(c);
			}
		}
		f.delete();
	}

	/** The engine on a 960x540 surface, up to the start scene, as initR builds it. */
	public static void Engine(Context c) {
		TempVar.context = c;
		TempVar.Scenewidth = 960;
		TempVar.Sceneheight = 540;
		TempVar.canvas = null;
		TempVar.logic = null;
		TempVar.data = new DMain();
		// Zoom 1: game points and screen points agree until a test changes it.
		TempVar.zoomScene = TempVar.zoomSceneF = 1;
		TempVar.system = new DGameSystem();
		TempVar.gm = new GraphicsMain(null);
		// The second Init takes IsUserBitmapFont as it stands after the first Init and the
		// GetWidth call.
		TempVar.gm.Init(true);
		TempVar.hotPath.GetWidth();
		TempVar.gm.Dispose();
		TempVar.gm.Init(TempVar.IsUserBitmapFont);
		TempVar.scene = new SStart();
	}

	/** Shell and engine. */
	public static MainActive Game() {
		MainActive a = Shell();
		Engine(a);
		return a;
	}

	/** Shell and engine, touched past the cover and the logo to the title screen's buttons. */
	public static MainActive Title() {
		MainActive a = Game();
		Tap(1, 1);
		Frames(70);
		return a;
	}

	/** One pass of the game loop. */
	public static void Frame() {
		// Audio, graphics, then the scene, in this order each frame.
		OAudio.Update();
		TempVar.gm.update();
		TempVar.scene.update();
	}

	public static void Frames(int n) {
		for (int i = 0; i < n; i++) {
			Frame();
		}
	}

	/** A tap at a game point: down for a frame, then released, as GameMainScene.onTouchEvent sets it. */
	public static void Tap(int x, int y) {
		// Game points scaled to screen points; the down point is the tap point too.
		OInput.TouchX = OInput.TouchDX = x * TempVar.zoomScene;
		OInput.TouchY = OInput.TouchDY = y * TempVar.zoomScene;
		OInput.OnTouchDown = true;
		OInput.OnTouchUp = false;
		Frame();
		OInput.OnTouchDown = false;
		OInput.OnTouchUp = true;
		Frame();
		// Cleared so the next Frame sees neither down nor up.
		OInput.OnTouchUp = false;
	}
}
