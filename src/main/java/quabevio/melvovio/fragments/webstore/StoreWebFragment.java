package quabevio.melvovio.fragments.webstore;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;

import quabevio.melvovio.QuabeVioApplication;
import quabevio.melvovio.R;
import quabevio.melvovio.carnival.CarnivalUtil;
import quabevio.melvovio.consent.flurry.FlurryDelegate;
import quabevio.melvovio.events.ProductPurchaseEvent;
import quabevio.melvovio.fragments.LoginOTFragment;
import quabevio.melvovio.fragments.OTFragment;
import quabevio.melvovio.iap.AmazonAndGooglePlayPriceTracker;
import quabevio.melvovio.iap.events.IapPriceUpdateEvent;
import quabevio.melvovio.util.DownloadNotifier;
import quabevio.melvovio.util.NavUtils;
import quabevio.melvovio.util.OTBridgeObject;
import quabevio.melvovio.util.OTBridgeableObject;
import quabevio.melvovio.util.UIUtils;
import quabevio.melvovio.util.images.AsyncTask;

import com.google.common.base.Joiner;
import com.google.common.base.Splitter;
import com.google.common.collect.Lists;

import de.greenrobot.event.EventBus;
import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.commons.lang3.StringUtils;

import quabevio.melvovio.iap.GooglePlayBillingManager;
import unnamed.DailyTaskManager;
import unnamed.DownloadManager2;
import unnamed.ItemList;
import unnamed.FormPostBody;
import unnamed.OTBaseObject;
import core.otFoundation.settings.MelvoVioAccountManager;
import unnamed.JsonSet;
import unnamed.OTTextSequence;
import unnamed.TimestampId;
import unnamed.MutableOTString;
import unnamed.TextString;
import unnamed.QueryResult2;
import quabevio.melvovio.store.util.StoreWebUrls;

/**
 * onCreateView must run before loadBaseUrl, handleBackPressed or onBackPressed, since they use
 * mWebView without a null check.
 */
public class StoreWebFragment extends OTFragment {
	private static final String TAG = "StoreWebFragment";

	/**
	 * Tab position from the arguments; it is passed to attachWebView and compared with 3 in
	 * runJavaScript.
	 */
	private int mPosition = -1;
	private long mUID = -1;
	private long mWindowID = -1;
	private String mBaseURL = null;
	private StoreWebView mWebView = null;
	private AutoCompleteTextView mSearchText = null;
	private Button mSearchButton = null;
	SearchView mSearchView;
	private ProgressBar mProgressBar = null;
	private StoreWebViewWrapper mWebViewWrapper;
	private GooglePlayBillingManager iabDelegate;
	private QueryResult2 mProductIds;

	private String cached_url = null;

	private HttpCallBackClient httpcallbackclient = null;
	/**
	 * Set by reload when the fragment is not resumed, and cleared once any page finishes loading.
	 */
	private boolean mLoadPageOnResume = false;
	private boolean mIsResumed = false;

	private boolean mUpdate = false;
	private boolean mSearch = false;

	static boolean firstrun = true;

	/**
	 * Customer id captured when the instance is created; loadBaseUrl compares the current id with
	 * it to detect a user change.
	 */
	private long mUserId = MelvoVioAccountManager.getInstance().getCustomerId();

	private OTBridgeableObject mBridgableObject;

	private OTBridgeObject mBridge;

	public void SpinnerOn(){
		if(mProgressBar != null){
			mProgressBar.setVisibility( View.VISIBLE );
		}
	}

	public StoreWebView getWebview(){
		return mWebView;
	}

	public StoreWebView getWebView(){
		return mWebView;
	}

	/**
	 * Static, so the latest newInstance call overwrites it for every instance.
	 */
	public static StoreActivity mActivity;
	
	public static StoreWebFragment newInstance(StoreActivity activity, int position, int windowID, String url, boolean update, boolean search) {
		Bundle arguments = new Bundle();
		arguments.putInt("position", position);
		arguments.putInt("WindowID", windowID);
		arguments.putString("url", url);
		arguments.putBoolean("update", update);
		arguments.putBoolean("search", search);
		StoreWebFragment f = new StoreWebFragment();
		f.setArguments(arguments);
		mActivity = activity;
		return f;
	}

	/**
	 * Loads at once while resumed; otherwise it only records the request in mLoadPageOnResume.
	 */
	public void reload() {
		if (mIsResumed) {
			loadBaseUrl();
		} else {
			mLoadPageOnResume = true;
		}
	}

	/**
	 * Queues each purchased product with DownloadManager2.downloadProduct(id, true) and shows one "downloading" notice for
	 * the whole batch.
	 */
	public void purchaseComplete(QueryResult2 productIds) {
		Crouton.cancelAllCroutons();
		Crouton.makeText(getActivity(), getString(R.string.downloading_your_book), Style.INFO).show();
		for (int i = 0; i < productIds.items.size(); i++) {
			long productID = ((TimestampId) productIds.get(i)).value;
			DownloadManager2.getInstance().downloadProduct(productID, true);
		}
	}

	/**
	 * The id is inserted as a quoted string, so uid 42 runs downloadFinished('42'); runJavaScript
	 * also reposts the base URL for position 3 after this call.
	 */
	public void downloadFinished(long uid) {
		runJavaScript("downloadFinished('" + uid + "')");
	}

	/**
	 * Skips the request when the WebView reports a cached page and either mUserId was -1 at
	 * creation or the customer is unchanged; otherwise it posts a fresh form body to mBaseURL. For
	 * example, a stored id 7 and a current id 9 force a post even with a cached page.
	 */
	public void loadBaseUrl() {
		long user_id = MelvoVioAccountManager.getInstance().getCustomerId();
		if (mWebView.isCached()
			&& (mUserId == -1 || user_id == mUserId)) {
			// no need to load
			if (mProgressBar != null) {
				mProgressBar.setVisibility(View.INVISIBLE);

			}
		} else {
			FormPostBody from = mWebView
					.getNewFormPost();
			mWebView.postUrl(mBaseURL, from.toString().getBytes());

		}
	}

	/**
	 * getArguments must be non-null, so the fragment has to be built through newInstance; UID is
	 * not among newInstance's keys, so mUID gets Bundle's default of 0 unless a caller adds it.
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle b = getArguments();
		mPosition = b.getInt("position");
		mUID = b.getLong("UID");
		mWindowID = b.getInt("WindowID");
		mBaseURL = b.getString("url");
		mUpdate = b.getBoolean("update", false);
		mSearch = b.getBoolean("search", false);
		iabDelegate = GooglePlayBillingManager.INSTANCE;
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
					 Bundle savedInstanceState) {

		super.onCreateView(inflater, container, savedInstanceState);
		View v = inflater.inflate(R.layout.web_store, container, false);
		mWebViewWrapper = (StoreWebViewWrapper) v.findViewById(R.id.web_view_wrapper);
		mWebView = mWebViewWrapper.attachWebView(mPosition, getActivity());
		mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

		if(mSearch){
			// The search bar exists only when the search argument is true; inflating the stub
			// replaces it with the SearchView.
			mSearchView = (SearchView)((ViewStub)v.findViewById(R.id.searchStub)).inflate();
			// Looks up the platform's internal query text field by name so its colour can follow
			// the otIconColorFilter theme attribute.
			int searchImgId = mSearchView.getContext().getResources().getIdentifier("android:id/search_src_text", null, null);
			TextView simpleText = (TextView)mSearchView.findViewById(searchImgId);
			TypedValue otherTypeValue = new TypedValue();
			StoreWebFragment.this.getActivity().getTheme().resolveAttribute(R.attr.otIconColorFilter, otherTypeValue, true);
			simpleText.setTextColor(otherTypeValue.data);
			mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener(){

				@Override
				public boolean onQueryTextSubmit(String query) {
					// The query is appended as typed to the search URL and sent as a form post,
					// like other store loads.
					String url=StoreWebUrls.search()+query;
					if(mWebView!=null){
						UIUtils.hideSoftKeyboard(mWebView);
						FormPostBody from = mWebView.getNewFormPost();
						mWebView.postUrl(url, from.toString().getBytes());
					}
					return true;
				}

				@Override
				public boolean onQueryTextChange(String newText) {
					return false;
				}
			});

			// Places the WebView below the search bar; this needs the WebView's parent to be a
			// RelativeLayout.
			RelativeLayout.LayoutParams webViewParams = (RelativeLayout.LayoutParams)mWebView.getLayoutParams();
			webViewParams.addRule(RelativeLayout.BELOW, mSearchView.getId());
			mWebView.setLayoutParams(webViewParams);
		}

		mProgressBar = (ProgressBar) v.findViewById(R.id.progress);


		httpcallbackclient = new HttpCallBackClient();

		mWebView.setWebViewClient(httpcallbackclient);

		WebSettings settings = mWebView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setLoadWithOverviewMode(true);
		settings.setUseWideViewPort(true);
		// LOAD_NO_CACHE makes every page come from the network rather than the HTTP cache.
		settings.setCacheMode(WebSettings.LOAD_NO_CACHE);

		// Bridgeable object used to receive product update notifications from the bridge
		if (mBridgableObject == null) {
			// Listener used only as the target of mBridge; getCoreBridge returns null.
			mBridgableObject = new OTBridgeableObject() {
				@Override
				public OTBridgeObject getCoreBridge() {
					return null;
				}
				@Override
				public void HandleNotification(OTBaseObject sender,
											   String notification, OTBaseObject arguments) {
					// Reacts only to LibraryUpdatesAvailable. Updateable ids are sent joined with '_'; for example
					// 12, 34 becomes updateUpdateableProducts('12_34'). An empty set calls
					// noUpdates().
					if (notification.compareTo("LibraryUpdatesAvailable") == 0) {
						JsonSet updateableProducts = DailyTaskManager.getInstance().bookStore;
						if (updateableProducts.items.size() > 0) {
							String productIDs = StringUtils.join(updateableProducts.items, '_');
							String jsText = "updateUpdateableProducts('" + productIDs + "')";
							runJavaScript(jsText);
						} else {
							runJavaScript("noUpdates()");
						}
					}
				}
			};
		}

		// Bridge and listener are kept when the view is recreated, while registration runs on each
		// onCreateView and is undone only in onDestroy.
		if (mBridge == null) {
			mBridge = new OTBridgeObject(mBridgableObject);
		}

		mBridge.RegisterForNotification("LibraryUpdatesAvailable");

		return v;
	}

	public void onDestroy() {
		if(mWebView != null){
			// clearCache(true) also deletes the WebView's disk cache files.
			mWebView.clearCache(true);
		}
		if (mBridge != null) {
			mBridge.UnregisterForNotification("LibraryUpdatesAvailable");
		}
		super.onDestroy();
	}

	
	public void onLogin() {
		// Replays the link saved by the login branch; its login- and force- prefixes were already
		// stripped, so it goes straight to the buy, download or update handling. cached_url is not
		// cleared here.
		if (cached_url != null) {
			httpcallbackclient.shouldOverrideUrlLoading(mWebView, cached_url);
		}
	}	
	
	/**
	 * Returns whether the back press was used by the WebView history.
	 */
	public boolean handleBackPressed() {
		if (mWebView.canGoBack()) {
			mWebView.goBack();
			return true;
		}

		return false;
	}

	@Override
	public void reset() {
	}

	@Override
	public void onBackPressed() {
		if (mWebView.canGoBack()) {
			mWebView.goBack();
		} else {
			// With no history left, the fragment removes itself from its container.
			getContainer().pop(this);
		}

	}

	/**
	 * Posts the script to the WebView's message queue, so callers on any thread can use it; API 19
	 * and later use evaluateJavascript, older versions load a javascript: URL. Does nothing before
	 * the view exists.
	 */
	public void runJavaScript(final String jsCommand) {
		if (mWebView != null) {
			mWebView.post(new Runnable() {
				public void run() {
					if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
						mWebView.evaluateJavascript(jsCommand, null);
					else
						mWebView.loadUrl("javascript:" + jsCommand);
					// After a downloadFinished call, the tab at position 3 posts its base URL
					// again.
					if (jsCommand.contains("downloadFinished")) {
						if (mPosition == 3) {
							FormPostBody from = mWebView.getNewFormPost();
							mWebView.postUrl(mBaseURL, from.toString().getBytes());
						}
					}
				}
			});
		}
	}

	public void onPause() {
		super.onPause();
		// Cleared so reload defers loading until the next resume.
		mIsResumed = false;
		if(mSearchView != null){
			UIUtils.hideSoftKeyboard(mSearchView);
		}
	}

	public void onResume() {
		mIsResumed = true;
		// Loads only when no activity is set or this fragment is the pager's current primary item,
		// so tabs off screen do not post requests on resume.
		if (mActivity == null
				|| mActivity.getPagerAdapter().getCurrrentPrimaryItem() == this) {
			loadBaseUrl();
		}
		super.onResume();
	}

	class HttpCallBackClient extends WebViewClient {
		/**
		 * Last segment of a download or update link; an in-app page link with the same id is
		 * dropped once. Buy links, in-app links and links left to the WebView reset it to empty.
		 */
		protected String currently_downloading_product_id = new String();

		private HttpCallBackClient() {
		}

		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler,
				SslError error) {
			// cancel() stops the load on any SSL error.
			handler.cancel();
		}

		public void onFormResubmission(WebView view, Message dontResend,
				Message resend) {
			// Form data is always resent when a page asks to resubmit, since store pages are form
			// posts.
			resend.sendToTarget();

		}

		@Override
		public void onPageFinished(WebView view, String url){
			// After each load, widens the pageContent element and calls the page's
			// postDisplayedProducts function.
			runJavaScript("document.getElementsByClassName('pageContent')[0].style.width = '99%'");
			runJavaScript("postDisplayedProducts()");
			mProgressBar.setVisibility(View.INVISIBLE);
			mLoadPageOnResume = false;
		}
		
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			mProgressBar.setVisibility(View.VISIBLE);
			// Each page start requests the same URL again on the pool executor only to read its
			// headers for analytics; the WebView load does not wait for it.
			StoreLoadTask storeLoadTask = new StoreLoadTask();
			storeLoadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url);

			super.onPageStarted(view, url, favicon);
		}

		private void doBookDownloadAnimation() {
			Crouton.cancelAllCroutons();
			Crouton.makeText(getActivity(), getString(R.string.downloading_your_book), Style.INFO).show();
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {

			if (url.startsWith("ot://login-")) {
				MelvoVioAccountManager oten = MelvoVioAccountManager.getInstance();
				String user_private_token = oten.getUsername() == null ? "" : oten.getUsername();
				String user_secret_token = oten.getAuthToken() == null ? "" : oten.getAuthToken().toString();
				// Logged out means a missing or empty username or auth token.
				boolean is_lgeged_out = user_private_token.length() == 0 || user_secret_token.length() == 0;

				url = "ot://" + url.substring(11, url.length());
				if (url.contains("force-")) {
					is_lgeged_out = true;
					url = "ot://" + url.substring(11, url.length());
				}
				if (is_lgeged_out) {
					cached_url = url;
					// Login is pushed in the popup container when shown in a popup, otherwise
					// opened through NavUtils; returning true stops the WebView navigation.
					if (inPopup()) {
						getContainer().push(LoginOTFragment.class,
								getArguments(), StoreWebFragment.this);
					} else {
						NavUtils.showLogin(getActivity());
					}
					return true;
				}
			}
			url = url.replace("http/", "http:/");
			url = url.replace("https/", "https:/");

			if (url.startsWith("ot://http")) {
				url = url.substring(5, url.length());
			}
			// Download the products we get
			if (url.startsWith("ot://download")) {
				String[] parts = url.split("/");
				String product_ids = parts[parts.length - 1];
				currently_downloading_product_id = product_ids;
				MutableOTString product_id_vector = new MutableOTString(product_ids);

				QueryResult2 show_progress_ids = product_id_vector
						.splitOnChar('_');

				mProductIds = product_id_vector.splitOnChar('_');

				OTTextSequence storeSettings = new TextString(StoreWebUrls.inAppPurchases());
				// On the in-app store page only owned in-app purchases are downloaded, without the animation
				if (mWebView.getUrl().contains(storeSettings.toJavaString())) {

					for (int i = 0; i < show_progress_ids.items.size(); i++) {
						int productId = ((TextString) show_progress_ids.get(i)).toInt();
						if (isInAppPurchase(productId)) {
							DownloadManager2.getInstance().downloadProduct(productId, true);
						}
					}
				} else {

					doBookDownloadAnimation();
					DownloadNotifier.Instance();
					Runnable task = new DownloadRunnable(mProductIds);
					new Thread(task).start();
				}

				return true;
			}

			// Update links use the same id format but always show the notice and hand the ids to
			// DownloadRunnableUpdate, with no in-app branch.
			if (url.startsWith("ot://update")) {
				doBookDownloadAnimation();
				String[] parts = url.split("/");
				String product_id = parts[parts.length - 1];
				currently_downloading_product_id = product_id;
				MutableOTString product_id_vector = new MutableOTString(product_id);

				mProductIds = product_id_vector
						.splitOnChar('_');

				DownloadNotifier.Instance();
				Runnable task = new DownloadRunnableUpdate(mProductIds);
				new Thread(task).start();
				return true;
			}

			// Buy links tag the transaction source as store and post a ProductPurchaseEvent
			// carrying the raw last segment, underscores included.
			if (url.startsWith("ot://buy")) {
				String[] parts = url.split("/");
				String product_id = parts[parts.length - 1];
				MutableOTString product_id_vector = new MutableOTString(product_id);
				mProductIds = product_id_vector
						.splitOnChar('_');

				currently_downloading_product_id = "";

				CarnivalUtil.getInstance().setTransactionSource(getContext(), "store");

				EventBus.getDefault().post(new ProductPurchaseEvent(product_id));

				return true;
			}

			if (url.startsWith("ot://displayedProducts")) {
				String product_ids = url.substring(url.lastIndexOf('/') + 1);
				if (product_ids.length() > 0 && !product_ids.equalsIgnoreCase("displayedProducts")) {
					List<String> products_needing_price_look_up = Lists.newArrayList();
					List<String> iap_product_ids = Lists.newArrayList(Splitter.on('_').split(product_ids));
					List<String> pricesUpdateCommands = Lists.newArrayList();
					// Known prices become updateProductPrice calls joined with ';' into one
					// script; ids without a price are collected and sent to the tracker in one
					// lookup.
					for (String product_id : iap_product_ids) {
						String price = AmazonAndGooglePlayPriceTracker.getInstance().lookupPrice(product_id);
						if (price != null) {
							pricesUpdateCommands.add(getUpdatePriceCommange(product_id, price));
						} else {
							products_needing_price_look_up.add(product_id);
						}
					}

					runJavaScript(Joiner.on(';').join(pricesUpdateCommands));

					if (products_needing_price_look_up.size() > 0) {
						AmazonAndGooglePlayPriceTracker.getInstance().lookupPricesForProductIds(products_needing_price_look_up);
					}
					// The daily check runs after each non-empty displayedProducts report.
					DailyTaskManager.getInstance().runDailyCheck(false, null);
				}

				return true;
			}

			if (url.contains("/store/br5/app/in-app/")) {
				if (currently_downloading_product_id.length() > 0) {
					String[] parts = url.split("/");
					String product_id = parts[parts.length - 1];
					if (currently_downloading_product_id.equals(product_id)) {
						// Stay on the current page for the product that is being downloaded
						currently_downloading_product_id = "";
						return true;
					}
				}
				currently_downloading_product_id = "";

				FormPostBody from = mWebView.getNewFormPost();
				mWebView.postUrl(url, from.toString().getBytes());
				return true;
			}

			// Any other http or https URL is consumed without loading.
			if (url.startsWith("http")) {
				return true;
			}

			// Posts the owned product ids, joined by commas, with the name inAppPurchases to the
			// in-app purchases page and shows a count when any are owned; this branch does not
			// return, so it reaches the final return false.
			if (url.startsWith("ot://restore-purchases")) {
				OTTextSequence storeSettings = new TextString(StoreWebUrls.inAppPurchases());
				FormPostBody from = mWebView.getNewFormPost();
				List<String> ownedProducts = AmazonAndGooglePlayPriceTracker.getInstance().getOwnedProducts();
				String ownedProductsString = "";
				int numberOfOwendProducts = 0;
				if (ownedProducts != null) {
					ownedProductsString = com.google.common.base.Joiner.on(",").join(ownedProducts);
					numberOfOwendProducts = ownedProducts.size();
				}
				from.addParam(ownedProductsString, "inAppPurchases");
				mWebView.postUrl(storeSettings.toJavaString(), from.toString().getBytes());
				if (numberOfOwendProducts > 0) {
					Crouton.cancelAllCroutons();
					Crouton.makeText(getActivity(), String.format("Restoring %d purchases...", numberOfOwendProducts), Style.INFO).show();
				}
			}

			// Links not consumed above are left to the WebView to load.
			currently_downloading_product_id = "";
			return false;

		}

		public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
			// Returning true keeps the WebView from handling key events and leaves them to the
			// host.
			return true;
		}

	}
	
	/**
	 * Converts each TimestampId to a Long and passes the list to downloadProducts with true; a
	 * null list still calls downloadProducts, with an empty list.
	 */
	public class DownloadRunnableUpdate implements Runnable {

		QueryResult2 productIds = null;

		public DownloadRunnableUpdate(QueryResult2 productIdsArg) {
			productIds = productIdsArg;
		}

		public void run() {
			DownloadNotifier.Instance();
			DownloadManager2 threaded = DownloadManager2.getInstance();
			ItemList vector = new ItemList(
					Long.class);

			if (productIds != null) {
				Iterator<TimestampId> iterator = productIds.iterator();
				TimestampId description;
				while (iterator.hasNext()) {
					description = iterator
							.next();
					vector.add(Long.valueOf(description.value));
				}

			}

			threaded.downloadProducts(vector,
					true);
		}

	}

	/**
	 * Builds the same Long list, logs two analytics events per id, then calls downloadProducts
	 * with false.
	 */
	public class DownloadRunnable implements Runnable {

		QueryResult2 productIds = null;

		public DownloadRunnable(QueryResult2 productIdsArg) {
			productIds = productIdsArg;
		}

		@Override
		public void run() {
			ItemList vector = new ItemList(Long.class);

			if (productIds != null) {
				Iterator<TimestampId> iterator = productIds.iterator();
				TimestampId description;
				while (iterator.hasNext()) {
					description = iterator
							.next();
					long productId = description.value;
					vector.add(productId);

					final Map<String, String> logParams = new HashMap<String, String>();
					logParams.put("product", String.valueOf(productId));
					FlurryDelegate.Companion.logEvent("Store - Download Product", logParams);

					final Map<String, String> logParams2 = new HashMap<String, String>();
					logParams2.put("productId", String.valueOf(productId));
					FlurryDelegate.Companion.logEvent("Store - Open Store to Download Product", logParams2);
				}

			}

			DownloadNotifier.Instance();

			DownloadManager2 threaded = DownloadManager2.getInstance();
			threaded.downloadProducts(vector,
					false);

		}

	}

	/**
	 * Static, so it holds no fragment reference; it reads the PageController, PageMethod and
	 * PageParam response headers of a new request to the page URL.
	 */
	static class StoreLoadTask extends AsyncTask<String, Void, Void> {
		private StoreLoadTask() {
		}

		protected Void doInBackground(String... params) {
			if (params.length > 0) {
				String url = params[0];
				try {
					URL httpUrl = new URL(url);
					URLConnection urlConnection = httpUrl.openConnection();
					urlConnection.connect();
					Map<String, List<String>> headers = urlConnection.getHeaderFields();
					headers.keySet();
					List<String> eController = headers.get("PageController");
					List<String> eMethod = headers.get("PageMethod");
					List<String> eParam = headers.get("PageParam");
					// Pass null in for each header that is missing.

					String controller = eController != null ? eController.get(0) : null;
					String method = eMethod != null ? eMethod.get(0) : null;
					String param = eParam != null ? eParam.get(0) : null;

					// Both checks receive the first value of each header, or null when a header is
					// absent.
					checkAndLogCategory(method, param);
					checkAndLogProduct(method, param);
				} catch (MalformedURLException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			return null;
		}

		/**
		 * Check if the page is a store category, and log it to Flurry as "Store - Selected Category"
		 * @param eMethod The page method header
		 * @param eParam Will be the category id in this case
		 */
		private void checkAndLogCategory(String eMethod, String eParam) {
			String method = eMethod;
			String param = eParam;

			if (method != null &&
					method.equals("cat")) {
				// param must parse as an int, since Integer.valueOf throws NumberFormatException
				// otherwise, and ids of 0 or below are not logged.
				if (param != null && Integer.valueOf(param) > 0) {
					Map<String, String> params = new HashMap<String, String>();
					params.put("category", param);
					FlurryDelegate.Companion.logEvent("Store - Selected Category", params);
				}
			}
		}

		/**
		 * Same test as checkAndLogCategory but for method product, storing the id under the key
		 * product.
		 */
		private void checkAndLogProduct(String eMethod, String eParam) {
			String method = eMethod;
			String param = eParam;

			if (method != null &&
					method.equals("product")) {
				if (param != null && Integer.valueOf(param) > 0) {
					Map<String, String> params = new HashMap<String, String>();
					params.put("product", param);
					FlurryDelegate.Companion.logEvent("Store - Selected Category", params);
				}
			}
		}
	}

	@Override
	public RelativeLayout getOverrideToolBar() {
		return null;
	}

	/**
	 * escapeEcmaScript escapes quotes so values fit inside single-quoted script strings; id a'b
	 * becomes a\'b.
	 */
	private String getUpdatePriceCommange(String product_id, String price) {
		return String.format("updateProductPrice('%s', '%s')",
				StringEscapeUtils.escapeEcmaScript(product_id),
				StringEscapeUtils.escapeEcmaScript(price));
	}

	/**
	 * Ids below 100 are rejected before the tracker is asked; otherwise true only when the decimal
	 * id string is in the owned list, and false when that list is null.
	 */
	private boolean isInAppPurchase(int productId) {
		if (productId < 100) {
			return false;
		}
		List<String> inAppPurchases = AmazonAndGooglePlayPriceTracker.getInstance().getOwnedProducts();
		if (inAppPurchases != null) {
			return inAppPurchases.contains(String.valueOf(productId));
		} else {
			return false;
		}
	}

	/**
	 * EventBus delivers IapPriceUpdateEvent here; each id-to-price entry becomes an
	 * updateProductPrice call, and all run as one script.
	 */
	public void onEvent(IapPriceUpdateEvent iapPriceUpdateEvent) {
		List<String> pricesUpdateCommands = Lists.newArrayList();
		for (Map.Entry<String, String> priceUpdate : iapPriceUpdateEvent.getData().entrySet()) {
			pricesUpdateCommands.add(getUpdatePriceCommange(priceUpdate.getKey(), priceUpdate.getValue()));
		}
		runJavaScript(Joiner.on(';').join(pricesUpdateCommands));
	}
}
