/*
 * Sends HTTP requests through a transport after adding default headers and, for mode-1 requests,
 * the account's bearer token, then throttles them per URL before they are queued on the
 * transport's thread pool. Every public entry point ends in dispatch, which either answers at once
 * when the account's refresh token is flagged invalid, or wraps the callback in an
 * ErrorResponseHandler, merges headers and calls meterAndSend. meterAndSend asks a static per-URL
 * BackoffSampler for permission and replies with a 503 when it is refused; otherwise it counts the
 * request in a static in-flight map and queues a DispatchingTask. executeSync blocks on a
 * ManualResetEvent that it hands to a CallbackDispatcher2 together with the response object it
 * later returns.
 */
package unnamed;

import java.util.Iterator;

import core.otFoundation.exception.otArgumentNullException;
import core.otFoundation.logging.otLogger;
import core.otFoundation.settings.MelvoVioAccountManager;
import core.otFoundation.tasks.otTask;

public class MeteredRequestSender extends OTBaseObject implements RequestSender {
    
    /**
     * Shared by every instance; maps each URL to the number of requests started for it, and is
     * read and incremented under inFlightLock.
     */
    public static final KeyedStore inFlightCounts = new KeyedStore(Long.class);
    public static final Object inFlightLock = new Object();
    /**
     * Shared cache of per-URL BackoffSampler objects; it is registered as an AppLifecycleObserver
     * listener by the first meterAndSend call that finds loaded false.
     */
    public static final LifecycleCache meterState = new LifecycleCache();
    public final Navigable transport;
    public final KeyedStore defaultHeaders;
    
    /**
     * When true, meterAndSend skips the sampler entirely and never answers with a 503.
     */
    public boolean bypassMetering;
    
    public MeteredRequestSender() {
        this(null);
    }
    
    public MeteredRequestSender(Navigable transport) {
        if (transport != null) {
            this.transport = transport;
        } else {
            // A null transport falls back to DefaultTransport; meterAndSend casts transport to
            // DefaultTransport, so any transport passed in must be one.
            this.transport = new DefaultTransport();
        }
        this.defaultHeaders = new KeyedStore(String.class);
        this.bypassMetering = false;
    }
    
    public final void sendWithBody(String path, RequestBody body, int mode, ValueCallback2 callback) {
        CancellationToken token = CancellationToken.sharedInstance;
        // sendWithBody always sends a POST with the shared cancellation token and the given body.
        RequestAuthenticator auth = new RequestAuthenticator(HttpMethod.POST, path, mode);
        auth.setBody(body);
        this.dispatch(auth, token, callback);
    }
    
    
    public final CachedHttpResponse execute(RequestAuthenticator auth) {
        return this.executeSync(auth, CancellationToken.sharedInstance);
    }
    
    public final CachedHttpResponse executeSync(RequestAuthenticator auth, CancellationToken token) {
        if (auth == null) {
            throw new otArgumentNullException("request");
        }
        ManualResetEvent request_completed = new ManualResetEvent(false);
        // Starts as a 204 with no stream; the dispatcher receives this same object and the event,
        // and the caller gets this instance back once await returns.
        CachedHttpResponse cachedHttpResponse = new CachedHttpResponse(null, 204);
        CallbackDispatcher2 callbackDispatcher = new CallbackDispatcher2(cachedHttpResponse, request_completed, 10);
        this.dispatch(auth, token, callbackDispatcher);
        // Blocks the calling thread until the dispatcher sets the event; no timeout is given here.
        request_completed.await();
        return cachedHttpResponse;
    }
    
    public final void executeAsync(RequestAuthenticator auth, ValueCallback2 callback) {
        CancellationToken token = CancellationToken.sharedInstance;
        this.dispatch(auth, token, callback);
    }
    
    public final void dispatch(RequestAuthenticator auth, CancellationToken token, ValueCallback2 callback) {
        if (auth == null) {
            throw new otArgumentNullException("request");
        }
        // Mode 1 marks account requests; only these go through the refresh-token check and get the
        // bearer token.
        boolean isLoginRequest = auth.mode == 1;
        if (isLoginRequest) {
            JsonObjectWrapper acctStatus = MelvoVioAccountManager.getInstance().accountStatus.get();
            if (acctStatus != null) {
                // When the stored account status flags the refresh token as invalid, nothing is
                // sent: the callback goes to a ResponseRouter with code 3, which is run through
                // otTask.Run.
                boolean bInvalidRefreshToken = acctStatus.GetBool("refresh_token_invalid");
                if (bInvalidRefreshToken) {
                    otLogger.Instance().LogWarning("Short-circuiting request to '" + auth.url + "' because we currently have an invalid refresh token");
                    ResponseRouter irtResp = new ResponseRouter(3, callback);
                    otTask.Run(irtResp);
                    return;
                }
            }
        }
        
        // Wraps the caller's callback so the response first passes through ErrorResponseHandler,
        // which also receives this sender, the request and the token.
        ErrorResponseHandler invalidRefreshTokenCatcher = new ErrorResponseHandler(this, isLoginRequest, auth, token, callback);
        // a request made for the account carries the signed-in account's token (its auth object's "token")
        JsonObjectWrapper signedIn = isLoginRequest ? MelvoVioAccountManager.getInstance().passwordManager.load() : null;
        if (signedIn != null && signedIn.GetString("token") != null) {
            auth.putHeader("Authorization", "Bearer " + signedIn.GetString("token"));
        }
        // Default headers are added only for names the request does not already have, so
        // per-request values win; for example, a default Authorization header is skipped whenever
        // the bearer token was just set.
        KeyedStore sortedHeaders = auth.headers;
        KeyedStore originalHeaders = this.defaultHeaders;
        Iterator<String> iterator = originalHeaders.iterator();
        while (iterator.hasNext()) {
            String string = iterator.next();
            if (!sortedHeaders.map.containsKey(string)) {
                auth.putHeader(string, (String) originalHeaders.getValue(string));
            }
        }
        
        this.meterAndSend(auth, token, invalidRefreshTokenCatcher);
    }
    
    public final void meterAndSend(RequestAuthenticator auth, CancellationToken token, ValueCallback2 callback) {
        boolean bMeter;
        boolean bRegisterListener = false;
        LifecycleCache lifecycleCache = meterState;
        // The loaded flag is checked and set under the lock, but the listener is added outside it,
        // so only the one thread that flipped the flag registers it.
        synchronized (lifecycleCache.lock) {
            if (!lifecycleCache.loaded) {
                lifecycleCache.loaded = true;
                bRegisterListener = true;
            }
        }
        if (bRegisterListener) {
            AppLifecycleObserver.getInstance().addListener(lifecycleCache);
        }
        String string = auth.url;
        if (!this.bypassMetering) {
            boolean bAllowed;
            // A request with no URL, with metering disabled, or with bypassMetering set
            // is never throttled.
            if (string == null) {
                bAllowed = true;
            } else {
                boolean bEnabled;
                // The global enabled flag is read under its own static lock, which is separate
                // from the cache lock.
                Object object = LifecycleCache.STATE_LOCK;
                synchronized (object) {
                    bEnabled = LifecycleCache.enabled;
                }
                if (!bEnabled) {
                    bAllowed = true;
                } else {
                    synchronized (lifecycleCache.lock) {
                        BackoffSampler stats = (BackoffSampler) lifecycleCache.cache.getValue(string);
                        // The first request to a URL creates its sampler with an empty Double
                        // queue and zero backoff; tryAcquire runs under the cache lock, so
                        // concurrent requests to one URL share one sampler state.
                        if (stats == null) {
                            stats = new BackoffSampler();
                            stats.queue = new ItemList(Double.class);
                            stats.backoff = 0;
                            lifecycleCache.cache.putValue(string, stats);
                        }
                        bAllowed = stats.tryAcquire();
                    }
                }
            }
            bMeter = !bAllowed;
        } else {
            bMeter = false;
        }
        if (bMeter) {
            // throttled: answer with a 503 response instead of sending the request
            otLogger.Instance().LogWarning(String.format("Metering request to '%1$s'", string));
            // A throttled request gets a 503 with an empty body stream; the callback runs on the
            // calling thread and the response is disposed as soon as it returns, so the callback
            // must not keep it.
            ByteArrayStream byteStreamAccessor = new ByteArrayStream("");
            try {
                CachedHttpResponse xbResponse = new CachedHttpResponse(byteStreamAccessor, 503);
                // the response now owns the stream
                byteStreamAccessor = null;
                try {
                    callback.invoke_3(xbResponse);
                } finally {
                    xbResponse.Dispose();
                }
                return;
            } catch (Throwable e) {
                // The stream is still non-null here only if building the response threw; after
                // that point the response disposes it.
                if (byteStreamAccessor != null) {
                    byteStreamAccessor.Dispose();
                }
                throw e;
            }
        }
        synchronized (inFlightLock) {
            KeyedStore pendingRequests = inFlightCounts;
            Long numPendingRequests = (Long)pendingRequests.getValue(string);
            long value = numPendingRequests;
            // A positive count is only logged; concurrent requests to the same URL are not held
            // back here.
            if (value > 0L) {
                otLogger.Instance().LogInfo(String.format("Starting request to '%1$s' while %2$d requests there are in-flight", string, numPendingRequests));
            }
            pendingRequests.putValue(string, value + 1L);
        }
        
        CallbackDispatcher2 completion = new CallbackDispatcher2(string, callback, 11);
        DefaultTransport defaultTransport = (DefaultTransport) transport;
        // The task runs on DefaultTransport's static pool, so this method returns without waiting
        // for the response.
        DefaultTransport.threadPool.execute(new DispatchingTask(0, defaultTransport, auth, token, completion));
    }
    
}
