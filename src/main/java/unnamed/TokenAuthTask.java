package unnamed;

import core.otFoundation.settings.MelvoVioAccountManager;

/**
 * Authentication with the stored token: when the server's answer says "authenticated", the
 * account manager no longer asks for a login (DispatchingCallback kind 0 handles the answer).
 */
public final class TokenAuthTask extends AuthTask {
    public TokenAuthTask(MelvoVioAccountManager manager) {
        super(manager);
    }
}
