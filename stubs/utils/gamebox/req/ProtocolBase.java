package utils.gamebox.req;

import android.app.Activity;

/**
 * Stand-in for a call into an outside library the project does not include and whose purpose is
 * unknown; it does nothing.
 */
public class ProtocolBase {
	public static void postRequest(Activity activity) {
	}
}
