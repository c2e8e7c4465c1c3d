/*
 * Checks the device's active network with ConnectivityManager and records the result in static
 * flags shared by the whole app. Each check returns whether the active network is of its type and
 * is connected and available. It sets HaveWeb only when the active network is of that type or the
 * check throws, so HaveWeb keeps the result of whichever check last changed it.
 */
package main.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

public class WebNet
{
	public static boolean HaveWeb = false;// 有网没网
	public static boolean IsWifi = false;// 是否是wifi
	public static boolean IsMobile = false;// 是否是移动网络

	public static String apiBase;

	public static void GetWebType()
	{
	}
	
	public static boolean IsWIFI(Context context)
	{
		boolean connected = false;
		ConnectivityManager connectMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = connectMgr.getActiveNetworkInfo();
		// A null active network throws inside the try and leaves the result and HaveWeb false.
		try
		{
			// A network of another type leaves HaveWeb as it was and returns false.
			if (info.getType() == (ConnectivityManager.TYPE_WIFI))
			{
				if (info.isConnected() && info.isAvailable())
				{
					connected = true;
					WebNet.HaveWeb = true;
				} else
					WebNet.HaveWeb = false;
			}
		} catch (Exception e)
		{
			WebNet.HaveWeb = false;
			e.printStackTrace();
		}
		return connected;
	}

	public static boolean IsMobileNet(Context context)
	{
		NetworkInfo info;
		boolean connected = false;
		ConnectivityManager connectMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		info = connectMgr.getActiveNetworkInfo();
		// As in IsWIFI, a missing active network throws here, which sets HaveWeb to false and
		// returns false.
		try
		{
			if (info.getType() == (ConnectivityManager.TYPE_MOBILE))
			{
				if (info.isConnected() && info.isAvailable())
				{
					connected = true;
					WebNet.HaveWeb = true;
				} else
					WebNet.HaveWeb = false;
			}
		} catch (Exception e)
		{
			WebNet.HaveWeb = false;
			Log.e("WEB", "MainActive:(Is2G  207 line)" + e.toString());
		}
		return connected;
	}
}
