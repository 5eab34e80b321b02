/*
 * Does two unrelated jobs, chosen by which constructor ran. Built from load-error details (kind
 * 0), it is a listener-set event that replays onLoadError on each AnalyticsListener. Built from a
 * request sender and a callback (kind 1), it receives an HTTP response, looks for token errors
 * when auth handling is on, and either starts a token refresh or passes the response on to the
 * callback. The four Object fields and flag hold different things for each kind, so invoke casts
 * them back on use.
 */
package unnamed;

import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.google.android.exoplayer2.analytics.DefaultAnalyticsCollector;
import com.google.android.exoplayer2.source.LoadEventInfo;
import com.google.android.exoplayer2.source.MediaLoadData;
import com.google.android.exoplayer2.util.ListenerSet;

import core.otFoundation.application.otNotificationCenter;
import core.otFoundation.logging.otLogger;
import core.otFoundation.settings.MelvoVioAccountManager;

import java.io.IOException;

public final class ErrorResponseHandler implements ListenerSet.Event, ValueCallback2 {

    /**
     * Either 0 or 1; only the constructors set it.
     */
    public final int kind;

    public final Object first;

    public final Object second;

    public final Object third;

    public final Object fourth;

    /**
     * wasCanceled for kind 0, handleAuthErrors for kind 1.
     */
    public final boolean flag;

    public ErrorResponseHandler(MeteredRequestSender meteredRequestSender, boolean handleAuthErrors, RequestAuthenticator requestAuthenticator, CancellationToken cancellationToken, ValueCallback2 callback) {
        this.kind = 1;
        this.first = meteredRequestSender;
        this.flag = handleAuthErrors;
        this.second = requestAuthenticator;
        this.third = cancellationToken;
        this.fourth = callback;
    }

    /**
     * Callback entry point; it runs the same switch as the listener-event path.
     */
    @Override
    public final void invoke_3(Object obj) {
        invoke(obj);
    }

    @Override // com.google.android.exoplayer2.util.ListenerSet.Event
    public final void invoke(Object obj) {
        int kind = this.kind;
        Object fourth = this.fourth;
        Object third = this.third;
        Object second = this.second;
        Object first = this.first;
        switch (kind) {
            case 0:
                ((AnalyticsListener) obj).onLoadError((AnalyticsListener.EventTime) first, (LoadEventInfo) second, (MediaLoadData) third, (IOException) fourth, this.flag);
                return;
            default:
                CachedHttpResponse cachedHttpResponse = (CachedHttpResponse) obj;
                KeyedStore keyedStore = MeteredRequestSender.inFlightCounts;
                // Auth handling applies only to error statuses (400 and up) and only when the
                // handler was built with handleAuthErrors true. A body without a JSON object
                // counts as errorCode 0 and falls through to the callback.
                if (cachedHttpResponse.statusCode >= 400 && this.flag) {
                    ValueNode json = cachedHttpResponse.getJson();
                    JsonObjectWrapper jsonObjectWrapper = json != null ? OTBaseObject.asType(json, JsonObjectWrapper.class) : null;
                    long errorCode = jsonObjectWrapper == null ? 0 : jsonObjectWrapper.GetLong("errorCode");
                    // 1019: token expired, refresh and retry; 1018: token invalid
                    if (errorCode == 1019) {
                        // The refresh callback gets a copy of the response plus the sender,
                        // authenticator, token and callback, and this method returns without
                        // calling the callback itself.
                        CachedHttpResponse cachedHttpResponse2 = new CachedHttpResponse(null, 204);
                        cachedHttpResponse2.copyFrom(cachedHttpResponse);
                        MelvoVioAccountManager.Instance().RefreshToken(new TokenRefreshCallback((MeteredRequestSender) first, cachedHttpResponse2, (RequestAuthenticator) second, (CancellationToken) third, (ValueCallback2) fourth));
                        return;
                    }
                    // After logging and posting HTTPAuthenticationFailed with the sender as its
                    // object, the response still reaches the callback below.
                    if (errorCode == 1018) {
                        otLogger.Instance().LogError("Invalid token encountered. User may need to re-login");
                        otNotificationCenter.Instance().PostNotification((MeteredRequestSender) first, "HTTPAuthenticationFailed");
                    }
                }
                ((ValueCallback2) fourth).invoke_3(cachedHttpResponse);
                return;
        }
    }

    /**
     * Kind-0 constructor; the fields are filled in the order onLoadError takes them.
     */
    public ErrorResponseHandler(AnalyticsListener.EventTime eventTime, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData, IOException iOException, boolean wasCanceled) {
        this.kind = 0;
        this.first = eventTime;
        this.second = loadEventInfo;
        this.third = mediaLoadData;
        this.fourth = iOException;
        this.flag = wasCanceled;
    }

}
