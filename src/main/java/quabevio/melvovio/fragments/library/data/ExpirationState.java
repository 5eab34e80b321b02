package quabevio.melvovio.fragments.library.data;

/**
 * The subscription state of a document in the older library lists: not expired, expired, or about
 * to expire (the same three states as the library screen's ExpirationStateEnum2).
 */
public enum ExpirationState {
    None,
    Expired,
    NearlyExpired
}
