/*
 * Shows one web page in a full-size WebView, with an optional sub-toolbar. onCreate reads the
 * window id, source id and URL from the fragment arguments. onCreateView then builds and
 * configures the WebView and starts loading that URL, so the arguments must be set before the view
 * is created. onDestroyView destroys the WebView, and pressing back pops the fragment from its
 * container. The remaining lifecycle callbacks only log their location through TraceLogger and
 * defer to the base class.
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

import quabevio.melvovio.relatedcontent.RelatedContentSubToolbar;
import quabevio.melvovio.shared.AppContext;
import quabevio.melvovio.shared.ListViewHelper;
import quabevio.melvovio.shared.TraceLogger;
import quabevio.melvovio.views.overlay.PopupFragmentOverlay;

public class HtmlFragment extends OTFragment {
	/**
	 * Created in onCreateView and destroyed and set back to null in onDestroyView, so it is null
	 * whenever no view exists.
	 */
	protected WebView webView = null; 

	/**
	 * Read from the arguments under windowIdArg and sourceIdArg; Bundle.getInt yields 0 for a
	 * missing key, so both stay 0 without arguments.
	 */
	protected int windowId = 0;
	protected int sourceId = 0;
	public static String windowIdArg = "WindowID";
	public static String sourceIdArg = "SourceID";	
	
	/**
	 * Address loaded in onCreateView; null when there are no arguments or no entry under urlArg.
	 */
	protected String url;
	public static String urlArg = "URL";
	

	public HtmlFragment() {
		super();
	}
	
	public void onActivityCreated(Bundle savedInstanceState) {
		TraceLogger.Instance().logLocation();
		super.onActivityCreated(savedInstanceState);
	}	
	
	public void styleWindowForActivity(Activity activity)	{
	}	

	public void reset() {
	}
	

	@Override
	public void onBackPressed() {
		// Removes this fragment from its container's stack instead of using the default back
		// handling.
		getContainer().pop(this);
	}
	
	@Override
	public RelativeLayout getOverrideToolBar() {
		// Builds a new toolbar on every call when useSubToolbar is set; null means no override
		// toolbar.
		return (useSubToolbar ? new RelatedContentSubToolbar(getActivity(), this) : null);
	}


	@Override
	public PopupFragmentOverlay getPopupOverlay() {
		return null;
	}


	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		TraceLogger.Instance().logLocation();
		super.onCreate(savedInstanceState);

		if (getArguments() != null) {
			Bundle args = getArguments();
			windowId = args.getInt(windowIdArg);
			sourceId = args.getInt(sourceIdArg);
			url = args.getString(urlArg);
		}
	}
	
	LayoutInflater inflater = null;
	
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		this.inflater = inflater;	
		TraceLogger.Instance().logLocation();		
		// The WebView is built on the activity held by AppContext, not on the inflater's context.
		webView = new WebView( AppContext.Instance().GetAsQuabeVioActivity() ); 			 
		// Passing true also drops disk-cached files, so the page is fetched again rather than
		// shown from an earlier copy.
		webView.clearCache(true);
		// The page fills its parent.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		webView.setLayoutParams(params);
	
		WebSettings settings = webView.getSettings();
		
		// JavaScript stays off, so the page is shown as static content that the user can
		// pinch-zoom.
		settings.setJavaScriptEnabled( false );
		settings.setBuiltInZoomControls(true);

		// The wide viewport, together with overview mode passed to the helper, lets the page lay
		// out at its own width and start zoomed out to fit.
		settings.setUseWideViewPort(true);
		ListViewHelper.setLoadWithOverviewMode(settings, true);

		webView.clearCache(true);
		webView.loadUrl( url );
		
		// With useSubToolbar set, AddToolbarToThisLauout wraps the web view with the toolbar, and
		// that wrapper becomes the fragment's view.
		return (useSubToolbar ?  AddToolbarToThisLauout(webView, this) :  webView);
	}	

	@Override
	public void onDestroy() {
		TraceLogger.Instance().logLocation();
		super.onDestroy();
	}
	
	@Override
	public void onDestroyView() {
		TraceLogger.Instance().logLocation();
		// The guard covers a call made when no view was ever created; nulling the field afterwards
		// keeps later code from touching a destroyed WebView.
		if (webView != null) {
			webView.destroy();
			webView = null;
		}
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
