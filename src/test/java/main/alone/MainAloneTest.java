package main.alone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.waps.AppConnect;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;

import main.box.control.BCHeaderListView;
import main.box.control.BCListGameCommentTag;
import main.box.data.DBox;
import main.box.data.DRemberValue;
import main.box.data.DScoreShop;
import main.org_alone142959214331.R;
import main.rbrs.TempVar;
import main.scoreshop.BCStoreShopTag;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import tools.Boot;
import tools.StartApp;

/** The settings (type 4) and shop (type 5) pages of MainAlone, opened after the shell's start-up. */
@RunWith(RobolectricTestRunner.class)
public class MainAloneTest {

	/**
	 * Points and read speed are static and outlive a test. Resetting before and after keeps one
	 * test's balance or speed out of the next.
	 */
	@Before
	@After
	public void reset() {
		AppConnect.setPointsForTest(0);
		TempVar.ReadSpeed = 4;
	}

	static MainAlone open(int type) {
		Intent i = new Intent(DRemberValue.BoxContext, MainAlone.class).putExtra("type", type);
		// setup() runs create, start and resume; idle() then runs what those posted.
		MainAlone m = Robolectric.buildActivity(MainAlone.class, i).setup().get();
		idle();
		return m;
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The shop list's pinned header view (not a child of the list, so not found by id). */
	static View header(BCHeaderListView list) throws Exception {
		// Reflection, because the header is drawn by the list and findViewById cannot reach it.
		Field f = BCHeaderListView.class.getDeclaredField("headerView");
		f.setAccessible(true);
		return (View) f.get(list);
	}

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** The text of a comment list's footer row. */
	static String footer(View tab) {
		BCListGameCommentTag list = (BCListGameCommentTag) ((ListView) tab.findViewById(R.id.comment_list_view)).getAdapter();
		// The footer is always the adapter's last item.
		return ((BCListGameCommentTag.Tag2) list.getItem(list.getCount() - 1)).getTag2();
	}

	static File unlockFile() {
		// This file's existence is the unlock mark for the first flower story: GamePath + Id +
		// ".oge".
		return new File(TempVar.GamePath + DRemberValue.dFlowerStory.get(0).Id + ".oge");
	}

	@Test
	public void settingsSaveChangedReadSpeed() {
		Boot.Shell();
		MainAlone m = open(4);
		m.findViewById(R.id.a_set_readspeed).performClick();
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(pop.isShowing());
		View rows = pop.getContentView();
		// Row 2 of the popup sets speed 2.
		rows.findViewById(R.id.p_reads2).performClick();

		assertEquals(2, TempVar.ReadSpeed);
		// Each row keeps its caption beside its value.
		View page = m.getWindow().getDecorView();
		// Pairs of row id and caption string. Exactly one match means the caption is neither lost
		// nor doubled.
		for (int[] row : new int[][] { { R.id.a_set_readspeed, R.string.o_readspeed }, { R.id.a_set_fontsize, R.string.o_fontzize } }) {
			ArrayList<View> caption = new ArrayList<View>();
			page.findViewById(row[0]).findViewsWithText(caption, m.getString(row[1]), View.FIND_VIEWS_WITH_TEXT);
			assertEquals(1, caption.size());
		}
		assertEquals(text(rows, R.id.p_readst2), text(m.getWindow().getDecorView(), R.id.a_set_speed_text));
		assertEquals(View.VISIBLE, rows.findViewById(R.id.p_readsi2).getVisibility());
		assertEquals(View.INVISIBLE, rows.findViewById(R.id.p_readsi0).getVisibility());
		// -1 tells a missing key apart from a stored speed.
		assertEquals(2, m.getSharedPreferences("org_alone_user_info", Activity.MODE_PRIVATE).getInt("ReadSpeed", -1));
		// Setting the in-memory speed back to 4 means DBox.Read can only return 2 from the stored
		// preferences.
		TempVar.ReadSpeed = 4;
		assertTrue(DBox.Read());
		assertEquals(2, TempVar.ReadSpeed);
	}

	/**
	 * APPType 3 with one flower story: the story at 300 points, the free points row, then the RMB
	 * and tip rows; with the balance at 0 the story's button is refused and nothing is unlocked.
	 */
	@Test
	public void shopListsSectionsAndRefusesWithoutPoints() throws Exception {
		Boot.Shell();
		MainAlone m = open(5);
		BCHeaderListView list = (BCHeaderListView) m.findViewById(R.id.store_list);
		BCStoreShopTag shop = (BCStoreShopTag) list.getAdapter();
		// One row per type, in the order of the types array.
		assertEquals(4, shop.getCount());
		String[] types = { DRemberValue.scoreType, DRemberValue.scoreType_free, DRemberValue.scoreType_charge,
				DRemberValue.scoreType_game };
		for (int k = 0; k < 4; k++)
			assertEquals(types[k], ((DScoreShop) shop.getItem(k)).mTtype);
		assertEquals(300, ((DScoreShop) shop.getItem(0)).getScore());
		View row = list.getChildAt(0);
		assertEquals(m.getString(R.string.story_property), text(row, R.id.score_consume_title));
		Button buy = (Button) row.findViewById(R.id.score_button);
		assertEquals("300" + m.getString(R.string.score), buy.getText().toString());
		View head = header(list);
		assertEquals(DRemberValue.scoreType + ":0", text(head, R.id.header));
		// Top 0: the header is not pushed while the first row is mid-section.
		assertEquals(0, head.getTop());

		buy.performClick();
		idle();
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d.isShowing());
		assertEquals(m.getString(R.string.s_score_lack), text(d.findViewById(R.id.a_title), R.id.a_title_res));
		assertFalse(unlockFile().exists());
		assertFalse(DRemberValue.dFlowerStory.get(0).isOpen);
	}

	/**
	 * Header state 2: while the first visible row is the last of its section, the header is pushed
	 * up with that row's bottom, and goes back to the top when the row is scrolled down again.
	 */
	@Test
	public void pinnedHeaderIsPushedUpAtSectionEnd() throws Exception {
		Boot.Shell();
		MainAlone m = open(5);
		BCHeaderListView list = (BCHeaderListView) m.findViewById(R.id.store_list);
		View head = header(list);
		int h = head.getHeight();
		// This leaves row 0's bottom at h/2. With h = 40, the header's top is -20 and its bottom
		// is 20.
		list.scrollListBy(list.getChildAt(0).getBottom() - h / 2);
		idle();
		assertEquals(0, list.getFirstVisiblePosition());
		assertEquals(h / 2 - h, head.getTop());
		assertEquals(list.getChildAt(0).getBottom(), head.getBottom());
		assertEquals(DRemberValue.scoreType + ":0", text(head, R.id.header));

		// The row's bottom moves to 3h/2, below the header, so the header returns to the top.
		list.scrollListBy(-h);
		idle();
		assertEquals(0, head.getTop());
	}

	/** A balance that covers the price: the confirmed purchase spends the points and unlocks the story. */
	@Test
	public void shopSellsStoryWhenPointsSuffice() {
		Boot.Shell();
		// A balance equal to the 300-point price is enough and leaves 0 after the purchase.
		AppConnect.setPointsForTest(300);
		MainAlone m = open(5);
		BCHeaderListView list = (BCHeaderListView) m.findViewById(R.id.store_list);
		list.getChildAt(0).findViewById(R.id.score_button).performClick();
		idle();
		Dialog d = ShadowDialog.getLatestDialog();
		assertEquals(m.getString(R.string.want_buy), text(d.findViewById(R.id.a_title), R.id.a_title_res));
		// In this dialog a_exit is the confirming button.
		d.findViewById(R.id.a_exit).performClick();
		idle();

		assertEquals(1, DRemberValue.ReadAd_Lo_Load(DRemberValue.dFlowerStory.get(0).Id));
		assertTrue(unlockFile().exists());
		assertEquals(0, DRemberValue.scoreOfShop);
		Button buy = (Button) list.getChildAt(0).findViewById(R.id.score_button);
		assertFalse(buy.isEnabled());
		assertEquals(m.getString(R.string.hava_open), buy.getText().toString());
	}

	/**
	 * The RMB row opens the payment page; when the paid order can't be confirmed, the spinner that
	 * the payment put up closes with the failure's toast.
	 */
	@Test
	public void paymentPageClosesSpinnerWhenConfirmFails() {
		Boot.Shell();
		MainAlone m = open(5);
		BCHeaderListView list = (BCHeaderListView) m.findViewById(R.id.store_list);
		// Child 2 is the RMB row, scoreType_charge in the section order.
		list.getChildAt(2).findViewById(R.id.score_button).performClick();
		ABuy buy = Robolectric.buildActivity(ABuy.class, shadowOf(m).getNextStartedActivity()).setup().get();
		WebView web = (WebView) buy.findViewById(R.id.buyView);
		WebViewClient client = shadowOf(web).getWebViewClient();
		// A page start on the cashier puts up the spinner.
		client.onPageStarted(web, "https://wapcashier.alipay.com/cashier/trade_payment.htm?id=1", null);
		Dialog spinner = ShadowDialog.getLatestDialog();
		assertTrue(spinner instanceof ProgressDialog && spinner.isShowing());

		// The confirm runs off the main thread. WaitFor runs what it posts until the toast appears
		// or 20 s pass.
		client.onPageFinished(web, "https://wapcashier.alipay.com/cashier/asyn_payment_result.htm");
		StartApp.WaitFor(() -> m.getString(R.string.buy_failed).equals(ShadowToast.getTextOfLatestToast()), 20000);
		assertEquals(m.getString(R.string.buy_failed), ShadowToast.getTextOfLatestToast());
		assertFalse(spinner.isShowing());
	}

	/** The give-score row with a story listed: a paid give-score says so and opens no story. */
	@Test
	public void shopGivesScoreWithStoriesListed() {
		Boot.Shell();
		AppConnect.setPointsForTest(300);
		MainAlone m = open(5);
		BCHeaderListView list = (BCHeaderListView) m.findViewById(R.id.store_list);
		// The give-score row is inserted after the list was built. Asking the adapter for view 1
		// directly builds that row without a layout pass.
		DRemberValue.scoreShop.add(1, new DScoreShop(m.getString(R.string.good4), "", 100, "0", true, DRemberValue.scoreType));
		list.getAdapter().getView(1, null, list).findViewById(R.id.score_button).performClick();
		idle();
		assertEquals(m.getString(R.string.s_give_score_success), ShadowToast.getTextOfLatestToast());
		assertFalse(DRemberValue.dFlowerStory.get(0).isOpen);
	}

	/**
	 * A comment page that can't be fetched (no server config) puts the "next ten" footer back in
	 * both comment views, so the page can be asked for again; the avatar thread ends.
	 */
	@Test
	public void commentViewsRecoverFromFailedPage() throws Exception {
		Boot.Shell();
		MainAlone m = open(4);
		AGameLocal local = new AGameLocal(m);
		local.SetMakeLayout(m.getLayoutInflater(), m);
		local.Init();
		AGameComment tab = new AGameComment(m);
		tab.SetMakeLayout(m.getLayoutInflater(), m);
		tab.Init();
		// A total 10 above what is held makes a next page look available, so both views try to
		// fetch it.
		DRemberValue.commentCount = DRemberValue.commentList.size() + 10;
		local.loadNextComment();
		tab.loadNextComment();
		StartApp.WaitFor(() -> "加载下面10条评论".equals(footer(local)) && "加载下面10条评论".equals(footer(tab)), 5000);

		Field f = AGameComment.class.getDeclaredField("loadBitmap");
		f.setAccessible(true);
		Thread avatars = (Thread) f.get(tab);
		// The timeout turns a thread that never ends into a failed assert instead of a hung test.
		avatars.join(3000);
		assertFalse(avatars.isAlive());
	}

	/** Back on the more-games page with no page to go back to leaves the activity list. */
	@Test
	public void moreGamesBackLeavesActivityList() {
		Boot.Shell();
		// Type 6 is the more-games page; it is opened without open(), so no idle runs before back.
		Intent i = new Intent(DRemberValue.BoxContext, MainAlone.class).putExtra("type", 6).putExtra("guid", "g");
		MainAlone m = Robolectric.buildActivity(MainAlone.class, i).setup().get();
		assertTrue(TempVar.allActivities.contains(m));
		m.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertFalse(TempVar.allActivities.contains(m));
	}
}
