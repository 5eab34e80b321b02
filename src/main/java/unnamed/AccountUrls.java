package unnamed;

/**
 * The account web pages the login screens open for an anonymous account: one to give it
 * credentials, one to merge it into an existing account. The paths are a choice (the tree names
 * the pages but not their addresses); the host is the store's account host.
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
}
