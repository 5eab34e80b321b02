package core.otFoundation.settings;

import core.otFoundation.application.android.IoC;

import java.util.concurrent.Semaphore;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;

import unnamed.AccountUrls;
import unnamed.CachedHttpResponse;
import unnamed.CustomerChangeListener;
import unnamed.DispatchingCallback;
import unnamed.EventCallback2;
import unnamed.FormPostBody;
import unnamed.HttpMethod;
import unnamed.ItemList;
import unnamed.JsonObjectWrapper;
import unnamed.MeteredRequestSender;
import unnamed.RequestAuthenticator;
import unnamed.ResponseRouter;
import unnamed.OTBaseObject;
import unnamed.SettingsManager;
import unnamed.SettingsStore;
import unnamed.TextString;
import unnamed.TokenAuthTask;
import unnamed.ValueCallback2;
import unnamed.WeakListenerList;

/**
 * The signed-in account. Its state is the auth object the password manager keeps under
 * "token.melvovio.com" (written by the login response handler); customer-change listeners are
 * told the new customer id after a login. Its requests go to the account service (AccountUrls).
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
     * Asks the account service for a password-reset mail for the account; the callback gets
     * whether the service answered that the mail was sent (Boolean).
     */
    public void sendPasswordReset(TextString username, ValueCallback2 callback) {
        FormPostBody form = new FormPostBody(true);
        form.addParam(username.value, "username");
        new MeteredRequestSender().sendWithBody(AccountUrls.requestUrl("reset_password"), form, 0, new ResponseRouter(0, callback));
    }

    /**
     * Signs in (or, with create, makes the account first) and answers callback(success, message,
     * error code): the service's answer goes to the login answer's handler, which keeps the auth
     * object it holds; the message is kept as the last status message.
     */
    public void loginOrCreateAccount(TextString username, TextString password, boolean create, int optIntoNewsletter,
            TextString firstName, Function3<Boolean, String, Long, Unit> callback) {
        FormPostBody form = new FormPostBody(true);
        form.addParam(username.value, "username");
        form.addParam(password.value, "password");
        if (create) {
            form.addParam(firstName == null ? "" : firstName.value, "first_name");
            form.addLongParam(optIntoNewsletter, "newsletter");
        }
        sendForAuth(AccountUrls.requestUrl(create ? "create" : "login"), form, 0, username, (code, message, success) -> {
            lastStatusMessage = message;
            callback.invoke(success, message, code);
        });
    }

    /**
     * Refreshes the auth token and answers callback(true when refreshed): the service answers a
     * new auth object for the account's token, which the login answer's handler keeps.
     */
    public void RefreshToken(ValueCallback2 callback) {
        sendForAuth(AccountUrls.requestUrl("refresh_token"), new FormPostBody(true), 1, new TextString(getUsername()),
                (code, message, refreshed) -> callback.invoke_3(refreshed));
    }

    /** Sends a request that the service answers with an auth object, and hands the answer to its handler. */
    private void sendForAuth(String url, FormPostBody form, int mode, TextString username, EventCallback2 callback) {
        RequestAuthenticator request = new RequestAuthenticator(HttpMethod.POST, url, mode);
        request.setBody(form);
        DispatchingCallback handler = new DispatchingCallback(this, username, System.currentTimeMillis(), callback);
        new MeteredRequestSender().executeAsync(request, answer -> {
            CachedHttpResponse response = (CachedHttpResponse) answer;
            handler.invoke(asType(response.getJson(), JsonObjectWrapper.class), response);
        });
    }

    /**
     * Checks the stored token with the account service and keeps the account's status it answers;
     * waits for the answer (run it off the main thread). True when the token is authenticated.
     */
    public boolean authenticate() {
        AtomicBoolean pending = new AtomicBoolean(true);
        Semaphore done = new Semaphore(0);
        DispatchingCallback handler = new DispatchingCallback(new TokenAuthTask(this), 0, pending, done);
        loginRequired = true;
        RequestAuthenticator request = new RequestAuthenticator(HttpMethod.POST, AccountUrls.requestUrl("status"), 1);
        request.setBody(new FormPostBody(true));
        new MeteredRequestSender().executeAsync(request, answer -> {
            JsonObjectWrapper status = asType(((CachedHttpResponse) answer).getJson(), JsonObjectWrapper.class);
            accountStatus.set(status);
            handler.invoke_3(status);
        });
        done.acquireUninterruptibly();
        return !loginRequired;
    }

    /** Asks the account service to delete the signed-in account; the callback gets whether it took the request (Boolean). */
    public void deleteAccount(ValueCallback2 callback) {
        new MeteredRequestSender().sendWithBody(AccountUrls.requestUrl("delete"), new FormPostBody(true), 1, new ResponseRouter(3, callback));
    }

    /**
     * Signs the account out: its auth object and status are forgotten, setting 1232 (the signed-in
     * user id) goes back to 0 and the customer-change listeners are told (customer 0).
     */
    public void signOut() {
        synchronized (lock) {
            passwordManager.save(otPasswordManager.TokenService, "", null);
        }
        accountStatus.set(null);
        settings.setString(1232, TextString.format("%1$d", 0L), false);
        ItemList live = listeners.liveListeners();
        for (int i = 0; i < live.items.size(); i++) {
            CustomerChangeListener listener = (CustomerChangeListener) live.get(i);
            if (listener != null) {
                listener.notifyValue(0L);
            }
        }
    }

    public void setLoginRequired(boolean required) {
        loginRequired = required;
    }

    /** The message of the last login or account request, or null before any. */
    public String getLastStatusMessage() {
        return lastStatusMessage;
    }
}
