package unnamed;

import core.otFoundation.settings.MelvoVioAccountManager;

/**
 * Drops what was kept about the previous sign-in once a new login succeeds (called before the
 * login success event is posted): the last account status the server reported.
 */
public final class SessionCleaner {
    private static final SessionCleaner sInstance = new SessionCleaner();

    private SessionCleaner() {
    }

    public static SessionCleaner getInstance() {
        return sInstance;
    }

    public void clear() {
        MelvoVioAccountManager.getInstance().accountStatus.set(null);
    }
}
