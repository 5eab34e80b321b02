package quabevio.melvovio.util;

import java.util.List;

/**
 * Registers the email address a user gave during first run, with the products chosen then, at the
 * account server. No account server is reachable from this build, so registration answers at once,
 * not accepted (false), and the caller keeps the address for a later retry.
 */
public final class RegisterEmail {
    private RegisterEmail() {
    }

    public static boolean RegisterEmail(String email, List<Long> products) {
        return false;
    }
}
