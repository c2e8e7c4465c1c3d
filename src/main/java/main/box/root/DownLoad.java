/*
 * Queues a download of the given URL through the system DownloadManager. The file is saved as
 * chengguang.apk under /AvgOrange/ in external public storage, and a toast then confirms the task.
 * The service comes from the passed context, but the title and toast text come from
 * DRemberValue.BoxContext, so that context must also be set.
 */
package main.box.root;

import android.app.DownloadManager;
import android.app.DownloadManager.Request;
import android.content.Context;
import android.net.Uri;
import android.widget.Toast;

import main.box.data.DRemberValue;
import main.org_alone142959214331.R;

public class DownLoad	 {

	private static DownloadManager dm;
	private static long myDownloadReference;

	public static void DownLoadApp(Context context,String url) {
		
		dm = (DownloadManager) context
				.getSystemService(Context.DOWNLOAD_SERVICE);

		Uri uri = Uri.parse(url);
		Request request = new Request(uri);
		// Allows mobile and Wi-Fi but not roaming, so the download waits while the device is
		// roaming.
		request.setAllowedNetworkTypes(Request.NETWORK_MOBILE
				| Request.NETWORK_WIFI);
		request.setAllowedOverRoaming(false);

		request.setShowRunningNotification(true);
		request.setVisibleInDownloadsUi(true);

		request.setTitle(DRemberValue.BoxContext.getString(R.string.orange_player));
		request.setDestinationInExternalPublicDir("/AvgOrange/",
				"chengguang.apk");
		// Each call overwrites the static manager and the returned download id.
		myDownloadReference = dm.enqueue(request);
		Toast.makeText(context, DRemberValue.BoxContext.getString(R.string.task_success),
				Toast.LENGTH_LONG).show();
	}
}
