package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import cn.sharesdk.framework.Platform;

import java.io.File;

/**
 * Stand-in for the OnekeyShare share dialog: show hands the title, text, link and image to
 * Android's own share chooser (ACTION_SEND) instead of the SDK's platform list.
 */
public class OnekeyShare {
	/** Name of the one platform this stand-in shares to. */
	private static final String PLATFORM_NAME = "Android";

	private String title;
	private String text;
	private String imagePath;
	private String url;
	private ShareContentCustomizeCallback customizeCallback;

	/** The system chooser does no single sign-on, so there is nothing to turn off. */
	public void disableSSOWhenAuthorize() {
	}

	/** The system chooser posts no progress notification, so the icon and title are not used. */
	public void setNotification(int icon, String title) {
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	/** The system chooser has no site field, so the name is not used. */
	public void setSite(String site) {
	}

	/** The system chooser always lets the user pick the target, so silent mode is not used. */
	public void setSilent(boolean silent) {
	}

	public void setShareContentCustomizeCallback(ShareContentCustomizeCallback callback) {
		this.customizeCallback = callback;
	}

	/**
	 * Lets the callback customise the content for the generic platform, then starts the system
	 * share chooser from context. The link is appended to the text unless the text already holds
	 * it; the image is attached as a stream only if its file exists.
	 */
	public void show(Context context) {
		Platform.ShareParams params = new Platform.ShareParams();
		params.setText(text);
		params.setImagePath(imagePath);
		params.setUrl(url);
		if (customizeCallback != null) {
			customizeCallback.onShare(new Platform(PLATFORM_NAME), params);
		}

		String shareText = params.getText();
		String link = params.getUrl();
		if (link != null && (shareText == null || !shareText.contains(link))) {
			shareText = shareText == null ? link : shareText + "\n" + link;
		}

		Intent send = new Intent(Intent.ACTION_SEND);
		send.setType("text/plain");
		if (title != null) {
			send.putExtra(Intent.EXTRA_SUBJECT, title);
		}
		if (shareText != null) {
			send.putExtra(Intent.EXTRA_TEXT, shareText);
		}
		if (params.getImagePath() != null) {
			File image = new File(params.getImagePath());
			if (image.exists()) {
				send.setType("image/*");
				send.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(image));
			}
		}
		context.startActivity(Intent.createChooser(send, title));
	}
}
