/*
 * Shows the reading-plan store as a web page in a WebView, requested by a form POST that carries
 * the library's document ids, in-app purchase support and screen metrics. The page and the
 * fragment talk both ways: the page sends custom "ot" scheme links, and the fragment calls page
 * functions through injected JavaScript. Download links from the page are passed on as VIEW
 * intents. A core notification bridge, registered in onResume and unregistered in onPause, sends
 * template download progress and completion both into the page and into a system notification. The
 * set of installed template ids decides which displayed templates the page is told have finished.
 */
package quabevio.melvovio.fragments.readingplans;

import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import androidx.core.app.NotificationCompat;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import quabevio.melvovio.QuabeVioApplication;
import quabevio.melvovio.R;
import quabevio.melvovio.activities.OTFragmentActivity;
import quabevio.melvovio.fragments.OTFragment;
import quabevio.melvovio.util.NetworkOveride;
import quabevio.melvovio.util.OTBridgeObject;
import quabevio.melvovio.util.OTBridgeableObject;
import quabevio.melvovio.util.PostHolderProvider;
import quabevio.melvovio.util.WebViewUtils;
import quabevio.melvovio.views.FragmentToolBar;
import quabevio.melvovio.views.PostableWebView;
import quabevio.melvovio.views.overlay.PopupFragmentOverlay;
import quabevio.melvovio.views.util.otFragmentViewWrapper;

import com.google.common.base.Splitter;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;

import java.util.List;
import java.util.Set;

import core.otBook.library.otLibrary;

import org.apache.commons.lang3.StringUtils;

import unnamed.AppUrls;
import unnamed.DailyReadingManager;
import unnamed.FormPostBody;
import unnamed.LibraryDownload;
import unnamed.OTBaseObject;
import unnamed.ObjectArray;
import unnamed.ReadingTemplateEntry;
import unnamed.UrlLogger;

public class ReadingPlanStoreFragment extends OTFragment
{
    private static final String TAG = ReadingPlanStoreFragment.class.getSimpleName();
    private static final String STORE_URL = AppUrls.getReadingPlanStoreUrl().toString();

    /**
     * Template ids treated as installed. It is seeded from the visible templates in onCreateView
     * and grows with each download link the page sends, so those templates get
     * templateDownloadEnded the next time the page reports what it displays.
     */
    Set<Long> installed = Sets.newHashSet();
    Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Keys the page last reported as displayed, each of the form "text:id", since the id after the
     * colon is parsed as a long. Progress and completion calls into the page go out only for keys
     * found here, matched as exact strings against the download key.
     */
    List<String> mDisplayedTemplates = Lists.newArrayList();


    private PostableWebView mBrowser;
    private FinishedListener mListener;
	NotificationManager mNotifyManager;
  	/**
  	 * One builder is shared by all progress events, so each update overwrites the previous
  	 * progress value before the notification is built.
  	 */
  	NotificationCompat.Builder mBuilder;
    /**
     * Created once in setupCoreNotificationListener. It stays null until then, and registering or
     * unregistering does nothing while it is null.
     */
    OTBridgeObject notificationHandler;


    public void setListener(FinishedListener listener)
    {
        mListener = listener;
    }

    @SuppressLint("DefaultLocale")
    @SuppressWarnings("deprecation")
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {
    	// Runs before onResume registers for notifications, and it needs getActivity() to be
    	// non-null here.
    	setupCoreNotificationListener();
    	for (Object ptm : DailyReadingManager.getInstance().getVisibleTemplates())
            installed.add(((ReadingTemplateEntry) ptm).id);

    	ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.basic_web_view,
                container, false);
        mBrowser = (PostableWebView)rootView.findViewById(R.id.webView1);

        setWebViewClient(mBrowser);

        mBrowser.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE );

        // With no argument the id is 0, which loads the store root. An id of 17 appends
        // "template/17" directly after STORE_URL.
        long templateId = getArguments().getLong("reading-template-id", 0);
        String url = templateId > 0 ? String.format("%stemplate/%d",STORE_URL, templateId): STORE_URL;

        WebViewUtils.genericPrepare(mBrowser);
        FormPostBody post = getNewFormPost();
        // The page is fetched by POST, so the body from getNewFormPost reaches the server on the
        // first load. getBytes() uses the platform default charset.
        mBrowser.postUrl(url, post.toString().getBytes());

        // On tablets the wrapper holds the toolbar built from rootView, while on phones it holds
        // rootView directly.
        if (QuabeVioApplication.isTablet()) {
            FragmentToolBar toolBar = AddToolbarToThisLauout(rootView, this);
            setHomeButtonImage(getResources().getDrawable(
                    R.drawable.menu_history_button_states));
            setTitle(getString(R.string.new_plans));
            wrapper = new otFragmentViewWrapper(
                    getActivity(), this);
            wrapper.addView(toolBar);
            wrapper.setLayoutParams(new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            return wrapper;
        } else {
            wrapper = new otFragmentViewWrapper(
                    getActivity(), this);
            wrapper.addView(rootView);
            return wrapper;
        }
    }

    /**
     * The library is loaded first so the available document ids reflect it. Note that addParam
     * takes the value first and the name second.
     */
    protected FormPostBody getNewFormPost() {
        FormPostBody post = new FormPostBody(true);
        otLibrary.getInstance().loadLibrary();
        ObjectArray docs = otLibrary.getInstance().getAvailableDocumentIds();
        // The docIds parameter is left out when the library gives no list.
        if (docs != null)
            post.addParam(StringUtils.join(docs.elements, ','), "docIds");
        if (QuabeVioApplication.getInstance().getIabDelegate().supportsInAppPurchase()) {
            post.addParam("yes", "supportsInAppPurchase");
        }

        addDisplayInfo(getActivity(), post);
        return post;
    }

    private static void addDisplayInfo(Context context, FormPostBody post)
    {
        // When the fragment has no context, the display parameters are simply left out of the
        // post.
        if (context != null)
        {
            DisplayMetrics metrics = new DisplayMetrics();
            WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
            wm.getDefaultDisplay().getMetrics(metrics);

            String xdpi = Float.toString(metrics.xdpi) + '\0';
            String ydpi = Float.toString(metrics.ydpi) + '\0';
            String width = Integer.toString(metrics.widthPixels) + '\0';
            String height = Integer.toString(metrics.heightPixels) + '\0';

            post.addParam(xdpi, "xDPI");
            post.addParam(ydpi, "yDPI\0");
            post.addParam(width, "xDimension\0");
            post.addParam(height, "yDimension\0");
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
	private void setWebViewClient( final WebView browser)
    {
        browser.setWebViewClient(new WebViewClient()
        {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url)
            {
            	UrlLogger.getInstance().log(url);
            	
                boolean result = false;
                // Only "ot" links are consumed by returning true. Any other URL returns false, so
                // the WebView loads it itself.
                if (Uri.parse(url).getScheme().equals("ot"))
                {
                    Uri uri = Uri.parse(url);

                    if (uri.getHost().equals("displayedTemplates"))
                    {
                        List<String> templates = uri.getPathSegments();
                        if (templates != null && templates.size() > 0)
                        {
                            mDisplayedTemplates.clear();
                            for (String arg : Splitter.on(',').split(templates.get(0)))
                            {
                                mDisplayedTemplates.add(arg);
                                long tmplId = Long.valueOf(arg.split(":")[1]);
                                if (installed.contains(tmplId)) {
                                    setComplete(arg);
                                }
                            }
                        }
                    }
                    else if (uri.getHost().equals("download-plan-template") || uri.getHost().equals("login-download-plan-template"))
                    {
                        // The id is marked installed before the download is handed off, so a later
                        // displayedTemplates report shows it as ended.
                        long downloadingTemplateId = Long.valueOf(uri.getPathSegments().get(0));
                        installed.add(downloadingTemplateId);
                        Intent planIntent = new Intent(Intent.ACTION_VIEW, uri);

                        // Inside an OTFragmentActivity the intent is handled in the app; otherwise
                        // it is started as an activity.
                        if (getActivity() instanceof OTFragmentActivity)
                            ((OTFragmentActivity) getActivity()).handleIntent(planIntent);
                        else
                            startActivity(planIntent);
                    }

                    result = true;
                }

                return result;
            }

            @Override
            public void onPageFinished(final WebView view, String url)
            {
                super.onPageFinished(view, url);
                view.post(new Runnable() { @Override public void run() { view.scrollTo(0, 0); } });
                runJavaScript("postDisplayedTemplates()");
            }
            
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url)
            {
                // Every resource request goes through NetworkOveride. The cast holds because this
                // client is set only on mBrowser, which is a PostableWebView.
                return NetworkOveride.shouldInterceptRequest((PostHolderProvider) view, url);
            }

        });
    }

    /**
     * Below API 19 the script runs through a javascript: URL; from API 19 on, evaluateJavascript
     * runs it and ignores the result. Nothing happens before the browser exists.
     */
    final void runJavaScript(String js)
    {
        if (mBrowser != null)
        {
            if(Build.VERSION.SDK_INT<19)
            {
	            String jsCall = "javascript:" + js;
	            mBrowser.loadUrl(jsCall);
            }
            
            else
            	mBrowser.evaluateJavascript(js, null);
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Download events reach the page and the system notification only while the fragment is
        // resumed.
        registerForNotifications();
    }

    @Override
    public void onPause()
    {
        super.onPause();
        unregisterForNotifications();
    }

    @Override
    public void onBackPressed()
    {
        // Back first walks the page's history. Only at the start of that history does the fragment
        // pop itself and tell the listener.
        if (mBrowser != null && mBrowser.canGoBack())
        {
            mBrowser.goBack();
        }
        else
        {
            getContainer().pop(this);
            if (mListener != null)
                mListener.finished();
        }
    }

    @Override
    public void reset()  { }

    @Override
    public RelativeLayout getOverrideToolBar()
    {
        return null;
    }

    @Override
    public PopupFragmentOverlay getPopupOverlay()
    {
        return null;
    }

    /**
     * The progress is passed as a quoted string. For example, key "a:5" at 40 percent calls
     * updateTemplateDownloadProgress('a:5','40').
     */
    private void updateProgress(String template, int progress)
    {
    	if (mDisplayedTemplates.contains(template)) {
    		runJavaScript(String.format("updateTemplateDownloadProgress('%s','%d')", template, progress));
    	}
    }
    
    /**
     * This is called both from displayedTemplates handling and on download completion, and both
     * paths are filtered by the displayed keys.
     */
    final void setComplete(String template)
    {
    	if (mDisplayedTemplates.contains(template)) {
    		runJavaScript(String.format("templateDownloadEnded('%s')", template));
    	}
    }
    
    private void registerForNotifications()
    {
        if(notificationHandler != null)
        {
        	notificationHandler.RegisterForNotification("FileDownloadComplete");
        	notificationHandler.RegisterForNotification("FileDownloadProgress");
        }
    }

    private void unregisterForNotifications()
    {
        if(notificationHandler != null)
        {
        	notificationHandler.UnregisterForNotification("FileDownloadComplete");
        	notificationHandler.UnregisterForNotification("FileDownloadProgress");  
        }
    }
    
    /**
     * The guard keeps a second onCreateView from replacing the bridge, so the registrations made
     * in onResume stay tied to a single object.
     */
    private void setupCoreNotificationListener()
    {
        if (notificationHandler == null) {
            mNotifyManager =
                    (NotificationManager) getActivity().getSystemService(Context.NOTIFICATION_SERVICE);
            mBuilder = new NotificationCompat.Builder(getActivity());
            mBuilder.setContentTitle(getActivity().getString(R.string.reading_template))
                    .setContentText(getActivity().getString(R.string.downloading_in_progress))
                    .setSmallIcon(R.drawable.ic_stat_default);

            notificationHandler = new OTBridgeObject(new OTBridgeableObject() {
                @Override
                public OTBridgeObject getCoreBridge() {
                    // Returns the field itself, so the bridge and its handler point at the same
                    // object once construction finishes.
                    return notificationHandler;
                }

                @Override
                public void HandleNotification(OTBaseObject sender, String notification, OTBaseObject message) {
                    // Progress events update the page first, then the system notification, with
                    // progress measured out of 100.
                    if (notification.equals("FileDownloadProgress")) {
                        LibraryDownload event = (LibraryDownload) message;
                        if (event != null) {
                            if (event.isReadingTemplate()) {
                                String filename = event.getKey().toString();
                                int progressPercent = event.getProgressPercent();
                                updateProgress(filename, progressPercent);

                                mBuilder.setProgress(100, progressPercent, false);
                                // the notification id is the number after the colon in the key
                                int index = filename.indexOf(":");
                                if (index > 0) {
                                    // For example, key "a:5" gives notification id 5. A key with
                                    // no colon, or with the colon at index 0, skips the system
                                    // notification, but the page update above has already been
                                    // sent.
                                    Integer notificationId = Integer.valueOf(filename.substring(index + 1));
                                    mNotifyManager.notify(notificationId, mBuilder.build());
                                }
                            }
                        }
                    } else if (notification.equals("FileDownloadComplete")) {
                        // On completion the notification is cancelled and the page is told the
                        // download ended. Unlike progress, the page call is skipped as well when
                        // the key has no usable colon.
                        LibraryDownload event = (LibraryDownload) message;
                        if (event != null) {
                            if (event.isReadingTemplate()) {
                                String filename = event.getKey().toString();
                                int index = filename.indexOf(":");
                                if (index > 0) {
                                    Integer notificationId = Integer.valueOf(filename.substring(index + 1));
                                    mNotifyManager.cancel(notificationId);
                                    setComplete(filename);
                                }
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Called once, when back press pops this fragment off its container.
     */
    public interface FinishedListener
    {
        void finished();
    }

}
