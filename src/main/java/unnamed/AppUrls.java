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

	/** The reading-plan store's page; a template's page is this address followed by "template/<id>". */
	public static TextString getReadingPlanStoreUrl() {
		return new TextString(ServiceUrls.buildUrl("www.", "readerapp.example", "/reading_plans/store/"));
	}
}
