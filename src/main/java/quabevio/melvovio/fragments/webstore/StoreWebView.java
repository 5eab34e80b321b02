/*
 * Extends WebView with its own back stack of loads, where each entry keeps the URL plus either the
 * POST body or the extra headers, so that going back replays the request in the same form. Each
 * loadUrl or postUrl call records an entry, turns on the parent fragment's spinner and then hands
 * off to WebView. goBack pops the current entry and replays the new top with backingNow set, so
 * the replayed load is not pushed a second time, and canGoBack reads this stack rather than
 * WebView's own history. The view also builds the form-post body for the store: installed product
 * ids, in-app purchase support, a DNT flag and display metrics.
 */
package quabevio.melvovio.fragments.webstore;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

import quabevio.melvovio.QuabeVioApplication;
import quabevio.melvovio.iap.GooglePlayBillingManager;
import quabevio.melvovio.amazon.util.AmazonUtil;
import quabevio.melvovio.util.Stack;
import quabevio.melvovio.util.UIUtils;

import core.otBook.library.otLibrary;

import java.util.Map;

import org.apache.commons.lang3.StringUtils;

import unnamed.FormPostBody;
import unnamed.ObjectArray;
import unnamed.ConsentDatabase;

public class StoreWebView extends WebView
{
	/**
	 * The top entry is the page currently shown, and the entries below it are the ones goBack
	 * replays.
	 */
	private Stack<WebViewNavData> mNavStack = new Stack<WebViewNavData>("navdata");
	/**
	 * The cached flag is only stored and returned here; the wrapper sets it to false on a newly
	 * created view.
	 */
	private boolean mCached = false;
    /**
     * backHandleIt sets this flag just before a replay, and the next handleIt call clears it
     * instead of pushing, so exactly one load skips the stack.
     */
    private boolean backingNow = false;
    private StoreWebFragment mFragment;

    public StoreWebView(Context context)
    {
        super(context);
    }

    public StoreWebView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public StoreWebView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    public boolean isCached()
    {
        return mCached;
    }
    
    public void setIsCached(boolean bCached)
    {
    	mCached = bCached;
    }

    public void setParentFragment(final StoreWebFragment fragment)
    {
        mFragment = fragment;
    }

	public FormPostBody getNewFormPost()
    {
        FormPostBody post = new FormPostBody(true);

        // addParam takes the value first and the name second; ids A and B are sent as "A,B" under
        // "productIds", and the parameter is left out when nothing is installed.
        ObjectArray aIDs = otLibrary.getInstance().getAvailableDocumentIds(); // Get ids of locals installed
        if (aIDs.Length() > 0) // If there is any
        {
            String sIDs = StringUtils.join(aIDs.elements, ",");
            post.addParam(sIDs, "productIds");
        }

        // does this device support in-app purchases
        if(AmazonUtil.getInstance().deviceAmazon() ||
        		GooglePlayBillingManager.INSTANCE.isGooglePlayBillingAvailable())
        {
            // The flag is sent only as "yes"; when neither Amazon nor Google Play billing is
            // available the parameter is left out.
            post.addParam("yes", "supportsInAppPurchase");
        }

        ConsentDatabase adminPreferences = ConsentDatabase.getInstance();
        // DNT is "0" when the consent state for "google_analytics" equals 2, and "1" for every
        // other state.
        post.addParam(
                adminPreferences.getConsentState("google_analytics") == 2 ? "0" : "1", "DNT");

        // add size and density
        addDisplayInfo(getContext(), post);

        return post;
    }

    /**
     * Nothing is added when context is null; xDPI and yDPI both take the same single density
     * value.
     */
    public static void addDisplayInfo(Context context, FormPostBody post)
    {
        if(context != null)
        {
    		post.addParam(String.valueOf(UIUtils.getDensity()), "xDPI");
    		post.addParam(String.valueOf(UIUtils.getDensity()), "yDPI");
    						
    		post.addParam(String.valueOf(UIUtils.getWidth()), "xDimension");
    		post.addParam(String.valueOf(UIUtils.getHeight()), "yDimension");
        }
    }

    @Override
	public void postUrl(String url, byte[] postData)
	{
        // The stack is updated before the load starts, so a replay from backHandleIt clears
        // backingNow here instead of pushing.
        handleIt(url, postData);
        SpinnerOn();
    	super.postUrl(url, postData);
	}

    @Override
    public void loadUrl(String url, Map<String, String> additionalHttpHeaders)
    {
        handleIt(url, additionalHttpHeaders);

        SpinnerOn();

        super.loadUrl(url, additionalHttpHeaders);
    }

    @Override
    public void loadUrl(String url)
    {
        handleIt(url);
        SpinnerOn();
        super.loadUrl(url);
    }

    @Override
    public boolean canGoBack()
    {
        // There must be at least two entries, because the top one is the current page; with one
        // entry this returns false.
        return mNavStack.size() > 1;
    }

    @Override
    public void goBack()
    {
        // This needs canGoBack to be true: after the pop, backHandleIt reads the new top, which
        // must exist.
        mNavStack.pop();
        backHandleIt();
    }

    private void backHandleIt()
    {
        // The replay form is chosen by which field the entry holds: POST body first, then headers,
        // then a plain URL. Each path goes through the overrides above, which consume backingNow.
        WebViewNavData data = mNavStack.peekTop();
        backingNow = true;

        if(data.getPostdata() != null)
            postUrl(data.getUrl(), data.getPostdata());
        else
        {
            if (data.getAdditionalHttpHeaders() != null)
                loadUrl(data.getUrl(), data.getAdditionalHttpHeaders());
            else
                loadUrl(data.getUrl());
        }
    }

    private void handleIt(String url)
    {
        // Every load that is not a back replay is pushed, and a repeat of the same URL is pushed
        // as a new entry.
        if(backingNow)
            backingNow = false;
        else
            mNavStack.push(new WebViewNavData(url));
    }

    private void handleIt(String url, byte[] p)
    {
        if(backingNow)
            backingNow = false;
        else
            mNavStack.push(new WebViewNavData(url, p));
    }

    private void handleIt(String url, Map<String, String> additionalHttpHeaders)
    {
        if(backingNow)
            backingNow = false;
        else
            mNavStack.push(new WebViewNavData(url, additionalHttpHeaders));
    }

    /**
     * The spinner call does nothing until setParentFragment has been called.
     */
    private void SpinnerOn()
    {
        if(mFragment != null)
            mFragment.SpinnerOn();
    }

    /**
     * Each constructor sets at most one of postdata and additionalHttpHeaders, leaving the other
     * null, which is what backHandleIt relies on to pick the replay form.
     */
    class WebViewNavData
    {
        private String url;
        private byte[] postdata;
        private Map<String, String> additionalHttpHeaders;

        public WebViewNavData(String url)
        {
            this.url = url;
        }
        public WebViewNavData(String url, byte[] postdata)
        {
            this.url = url;
            this.postdata = postdata;
        }
        public WebViewNavData(String url, Map<String, String> additionalHttpHeaders)
        {
            this.url = url;
            this.additionalHttpHeaders = additionalHttpHeaders;
        }

        public String getUrl() {
            return url;
        }

        public byte[] getPostdata() {
            return postdata;
        }

        public Map<String, String> getAdditionalHttpHeaders() {
            return additionalHttpHeaders;
        }
    }
}
