package quabevio.melvovio.billing;

/**
 * Stand-in for the in-app billing delegate the application hands out (getIabDelegate): billing
 * is not part of this build, so it answers that in-app purchase is not supported, and the store
 * pages are asked for without it.
 */
public class IabDelegate {
    public boolean supportsInAppPurchase() {
        return false;
    }
}
