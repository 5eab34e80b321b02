/*
 * Hosts a paging text view for one text engine, whose id newInstance stores in the fragment
 * arguments and onCreate reads back before onCreateView uses it. onCreateView builds the
 * PagingTextEngineView, gives the engine a new TextEngineScrollPane as parent, and picks the root
 * view: on a tablet, engines 1, 2 and 11 get a built toolbar layout inside an
 * otFragmentViewWrapper, engine 20 returns the view bare, and the rest put the view alone in a
 * wrapper. onResume colours the toolbar and view by engine id, and onDestroyView releases the
 * toolbar, view and wrapper. Paging, redraw, memory and layout calls reach the view only while it
 * exists.
 */
package quabevio.melvovio.fragments.textEngine;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import quabevio.melvovio.QuabeVioApplication;
import quabevio.melvovio.R;
import quabevio.melvovio.fragments.OTFragment;
import quabevio.melvovio.relatedcontent.RelatedContentSubToolbar;
import quabevio.melvovio.util.Trace;
import quabevio.melvovio.views.overlay.PopupFragmentOverlay;
import quabevio.melvovio.views.textEngine.TextEngineScrollPane;
import quabevio.melvovio.views.textEngine.paging.PagingTextEngineView;
import quabevio.melvovio.views.util.otFragmentViewWrapper;

import core.otBook.util.otBookLocation;
import core.otFoundation.graphics.otColor;
import core.otReader.readerSettings.otReaderSettings;
import core.otReader.textRendering.TextEngineManager;

public class TextEnginePageFragment extends OTFragment implements iTextEngineFragment {
	
	/**
	 * Bundle key under which newInstance stores the engine id and onCreate reads it back.
	 */
	public static String TEXTENGINEID = "WindowID";
	/**
	 * When true, each lifecycle method logs its location through Trace; nothing in this class sets
	 * it, so the logging stays off.
	 */
	private boolean logLife = false;

	/**
	 * Stays -1 until onCreate reads the argument, and stays -1 if there are no arguments;
	 * onCreateView passes it to the view and to the TextEngineManager lookup, so onCreate must run
	 * first.
	 */
	private int engineid = -1;
	
	/**
	 * Created in onCreateView and nulled in onDestroyView; the fragment outlives its view, so the
	 * forwarding methods check it for null.
	 */
	PagingTextEngineView view = null;
	/**
	 * Set only on a tablet for engines 1, 2 and 11; whether it exists decides if onResume colours
	 * a toolbar and if getToolBarHeight can be nonzero.
	 */
	private LinearLayout wacky_toolbar_layout = null;
	TextEngineScrollPane pane = null;
	LayoutInflater mInflater = null;

	@Override
	protected void finalize()
	{
		if (logLife)
			Trace.Instance().logLocation("!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
   }

	/**
	 * Puts the id in the arguments rather than a field, so the framework's saved arguments carry
	 * it when it recreates the fragment.
	 */
	public static TextEnginePageFragment newInstance(int id)
	{
		TextEnginePageFragment f = new TextEnginePageFragment();

		Bundle args = new Bundle();
		args.putInt(TEXTENGINEID, id);
		f.setArguments(args);

		return f;
	}
	
	/**
	 * Paged display has no scrolling state, so this reports false.
	 */
	public boolean isScrolling() {
		return false;
	}
	
	public void redraw()
	{
		if (view != null)
			view.redraw();
	}
	
	@Override
	public void freeMemory()
	{
		if (view != null)
			view.freeBuffers();
	}

	@Override
	public void onAttach(Activity activity) {
		if (logLife)
			Trace.Instance().logLocation();
		
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		if (logLife)
			Trace.Instance().logLocation();
		
		super.onCreate(savedInstanceState);

		// Without arguments engineid keeps -1.
		if (getArguments() != null) {
			engineid = getArguments().getInt(TEXTENGINEID);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		super.onCreateView(inflater, container, savedInstanceState);

		mInflater = inflater;
		
		if (logLife)
			Trace.Instance().logLocation();

		// A new view is built on every call, since onDestroyView breaks down and drops the
		// previous one.
		view = null;
		view = new PagingTextEngineView(getActivity(), getActivity(), engineid, this);

		// now set the parent to a TextEngineScrollPane as would have been the case if it were loaded via XML
		TextEngineScrollPane pane = new TextEngineScrollPane(engineid);
		// The lookup result is dereferenced at once, so an engine for this id must already be
		// registered with TextEngineManager.
		TextEngineManager.Instance().GetTextEngineForId(engineid).SetParent(pane);
		
		// The local wrapper holds the root view to return; this.wrapper is the inherited field,
		// which the engine 20 path does not assign.
		View wrapper;
		// Create a custom layout with a toolbar on the window
		if (QuabeVioApplication.isTablet() && engineid == 1) {
			// The toolbar layout is built around the view, so the wrapper adds the toolbar layout
			// in place of the view.
			wacky_toolbar_layout = FragmentToolbarHelper.buildWin1FragmentToolbar(this, view);
			this.wrapper = new otFragmentViewWrapper(getActivity(), this);
			this.wrapper.addView(wacky_toolbar_layout);
			wrapper = this.wrapper;
		}
		else if (QuabeVioApplication.isTablet() && (engineid == 2 || engineid == 11)) {
			wacky_toolbar_layout = FragmentToolbarHelper.buildWin2FragmentToolbar(this, view);
			this.wrapper = new otFragmentViewWrapper(getActivity(), this);
			this.wrapper.addView(wacky_toolbar_layout);
			wrapper = this.wrapper;
		}
		else if (engineid == 20) {
			// Engine 20 returns the paging view itself, with no wrapper or toolbar.
			wrapper = view;
		}
		else {
			this.wrapper = new otFragmentViewWrapper(getActivity(), this);
			this.wrapper.addView(view);
			wrapper = this.wrapper;
		}

		return wrapper;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		if (logLife)
			Trace.Instance().logLocation();
		
		super.onActivityCreated(savedInstanceState);

	}

	@Override
	public void onStart() {
		if (logLife)
			Trace.Instance().logLocation();
		
		super.onStart();
	}

	@Override
	public void onResume() {
		if (logLife)
			Trace.Instance().logLocation();
		
		super.onResume();
		// Engine 1 and engines 2 and 11 read a reader-settings colour by id, 16 and 20 use a fixed
		// colour, and any other id leaves c null so the view is not recoloured; the toolbar exists
		// only for 1, 2 and 11, which always get a colour.
		otColor c = null;
		if (engineid == 1){
			c = otReaderSettings.Instance().GetColorForId(402);
		}else if ((engineid == 2 ) || (engineid == 11)){
			c = otReaderSettings.Instance().GetColorForId(410);
		}else if (engineid == 20 || engineid == 16){
			c  = new otColor(238,238,238,255);
		}
		if (wacky_toolbar_layout != null){
			// Packs the components into an ARGB int: alpha 255 with red, green and blue 238 gives
			// 0xFFEEEEEE.
			wacky_toolbar_layout.setBackgroundColor(
					c.GetAlpha() << 24 |
					c.GetR() << 16 |
					c.GetG() << 8 |
					c.GetB()
					);
		}
		if (view != null && c != null){
			view.setBackgroundColor(
					c.GetAlpha() << 24 |
					c.GetR() << 16 |
					c.GetG() << 8 |
					c.GetB()
					);
		}
	}

	@Override
	public void onPause() {
		if (logLife)
			Trace.Instance().logLocation();
		
		super.onPause();
	}

	@Override
	public void onStop() {
		if (logLife)
			Trace.Instance().logLocation();
		
		super.onStop();
	}

	@Override
	public void onDestroyView() {
		if (logLife)
			Trace.Instance().logLocation();
		
		// Empties the toolbar and breaks down the view before emptying the wrapper, then drops the
		// references so the discarded views are not kept.
		pane = null;
		if(wacky_toolbar_layout != null){
			wacky_toolbar_layout.removeAllViews();
		}
		wacky_toolbar_layout = null;
		if (view != null)
			view.breakDown();
		view = null;
		// Tests the inherited wrapper field, which onCreateView leaves unassigned for engine 20.
		if (wrapper != null)
			this.wrapper.removeAllViews();
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		if (logLife)
			Trace.Instance().logLocation();
		
		super.onDestroy();
	}

	@Override
	public void onDetach() {
		if (logLife)
			Trace.Instance().logLocation();
		
		super.onDetach();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		if (logLife)
			Trace.Instance().logLocation();
		
		super.onHiddenChanged(hidden);
	}

	@Override
	public void styleWindowForActivity(Activity act) {
	}

	@Override
	public void onBackPressed() {
		// Removes this fragment from its container, if it has one.
		if (getContainer() != null)
			getContainer().pop(this);
	}

	@Override
	public int getToolBarHeight() {
		// Get the toolbar from the custom layout
		int toolBarHeight = 0;
		// With no toolbar layout the height is 0; otherwise the built layout must contain a
		// RelativeLayout with id ToolBar.
		if (wacky_toolbar_layout != null) {
			RelativeLayout toolbarView = (RelativeLayout) wacky_toolbar_layout
					.findViewById(R.id.ToolBar);
			toolBarHeight = toolbarView.getHeight();            
		}
		return toolBarHeight;
	}
	@Override
	public void handleLayoutChange() {
		if (logLife)
			Trace.Instance().logLocation();
		
		if (view != null)
			view.handleLayoutChange();
	}
	public void pageUp()
	{
		if (view != null) {
			view.pageUp();
		}
	}
	public void pageDown()
	{
		if (view != null) {
			view.pageDown();
		}	
	}

	@Override
	public void reset() { }

	/**
	 * Paged display reports no hyperlink offset.
	 */
	@Override
	public int getHyperLinkOffset() {
		return 0;
	}

	@Override
	public otBookLocation getLocation() {
		// Fills a new otBookLocation from the view's location through Copy; view must exist, so
		// call this only between onCreateView and onDestroyView.
		otBookLocation loc = new otBookLocation();
		loc.Copy(view.getLocation());
		return loc;
	}

	@Override
	public RelativeLayout getOverrideToolBar() {
		// isRelatedContent is inherited; when set, a related-content sub-toolbar is returned,
		// otherwise null.
		if (isRelatedContent)
			return new RelatedContentSubToolbar(getActivity(), this);
		else
			return null;
	}

	@Override
	public PopupFragmentOverlay getPopupOverlay() {
		// This fragment never has a popup overlay.
		return null;
	}
	
}
