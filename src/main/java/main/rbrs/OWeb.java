package main.rbrs;

import android.util.Log;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Blocking HTTP GET helpers; they run on the caller's thread and return null on any failure.
 */
public class OWeb {
	private static final int TIMEOUT_MS = 5000;

	/** The response body as UTF-8 text, or null. */
	public static String GetUrl(String url) {
		byte[] b = DownFile(url);
		return b == null ? null : new String(b, StandardCharsets.UTF_8);
	}

	/** The response body, or null. */
	public static byte[] DownFile(String url) {
		HttpURLConnection c = null;
		try {
			c = (HttpURLConnection) new URL(url).openConnection();
			// Each timeout is 5 s; the read timeout applies to every wait for data, not to the
			// whole download.
			c.setConnectTimeout(TIMEOUT_MS);
			c.setReadTimeout(TIMEOUT_MS);
			// An error status (4xx, 5xx) makes getInputStream throw, so it also gives null.
			// readAll closes the stream before disconnect.
			return OWRFile.readAll(c.getInputStream());
		} catch (Exception e) {
			Log.e("WEB", "OWeb " + url + ": " + e);
			return null;
		} finally {
			if (c != null) {
				c.disconnect();
			}
		}
	}
}
