package quabevio.melvovio.store.util;

import unnamed.StoreEnvironment;

/**
 * Addresses of the web store's in-app pages (the tabs of the web store and its in-app purchase
 * page), under the store's app root.
 */
public final class StoreWebUrls {

    private StoreWebUrls() {
    }

    public static String featured() {
        return StoreEnvironment.getStoreRequestRoot() + "in-app/featured";
    }

    public static String categories() {
        return StoreEnvironment.getStoreRequestRoot() + "in-app/categories";
    }

    /** The search page; the search text is appended to it. */
    public static String search() {
        return StoreEnvironment.getStoreRequestRoot() + "in-app/search?q=";
    }

    public static String updates() {
        return StoreEnvironment.getStoreRequestRoot() + "in-app/updates";
    }

    public static String account() {
        return StoreEnvironment.getStoreRequestRoot() + "in-app/account";
    }

    /** The page of the app store's own (in-app) purchases, where restored purchases are posted. */
    public static String inAppPurchases() {
        return StoreEnvironment.getStoreRequestRoot() + "in-app/purchases";
    }
}
