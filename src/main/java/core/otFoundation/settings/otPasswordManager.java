package core.otFoundation.settings;

import core.otFoundation.util.otString;
import core.otFoundation.logging.otLogger;

import java.util.concurrent.Semaphore;
import java.util.concurrent.atomic.AtomicBoolean;

import kotlin.Unit;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.JsonObjectWrapper;
import unnamed.OTBaseObject;
import unnamed.TextString;

/**
 * Keeps the signed-in account's credentials. The platform subclass stores a user name and a
 * password (the auth object as JSON text) per service name; the auth object of the signed-in
 * account lives under "token.melvovio.com".
 */
public abstract class otPasswordManager extends OTBaseObject {
    public static final String TokenService = "token.melvovio.com";

    public abstract boolean setToken(JsonObjectWrapper value);

    public abstract String getUsername(String service);

    public abstract String getPassword(String service);

    public abstract boolean setCredentials(String service, String username, JsonObjectWrapper value);

    /**
     * Stores a user name with an auth object (null clears it) under the service name.
     */
    public boolean save(String service, String username, JsonObjectWrapper value) {
        return setCredentials(service, username, value);
    }

    /**
     * The stored auth object of the signed-in account, or null when none is stored or it can't be
     * read.
     */
    public JsonObjectWrapper load() {
        String text = getPassword(TokenService);
        if (text == null || text.length() == 0) {
            return null;
        }
        try {
            return new JsonObjectWrapper(new JSONObject(text));
        } catch (JSONException e) {
            otLogger.Instance().LogError("Stored auth object is not valid JSON", "Auth");
            return null;
        }
    }

    /**
     * Logs where an auth object came from and whether it is authenticated, never its token.
     */
    public static void logAuth(String source, JsonObjectWrapper auth) {
        if (auth == null) {
            otLogger.Instance().LogDebug(String.format("Auth object %1$s: none", source), "Auth");
            return;
        }
        otLogger.Instance().LogDebug(String.format("Auth object %1$s: authenticated %2$b, user %3$d",
                source, auth.GetBool("authenticated"), auth.GetLong("user_id")), "Auth");
    }

    /** The user name stored for a service (domain); null when none. */
    public otString GetUsernameForDomain(otString domain) {
        String name = getUsername(domain == null ? "" : domain.toString());
        return name == null ? null : new otString(name);
    }

    /** The password stored for a service (domain); null when none. */
    public otString GetPasswordForDomain(otString domain) {
        String password = getPassword(domain == null ? "" : domain.toString());
        return password == null ? null : new otString(password);
    }

    /**
     * The signed-in account's customer id (the user_id of its stored auth object) under the
     * reader's old name; 0 when none. The flag is not read: the id always comes from the store.
     */
    public long GetMelvoVioCustomerId(boolean refresh) {
        JsonObjectWrapper auth = load();
        return auth == null ? 0L : auth.GetLong("user_id");
    }

    /**
     * Signs in with the user name and password (with createAccount, signs up first) through the
     * account manager, and waits for the answer (run it off the main thread): true when signed in.
     */
    public boolean AttemptToSetMelvoVioUsernameAndPassword(otString username, otString password, boolean createAccount) {
        Semaphore done = new Semaphore(0);
        AtomicBoolean success = new AtomicBoolean(false);
        MelvoVioAccountManager.Instance().loginOrCreateAccount(new TextString(username.toString()), new TextString(password.toString()),
                createAccount, 1, null, (signedIn, message, code) -> {
                    success.set(signedIn);
                    done.release();
                    return Unit.INSTANCE;
                });
        done.acquireUninterruptibly();
        return success.get();
    }

    /** The signed-in user name (of the token service) under the reader's old name; null when none. */
    public otString GetMelvoVioUserName() {
        return GetUsernameForDomain(new otString(TokenService));
    }

    /** The signed-in user's password (of the token service) under the reader's old name; null when none. */
    public otString GetMelvoVioPassword() {
        return GetPasswordForDomain(new otString(TokenService));
    }
}
