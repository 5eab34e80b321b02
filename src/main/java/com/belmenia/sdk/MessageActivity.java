/*
 * Shows one message in a WebView. The message comes from a parcelable intent extra, then from the
 * shared in-memory cache, then from a background fetch by ID. Once a message is known, the action
 * bar is tinted from its colours and the content loads one of three ways: a non-http deep link is
 * handed to another Activity, a link message is loaded directly by URL, and any other message has
 * its HTML fetched on the SDK executor and injected into the WebView. Background callbacks return
 * to the UI thread through runOnUiThread before they touch views. The inner WebViewClient keeps
 * same-host navigation in the WebView and sends other URLs out as VIEW intents. It also rebuilds
 * the share intent after each page and shows the error layout for failures other than 404.
 */
package com.belmenia.sdk;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.HttpAuthHandler;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import quabevio.melvovio.R;

import java.util.Locale;

/**
 * An Activity class for displaying a {@link com.belmenia.sdk.Message}.
 * <p>
 * This Activity class uses a {@link android.webkit.WebView WebView} to render HTML based content.
 */

public final class MessageActivity extends Activity {
    private static final String TAG = "MessageActivity";

    /**
     * Set only through setMessage. It can still be null after onCreate while a network fetch is
     * pending, or for the whole visit if no message was found and the ID was empty.
     */
    @Nullable
    private Message mMessage;
    private WebView mWebView;
    /**
     * Rebuilt by the WebViewClient after every finished page. While it is null, the share item
     * falls through to the default handling in onOptionsItemSelected.
     */
    private Intent mShareIntent;
    private RelativeLayout errorLayout;

    
    /**
     * Stores both the ID and the Parcelable message, so onCreate can use the message without a
     * cache lookup. The caller's extras are added last, so entries under the same keys replace
     * these.
     */
    @NonNull
    public static Intent intentForMessage(@NonNull Context context, @Nullable Bundle extras, @NonNull Message message) {
        Intent intent = new Intent(context, MessageActivity.class);

        intent.putExtra("com.belmenia.sdk.MESSAGE_ID", message.getMessageID());
        intent.putExtra("com.belmenia.sdk.PARCELABLE_MESSAGE", message);
        if (extras != null) {
            intent.putExtras(extras);
        }

        return intent;
    }

    /**
     * With only an ID, onCreate has to find the message in the cache or fetch it over the network.
     */
    @NonNull
    public static Intent intentForMessage(@NonNull Context context, @Nullable Bundle extras, @NonNull String messageId) {
        Intent intent = new Intent(context, MessageActivity.class);

        intent.putExtra("com.belmenia.sdk.MESSAGE_ID", messageId);
        if (extras != null) {
            intent.putExtras(extras);
        }

        return intent;
    }


    @SuppressLint({"SetJavaScriptEnabled"})
    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.carnival_activity_stream);

        // Set up error layout and view.
        errorLayout = (RelativeLayout) findViewById(R.id.errorLayout);

        // Fall back to the default title.
        if (TextUtils.isEmpty(getTitle())) {
            setTitle(R.string.carnival_message);
        }

        // The progress bar is created before the chrome client because the client captures it as a
        // final local.
        final ProgressBar progressBar = buildProgressBar();

        // Set up and configure the WebView.
        mWebView = (WebView) findViewById(R.id.webView);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setWebViewClient(new MessageWebViewClient());
        mWebView.setWebChromeClient(new WebChromeClient() {

            // The first progress report turns the bar determinate. At 100 it fades to alpha 0 over
            // 600 ms on HONEYCOMB and later; the view stays in the layout and only becomes
            // transparent.
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // ProgressBar was indeterminate but now we have a progress value.
                if (progressBar.isIndeterminate()) {
                    progressBar.setIndeterminate(false);
                }

                progressBar.setProgress(newProgress);

                if (newProgress == 100) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                        ObjectAnimator alpha = ObjectAnimator.ofFloat(progressBar, "alpha", 1.0f, 0.0f);
                        alpha.setDuration(600);
                        alpha.start();
                    } else {
                        progressBar.setVisibility(View.GONE);
                    }
                }
            }
        });

        // Remote WebView debugging is switched on only for debuggable builds, on API 19 and later
        // where the static method exists.
        if (Build.VERSION.SDK_INT >= 19 && (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            WebView.setWebContentsDebuggingEnabled(true);
        }

        // Read intent for the message ID.
        Message parcelableMessage = getIntent().getParcelableExtra("com.belmenia.sdk.PARCELABLE_MESSAGE");
        setMessage(parcelableMessage);

        // If the parcel was present, its own ID replaces this extra's value. Otherwise the extra
        // is used as the cache key.
        String messageID = getIntent().getStringExtra("com.belmenia.sdk.MESSAGE_ID");
        if (mMessage == null) {
            Message message = Carnival.getInstance().getCachedMessage(messageID);
            setMessage(message);
        } else {
            messageID = mMessage.getMessageID();
        }

        // The fetch runs only when neither the parcel nor the cache gave a message and there is an
        // ID to ask for.
        if (mMessage == null && !TextUtils.isEmpty(messageID)) {
            requestMessageForCache(messageID);
        }

        // Called even with null, so the default white-on-black bar and default title show while a
        // fetch is pending.
        styleActionBar(mMessage);

        if (mMessage != null) {
            // savedInstanceState is non-null when the Activity is being recreated, e.g. after
            // rotation. The Message is only broadcast for read receipting and its impression
            // registered on the first visit.

            if (savedInstanceState == null) {
                // This instance of the Activity is fresh, load the URI as normal.
                loadUrlForMessage(mMessage);
                // The MESSAGE_READ broadcast is sent only from this fresh-start path. The network
                // path in requestMessageForCache registers the impression and read state but does
                // not broadcast.
                broadcastMessageViewed(mMessage);
                Carnival.registerMessageImpression(CarnivalImpressionType.IMPRESSION_TYPE_DETAIL_VIEW, mMessage);

                // Marking as read is skipped for messages that are already read. No completion
                // callback is passed.
                if (!mMessage.isRead()) {
                    Carnival.setMessageRead(mMessage, null);
                }

            } else {
                // The Activity was recreated, load it from scratch if it's not a link message.

                if (!isLinkMessage(mMessage)) {
                    // Link messages are not reloaded here because the WebView history restored in
                    // onRestoreInstanceState brings back the page. Other messages fetch their HTML
                    // again.
                    loadUrlForMessage(mMessage);
                }
            }
        }
    }

    private void setMessage(Message message) {
        mMessage = message;
    }

    /**
     * Runs the fetch on the SDK executor. On success it caches the message before storing it, so a
     * later open by the same ID hits the cache. Styling and loading then run on the UI thread. On
     * failure it logs the HTTP code and shows the error layout.
     */
    private void requestMessageForCache(String messageID) {
        RequestRunnable.GetMessageRunnable getMessageRunnable =
                new RequestRunnable.GetMessageRunnable(messageID, new RequestRunnable.ResponseHandler<Message>() {
                    @Override
                    public void onSuccess(int httpStatusCode, final Message message) {
                        Carnival.getInstance().putCachedMessage(message);
                        setMessage(message);

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                styleActionBar(mMessage);
                                loadUrlForMessage(mMessage);

                                // The message from a successful response may still be null.
                                // Styling and loadUrlForMessage accept null, but impression and
                                // read tracking need a message.
                                if (mMessage != null) {
                                    Carnival.registerMessageImpression(CarnivalImpressionType.IMPRESSION_TYPE_DETAIL_VIEW, mMessage);

                                    if (!mMessage.isRead()) {
                                        Carnival.setMessageRead(mMessage, null);
                                    }
                                }
                            }
                        });
                    }

                    @Override
                    public void onFailure(int httpStatusCode, Error error) {
                        Carnival.getLogger().e(TAG, String.format("Failed to fetch Message for MessageActivity: %d %s", httpStatusCode, error.getMessage()));
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showError(true);
                            }
                        });
                    }
                });

        Carnival.getInstance().getExecutorQueue().submit(getMessageRunnable);
    }

    /**
     * Colours are stored without the leading '#', so "FF0000" becomes "#FF0000". Color.parseColor
     * throws IllegalArgumentException on a malformed value. The title span covers the whole text,
     * so the title is drawn in the foreground colour.
     */
    private void styleActionBar(@Nullable Message message) {
        int foregroundColor = Color.WHITE;
        int backgroundColor = Color.BLACK;

        String title = getResources().getString(R.string.carnival_message);

        if (message != null) {
            foregroundColor = Color.parseColor("#" + message.getForegroundColour());
            backgroundColor = Color.parseColor("#" + message.getBackgroundColour());
            title = message.getTitle();
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH && getActionBar() != null) {
            ActionBar bar = getActionBar();
            // A transparent drawable is set as the icon so that no launcher icon appears beside
            // the up arrow.
            bar.setIcon(android.R.color.transparent);
            bar.setBackgroundDrawable(new ColorDrawable(backgroundColor));
            bar.setDisplayHomeAsUpEnabled(true);

            Spannable text = new SpannableString(title);
            text.setSpan(new ForegroundColorSpan(foregroundColor), 0, text.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);

            bar.setTitle(text);
        }
    }

    @NonNull
    private ProgressBar buildProgressBar() {
        // Create and add a ProgressBar to the content view of the Window.
        ProgressBar progressBar = new ProgressBar(this, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setIndeterminate(true);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, getPixels(18));
        params.setMargins(0, 0 - getPixels(7), 0, 0);

        progressBar.setLayoutParams(params);

        FrameLayout layout = (FrameLayout) getWindow().getDecorView();
        FrameLayout contentView = (FrameLayout) layout.findViewById(android.R.id.content);
        contentView.addView(progressBar);

        return progressBar;
    }

    /**
     * Link messages use their content URL as it is. Others fill the base template as
     * <base>/v7/devices/<deviceId>/messages/<messageId>.html; for example, device "d1" and message
     * "m1" give <base>/v7/devices/d1/messages/m1.html.
     */
    private String uriForMessage(@NonNull Message message) {
        String result;

        if ("link_message".equals(message.getType())) {
            result = message.getContentURL();
        } else {
            Device device = new Device();
            result = String.format(Locale.US, getBaseUri(), "7", device.getDeviceId(), message.getMessageID());
        }

        return result;
    }

    private String getBaseUri() {
        String s = Global.getBaseURL();
        return s + "/v%s/devices/%s/messages/%s.html";
    }

    private void loadUrlForMessage(Message message) {
        // The error layout is hidden first, so a refresh clears an earlier failure. A null message
        // leaves only that effect.
        showError(false);

        if (message != null) {

            final String uri = uriForMessage(message);

            // The deep-link test comes before the link-message test. A link message whose URL has
            // a non-http scheme therefore opens externally instead of loading in the WebView.
            if (isDeepLink(message.getContentURL())) {
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(message.getContentURL()));

                // The Activity finishes only when another Activity actually started. Otherwise the
                // user stays here and sees the error layout.
                if (safeStartActivity(i)) {
                    finish();
                } else {
                    showError(true);
                }

            } else if (isLinkMessage(message)) {
                mWebView.loadUrl(message.getContentURL());

            } else {
                loadHtml(uri);
            }
        }
    }

    /**
     * Fetches the HTML off the UI thread and loads it with loadDataWithBaseURL. The parsed host is
     * passed as the base URL and the full request URL as the history URL.
     */
    private void loadHtml(final String url) {
        final Uri uri = Uri.parse(url);
        RequestRunnable.GetHtmlRunnable getHtmlRunnable =
                new RequestRunnable.GetHtmlRunnable(url, new RequestRunnable.ResponseHandler<String>() {
                    @Override
                    public void onSuccess(int httpStatusCode, final String result) {

                        MessageActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mWebView.loadDataWithBaseURL(uri.getHost(), result, "text/html", "utf-8", url);
                            }
                        });

                    }

                    @Override
                    public void onFailure(int httpStatusCode, Error error) {
                        Carnival.getLogger().w(TAG, String.format("Received Error: %s, %d %s", url, httpStatusCode, error.getMessage()));
                        MessageActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showError(true);
                            }
                        });
                    }
                });

        Carnival.getInstance().getExecutorQueue().submit(getHtmlRunnable);
    }

    /**
     * The broadcast is local to the app process and carries the ID, the type and the parcelable
     * message.
     */
    private void broadcastMessageViewed(Message message) {
        LocalBroadcastManager uiMessageController = LocalBroadcastManager.getInstance(this);

        Intent intent = new Intent("com.belmenia.sdk.MESSAGE_READ");

        intent.putExtra("com.belmenia.sdk.MESSAGE_ID", message.getMessageID());
        intent.putExtra("com.belmenia.sdk.MESSAGE_TYPE", message.getType());
        intent.putExtra("com.belmenia.sdk.PARCELABLE_MESSAGE", message);

        uiMessageController.sendBroadcast(intent);
    }

    /**
     * Converts dp to px for the current display and truncates the result. For example, 18dp at
     * density 3.0 gives 54 px.
     */
    private int getPixels(int dipValue) {
        Resources r = getResources();
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dipValue, r.getDisplayMetrics());
    }

    private boolean isLinkMessage(@Nullable Message message) {
        return message != null && "link_message".equals(message.getType());
    }

    private boolean isDeepLink(@Nullable String url) {
        return !TextUtils.isEmpty(url) && url.length() > 4 && !url.substring(0, 4).equalsIgnoreCase("http");
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.message, menu);

        MenuItem menuItem = menu.findItem(R.id.menu_item_share);
        if (mMessage != null) {
            menuItem.setVisible(mMessage.isShareable());
        } else {
            menuItem.setVisible(false);
        }

        return true;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {

        int idItem = item.getItemId();
        if (idItem == android.R.id.home) {
            finish();
            return true;

        } else if (idItem == R.id.menu_item_share && mShareIntent != null) {
            // The chooser has no title. The result is false when no Activity can handle it.
            return safeStartActivity(Intent.createChooser(mShareIntent, null));
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected final void onResume() {
        super.onResume();
        // WebView.onResume and onPause are used only from HONEYCOMB onward, matching the API level
        // of those methods.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            mWebView.onResume();
        }
    }

    @Override
    protected final void onPause() {
        super.onPause();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            mWebView.onPause();
        }
    }

    @Override
    protected final void onSaveInstanceState(@NonNull Bundle bundle) {
        super.onSaveInstanceState(bundle);

        // The WebView's back/forward list is stored in the Activity's own state bundle and read
        // back in onRestoreInstanceState.
        mWebView.saveState(bundle);
    }

    @Override
    protected final void onRestoreInstanceState(@NonNull Bundle bundle) {
        super.onRestoreInstanceState(bundle);

        mWebView.restoreState(bundle);
    }

    @Override
    public final void onBackPressed() {
        WebBackForwardList list = mWebView.copyBackForwardList();
        // Back moves through WebView history while an earlier entry exists. Only from the first
        // entry does it close the Activity.
        if (list.getCurrentIndex() > 0) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * The public void method with a View parameter fits an XML onClick handler. It reloads through
     * the normal path, which also hides the error layout.
     */
    public final void onRefreshPressed(View button) {
        loadUrlForMessage(mMessage);
    }

    @SuppressLint ("NewApi")
    private void showError(final boolean show) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR2) {
            errorLayout.setVisibility(show ? View.VISIBLE : View.GONE);
            return;
        }

        // Fade the error layout to 0% or 100% alpha.
        int shortAnimTime = getResources().getInteger(android.R.integer.config_shortAnimTime);
        errorLayout.animate().setDuration(shortAnimTime).alpha(show ? 1 : 0).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                errorLayout.setVisibility(show ? View.VISIBLE : View.GONE);
            }
        });
    }

    /**
     * Returns false instead of throwing when no Activity matches the intent.
     */
    private boolean safeStartActivity(Intent intent) {
        boolean result = false;

        // Sanity check our Intent can be handled.
        try {
            startActivity(intent);
            result = true;
        } catch (ActivityNotFoundException e) {
            Carnival.getLogger().w(TAG, String.format("Activity not found"));
        }
        return result;
    }

    private class MessageWebViewClient extends WebViewClient {

        /**
         * Returning false keeps the URL in the WebView. The base host comes from the current
         * message's URL, or from the global base URL when there is no message. Hosts match exactly
         * or as a subdomain; with base host example.com, "news.example.com" stays but
         * "badexample.com" does not. Other URLs go out as VIEW intents, and a link message closes
         * after a successful hand-off. Returning the start result lets the WebView load the URL
         * itself when no Activity took it.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // URLs on the message's host stay in the WebView; anything else is handed to another Activity.

            Uri remoteHost;
            Uri hostBaseUri;

            String baseUrl = Global.getBaseURL();

            // Prefer the message's own URL as the base when a message is available.
            if (mMessage != null) {
                baseUrl = uriForMessage(mMessage);
            }

            hostBaseUri = Uri.parse(baseUrl);
            remoteHost = Uri.parse(url);

            if (isSameOrSubdomain(remoteHost.getHost(), hostBaseUri.getHost())) {
                return false;
            }

            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(remoteHost);

            boolean intentStartSuccess = safeStartActivity(intent);

            if (intentStartSuccess && "link_message".equals(mMessage.getType())) {
                // Close this Activity if the Message is a "link_message".
                finish();
            }

            return intentStartSuccess;
        }

        @Override
        public void onReceivedHttpAuthRequest(WebView view, @NonNull HttpAuthHandler handler, String host, String realm) {
            // Only this one host is answered with the app key as user name and an empty password.
            // All other hosts get the default handling.
            if ("api.messaging-vendor.example".equals(host)) {
                handler.proceed(Carnival.getInstance().getAppKey(), "");
            } else {
                super.onReceivedHttpAuthRequest(view, handler, host, realm);
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // The share intent is rebuilt after each page, so sharing uses the Activity title and
            // the URL that last finished.
            super.onPageFinished(view, url);
            Uri uri = Uri.parse(url);

            setShareIntent(getTitle().toString(), uri);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            Carnival.getLogger().w(TAG, String.format("Received Error: %s, %d %s", failingUrl, errorCode, description));
            if (errorCode != 404) {
                showError(true);
            }
        }

        @SuppressLint("NewApi")
        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            // The getters on WebResourceError exist only from M onward, so earlier releases skip
            // this overload entirely.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                Carnival.getLogger().w(TAG, String.format("Received Error: %s, %d %s", request.getUrl().toString(), error.getErrorCode(), error.getDescription()));
                if (error.getErrorCode() != 404) {
                    showError(true);
                }
            }
        }

        @SuppressLint("NewApi")
        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            // Called for HTTP error status responses. Any status other than 404 shows the error
            // layout.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Carnival.getLogger().w(TAG, "Received HTTP Error: " + request.getUrl() + ", " + errorResponse.getReasonPhrase());
                if (errorResponse.getStatusCode() != 404) {
                    showError(true);
                }
            }
        }

        private boolean isSameOrSubdomain(@Nullable String host, @Nullable String baseHost) {
            // An empty or null host never matches. URLs without a host, such as a mailto: link,
            // are therefore handed to another Activity.
            if (TextUtils.isEmpty(host) || TextUtils.isEmpty(baseHost)) {
                return false;
            }
            String h = host.toLowerCase(Locale.US);
            String b = baseHost.toLowerCase(Locale.US);
            // The "." prefix makes the suffix test respect label boundaries.
            return h.equals(b) || h.endsWith("." + b);
        }

        private void setShareIntent(String title, Uri uri) {
            // Stores a plain-text SEND intent with the title and URL for the share menu item.
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            shareIntent.putExtra(Intent.EXTRA_TITLE, title);
            shareIntent.putExtra(Intent.EXTRA_TEXT, uri.toString());
            mShareIntent = shareIntent;
        }

    }

}
