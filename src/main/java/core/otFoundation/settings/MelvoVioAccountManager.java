package core.otFoundation.settings;

import core.otFoundation.application.android.IoC;
import core.otFoundation.logging.otLogger;

import java.util.concurrent.atomic.AtomicReference;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;

import unnamed.CustomerChangeListener;
import unnamed.JsonObjectWrapper;
import unnamed.OTBaseObject;
import unnamed.SettingsManager;
import unnamed.SettingsStore;
import unnamed.TextString;
import unnamed.ValueCallback2;
import unnamed.WeakListenerList;

/**
 * The signed-in account. Its state is the auth object the password manager keeps under
 * "token.melvovio.com" (written by the login response handler); customer-change listeners are
 * told the new customer id after a login. Nothing here talks to a server.
 */
public class MelvoVioAccountManager extends OTBaseObject {
    private static MelvoVioAccountManager mInstance;

    public final Object lock = new Object();
    public otPasswordManager passwordManager;
    public SettingsStore settings;
    /** An old user name and password entry waits to be cleared after the first token login. */
    public boolean needsUpgrade;
    public final WeakListenerList listeners = new WeakListenerList(CustomerChangeListener.class);
    /** The last account status the server reported, or null. */
    public final AtomicReference<JsonObjectWrapper> accountStatus = new AtomicReference<JsonObjectWrapper>();
    /** The message of the last login or account request, or null. */
    private volatile String lastStatusMessage;
    /** Whether the account must sign in again (cleared once a token authentication succeeds). */
    private volatile boolean loginRequired;

    public MelvoVioAccountManager() {
        passwordManager = IoC.Graph().getPasswordManager();
        settings = SettingsManager.getInstance();
        needsUpgrade = passwordManager.getPassword("melvovio.com") != null;
    }

    public static synchronized MelvoVioAccountManager Instance() {
        // The first call resolves the manager from the IoC graph; later calls return the same one.
        if (mInstance == null)
            mInstance = IoC.Graph().AccountManager();
        return mInstance;
    }

    public static MelvoVioAccountManager getInstance() {
        return Instance();
    }

    public void addListener(CustomerChangeListener listener) {
        listeners.addListener(listener);
    }

    public boolean isLoggedIn() {
        JsonObjectWrapper auth = passwordManager.load();
        return auth != null && auth.GetBool("authenticated");
    }

    /**
     * The signed-in account's id (the one handed to customer-change listeners), or 0.
     */
    public long getCustomerId() {
        JsonObjectWrapper auth = passwordManager.load();
        return auth == null ? 0L : auth.GetLong("user_id");
    }

    /** The signed-in account's user id (its customer id), or 0. */
    public long getUserId() {
        return getCustomerId();
    }

    public String getUsername() {
        return passwordManager.getUsername(otPasswordManager.TokenService);
    }

    /**
     * The stored auth token text; empty when none is stored.
     */
    public TextString getAuthToken() {
        String token = passwordManager.getPassword(otPasswordManager.TokenService);
        return new TextString(token == null ? "" : token);
    }

    /**
     * Requests tell the server that this client handles access tokens.
     */
    public boolean isAccessTokenSupported() {
        return true;
    }

    /**
     * Asks for a password-reset mail for the account. No account server is reachable from this
     * build, so the request answers at once, unsent (false).
     */
    public void sendPasswordReset(TextString username, ValueCallback2 callback) {
        otLogger.Instance().LogWarning("Password reset requested but no account server is available", "Auth");
        callback.invoke_3(Boolean.FALSE);
    }

    /**
     * Signs in (or, with create, makes the account first) and answers callback(success, message,
     * status code). No account server is reachable from this build, so the request answers at
     * once, unsent: not signed in, with that message kept as the last status message.
     */
    public void loginOrCreateAccount(TextString username, TextString password, boolean create, int optIntoNewsletter,
            TextString firstName, Function3<Boolean, String, Long, Unit> callback) {
        otLogger.Instance().LogWarning((create ? "Account creation" : "Login") + " requested but no account server is available", "Auth");
        lastStatusMessage = "No account server is available";
        callback.invoke(Boolean.FALSE, lastStatusMessage, null);
    }

    /**
     * Refreshes the auth token and answers callback(true when refreshed). No account server is
     * reachable from this build, so it answers at once, not refreshed (false).
     */
    public void RefreshToken(ValueCallback2 callback) {
        otLogger.Instance().LogWarning("Token refresh requested but no account server is available", "Auth");
        callback.invoke_3(Boolean.FALSE);
    }

    public void setLoginRequired(boolean required) {
        loginRequired = required;
    }

    /** The message of the last login or account request, or null before any. */
    public String getLastStatusMessage() {
        return lastStatusMessage;
    }
}
