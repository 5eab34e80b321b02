package unnamed;

import core.otFoundation.settings.MelvoVioAccountManager;

/**
 * The signed-in account as a session: there is a current session only while an account is signed
 * in (MelvoVioAccountManager).
 */
public final class UserSession {
    private final MelvoVioAccountManager mAccount;

    private UserSession(MelvoVioAccountManager account) {
        mAccount = account;
    }

    /** The session of the signed-in account, or null when nobody is signed in. */
    public static UserSession getCurrent() {
        MelvoVioAccountManager account = MelvoVioAccountManager.Instance();
        return account != null && account.isLoggedIn() ? new UserSession(account) : null;
    }

    /**
     * The account's user (customer) id. The stored sign-in is read each time, so it is always
     * current; refresh changes nothing.
     */
    public long getUserId(boolean refresh) {
        return mAccount.getCustomerId();
    }
}
