/*
 * Feeds a search result set to a sectioned list. When the document is a Bible, section 0 shows the
 * current search range as pill buttons, and every later index is shifted down by one through
 * adjustSectionForFilterView before it reaches the result set. Each result section shows its hits,
 * plus a "show N more" row while it can expand, or a single no-results row when it has no hits.
 * Hit rows bind a lightweight text engine view and an action button whose tag encodes section and
 * row, so onClick can find the hit and open its context menu. setResultSet cleans up the collected
 * text engine views and swaps the retained result set.
 */
package quabevio.melvovio.activities.search;

import android.graphics.Color;
import android.graphics.Typeface;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import quabevio.melvovio.QuabeVioApplication;
import quabevio.melvovio.R;
import quabevio.melvovio.sectionedLists.SectionedListAdapter;
import quabevio.melvovio.util.ActivityManager;
import quabevio.melvovio.util.LocalizedString;
import quabevio.melvovio.views.FlowLayout;
import quabevio.melvovio.views.OTLinearLayout;
import quabevio.melvovio.views.SimpleTextListItem;
import quabevio.melvovio.views.textEngine.LightweightTextEngineView;

import core.otBook.search.otManagedSearchFilter;
import core.otBook.search.otSearchHit;
import core.otBook.search.otSearchResultSet;
import core.otBook.util.otBookLocation;
import core.otFoundation.object.otObject;
import core.otFoundation.types.otDword;
import core.otFoundation.util.OT;
import core.otFoundation.util.otArray;
import core.otFoundation.util.otString;
import core.otReader.readerSettings.otReaderSettings;

import java.util.Vector;

public class SearchResultsAdapter implements SectionedListAdapter, View.OnClickListener {
	/**
	 * setResultSet releases the current set before taking and retaining the new one.
	 */
	private otSearchResultSet mData;
	private SearchActivity mAct;
	/**
	 * Text shown in the no-results row; the results constructor sets it to null.
	 */
	private String mErrorText;
	/**
	 * The tablet cache and the phone cache both belong to this instance. Text engine views gathered
	 * here are cleaned up in setResultSet.
	 */
	private Vector<LightweightTextEngineView> tablet_mTeVCache = new Vector<LightweightTextEngineView>();
	private Vector<LightweightTextEngineView> phone_mTeVCache = new Vector<LightweightTextEngineView>();
	/**
	 * Fixed at construction; it selects which cache getView fills and which one setResultSet
	 * empties.
	 */
	private Boolean isTablet = false;

	public SearchResultsAdapter(SearchActivity mainActivity, otSearchResultSet results) {		
		QuabeVioApplication app = (QuabeVioApplication) ActivityManager.Instance().GetAsQuabeVioActivity().getApplication();
		isTablet = app.isTablet();
		mData = results;
		OT.Retain(mData);
		mAct = mainActivity;
		mErrorText = null;
	}
	
	public SearchResultsAdapter(SearchActivity mainActivity, String errorText) {
		QuabeVioApplication app = (QuabeVioApplication) ActivityManager.Instance().GetAsQuabeVioActivity().getApplication();
		isTablet = app.isTablet();
		mData = new otSearchResultSet();
		mAct = mainActivity;
		mErrorText = errorText;
	}
	
	/**
	 * Reveals every hit by setting progressive revelation to the section's total hit count, then
	 * asks the activity to rebuild the list. Nothing happens for the filter row (-1) or for a
	 * section that already shows all its hits.
	 */
	public void expand(int section) {
		section = adjustSectionForFilterView(section);
		if (section > -1 && mData.GetSectionAtIndex(section).GetNumVisibleHits() != mData.GetSectionAtIndex(section).GetNumHits()) {
			mData.GetSectionAtIndex(section).SetProgressiveRevelation(mData.GetSectionAtIndex(section).GetNumHits());
			mAct.UpdateList();
		}
	}

	/**
	 * An empty result set still reports one section so the no-results row can appear, and a Bible
	 * document adds the filter section at index 0. For example, 3 result sections in a Bible give
	 * 4.
	 */
	public int getSectionCount() {
		int sections = mData.GetNumSections();
		if (sections == 0) {
			sections = 1; // for no results section
		}
		if(mAct.docIsBible())
			sections++;
		return sections;
	}

	public String getSectionTitle(int section){

		section = adjustSectionForFilterView(section);
		if (section > -1) {
			if (mData.GetNumHits() == 0 || mData.GetSectionAtIndex(section).GetNumHits() == 0) {
				return LocalizedString.Get("No Results");
			}
			otString sectionTitle = mData.GetSectionAtIndex(section).GetTitle();
			if (sectionTitle != null && sectionTitle.Length() > 0) {
				return sectionTitle.toString();
			}
		}

		return null;
	}

	/**
	 * The filter section and empty sections have one row each. An expandable section shows its
	 * visible hits plus one "more" row, so 5 visible of 12 gives 6 rows; any other section shows
	 * every hit.
	 */
	public int getRowCount(int section){ 
		section = adjustSectionForFilterView(section);
		if(section == -1 || mData.GetNumHits() == 0 || mData.GetSectionAtIndex(section).GetNumHits() == 0)
			return 1;  // no results
		else  if (mData.GetSectionAtIndex(section).CanExpand()) {
			return mData.GetSectionAtIndex(section).GetNumVisibleHits() + 1; // + 1 for more button
		}
		else {
			return mData.GetSectionAtIndex(section).GetNumHits();
		}
	}

	public Object getItem(int section, int row){
		section = adjustSectionForFilterView(section);
		// Returns null both for the filter section and for the expander row.
		if(section > -1 && !mData.GetSectionAtIndex(section).ShouldShowExpanderAtIndex(row)) // some sections won't have results
		{
			return mData.GetSectionAtIndex(section).GetHitAtIndex(row);
		}
		else
		{
			return null;
		}
	}
	
	public boolean hasResults() {
		return mData.GetNumHits() > 0;
	}

	public boolean isMoreLink(int section, int row){
		section = adjustSectionForFilterView(section);
		return ((section > -1) ? mData.GetSectionAtIndex(section).ShouldShowExpanderAtIndex(row) : false);
	}
	
	public int getViewTypeCount(){
		return 3;
	}

	/**
	 * Type 2 is the filter pill container, type 1 covers both the no-results row and the more row,
	 * and type 0 is a hit row. The no-results and more rows share a type because both are
	 * SimpleTextListItem and can recycle into each other; the 3 types match getViewTypeCount.
	 */
	public int getItemViewType(int section, int row) {
		section = adjustSectionForFilterView(section);
		return section == -1 ? 2 : ((mData.GetNumHits() == 0 || mData.GetSectionAtIndex(section).GetNumHits() == 0) ? 1 : (mData.GetSectionAtIndex(section).ShouldShowExpanderAtIndex(row) ? 1 : 0));
	}

	//---- Creating views ----
	public View getView(int originalSection, int row, View convertView, ViewGroup parent){

		// originalSection is kept for the action-button tag because onClick passes it back through
		// getItem, which applies the shift again. The text engine tag uses the already shifted
		// index instead.
		int section = originalSection;
		section = adjustSectionForFilterView(section);

		
		final SearchActivity context = mAct;

		if (section == -1) {
			OTLinearLayout ll;
			if (convertView == null)
		    {
				convertView = ll = (OTLinearLayout) mAct.getActivity().getLayoutInflater().inflate(R.layout.pill_container, parent, false);				
		    }
	    	else
	    	{
	    		ll = (OTLinearLayout)convertView;
	    	}
			
			((OTLinearLayout)convertView).setBackgroundResource(R.drawable.search_active_range_background);
			
			TextView tv = (TextView)ll.findViewById(R.id.titleLabel);
			tv.setText(LocalizedString.Get("Current Search Range") + ": ");
			tv.setTextColor(Color.argb(255, 200, 196, 182));
			tv.setShadowLayer(1, 0, -1, Color.argb(128, 0, 0, 0));

			FlowLayout pillContainer = (FlowLayout)ll.findViewById(R.id.pillViewGroup);
			// The pills are rebuilt on every bind from the current search filter, so a recycled
			// container never keeps stale pills.
			pillContainer.removeAllViews();
			
			otManagedSearchFilter filter = otReaderSettings.Instance().GetSearchParameters().GetSearchFilter();
			otArray books = null;
			if (filter != null) {
				books = filter.GetFilterAsArrayOfBooks();
			}
		
			if (filter != null && books != null && books.Length() != 0) {
				// A custom filter gets one short-book-name pill per book, and each pill opens the
				// editor for the default anonymous range.
				if (filter.GetPriority() < 0) { // negative priority means it is a custom filter (as opposed to Bible or a predefined search range)
					// The pooled location is used only to look up short book names and is released
					// after the loop.
					otBookLocation loc = otBookLocation.CreateFromPool();
					for (Object objPtr : books) {
						otDword bookNum = (otDword)objPtr;
						
						Button bookPill = new Button(mAct.getActivity());
						bookPill.setText(new otString(loc.GetShortBookName(bookNum.GetValue())).toString());
						bookPill.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								// edit filter passing DEFAULT ANON ID
								context.editFilter(otManagedSearchFilter.SEARCH_FILTER_DEFAULT_ANONYMOUS_RANGE_ID);
							}
						});
						
						formatFilterPill(bookPill);				
						pillContainer.addView(bookPill);
					}
					OT.Release(loc);
				}
				else {
					// A named range is shown as a single pill with its title that opens the list
					// of ranges.
					Button namedFilterPill = new Button(mAct.getActivity());
					namedFilterPill.setText(filter.GetTitle().toString());
					namedFilterPill.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							// show list of search ranges
							context.chooseNamedFilter();
						}
					});
					formatFilterPill(namedFilterPill);
					pillContainer.addView(namedFilterPill);
				}
			}
			else {
				// With no filter, or a filter whose book list is null or empty, a single "Whole
				// Bible" pill is shown.
				Button allBooksPill = new Button(mAct.getActivity());
				allBooksPill.setText(LocalizedString.Get("Whole Bible"));
				allBooksPill.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// show list of search ranges
						context.chooseNamedFilter();
					}
				});
				formatFilterPill(allBooksPill);
				pillContainer.addView(allBooksPill);	
			}
		}

		else if(mData.GetNumHits() == 0 || mData.GetSectionAtIndex(section).GetNumHits() == 0)
		{
			SimpleTextListItem noResultsLabel;
		    if (convertView == null)
		    {
		    	convertView = noResultsLabel = new SimpleTextListItem(mAct.getActivity());
		    }
	    	else
	    	{
	    		noResultsLabel = (SimpleTextListItem)convertView;
	    	}
	    	
	    	noResultsLabel.setText(mErrorText);
		}
		else if(mData.GetSectionAtIndex(section).ShouldShowExpanderAtIndex(row))
		{
			SimpleTextListItem moreLabel;
		    if (convertView == null)
		    {
		    	convertView = moreLabel = new SimpleTextListItem(mAct.getActivity());
		    }
	    	else
	    	{
	    		moreLabel = (SimpleTextListItem)convertView;
	    	}

    		// For example, 12 hits with 5 visible gives "Show 7 More Results". The "moreButton"
    		// tag marks this row.
    		moreLabel.setText(LocalizedString.Get("Show") + " " + (mData.GetSectionAtIndex(section).GetNumHits() - mData.GetSectionAtIndex(section).GetNumVisibleHits())  + " " + LocalizedString.Get("More Results"));
    		moreLabel.setTag("moreButton");
    		moreLabel.setBackgroundColor(this.mAct.getResources().getColor(R.color.search_cell_flat));
    		moreLabel.setTextColor(Color.BLACK);
		}
		else{
			otSearchHit hit = mData.GetSectionAtIndex(section).GetHitAtIndex(row);
			// A null hit is logged, and the row still gets the search_result layout but is
			// returned without binding.
			if (hit == null) {
				Log.w("SearchResultsAdapter", "otSearchHit is null: " + section + "," + row);
			}

			boolean recycled = convertView != null;

			if(convertView != null && !(convertView instanceof RelativeLayout)) {
				Log.w("SearchResultsAdapter", "Search hit view at " + section + "," + row + ": expecting RelativeLayout, got " + convertView.getClass().getName());
			}
			
			if(convertView == null) {
				RelativeLayout childView;
				LayoutInflater inflater = mAct.getActivity().getLayoutInflater();
				childView = (RelativeLayout)inflater.inflate(R.layout.search_result, null);
				convertView = childView;
			}
			if (hit == null) {
				return convertView;
			}

			RelativeLayout rl = (RelativeLayout)convertView;
			Button b = (Button)rl.findViewById(R.id.resultActionBtn);
			ImageView actionIcon = (ImageView)rl.findViewById(R.id.action_icon);
			otBookLocation loc = hit.mLocation;
			// might not have gotten scripture reference
			if (loc != null && loc.GetBook() > 0 && loc.GetBook() < 200 && loc.GetChapter() > 0 && loc.GetChapter() < 200) {
				b.setText(loc.GetChapter() + ":" + loc.GetVerse());
				actionIcon.setVisibility(View.GONE);
			}
			// use icon if no scripture reference
			else {
				b.setText("   ");
				actionIcon.setVisibility(View.VISIBLE);
			}
			mAct.registerForContextMenu(b);
			
			formatActionPill(b);
			// The tag has the form "actionButton-section-row" and is parsed by onClick, which
			// splits it on '-'.
			b.setTag("actionButton-" + originalSection + "-" + row);
			b.setFocusable(false); // don't register as focusable because we affect the item's actual focus with the click listener
			b.setOnClickListener(this); // set the click listener

			LightweightTextEngineView tev = (LightweightTextEngineView) rl.findViewById(R.id.resultTextEngineView);
			tev.InitWithDocumentAndSearchHit(mAct.getTextEngine().GetDocument(), hit, mAct.getSearchEngine());
			tev.setTag("textEngine-" + section + "-" + row);	
			
			// Each bound view is listed once, until setResultSet clears the list.
			if (isTablet) {
				if (!tablet_mTeVCache.contains(tev)) { tablet_mTeVCache.add(tev); }
			}
			else {
				if (!phone_mTeVCache.contains(tev)) { phone_mTeVCache.add(tev); }
			}
			
			// A recycled view is re-rendered at its current width and height after being bound to
			// the new hit; a newly inflated view is not.
			if (recycled) {
				tev.falseRender(tev.getWidth(), tev.getHeight());
			}
		}
		
		return convertView;
	}

	/**
	 * Style for the filter-range pills: blue background with bold white 5pt text.
	 */
	private void formatFilterPill(Button pill)
	{
		pill.setBackgroundResource(R.drawable.pill_blue_states);
		pill.setTextColor(Color.WHITE);
		pill.setTypeface(Typeface.DEFAULT_BOLD, Typeface.BOLD);
		pill.setTextSize(TypedValue.COMPLEX_UNIT_PT, 5f);
		pill.setShadowLayer(1, 0, -1, Color.argb(128, 0, 0, 0));
	}
	
	/**
	 * Style for the chapter:verse action button: tan background with normal 6pt text.
	 */
	private void formatActionPill(Button pill)
	{
		pill.setBackgroundResource(R.drawable.pill_tan_states);
		pill.setTextColor(Color.argb(255, 43, 82, 121));
		pill.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
		pill.setTextSize(TypedValue.COMPLEX_UNIT_PT, 6f);
		pill.setShadowLayer(1, 0, 1, Color.argb(128, 255, 255, 255));
	}

	@Override
	public void onClick(View v) {
		Object obj = v.getTag();
		if (obj instanceof String) {
			String[] words = ((String)obj).split("-");
			// match the tag set on the action button in getView
			if (words[0].equals("actionButton")) {
				int section = Integer.valueOf(words[1]);
				int row = Integer.valueOf(words[2]);
				otSearchHit hit = (otSearchHit)this.getItem(section, row);

				mAct.showContextMenuForSearchHit(hit);
			}
		}
	}

	/**
	 * Only the cache for the current device type is cleaned up and cleared, and the old set is
	 * released before the new one is retained.
	 */
	public void setResultSet(otSearchResultSet results)
	{
		if (isTablet) {
			for (int i=0; i<tablet_mTeVCache.size(); i++) {
				LightweightTextEngineView lwte = tablet_mTeVCache.get(i);
				lwte.TryToCleanUp();
			}
			tablet_mTeVCache.clear();
		}
		else {
			for (int i=0; i<phone_mTeVCache.size(); i++) {
				LightweightTextEngineView lwte = phone_mTeVCache.get(i);
				lwte.TryToCleanUp();
			}
			phone_mTeVCache.clear();
		}
		
		OT.Release(mData);
		mData = results;
		OT.Retain(mData);
	}

	/**
	 * setResultSet runs first, so the new empty set makes every section report zero hits and the
	 * no-results row shows this text.
	 */
	public void setEmptyResultsAndErrorString(String errorText) {
		this.setResultSet(new otSearchResultSet());
		mErrorText = errorText;
	}
	
	/**
	 * A Bible document reserves index 0 for the filter view, so list index 0 becomes -1, which
	 * callers treat as the filter row, and index 1 becomes result section 0.
	 */
	public int adjustSectionForFilterView(int originalSectionIndex) {
		if (mAct.docIsBible()) {
			return originalSectionIndex - 1;
		}
		else {
			return originalSectionIndex;
		}
	}

	/**
	 * Returns the held set itself; the adapter keeps its own retain on it.
	 */
	public otSearchResultSet GetResultSet() {
		return mData;
	}
}
