package unnamed;

/**
 * The app's store addresses as the related-content links name them.
 */
public final class Config {

    private Config() {
    }

    /**
     * The store's related-content page, ending in '/': links append "category/...",
     * "entityType/..." or "contentClassIds/..." to it.
     */
    public static String GetStoreBaseUrl() {
        return StoreUrls.getBaseUrl() + "related_content/";
    }
}
