/*
 * Creates track-post runnables for three kinds of link event. Each runnable carries a JSON body
 * with "type" and "url", plus either an error list or a redirect target, and wraps the caller's
 * TrackHandler. The build methods only create the runnables; the caller must submit them before
 * anything is sent. As a tap listener, the class also follows a tapped notification's http deep
 * link on the SDK's executor queue.
 */
package com.belmenia.sdk;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.net.URI;
import java.util.List;

/**
 * Builds the tracking requests (pageview, impression, click) of message links, and follows the
 * tracked link of a tapped notification.
 */
class SPMRequestBuilder implements NotificationTappedListener {
    private static final String TYPE_PAGEVIEW = "pageview";
    private static final String TYPE_IMPRESSION = "impression";
    private static final String TYPE_CLICK = "click";

    RequestRunnable<Void> buildPageview(@NonNull URI spmLinkURI, @Nullable List<String> errorURIs, @Nullable Carnival.TrackHandler handler) {
        JSONObject params = new JSONObject();
        // put only throws for a null name or a non-finite number, and neither occurs with these
        // keys and string or array values.
        try {
            params.put("type", TYPE_PAGEVIEW);
            params.put("url", spmLinkURI.toString());
            // A null list leaves out "errors", while an empty list sends an empty array.
            if (errorURIs != null) {
                params.put("errors", new JSONArray(errorURIs));
            }
        } catch (JSONException ignored) {
        }
        return new RequestRunnable.PostTrackRunnable(params, toResponseHandler(handler));
    }

    RequestRunnable<Void> buildImpression(@NonNull String spmLinkURI, @Nullable List<URI> errorURIs, @Nullable Carnival.TrackHandler handler) {
        JSONObject params = new JSONObject();
        try {
            params.put("type", TYPE_IMPRESSION);
            params.put("url", spmLinkURI);
            if (errorURIs != null) {
                JSONArray errors = new JSONArray();
                // Impression errors arrive as URIs and are turned into strings one by one. The
                // body therefore carries the same array of strings that pageview sends.
                for (URI uri : errorURIs) {
                    errors.put(uri.toString());
                }
                params.put("errors", errors);
            }
        } catch (JSONException ignored) {
        }
        return new RequestRunnable.PostTrackRunnable(params, toResponseHandler(handler));
    }

    RequestRunnable<Void> buildClick(@NonNull String spmLink, @NonNull URI redirectedLink, @Nullable Carnival.TrackHandler handler) {
        JSONObject params = new JSONObject();
        try {
            params.put("type", TYPE_CLICK);
            params.put("url", spmLink);
            // A click records both the tracked link and the URL it redirected to.
            params.put("redirected_url", redirectedLink.toString());
        } catch (JSONException ignored) {
        }
        return new RequestRunnable.PostTrackRunnable(params, toResponseHandler(handler));
    }

    /** A tapped notification that carries a tracked link ("_u") has that link followed. */
    @Override
    public void onNotificationTapped(Context context, Bundle bundle) {
        String link = new NotificationBundle(bundle).getDeepLink();
        // Only links that start with "http" are followed, which covers https as well; other deep
        // links are ignored here. The null handler means the outcome is not reported.
        if (link != null && link.startsWith("http")) {
            Carnival.getInstance().getExecutorQueue().submit(new RequestRunnable.FollowSailthruLinkRunnable(Uri.parse(link), null));
        }
    }

    @Nullable
    private static RequestRunnable.ResponseHandler<Void> toResponseHandler(@Nullable final Carnival.TrackHandler handler) {
        // Without a TrackHandler the runnable gets no callback at all. With one, the HTTP status
        // code is dropped and only success or the error is passed on.
        if (handler == null) {
            return null;
        }
        return new RequestRunnable.ResponseHandler<Void>() {
            @Override
            public void onSuccess(int httpStatusCode, Void response) {
                handler.onSuccess();
            }

            @Override
            public void onFailure(int httpStatusCode, Error error) {
                handler.onFailure(error);
            }
        };
    }
}
