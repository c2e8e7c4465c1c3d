package main.opalyer;

import android.app.Activity;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

import main.rbrs.TempVar;

/**
 * Full-screen, title-less activity that plays the game in a GameMainScene. Back goes to the scene,
 * which offers the exit dialog; the game's own exit path finishes this activity and removes it from
 * TempVar.allActivities.
 */
public class OrgPlayerActivity extends Activity {
	private GameMainScene scene;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView; Android throws otherwise.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// The scene size must be known before the surface exists; initR scales the game to it.
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		TempVar.Scenewidth = dm.widthPixels;
		TempVar.Sceneheight = dm.heightPixels;
		// Registered before the scene exists, so the game's exit path always finds it here.
		TempVar.allActivities.add(this);
		// The scene's dialogs cast GameMainScene.mcontext to Activity, so the activity is passed.
		scene = new GameMainScene(this);
		setContentView(scene);
		scene.requestFocus();
	}

	/**
	 * Back reaches here only when the scene lacks focus; it is handed to the scene and consumed, so
	 * the activity never finishes on its own and allActivities stays in step.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			scene.onKeyDown(keyCode, event);
			// Returning true consumes back, so the default finish never runs.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
