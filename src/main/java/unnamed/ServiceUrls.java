package unnamed;

import core.otFoundation.device.otDevice;

public class ServiceUrls extends OTBaseObject
{
	/**
	 * imageType 0–4 maps to hero, carousel, grid, list and portrait. For example, (2, 15) ends in
	 * "15_grid.jpg", and any other type ends in "15_.jpg".
	 */
	public static String getPlanImageUrl(final int imageType, final long bookId)
	{
		String subType;
		switch (imageType) {

			case 1: {
				subType = "carousel";
				break;

			} case 2: {
				subType = "grid";
				break;

			} case 3: {
				subType = "list";
				break;

			} case 4: {
				subType = "portrait";
				break;

			} case 0: {
				subType = "hero";
				break;

			} default: {
				subType = "";
				break;
			}
		}

		return String.format("%1$s/images/reading_plans/%2$d_%3$s.jpg", serverUrl("store.server", "cdn.", "readerapp.example"), bookId, subType);
	}

	public static String getCategoryUrl(final long categoryId) {
		return buildUrl("www.", "readerapp.example", "/store/br5/app/json/store/", "cat/", String.format("%1$d", categoryId));
	}

	public static String getSyncStatusUrl() {
		return buildUrl("sync.", "readerapp.example", "/syncables/status.json", String.format("%1$sdevice_id=%2$s", "?", otDevice.Instance().GetUniqueId()));
	}

	public static String getSubscriptionUrl(final long productId) {
		return buildUrl("www.", "readerapp.example", "/store/br5/app/json/account", "/subscription/", String.format("%1$d", productId));
	}

	public static String buildUrl(final String... args) {
		String url = TextString.joinAll("", "https://", TextString.joinAll("", args));
		// the store.server setting (a system property), when set, stands for "https://" + host in the store
		// service's addresses (their paths start with /store/), the daily-reading service's
		// (/api/daily_reading_v2.php), the account's sync service's (/syncables) and the media content
		// hosts' (/media/), whichever of their hosts the caller names.
		String store = System.getProperty("store.server");
		int path = url.indexOf('/', "https://".length());
		if (store != null && path > 0 && (url.startsWith("/store/", path) || url.startsWith("/api/daily_reading_v2.php", path)
				|| url.startsWith("/syncables", path) || url.startsWith("/media/", path))) {
			url = store + url.substring(path);
		}
		return url;
	}

	/** An address a store feed gives (https:// + host + path), pointed at the store.server setting as buildUrl does. */
	public static String feedUrl(final String url) {
		return url.startsWith("https://") ? buildUrl(url.substring("https://".length())) : url;
	}

	/** "https://" + the host parts, or the setting (a system property) that points the service at another server. */
	public static String serverUrl(final String setting, final String... hostParts) {
		return System.getProperty(setting, buildUrl(hostParts));
	}

	/** The store banner feed (StoreRepo asks the same address). */
	public static String bannerUrl() {
		return buildUrl("www.", "bookstore.example", "/store/br5/app/json/store/", "banner");
	}
}
