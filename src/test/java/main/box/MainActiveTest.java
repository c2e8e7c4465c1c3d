package main.box;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;

import main.alone.AGameDeatil;
import main.box.control.BCMoveLayout2;
import main.box.control.BCNavigationPic;
import main.box.control.MyViewPager;
import main.box.data.DRemberValue;
import main.org_alone142959214331.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import tools.StartApp;

@RunWith(RobolectricTestRunner.class)
public class MainActiveTest {

	/**
	 * A fresh install started as Android starts it: the start-up thread loads the assets and the
	 * shop data, then posts InitActive, which shows main_layout.
	 */
	@Test
	public void startsAndShowsMainScreen() throws Exception {
		DRemberValue.gameDetailTab = 0;
		MainActive a = StartApp.MainScreen();
		MyViewPager pager = (MyViewPager) a.findViewById(R.id.main_view_pager);
		assertNotNull("main_layout not shown", pager);
		try {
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
		} finally {
			// The first touch on the carousel ends its auto-advance thread at its next 4 s wake-up.
			long t = SystemClock.uptimeMillis();
			pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
			pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_CANCEL, 10, 10, 0));
		}
	}
}
