package tools;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import game.scene.SGame;
import game.scene.SStart;
import game.scene.STitle;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

import main.box.MainActive;
import main.opalyer.GameMainScene;
import main.opalyer.OrgPlayerActivity;
import main.org_alone142959214331.R;
import main.rbrs.TempVar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The start command: runs the app as a user does, with Robolectric as its host, and saves pictures
 * under target/start/. Not part of the test command; run it with mvn -B test -Dtest=StartApp.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {
	static final File OUT = new File("target/start");

	@Test
	public void start() throws Exception {
		// Save fails if the folder is missing, and mkdirs does nothing when it already exists.
		OUT.mkdirs();
		MainActive main = MainScreen();
		Save(ViewPicture(main.getWindow().getDecorView()), "main.png");
		GameMainScene scene = StartGame(main);
		ToTitle(scene);
		Save(Picture(scene), "title.png");
		ToFirstText(scene);
		Save(Picture(scene), "story.png");
		for (int i = 1; i <= 3; i++) {
			Touch(scene, 480, 270);
			WaitFrames(30);
			Save(Picture(scene), "story" + i + ".png");
		}
		scene.surfaceDestroyed(scene.getHolder());
		System.out.println("Pictures saved in " + OUT.getAbsolutePath());
	}

	/** Starts MainActive on a fresh install and waits for its main screen. */
	public static MainActive MainScreen() {
		Boot.Fresh();
		MainActive a = Robolectric.buildActivity(MainActive.class).setup().get();
		WaitFor(() -> a.findViewById(R.id.start_game) != null, 20000);
		return a;
	}

	/** Presses "start game" and starts the game activity; the surface is created as Android would. */
	public static GameMainScene StartGame(MainActive main) {
		main.findViewById(R.id.start_game).performClick();
		// Under Robolectric the click only records the intent, so the game activity is built from
		// it by hand.
		Intent next = shadowOf(main).getNextStartedActivity();
		OrgPlayerActivity game = Robolectric.buildActivity(OrgPlayerActivity.class, next).setup().get();
		GameMainScene scene = (GameMainScene) ((ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0);
		// This is called by hand to give the scene the callback Android gives when its surface
		// appears.
		scene.surfaceCreated(scene.getHolder());
		return scene;
	}

	/** Touches through the cover until the title screen is up. */
	public static void ToTitle(GameMainScene scene) {
		WaitFor(() -> TempVar.scene instanceof SStart, 20000);
		Touch(scene, 480, 270);
		WaitFor(() -> TempVar.scene instanceof STitle, 5000);
		// The logo fades in and out before the title's buttons exist.
		WaitFrames(90);
	}

	/** Presses New Game on the title and waits for the first story's first text. */
	public static void ToFirstText(GameMainScene scene) {
		WaitFor(() -> {
			if (!(TempVar.scene instanceof SGame)) {
				// Touches again on every poll until the game scene starts, and after that only the
				// condition is checked.
				Touch(scene, 480, 215);
			}
			// Pos >= 0 keeps the Story index in range before the first event is reached.
			return TempVar.scene instanceof SGame && TempVar.logic.Pos >= 0
					&& TempVar.logic.Story[TempVar.logic.Pos].Code == 100 && TempVar.canvas.message.IsShowing();
		}, 10000);
	}

	/** A touch at a game point, delivered to the view in screen pixels. */
	static void Touch(View scene, int x, int y) {
		// For example, with zoomScene 2 the game point (480, 270) becomes (960, 540).
		float sx = x * TempVar.zoomScene, sy = y * TempVar.zoomScene;
		long t = SystemClock.uptimeMillis();
		scene.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, sx, sy, 0));
		WaitFrames(3);
		scene.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, sx, sy, 0));
		WaitFrames(3);
	}

	/** Runs the main looper while the game thread runs, until the condition holds. */
	public static void WaitFor(BooleanSupplier done, long ms) {
		// This uses real time, because the game thread runs in real time while Robolectric's clock
		// does not.
		long end = System.currentTimeMillis() + ms;
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			shadowOf(Looper.getMainLooper()).idle();
			Sleep(20);
		}
	}

	static void WaitFrames(int frames) {
		// For example, at 30 FPS 90 frames is 3000 ms, and the limit adds 1 s so the wait ends
		// first.
		long end = System.currentTimeMillis() + frames * 1000L / TempVar.FPS;
		WaitFor(() -> System.currentTimeMillis() >= end, frames * 1000L / TempVar.FPS + 1000);
	}

	static void Sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
	}

	/** The game screen through TempVar.gm.MakerScene, taken while the game loop is stopped. */
	static Bitmap Picture(GameMainScene scene) {
		// Stops the loop so the game thread does not draw while the picture is made, and the sleep
		// lets its last frame finish.
		scene.surfaceDestroyed(scene.getHolder());
		Sleep(200);
		Bitmap b = TempVar.gm.MakerScene(1f);
		scene.surfaceCreated(scene.getHolder());
		return b;
	}

	static Bitmap ViewPicture(View v) {
		// The view must be laid out, because a width or height of 0 makes createBitmap throw.
		Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
		v.draw(new Canvas(b));
		return b;
	}

	static void Save(Bitmap b, String name) throws Exception {
		FileOutputStream out = new FileOutputStream(new File(OUT, name));
		try {
			b.compress(Bitmap.CompressFormat.PNG, 100, out);
		} finally {
			out.close();
		}
	}
}
