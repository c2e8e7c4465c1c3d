package cn.sharesdk.framework;

/**
 * Stand-in for a ShareSDK share platform: a named target plus the parameters a share sends to it.
 */
public class Platform {
	private final String name;

	public Platform(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	/** The content of one share; a customise callback may change it before it is sent. */
	public static class ShareParams {
		private String text;
		private String titleUrl;
		private String siteUrl;
		private String imagePath;
		private String url;

		public void setText(String text) {
			this.text = text;
		}

		public String getText() {
			return text;
		}

		public void setTitleUrl(String titleUrl) {
			this.titleUrl = titleUrl;
		}

		public void setSiteUrl(String siteUrl) {
			this.siteUrl = siteUrl;
		}

		public void setImagePath(String imagePath) {
			this.imagePath = imagePath;
		}

		public String getImagePath() {
			return imagePath;
		}

		public void setUrl(String url) {
			this.url = url;
		}

		public String getUrl() {
			return url;
		}
	}
}
