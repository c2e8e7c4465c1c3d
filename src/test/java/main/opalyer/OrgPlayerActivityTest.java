package main.opalyer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import game.scene.SStart;
import game.scene.STitle;

import java.util.function.BooleanSupplier;

import main.org_alone142959214331.R;
import main.rbrs.OInput;
import main.rbrs.TempVar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import tools.Boot;
import tools.StartApp;

@RunWith(RobolectricTestRunner.class)
public class OrgPlayerActivityTest {

	/** Waits for the game loop's threads, running what they post to the main thread. */
	static void waitFor(BooleanSupplier done) {
		// 20 s allows for the engine's init thread on a slow run.
		StartApp.WaitFor(done, 20000);
	}

	static void touch(GameMainScene scene, int action) {
		long t = SystemClock.uptimeMillis();
		scene.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 2, 2, 0));
	}

	static void back(OrgPlayerActivity a) {
		// Down and up together make one full press, as a device sends it.
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	/**
	 * The game activity after the shell's start-up on a fresh install (Boot.Shell sets GamePath as
	 * the start button does): the surface starts the loop, its init thread builds the engine up to
	 * SStart, a touch leads to the title, where back offers the exit dialog: no keeps playing, yes
	 * ends the loop and the activity.
	 */
	@Test
	public void loopRunsAndBackOffersExit() throws Exception {
		Boot.Shell();
		OrgPlayerActivity a = Robolectric.buildActivity(OrgPlayerActivity.class).setup().get();
		GameMainScene scene = (GameMainScene) ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0);
		// Called by hand, since no real surface is created; this starts the loop.
		scene.surfaceCreated(scene.getHolder());
		try {
			waitFor(() -> TempVar.scene instanceof SStart);
			assertTrue(TempVar.data != null && TempVar.logic != null && TempVar.canvas != null);
			// Back on the cover is consumed without a dialog.
			back(a);
			assertNull(ShadowDialog.getLatestDialog());

			touch(scene, MotionEvent.ACTION_DOWN);
			waitFor(() -> TempVar.scene instanceof STitle);
			// Releasing the touch keeps the title from seeing a held touch.
			touch(scene, MotionEvent.ACTION_UP);
			back(a);
			Dialog d = ShadowDialog.getLatestDialog();
			assertNotNull("no exit dialog", d);
			assertTrue(d.isShowing());
			assertEquals(a.getString(R.string.return_org_center), ((TextView) d.findViewById(R.id.a_title_res)).getText()
					.toString());
			assertFalse(a.isFinishing());
			// No closes the dialog and play goes on; back offers it again.
			d.findViewById(R.id.a_cencel).performClick();
			assertFalse(d.isShowing());
			// Gives the loop time to run after the dialog closes, so a wrong scene change would
			// show.
			Thread.sleep(100);
			assertTrue(TempVar.scene instanceof STitle);
			back(a);
			d = ShadowDialog.getLatestDialog();
			assertTrue(d.isShowing());

			d.findViewById(R.id.a_exit).performClick();
			waitFor(() -> a.isFinishing());
			assertFalse(d.isShowing());
			assertNull(TempVar.scene);
			assertNull(TempVar.data);
			assertFalse(TempVar.allActivities.contains(a));
		} finally {
			// Runs even on failure. It ends the loop threads and clears the static touch flag, so
			// later tests start clean.
			scene.surfaceDestroyed(scene.getHolder());
			OInput.OnTouchUp = false;
		}
	}
}
