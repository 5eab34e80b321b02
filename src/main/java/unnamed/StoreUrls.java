package unnamed;

/**
 * Addresses of the store's JSON service, built as ServiceUrls builds its addresses.
 */
public final class StoreUrls extends OTBaseObject {

    private StoreUrls() {
    }

    /** The store service's base, ending in '/', that store list paths are appended to. */
    public static String getBaseUrl() {
        return ServiceUrls.buildUrl("www.", "readerapp.example", "/store/br5/app/json/store/");
    }

    /** The purchase / subscription verification address: host parts, path and endpoint joined. */
    public static String androidSubscriptionVerificationUrl(String... parts) {
        return ServiceUrls.buildUrl(parts);
    }
}
