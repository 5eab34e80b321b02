/*
 * Shows a store web page and follows the download status of one item. onCreate reads the URL, UID,
 * window id and source id from the arguments. It then attaches two StatusObserver instances for
 * that UID to a new DownloadController, one for KILL and one for HTTP_UPDATE messages, and sends a
 * CHECK action with the PageController as presenter. onCreateView sets up a WebView like the plain
 * HTML fragment, but with a PageWebViewClient handling its pages, and loads the URL. loadHtml lets
 * other code replace the shown page with an HTML string.
 */
package quabevio.melvovio.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import quabevio.melvovio.QuabeVioApplication;
import quabevio.melvovio.download.ActionMessage;
import quabevio.melvovio.download.ActionType;
import quabevio.melvovio.download.DownloadController;
import quabevio.melvovio.download.MessageType;
import quabevio.melvovio.download.StatusObserver;
import quabevio.melvovio.fragments.store.StoreListFragment;
import quabevio.melvovio.relatedcontent.RelatedContentSubToolbar;
import quabevio.melvovio.shared.AppContext;
import quabevio.melvovio.shared.ListViewHelper;
import quabevio.melvovio.shared.TraceLogger;
import quabevio.melvovio.views.overlay.PopupFragmentOverlay;
import core.app.catalog.Catalog;
import core.app.catalog.CatalogCommand;
import core.app.types.TextValue;

public class StoreHtmlFragment extends OTFragment {
	/**
	 * Built with this fragment and handed to both status observers and to the CHECK message, so
	 * download replies for the item reach it.
	 */
	protected PageController presenter = new PageController(this); 
	protected WebView webView = null; 
	
	protected int windowId = 0;
	protected int sourceId = 0;
	protected boolean pendingLoad = false;
	public static String windowIdArg = "WindowID";
	public static String sourceIdArg = "SourceID";	
	
	protected String url;
	public static String urlArg = "URL";
	
	StoreListFragment _listFragment = null;
	
	protected Catalog catalog = null;
	protected CatalogCommand catalogCommand = null;
	/**
	 * Identifies the item whose download status is observed; getLong gives 0 when the "UID"
	 * argument is absent.
	 */
	protected long uid = 0;
	
	/**
	 * Static and shared by every instance; it is read when the class is first used, so AppContext
	 * must already hold the activity at that point.
	 */
	static QuabeVioApplication app = AppContext.Instance().GetAsQuabeVioActivity().getApp();

	
	public StoreHtmlFragment() {
		super();
	}
	
	// Replaces the web view's content with the given HTML
	static void loadHtml(StoreHtmlFragment fragment, TextValue html) {
		// Needs onCreateView to have run first, since webView is null before that; no base or
		// history URL is given.
		fragment.webView.loadDataWithBaseURL(null, html.toString(), "text/html", "utf-8", null);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		TraceLogger.Instance().logLocation();
		super.onActivityCreated(savedInstanceState);
	}
	
	@Override
	public void styleWindowForActivity(Activity activity)	{
	}	

	public void reset() {
	}
	

	@Override
	public void onBackPressed() {
		getContainer().pop(this);
	}
	
	public RelativeLayout getOverrideToolBar() {
		return (useSubToolbar ? new RelatedContentSubToolbar(getActivity(), this) : null);
	}


	public PopupFragmentOverlay getPopupOverlay() {
		return null;
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		TraceLogger.Instance().logLocation();
		super.onCreate(savedInstanceState);

		if (getArguments() != null) {
			Bundle args = getArguments();
			url = args.getString(urlArg);
			uid = args.getLong("UID");
			windowId = args.getInt(windowIdArg);
			sourceId = args.getInt(sourceIdArg);
		}

		// A new controller is made on each onCreate, wired to the application's download
		// dispatcher.
		DownloadController downloadController = new DownloadController(app.downloadDispatcher);
		// Each message type gets its own observer, and both are bound to the same uid and
		// presenter.
		downloadController.Attach(new StatusObserver(uid,presenter), MessageType.KILL);
		downloadController.Attach(new StatusObserver(uid,presenter), MessageType.HTTP_UPDATE);

        // Sent only after both observers are attached; the fragment's string form goes along with
        // the uid.
        downloadController.Notify(new ActionMessage(ActionType.CHECK, presenter, uid, this.toString()));
	}
	
	LayoutInflater inflater = null;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		
		this.inflater = inflater;	
		TraceLogger.Instance().logLocation();
		webView = new WebView( AppContext.Instance().GetAsQuabeVioActivity() ); 
			 
		webView.clearCache(true);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		webView.setLayoutParams(params);
	
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled( false );
		settings.setBuiltInZoomControls(true);

		settings.setUseWideViewPort(true);
		ListViewHelper.setLoadWithOverviewMode(settings, true);
		webView.clearCache(true);
		// Set before loadUrl, so the first page load already goes through this client, which holds
		// a reference to the fragment.
		webView.setWebViewClient(new PageWebViewClient(this));
		webView.loadUrl(url);
		// With useSubToolbar set, the toolbar wrapper returned by AddToolbarToThisLauout becomes
		// the view; otherwise the bare web view is used.
		return (useSubToolbar ?  AddToolbarToThisLauout(webView, this) :  webView);
	}	
	
	@Override
	public void onDestroy(){
		TraceLogger.Instance().logLocation();
		super.onDestroy();
	}
	
	@Override
	public void onDestroyView() {
		TraceLogger.Instance().logLocation();
		super.onDestroyView();
	}
	
	@Override
	public void onDetach() {
		TraceLogger.Instance().logLocation();
		super.onDetach();
	}	
		
	@Override
	public void onHiddenChanged(boolean hidden) {
		TraceLogger.Instance().logLocation();
		super.onHiddenChanged(hidden);
	}	
	
	@Override
	public void onPause() {
		TraceLogger.Instance().logLocation();
		super.onPause();
	}

	@Override
	public void onResume() {
		TraceLogger.Instance().logLocation();
		super.onResume();
	}
	

	@Override
	public void onStart() {
		TraceLogger.Instance().logLocation();
		super.onStart();
	}
	

	@Override
	public void onStop() {
		TraceLogger.Instance().logLocation();
		super.onStop();
	}
}
