package main.box;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RadioButton;

import java.io.File;

import main.alone.AGameDeatil;
import main.alone.MainAlone;
import main.box.control.BCMoveLayout2;
import main.box.control.BCNavigationPic;
import main.box.control.MyViewPager;
import main.box.data.DRemberValue;
import main.org_alone142959214331.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import tools.StartApp;

@RunWith(RobolectricTestRunner.class)
public class MainActiveTest {
	MainActive a;

	/** The first touch on the carousel ends its auto-advance thread at its next 4 s wake-up. */
	@After
	public void stopCarousel() {
		long t = SystemClock.uptimeMillis();
		View pager = a.findViewById(R.id.main_view_pager);
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_CANCEL, 10, 10, 0));
	}

	/**
	 * A fresh install started as Android starts it: the start-up thread loads the assets and the
	 * shop data, then posts InitActive, which shows main_layout.
	 */
	@Test
	public void startsAndShowsMainScreen() throws Exception {
		DRemberValue.gameDetailTab = 0;
		a = StartApp.MainScreen();
		MyViewPager pager = (MyViewPager) a.findViewById(R.id.main_view_pager);
		assertNotNull("main_layout not shown", pager);
		assertTrue(pager.getAdapter() instanceof BCNavigationPic);
		// 3 screenshots (red, green, blue): the carousel starts at 3 * 3 * 100 + page 0, and page p
		// shows screenshot p % 3; the pages on either side are built too.
		assertEquals(900, pager.getCurrentItem());
		assertEquals(3, pager.getChildCount());
		int[] shots = { 0xFFC04040, 0xFF40A040, 0xFF4060C0 };
		for (int i = 0; i < 3; i++) {
			View page = pager.getChildAt(i);
			int p = page.getLeft() / pager.getWidth();
			assertTrue(Math.abs(p - 900) <= 1);
			Bitmap b = ((BitmapDrawable) ((ImageView) page.findViewById(R.id.b_c_detailimage)).getDrawable()).getBitmap();
			assertEquals(shots[p % 3], b.getPixel(5, 135));
		}
		assertEquals(900 * pager.getWidth(), pager.getScrollX());

		RadioButton detail = (RadioButton) a.findViewById(R.id.gameDetailRadioButton);
		assertTrue(detail.isChecked());
		assertTrue(((ViewGroup) a.findViewById(R.id.game_detail_fill)).getChildAt(0) instanceof AGameDeatil);
		assertEquals("评论(3)", ((RadioButton) a.findViewById(R.id.gameCommentRadioButton)).getText().toString());

		for (int id : new int[] { R.id.start_game, R.id.setting, R.id.more_game, R.id.give_game })
			assertEquals(View.VISIBLE, a.findViewById(id).getVisibility());
		assertEquals(View.VISIBLE, a.findViewById(R.id.free_shop_layout).getVisibility());
		assertTrue(a.findViewById(R.id.free_shop) instanceof BCMoveLayout2);
	}

	/** A second press on share while the first share is open starts no second chooser. */
	@Test
	public void shareOpensOneChooser() {
		a = StartApp.MainScreen();
		a.findViewById(R.id.share_btn).performClick();
		a.findViewById(R.id.share_btn).performClick();
		ShadowActivity s = shadowOf(a);
		assertEquals(Intent.ACTION_CHOOSER, s.getNextStartedActivity().getAction());
		assertNull(s.getNextStartedActivity());
	}

	/**
	 * More games: the link to the player's apk queues its download into the folder that the
	 * download-complete receiver reads, and the finished download is offered for install.
	 */
	@Test
	public void moreGamesDownloadIsOfferedForInstall() throws Exception {
		a = StartApp.MainScreen();
		a.findViewById(R.id.more_game).performClick();
		MainAlone m = Robolectric.buildActivity(MainAlone.class, shadowOf(a).getNextStartedActivity()).setup().get();
		WebView web = (WebView) m.findViewById(R.id.webView);
		shadowOf(web).getWebViewClient().onPageStarted(web, "http://www.gameportal.example/chengguang.apk", null);
		assertEquals(m.getString(R.string.task_success), ShadowToast.getTextOfLatestToast());
		DownloadManager dm = (DownloadManager) m.getSystemService(Context.DOWNLOAD_SERVICE);
		File apk = new File(shadowOf(shadowOf(dm).getRequest(0)).getDestination().getPath());
		assertTrue(apk.createNewFile());

		a.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
		shadowOf(Looper.getMainLooper()).idle();
		Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals(apk, new File(install.getData().getPath()));
	}
}
