package unnamed;

/**
 * Roots of the store's web addresses, built as ServiceUrls builds its addresses.
 */
public final class StoreEnvironment extends OTBaseObject {

    private StoreEnvironment() {
    }

    /** The store's product pages; a product code is appended to it. */
    public static String getStoreRoot() {
        return ServiceUrls.buildUrl("www.", "readerapp.example", "/store/br5/app/product/");
    }

    /** The store's app pages; a store path (starting with '/') is set on it. */
    public static String getStoreRequestRoot() {
        return ServiceUrls.buildUrl("www.", "readerapp.example", "/store/br5/app/");
    }

    /** The store category with this id. */
    public static StoreCategory getCategory(long categoryId) {
        return new StoreCategory(categoryId, null);
    }
}
