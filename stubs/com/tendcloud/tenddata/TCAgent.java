package com.tendcloud.tenddata;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the TalkingData analytics SDK: records the calls and events to the log instead of
 * sending them anywhere.
 */
public class TCAgent {
	private static final String TAG = "TCAgent";

	public static void init(Context context) {
		Log.d(TAG, "init " + context.getPackageName());
	}

	public static void setReportUncaughtExceptions(boolean report) {
		Log.d(TAG, "report uncaught exceptions: " + report);
	}

	public static void onResume(Activity activity) {
		Log.d(TAG, "resume " + activity.getClass().getName());
	}

	public static void onPause(Activity activity) {
		Log.d(TAG, "pause " + activity.getClass().getName());
	}

	public static void onEvent(Context context, String eventId, String label) {
		Log.d(TAG, "event " + eventId + ": " + label);
	}
}
