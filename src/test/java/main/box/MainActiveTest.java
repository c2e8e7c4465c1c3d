package main.box;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import java.io.File;

import main.alone.AGameDeatil;
import main.alone.MainAlone;
import main.box.control.BCGameDetail;
import main.box.control.BCListGameCommentTag;
import main.box.control.BCLoadImage;
import main.box.control.BCMoveLayout;
import main.box.control.BCMoveLayout2;
import main.box.control.BCNavigationPic;
import main.box.control.MyViewPager;
import main.box.data.DColorO;
import main.box.data.DGameComment;
import main.box.data.DLogin;
import main.box.data.DRemberValue;
import main.box.root.RCache;
import main.org_alone142959214331.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import tools.Boot;
import tools.StartApp;

@RunWith(RobolectricTestRunner.class)
public class MainActiveTest {
	MainActive a;

	/** The first touch on the carousel ends its auto-advance thread at its next 4 s wake-up. */
	@After
	public void stopCarousel() {
		// DOWN is the touch that ends the thread. CANCEL closes the gesture without a click.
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
		// The current page plus one built on each side.
		assertEquals(3, pager.getChildCount());
		int[] shots = { 0xFFC04040, 0xFF40A040, 0xFF4060C0 };
		for (int i = 0; i < 3; i++) {
			View page = pager.getChildAt(i);
			// A page's position is its left offset in page widths.
			int p = page.getLeft() / pager.getWidth();
			assertTrue(Math.abs(p - 900) <= 1);
			Bitmap b = ((BitmapDrawable) ((ImageView) page.findViewById(R.id.b_c_detailimage)).getDrawable()).getBitmap();
			// 900 % 3 = 0 gives red; 899 gives 2, blue; 901 gives 1, green.
			assertEquals(shots[p % 3], b.getPixel(5, 135));
		}
		// Scrolled to page 900 itself, not to a neighbour.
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
		// Null after the first chooser: the second press started nothing.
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
		// The download manager does not write the file, so creating it at the queued destination
		// gives the receiver a finished apk.
		File apk = new File(shadowOf(shadowOf(dm).getRequest(0)).getDestination().getPath());
		assertTrue(apk.createNewFile());

		a.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
		shadowOf(Looper.getMainLooper()).idle();
		Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals(apk, new File(install.getData().getPath()));
	}

	/** Left and opened again while the start-up work runs: the loading screen stays until that work ends. */
	@Test
	public void returnDuringLoadingKeepsLoadingScreen() {
		Boot.Fresh();
		ActivityController<MainActive> c = Robolectric.buildActivity(MainActive.class).create();
		a = c.get();
		a.InitWork();
		DRemberValue.getScoreShopInfo();
		// The activity is left and opened again while the start-up work is still pending.
		c.start().resume().pause().stop().restart().resume();
		shadowOf(Looper.getMainLooper()).idle();
		// The test sends message 0 itself; only after it must the main screen's buttons exist.
		a.handler.sendEmptyMessage(0);
		shadowOf(Looper.getMainLooper()).idle();
		assertNotNull(a.findViewById(R.id.start_game));
	}

	/** A screenshot with clear pixels has an average colour. */
	@Test
	public void clearScreenshotHasAverageColour() {
		a = StartApp.MainScreen();
		// A 4x4 bitmap that is fully clear must still give a colour: opaque black, with no
		// division by zero.
		DColorO.getAvgColor(new Bitmap[] { Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888) });
		assertEquals(Color.BLACK, (int) DRemberValue.avgColor.get(0));
	}

	/** Two comments whose avatar link holds no picture show the default avatar; clearing one keeps it. */
	@Test
	public void undecodableAvatarShowsDefault() {
		a = StartApp.MainScreen();
		// Text bytes cached under the avatar's name, so decoding gives no bitmap.
		RCache.WriteCache("no_picture.png", "text".getBytes());
		DGameComment c1 = new DGameComment("hi", 0, 1, "no_picture.png"), c2 = new DGameComment("ho", 0, 1, "no_picture.png");
		c1.LoadBitmap();
		c2.LoadBitmap();
		// Both comments share the one default avatar object.
		assertSame(DRemberValue.commentHeadImage, c2.UseBitmap());
		c1.ClearBitmap();
		// Clearing one comment must not recycle the shared default that the other still shows.
		assertFalse(c2.UseBitmap().isRecycled());
	}

	/** A saved login comes back with its account and token, and no password is kept. */
	@Test
	public void savedLoginKeepsNoPassword() {
		a = StartApp.MainScreen();
		DLogin login = new DLogin();
		login.token = "t1";
		login.userName = "player";
		login.password = "secret1";
		login.WriteData(3);
		assertNull(a.getSharedPreferences("org_user_info", 0).getString("password", null));
		DLogin back = new DLogin();
		assertEquals("player", back.userName);
		assertEquals("t1", back.token);
		// The password comes back as an empty string, not null.
		assertEquals("", back.password);
	}

	/** The load-next footer goes after the last of 3 comments and is drawn with its own layout. */
	@Test
	public void commentFooterFollowsComments() {
		a = StartApp.MainScreen();
		int n = DRemberValue.commentList.size();
		BCListGameCommentTag list = new BCListGameCommentTag(a, DRemberValue.commentList, "");
		list.changeView("next");
		assertEquals(n + 1, list.getCount());
		assertSame(DRemberValue.commentList.get(n - 1), list.getItem(n - 1));
		View foot = list.getView(n, null, new ListView(a));
		assertEquals("next", ((TextView) foot.findViewById(R.id.comment_load_next)).getText().toString());
		// A separate view type keeps a recycled comment row from being reused as the footer.
		assertTrue(list.getItemViewType(n) != list.getItemViewType(n - 1));
	}

	/** The shop bar's drawing thread ends with its surface and starts again with a new one. */
	@Test
	public void shopBarThreadFollowsSurface() {
		a = StartApp.MainScreen();
		BCMoveLayout bar = new BCMoveLayout(a, null);
		bar.surfaceCreated(bar.getHolder());
		assertEquals(1, refreshThreads());
		bar.surfaceDestroyed(bar.getHolder());
		assertEquals(0, refreshThreads());
		bar.surfaceCreated(bar.getHolder());
		assertEquals(1, refreshThreads());
		// A final destroy keeps the thread from outliving the test.
		bar.surfaceDestroyed(bar.getHolder());
	}

	static long refreshThreads() {
		// Counts live threads across the whole JVM, so one left by another test would change the
		// count.
		return Thread.getAllStackTraces().keySet().stream()
				.filter(t -> t.isAlive() && t.getClass().getName().endsWith("BCMoveLayout$RefreshThread")).count();
	}

	/**
	 * Gallery items are views of their own; a splash layer at 50% scaled 2x shows over the left
	 * half of the drawn picture.
	 */
	@Test
	public void galleryItemsAndSplashLayer() {
		a = StartApp.MainScreen();
		Bitmap back = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
		Bitmap front = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
		back.eraseColor(Color.RED);
		front.eraseColor(Color.BLUE);
		BCGameDetail d = new BCGameDetail(a, new Bitmap[] { back, front });
		Gallery g = new Gallery(a);
		View v0 = d.getView(0, null, g), v1 = d.getView(1, null, g);
		assertNotSame(v0, v1);
		assertSame(back, ((BitmapDrawable) ((ImageView) v0.findViewById(R.id.b_c_detailimage)).getDrawable()).getBitmap());

		BCLoadImage splash = new BCLoadImage(a);
		splash.SetImage(new Bitmap[] { back, front }, 20, 20);
		// Index 50 is the 50% step.
		splash.Index = 50;
		Bitmap out = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
		splash.draw(new Canvas(out));
		// The 20 px output splits at x = 10: x = 8 shows the front (blue) layer, x = 12 the back
		// (red) one.
		assertEquals(Color.BLUE, out.getPixel(8, 15));
		assertEquals(Color.RED, out.getPixel(12, 15));
	}
}
