package unnamed;

/**
 * Addresses of the app's own web pages.
 */
public final class AppUrls {
	private AppUrls() {
	}

	/** The resource guide page the lookup panes open when they have nothing to show. */
	public static TextString getResourceGuideUrl() {
		return new TextString(ServiceUrls.buildUrl("www.", "readerapp.example", "/resource_guide"));
	}
}
