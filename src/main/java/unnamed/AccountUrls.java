package unnamed;

/**
 * The account web pages the login screens open for an anonymous account: one to give it
 * credentials, one to merge it into an existing account; and the account service's requests
 * (sign-in, account creation, password reset, status, token refresh, deletion). The paths are a
 * choice (the tree names the pages but not their addresses); the host is the store's account host.
 */
public final class AccountUrls {

    private AccountUrls() {
    }

    public static String credentialAnonymousUrl() {
        return ServiceUrls.buildUrl("www.", "bookstore.example", "/store/br5/app/account", "/credential_anonymous");
    }

    public static String mergeAnonymousUrl() {
        return ServiceUrls.buildUrl("www.", "bookstore.example", "/store/br5/app/account", "/merge_anonymous");
    }

    /** The account service's request of that name, beside the store's other account requests. */
    public static String requestUrl(String request) {
        return ServiceUrls.buildUrl("www.", "bookstore.example", "/store/br5/app/json/account/", request);
    }
}
