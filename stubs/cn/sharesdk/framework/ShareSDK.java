package cn.sharesdk.framework;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the ShareSDK entry point: there are no platform accounts to set up, so init only
 * logs.
 */
public class ShareSDK {
	public static void initSDK(Context context) {
		Log.d("ShareSDK", "initSDK: sharing goes through the system share chooser");
	}
}
