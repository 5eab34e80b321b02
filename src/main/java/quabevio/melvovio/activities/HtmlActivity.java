/*
 * Opens a web view for the "UID" in the intent extras. It then posts a mail check for that UID to
 * the application's event subject, whose replies arrive on this screen's handler. A reply holding
 * a string is loaded as a URL. A reply holding an Atom entry with content, or HTTP data, is shown
 * as HTML. The HTTP-update registration made in onCreate is removed in onDestroy.
 */
package quabevio.melvovio.activities;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.webkit.WebView;

import quabevio.melvovio.QuabeVioApplication;
import quabevio.melvovio.events.BaseEvent;
import quabevio.melvovio.events.Events;
import quabevio.melvovio.events.HttpEvent;
import quabevio.melvovio.events.MailEvent;
import quabevio.melvovio.events.Observer;
import quabevio.melvovio.events.Subject;
import quabevio.melvovio.util.ActivityManager;

import core.otFoundation.atom.otAtomEntry;

/**
 * Shows a store page in a web view: the page posted for this screen's "UID" (a URL as text) or
 * the HTML of an Atom entry (its content, then the HTML loaded for it).
 */
public class HtmlActivity extends Activity {

    private long mUID;
    private Subject mSubject;
    private Observer mObserver;
    private WebView mWebView;
    /**
     * The no-argument Handler binds to the looper of the thread that creates the activity, so the
     * web view calls in handleMessage run on that thread.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Non-event messages get the default handling; events other than mail and HTTP data
            // are ignored.
            if (!(msg.obj instanceof BaseEvent)) {
                super.handleMessage(msg);
                return;
            }
            if (msg.obj instanceof MailEvent) {
                Object data = ((MailEvent) msg.obj).getData();
                if (data instanceof String) {
                    mWebView.loadUrl((String) data);
                } else if (data instanceof otAtomEntry && ((otAtomEntry) data).GetContent() != null) {
                    showHtml(((otAtomEntry) data).GetContent().toString());
                }
            } else if (msg.obj instanceof HttpEvent && ((HttpEvent) msg.obj).getWhat() == Events.Http.DATA) {
                showHtml(((HttpEvent) msg.obj).getData().toString());
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The launching intent must carry extras; without a "UID" entry the id reads as 0.
        mUID = getIntent().getExtras().getLong("UID");
        mWebView = new WebView(this);
        setContentView(mWebView);

        QuabeVioApplication app = (QuabeVioApplication) ActivityManager.Instance().GetParent().getApplication();
        mSubject = new Subject(app.mHandler);
        mObserver = new Observer(mUID, mHandler);
        mSubject.Attach(mObserver, Events.Event.HTTP_UPDATE);
        // The pages posted for this UID come back to mHandler.
        mSubject.Notify(new MailEvent(Events.Mail.CHECK, mHandler, mUID, toString()));
    }

    @Override
    protected void onDestroy() {
        mSubject.Detach(mObserver, Events.Event.HTTP_UPDATE);
        super.onDestroy();
    }

    private void showHtml(String html) {
        // With a null base URL the HTML loads without a base, so relative links in it resolve
        // against no site.
        mWebView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
    }
}
