/*
 * Hosts a scrolling text view for one text engine and, for engine 20, adds a bar of lookup buttons
 * driven by the strongs and lemma ids passed in the arguments. onCreate reads the engine id from
 * the arguments. onCreateView then builds the ScrollingTextEngineView, sets a TextEngineScrollPane
 * as the engine's parent, and wraps the view according to tablet state and engine id, adding a
 * PopupFragmentOverlay unless engine 20 has no ids. Button taps go to
 * StrongsLookupOnClickListener, which pushes a search, lookup-list or related-content fragment
 * through FragmentStackManager. onResume colours the view and redraws it, and onDestroyView
 * releases the toolbar, view and wrapper.
 */
package quabevio.melvovio.fragments.textEngine;

import android.app.Activity;
import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import quabevio.melvovio.QuabeVioApplication;
import quabevio.melvovio.R;
import quabevio.melvovio.fragments.OTFragment;
import quabevio.melvovio.fragments.layout.FragmentPerferredLayout;
import quabevio.melvovio.fragments.layout.MainScreenPopupLayoutManager;
import quabevio.melvovio.fragments.lookup.LookupFragment;
import quabevio.melvovio.fragments.search.SearchFragment;
import quabevio.melvovio.relatedcontent.RelatedContent;
import quabevio.melvovio.relatedcontent.RelatedContentSubToolbar;
import quabevio.melvovio.util.ActivityManager;
import quabevio.melvovio.util.DisplayMapping;
import quabevio.melvovio.util.FragmentStackManager;
import quabevio.melvovio.util.LocalizedString;
import quabevio.melvovio.util.Trace;
import quabevio.melvovio.util.Utility;
import quabevio.melvovio.views.overlay.PopupFragmentOverlay;
import quabevio.melvovio.views.textEngine.TextEngineScrollPane;
import quabevio.melvovio.views.textEngine.scrolling.ScrollingTextEngineView;
import quabevio.melvovio.views.util.otFragmentViewWrapper;

import core.otBook.history.otHistoryContextManager;
import core.otBook.util.otBookLocation;
import core.otFoundation.graphics.otColor;
import core.otReader.readerSettings.otReaderSettings;
import core.otReader.textRendering.TextEngineManager;

import java.util.ArrayList;

/**
 * One of the main Fragments used in navigating the main screen
 */

public class TextEngineScrollFragment extends OTFragment implements iTextEngineFragment {

	/**
	 * Bundle key under which newInstance stores the engine id and onCreate reads it back.
	 */
	public static String TEXTENGINEID = "WindowID";
	/**
	 * When true, each lifecycle method that checks it logs its location through Trace; nothing
	 * here sets it.
	 */
	private boolean logLife = false;

	private int engineid = -1;
	
	ScrollingTextEngineView view = null;
	private LinearLayout wacky_toolbar_layout = null;
	TextEngineScrollPane pane = null;
	/**
	 * Read from the arguments only for engine 20; strongs_selected indexes strongs_ids, and source
	 * goes to every Utility lookup, keeping -1 when SourceID is absent.
	 */
	int[] strongs_ids = null;
	int[] lemmas_ids = null;
	int strongs_selected = 0;
	long source = -1;
	/**
	 * Layout preference for this fragment type, which is always the default.
	 */
	static FragmentPerferredLayout getPerferredLayout()
	{
		return FragmentPerferredLayout.getDefault();
	}

	
	/**
	 * Both measured sizes report 0 whatever the content.
	 */
	static public float getMeasuredWidth() {
		return 0;
	}
	
	static public float getMeasuredHeight() {
		return 0;
	}

	public int getTextEngineId() {
		return engineid;
	}
	
	public ScrollingTextEngineView getTextView() {
		return view;
	}

	@Override
	protected void finalize()	{
    }

	public static TextEngineScrollFragment newInstance(int id) {
		TextEngineScrollFragment f = new TextEngineScrollFragment();

		Bundle args = new Bundle();
		args.putInt(TEXTENGINEID, id);
		f.setArguments(args);

		return f;
	}
	/**
	 * Set in onCreateView on every path except engine 20 without ids, where it is left unset and
	 * getPopupOverlay gives whatever it held before.
	 */
	PopupFragmentOverlay popup_overlay = null;
	public PopupFragmentOverlay getPopupOverlay()	{
		return popup_overlay;
	}
	@Override
	public boolean isScrolling()	{
		// False when there is no view.
		boolean result = false;
		if (view != null)
			result = view.isScrolling();
		return result;
	}
	
	@Override
	public void redraw()	{
		if (view != null) {
			view.redraw();
		}
	}
	
	@Override
	public void freeMemory()	{
		if (view != null) {
			view.freeBuffers();
		}
	}
	
	/**
	 * Only reports false; the view's own breakDown runs in onDestroyView.
	 */
	public boolean breakDown()	{
		return false;
	}
	
	@Override
	public void onAttach(Activity activity)	{
		if (logLife)
			Trace.Instance().logLocation();
		
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState)	{
		if (logLife)
			Trace.Instance().logLocation();
		
		super.onCreate(savedInstanceState);
		
		if (getArguments() != null) {
			engineid = getArguments().getInt(TEXTENGINEID);
		}
	}
	LayoutInflater mInflater = null;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		super.onCreateView(inflater, container, savedInstanceState);

		mInflater = inflater;
		
		if (logLife)
			Trace.Instance().logLocation();

		view = null;
		view = new ScrollingTextEngineView(getActivity(), engineid, this);

		// now set the parent to a TextEngineScrollPane as would have been the case if it were loaded via xml
		pane = new TextEngineScrollPane(engineid);
		// The lookup result is dereferenced at once, so an engine for this id must already be
		// registered with TextEngineManager.
		TextEngineManager.Instance().GetTextEngineForId(engineid).SetParent(pane);
		
		QuabeVioApplication app = (QuabeVioApplication)ActivityManager.Instance().GetParent().getApplication();
		
		View wrapper;
		// Create a custom layout with a toolbar on the window
		if (QuabeVioApplication.isTablet() && engineid == 1) {
			wacky_toolbar_layout = FragmentToolbarHelper.buildWin1FragmentToolbar(this, view);
			this.wrapper = new otFragmentViewWrapper(getActivity(), this);
			this.wrapper.addView(wacky_toolbar_layout);
			// Each overlay is tied to the fragment's container and a MainScreenPopupLayoutManager,
			// and is added to the wrapper after the toolbar layout.
			popup_overlay = new PopupFragmentOverlay(getActivity(), getContainer(), new MainScreenPopupLayoutManager(getActivity(), getActivity()));
			this.wrapper.addView(popup_overlay);
			wrapper = this.wrapper;
		}
		else if ((QuabeVioApplication.isTablet() && engineid == 2) || (QuabeVioApplication.isTablet() && engineid == 11)) {
			wacky_toolbar_layout = FragmentToolbarHelper.buildWin2FragmentToolbar(this, view);
			this.wrapper = new otFragmentViewWrapper(getActivity(), this);
			this.wrapper.addView(wacky_toolbar_layout);
			popup_overlay = new PopupFragmentOverlay(getActivity(), getContainer(), new MainScreenPopupLayoutManager(getActivity(), getActivity()));
			this.wrapper.addView(popup_overlay);
			wrapper = this.wrapper;
		}
		//Strongs
		else if (engineid == 20) {
			// Clears the history context for engine 20 each time its view is built.
			if (engineid == 20) {
				otHistoryContextManager.Instance().ClearAll(engineid);
			}
			// Missing arrays come back null and a missing StrongsIndex gives 0, while a missing
			// SourceID keeps the current source.
			strongs_ids = this.getArguments().getIntArray("StrongsIDs");
			lemmas_ids = this.getArguments().getIntArray("LemmasIDs");
			strongs_selected = this.getArguments().getInt("StrongsIndex");
			source = this.getArguments().getLong ("SourceID", source);
			
			wrapper = view;
			// With neither array present, the bare view is returned, with no button bar or
			// overlay.
			if(strongs_ids != null || lemmas_ids != null){ 
				wrapper = populateStrongsButtons(wrapper, inflater );
			}
		}
		else { //Main screen
			this.wrapper = new otFragmentViewWrapper(getActivity(), this);
			//TitleBarView
			if (inSplit){
				LinearLayout titleBarBtn = (LinearLayout) inflater.inflate(R.layout.title_bar, null);
				TextView tv_titleBarBtn = (TextView) titleBarBtn.findViewById(R.id.title);
				tv_titleBarBtn.setText(mTitle);
				titleBarBtn.addView(view);
				this.wrapper.addView(titleBarBtn);
			}else{
				this.wrapper.addView(view);
			}
			popup_overlay = new PopupFragmentOverlay(getActivity(), getContainer(), new MainScreenPopupLayoutManager(getActivity(), getActivity()));
			this.wrapper.addView(popup_overlay);

			wrapper = this.wrapper;
		}
		
		
		return wrapper;
	}
	

	/**
	 * Inflates the button bar, copies the layout params of its txtReplaceMe placeholder to the
	 * text view and removes the placeholder, so the view takes the placeholder's sizing. Both
	 * buttons start hidden. With strongs ids, the selected id gives a search button for its number
	 * and a lookup button for its lemma, and the lookup is hidden again if the lemma is null. With
	 * only lemma ids, the first lemma gives the lookup button. The view and a new overlay are
	 * appended after the buttons.
	 */
	private View populateStrongsButtons(View view, LayoutInflater inflater){
		ViewGroup wrapper = (ViewGroup) inflater.inflate(R.layout.popup_lookup_button_bar, null);
		View txtReplace = wrapper.findViewById(R.id.txtReplaceMe);
		ViewGroup.LayoutParams parms = txtReplace.getLayoutParams();
		wrapper.removeView(txtReplace);
		view.setLayoutParams(parms);

		Button btn_strongs = (Button) wrapper.findViewById(R.id.btnStrongs);
		btn_strongs.setVisibility(View.GONE);
		
		Button btn_morph = (Button) wrapper.findViewById(R.id.btnMorph);
		btn_morph.setVisibility(View.GONE);
		if (strongs_ids != null) {
			btn_strongs = (Button) wrapper.findViewById(R.id.btnStrongs);
			// strongs_selected must be a valid index into strongs_ids; the tags set below carry
			// the text the listener reads back as query or topic.
			Pair<String, String> pair = Utility.Instance().lookupStrongsFromID(strongs_ids[strongs_selected], source);
			String strongs_number = pair.first;
			String strongs_lemma = pair.second;
			btn_strongs.setText(LocalizedString.Get("Search for ") + strongs_number);
			btn_strongs.setTag(strongs_number);
			btn_strongs.setOnClickListener(new StrongsLookupOnClickListener());
			btn_strongs.setVisibility(View.VISIBLE);

			btn_morph = (Button) wrapper.findViewById(R.id.btnMorph);
			DisplayMapping.Instance().setCorrectFont(btn_morph, strongs_lemma);
			btn_morph.setText(LocalizedString.Get("Lookup ") + strongs_lemma);
			btn_morph.setTag(strongs_lemma);
			btn_morph.setOnClickListener(new StrongsLookupOnClickListener());
			btn_morph.setVisibility(View.VISIBLE);
			if(strongs_lemma == null)
				btn_morph.setVisibility(View.GONE);
		}
		else if (lemmas_ids != null) {
			String lemma = Utility.Instance().lookupLemmaFromID(lemmas_ids[0], source);
			btn_morph = (Button) wrapper.findViewById(R.id.btnMorph);
			DisplayMapping.Instance().setCorrectFont(btn_morph, lemma);
			btn_morph.setText(LocalizedString.Get("Lookup ") + lemma);
			btn_morph.setTag(lemma);
			btn_morph.setOnClickListener(new StrongsLookupOnClickListener());
			btn_morph.setVisibility(View.VISIBLE);
		}
	
		wrapper.addView(view);

		popup_overlay = new PopupFragmentOverlay(getActivity(), getContainer(), new MainScreenPopupLayoutManager(getActivity(), getActivity()));
		wrapper.addView(popup_overlay);
		
		return wrapper;
	}
	
	/**
	 * For lemma ids, gives one lemma per id in order; for strongs ids, gives the selected id's
	 * lemma first, then number and lemma of every other id. With three ids and selection 1 the
	 * list is lemma1, number0, lemma0, number2, lemma2.
	 */
	private ArrayList<String> createStringList(){
    	ArrayList<String> stringVals = new ArrayList<String>();
    
    	if(lemmas_ids != null){
	    	for (int i=0; i < lemmas_ids.length; i++) {
	    		stringVals.add(Utility.Instance().lookupLemmaFromID(lemmas_ids[i], source));
    		}
    	}
    	else if(strongs_ids != null){
    		
			Pair<String, String> pair = Utility.Instance().lookupStrongsFromID(strongs_ids[strongs_selected], source);
			stringVals.add(pair.second);

	    	for (int i=0; i < strongs_ids.length; i++) {
	    		if(i != strongs_selected){
		    		pair = Utility.Instance().lookupStrongsFromID(strongs_ids[i], source);
		    		stringVals.add(pair.first);
		    		stringVals.add(pair.second);
	    		}
    		}
    	}
    	
    	return stringVals;
    }

	@Override
	public void onActivityCreated(Bundle savedInstanceState)	{
		if (logLife)
			Trace.Instance().logLocation();
		
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onStart()	{
		if (logLife)
			Trace.Instance().logLocation();
		
		super.onStart();
	}

	@Override
	public void onResume()	{
		if (logLife)
			Trace.Instance().logLocation();
		
		super.onResume();
		
		// Any id other than 1, 16 or 20 falls to colour 410, engine 11 included, so c is never
		// null here.
		otColor c = null;
		if (engineid == 1){
			c = otReaderSettings.Instance().GetColorForId(402);
		}else if (engineid == 2){
			c = otReaderSettings.Instance().GetColorForId(410);
		}else if (engineid == 20 || engineid == 16){
			c  = new otColor(238,238,238,255);
		}else{
			c = otReaderSettings.Instance().GetColorForId(410);
		}
		
		if (view != null) {
			
			if (wacky_toolbar_layout != null){
				// Packs ARGB: alpha 255 with red, green and blue 238 gives 0xFFEEEEEE.
				wacky_toolbar_layout.setBackgroundColor(
						c.GetAlpha() << 24 |
						c.GetR() << 16 |
						c.GetG() << 8 |
						c.GetB()
					);
			}

			if (c != null) {
				view.setBackgroundColor(
					c.GetAlpha() << 24 |
					c.GetR() << 16 |
					c.GetG() << 8 |
					c.GetB()
				);
			}
			
			// The view is redrawn on every resume, after its colours are set.
			view.redraw();
		}
	}

	@Override
	public void onPause()	{
		if (logLife)
			Trace.Instance().logLocation();
		
		super.onPause();
	}

	@Override
	public void onStop()	{
		if (logLife)
			Trace.Instance().logLocation();
		
		super.onStop();
	}

	@Override
	public void onDestroyView()	{
		if (logLife)
			Trace.Instance().logLocation();
		// Besides emptying the wrapper, the field is nulled, and the engine 20 path of
		// onCreateView does not set it again.
		pane = null;
		if(wacky_toolbar_layout != null){
			wacky_toolbar_layout.removeAllViews();
		}
		wacky_toolbar_layout = null;
		if (view != null)
			view.breakDown();
		view = null;
		if (wrapper != null) {
			this.wrapper.removeAllViews();
		}
		wrapper = null;
		super.onDestroyView();
	}

	@Override
	public void styleWindowForActivity(Activity act)	{
		
	}

	@Override
	public void onBackPressed()	{
		if (getContainer() != null)
			getContainer().pop(this);
	}

	@Override
	public int getToolBarHeight()	{
		// Get the toolbar from the custom layout
		int toolBarHeight = 0;
		if (wacky_toolbar_layout != null) {
			RelativeLayout toolbarView = (RelativeLayout) wacky_toolbar_layout
					.findViewById(R.id.ToolBar);
			toolBarHeight = toolbarView.getHeight();            
		}
		return toolBarHeight;
	}
	
	@Override
	public void handleLayoutChange()	{
		if (view != null)
			view.handleLayoutChange();
	}
	
	/**
	 * The search button pushes a list-only SearchFragment popup for the tagged number. The lookup
	 * button pushes a LookupFragment built from createStringList when there is more than one id,
	 * and otherwise a RelatedContent popup in window 20 on the tagged lemma.
	 */
	private class StrongsLookupOnClickListener implements View.OnClickListener{	
	
		@Override
		public void onClick(View v) {
			if(v.getId() == R.id.btnStrongs){
				Bundle b = new Bundle();					
				b.putBoolean("popup", true);
				b.putBoolean("ListOnly", true);
				// Source window 1 and destination window 16 are fixed and do not depend on this
				// fragment's engine id.
				b.putInt("SourceWindowID", 1);
				b.putInt("DestWindowID", 16);
				
				String query = (String) v.getTag();
				b.putString("query", query);
	    		
				FragmentStackManager.Instance().push(SearchFragment.class, b, null);
			}
			else if(lemmas_ids == null){
				if(v.getId() == R.id.btnMorph){
					// Reached only with strongs_ids set: the lookup button gets this listener only
					// when strongs_ids or lemmas_ids is present, and lemmas_ids is null here.
					if(strongs_ids.length > 1){
						Bundle b = new Bundle();					
						b.putBoolean("popup", true);
						b.putStringArrayList("StringValues", createStringList());
						FragmentStackManager.Instance().push(LookupFragment.class, b, TextEngineScrollFragment.this);
					}
					else{
						Bundle b = new Bundle();	
						b.putInt("WindowID", 20);
						String lemma = (String) v.getTag();
						b.putString("TOPIC", lemma);
						b.putBoolean("popup", true);
						FragmentStackManager.Instance().push(RelatedContent.class, b, TextEngineScrollFragment.this);
						
					}
				}
			}
			else{
				if(v.getId() == R.id.btnMorph){
					if(lemmas_ids.length > 1){
						Bundle b = new Bundle();					
						b.putBoolean("popup", true);
						b.putStringArrayList("StringValues", createStringList());
						FragmentStackManager.Instance().push(LookupFragment.class, b, TextEngineScrollFragment.this);
					}
					else{
						Bundle b = new Bundle();	
						b.putInt("WindowID", 20);
						String lemma = (String) v.getTag();
						b.putString("TOPIC", lemma);
						b.putBoolean("popup", true);
						FragmentStackManager.Instance().push(RelatedContent.class, b, TextEngineScrollFragment.this);
						
					}
				}
				
			}
		}
		
	}

	@Override
	public void reset()
	{
		
	}
	@Override
	public int getHyperLinkOffset() {
		// Delegates to the view, which must exist at this point.
		return view.getHyperLinkOffset();
	}
	
	@Override
	public otBookLocation getLocation() {
		otBookLocation loc = new otBookLocation();
		// Fills a new otBookLocation from the view's location through Copy; view must exist.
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


}
