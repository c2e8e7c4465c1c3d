package cn.waps;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the offer-wall and points SDK. It shows no ads and no offer wall, so nobody earns
 * points: the balance is 0 and spending more than the balance fails. Callbacks are made at once,
 * on the calling thread.
 */
public class AppConnect {
	private static final String TAG = "AppConnect";
	private static final String CURRENCY = "points";
	private static AppConnect instance;
	private static int points = 0;

	private AppConnect() {
	}

	/** Returns the one shared instance. */
	public static synchronized AppConnect getInstance(Context context) {
		if (instance == null) {
			instance = new AppConnect();
		}
		return instance;
	}

	public void initPopAd(Context context) {
		Log.d(TAG, "initPopAd: no pop-up ads in this stand-in");
	}

	public void showOffers(Context context) {
		Log.d(TAG, "showOffers: no offer wall in this stand-in");
	}

	public void showOffers(Context context, String userId) {
		Log.d(TAG, "showOffers(" + userId + "): no offer wall in this stand-in");
	}

	/** Reports the current balance through getUpdatePoints. */
	public void getPoints(UpdatePointsNotifier notifier) {
		int total;
		synchronized (AppConnect.class) {
			total = points;
		}
		notifier.getUpdatePoints(CURRENCY, total);
	}

	/**
	 * Deducts amount and reports the new balance through getUpdatePoints; an amount above the
	 * balance is refused through getUpdatePointsFailed and leaves the balance unchanged.
	 */
	public void spendPoints(int amount, UpdatePointsNotifier notifier) {
		boolean spent;
		int total;
		synchronized (AppConnect.class) {
			spent = amount <= points;
			if (spent) {
				points -= amount;
			}
			total = points;
		}
		if (spent) {
			notifier.getUpdatePoints(CURRENCY, total);
		} else {
			Log.d(TAG, "spendPoints " + amount + ": only " + total + " points");
			notifier.getUpdatePointsFailed("not enough points");
		}
	}

	/** Test only: sets the points balance. Nothing in the app calls it. */
	public static void setPointsForTest(int total) {
		synchronized (AppConnect.class) {
			points = total;
		}
	}
}
