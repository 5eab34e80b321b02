/*
 * Supplies rows and views for a sectioned list of search results, held in an otSearchResultSet
 * owned by a SearchFragment. When the fragment's document is a Bible and the adapter is not
 * list-only, list section 0 is a search-filter header, so each method maps its section through
 * adjustSectionForFilterView and treats -1 as that header. A section whose hits are partly
 * revealed gets one extra "more" row, and expand reveals the rest and asks the fragment to
 * refresh. Text engine views bound to hits are kept in a cache and cleaned up when setResultSet
 * replaces the data. Action buttons carry a "actionButton-section-row" tag that onClick parses to
 * show the hit's context menu.
 */
package quabevio.melvovio.fragments.search;

import android.graphics.Color;
import android.graphics.Typeface;
import android.util.Log;
import android.util.TypedValue;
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
import core.otFoundation.types.otDword;
import core.otFoundation.util.otArray;
import core.otFoundation.util.otString;
import core.otReader.readerSettings.otReaderSettings;

import java.util.Vector;

public class SearchResultsAdapter implements SectionedListAdapter, View.OnClickListener {

	/**
	 * The tablet cache and the phone cache both belong to this adapter alone.
	 */
	private Vector<LightweightTextEngineView> tablet_mTeVCache = new Vector<LightweightTextEngineView>();
	/**
	 * Only one of the two caches is ever used, picked by isTablet in getView and setResultSet.
	 */
	private Vector<LightweightTextEngineView> phone_mTeVCache = new Vector<LightweightTextEngineView>();
	
	private SearchFragment mAct;
	private otSearchResultSet mData;
	private String mErrorText;
	/**
	 * Read once when the adapter is constructed, so a given adapter always uses the same cache.
	 */
	private final Boolean isTablet = QuabeVioApplication.isTablet();
	private boolean mListOnly = false;
	
	/**
	 * mErrorText stays null until setEmptyResultsAndErrorString supplies one.
	 */
	public SearchResultsAdapter( SearchFragment mainActivity,
								 otSearchResultSet data ) {
		
		mData = data;
		mAct = mainActivity;
		mErrorText = null;
	}

	/**
	 * Starts from an empty result set, so the list shows one section whose single row displays
	 * errorText.
	 */
	public SearchResultsAdapter( SearchFragment mainActivity, String errorText ) {
		QuabeVioApplication app = (QuabeVioApplication)(ActivityManager.Instance().GetAsQuabeVioActivity().getApplication());
		
		mData = new otSearchResultSet();
		mAct = mainActivity;
		mErrorText = errorText;
	}

	/**
	 * Setting list_only to true suppresses the filter header section even for Bible documents.
	 */
	public SearchResultsAdapter( SearchFragment mainActivity, String errorText,
			boolean list_only )
	{
		QuabeVioApplication app = (QuabeVioApplication)(ActivityManager.Instance().GetAsQuabeVioActivity().getApplication());
		mListOnly = list_only;
		mData = new otSearchResultSet();
		mAct = mainActivity;
		mErrorText = errorText;
	}

	/**
	 * Ignores the header section; when every hit is already visible it returns without refreshing,
	 * otherwise it reveals all hits and calls UpdateList to rebuild the list.
	 */
	public void expand(int section) {
		section = adjustSectionForFilterView(section);
		if (section > -1) {
			if (mData.GetSectionAtIndex(section).GetNumVisibleHits() == mData.GetSectionAtIndex(section).GetNumHits()) {
				// expanded already, don't update the list
				return;
			}
			mData.GetSectionAtIndex(section).
				SetProgressiveRevelation(mData.GetSectionAtIndex(section).GetNumHits());
			// expand this section to show all results
			mAct.UpdateList();
		}
	}

	@Override
	public int getSectionCount() {
		// An empty result set still counts as one section so the message row has a place; the
		// header adds one more. Example: a Bible with 3 sections gives 4, and with 0 sections
		// gives 2.
		int sections = mData.GetNumSections();
		if ( sections == 0 )
		{
			sections = 1;
		}
		if ( mAct.docIsBible() && !mListOnly )
		{
			sections++;
		}
		return sections;
	}

	@Override
	public String getSectionTitle( int section ) {
		// Returns null for the header section and for sections whose title is null or empty.
		section = adjustSectionForFilterView( section );
		if ( section > -1 )
		{
			if ( mData.GetNumHits() == 0
		      || mData.GetSectionAtIndex( section ).GetNumHits() == 0 ) {
	
				return LocalizedString.Get("No Results");
			}
			
			otString title = mData.GetSectionAtIndex(section).GetTitle();

			if ((title != null) && (title.Length() > 0)) {
				return title.toString();
			}
		}
		return null;
	}

	@Override
	public int getRowCount(int section) {
		section = adjustSectionForFilterView( section );
		if ( section != -1
		  && mData.GetNumHits() != 0
		  && mData.GetSectionAtIndex( section ).GetNumHits() != 0 ) {
				if ( mData.GetSectionAtIndex( section ).CanExpand() ) {
					return mData.GetSectionAtIndex(section).GetNumVisibleHits() + 1;
				}
				return mData.GetSectionAtIndex(section).GetNumHits();
		}

		return 1;
	}

	@Override
	public Object getItem(int section, int row) {
		section = adjustSectionForFilterView( section );
		if ( section > -1
		  && !mData.GetSectionAtIndex( section ).
		  ShouldShowExpanderAtIndex( row) )
		{
			return mData.GetSectionAtIndex(section).GetHitAtIndex(row);
		}

		return null;
	}

	public boolean hasResults() {
		return mData.GetNumHits() > 0;
	}

	public boolean isMoreLink( int section, int row ) {
		section = adjustSectionForFilterView( section );
		if ( section > -1 )
		{
			return mData.GetSectionAtIndex( section ).ShouldShowExpanderAtIndex( row );
		}
		return false;
	}
	
	/**
	 * The count must match the distinct values getItemViewType returns so list views are recycled
	 * only between matching types.
	 */
	@Override
	public int getViewTypeCount() {
		// These view types map to the getItemViewType function below:
		// 0: simple search result w/textengine view
		// 1: text item -- "no results" message or "more results" link
		// 2: header for search filter
		
		return 3;
	}

	/**
	 * The empty-section check comes before the expander check, so a no-results row is type 1 even
	 * though it is no hit.
	 */
	@Override
	public int getItemViewType(int section, int row) {
		
		section = adjustSectionForFilterView( section );
		if ( section == -1 )
		{
			return 2;
		}
		if (mData.GetNumHits() == 0 || mData.GetSectionAtIndex(section).GetNumHits() == 0) {
			return 1;
		} else if (mData.GetSectionAtIndex(section).ShouldShowExpanderAtIndex(row)) {
			return 1;
		}
		return 0;
	}

	@Override
	public View getView(int origsection, int row, View convertView, ViewGroup parent) {
		//
		// Called to create a view at sectionNum, row
		//

		int section = adjustSectionForFilterView( origsection );
		
		final SearchFragment context = mAct;
		
		if ( section == -1 )
		{
			OTLinearLayout layout;
			if (convertView == null) {
				layout = (OTLinearLayout) (mAct.getActivity().getLayoutInflater()
						.inflate( R.layout.pill_container,
							parent, false ));
				convertView = layout;
			} else {
				layout = (OTLinearLayout)convertView;
			}
			
			TextView titleLabel = (TextView)layout.findViewById(R.id.titleLabel);
			titleLabel.setText(LocalizedString.Get("Current Search Range") + ": ");
			FlowLayout pillContainer = (FlowLayout)layout.findViewById(R.id.pillViewGroup);
			// A recycled header keeps the previous pills, so they are removed before the current
			// filter's pills are added.
			pillContainer.removeAllViews();
			
			otManagedSearchFilter filter = otReaderSettings.Instance().GetSearchParameters().GetSearchFilter();
			otArray<otDword> books = null;
			if ( filter != null )
			{
				books = filter.GetFilterAsArrayOfBooks();
			}
			// With no filter or no books in it, one "Whole Bible" pill is shown and tapping it
			// opens the named-filter chooser.
			if ( filter == null ||
				 books == null ||
				 books.Length() == 0 )
			{
				Button allBooksButton = new Button( mAct.getActivity() );
				allBooksButton.setText( LocalizedString.Get("Whole Bible") );
				allBooksButton.setOnClickListener( new View.OnClickListener(){
					public void onClick(View v) {
						context.chooseNamedFilter();
					}
				});
				formatFilterPill(allBooksButton);
				pillContainer.addView(allBooksButton);
			}
			else if ( filter.GetPriority() < 0 )
			{
				// Used only to turn each book number into its short name.
				otBookLocation loc = otBookLocation.CreateFromPool();
				for ( otDword dw : books )
				{
					Button filterButton = new Button( mAct.getActivity() );
					filterButton.setText( new otString( loc.GetShortBookName( dw.GetValue()) ).toString() );
					filterButton.setOnClickListener( new View.OnClickListener(){
						public void onClick( View v ){
							context.editFilter( otManagedSearchFilter.SEARCH_FILTER_DEFAULT_ANONYMOUS_RANGE_ID );
						}
					});
					formatFilterPill(filterButton);
					pillContainer.addView(filterButton);
				}
			}
			else 
			{
				Button filterButton = new Button( mAct.getActivity() );
				filterButton.setText( filter.GetTitle().toString() );
				filterButton.setOnClickListener( new View.OnClickListener(){
					public void onClick( View v ) {
						context.chooseNamedFilter();
					}
				});
				formatFilterPill(filterButton);
				pillContainer.addView(filterButton);
			}
			
		}
		else if (mData.GetNumHits() != 0 && mData.GetSectionAtIndex(section).GetNumHits() != 0) {
			//if last row and more to show, display a "more" link
			if (mData.GetSectionAtIndex(section).ShouldShowExpanderAtIndex(row)) {
				if (convertView == null) {
					convertView = new SimpleTextListItem(mAct.getActivity());
				}
				SimpleTextListItem moreLabel = (SimpleTextListItem)convertView;
				// The count is the hidden hits: 25 hits with 10 visible reads "Show 15 More
				// Results" in the localized strings.
				moreLabel.setText(LocalizedString.Get("Show") + " " + 
						 (mData.GetSectionAtIndex(section).GetNumHits() - mData.GetSectionAtIndex(section).GetNumVisibleHits()) + " " +
						 LocalizedString.Get("More Results"));
				moreLabel.setTag("moreButton");
				moreLabel.setBackgroundColor(mAct.getResources().getColor(R.color.search_cell_flat));
				moreLabel.setTextColor(Color.BLACK);
			} else {
				otSearchHit hit = mData.GetSectionAtIndex(section).GetHitAtIndex(row);

				if (hit == null) {
					Log.w("SearchResultsAdapter", "otSearchHit is null: " + section + "," + row);
				}
				
				// A reused view already has a size, so after binding the new hit it is rendered
				// again at that size below.
				boolean recycled = false; // Will need to re-render text later. 
				if (convertView != null) {
					recycled = true; // If convertView != null, then we are recycling
				}
				
				if (convertView != null && !(convertView instanceof RelativeLayout)) {
					Log.w("SearchResultsAdapter", "Search hit view at " + section + "," + row + ": expecting RelativeLayout, got " + convertView.getClass().getName());
				}

				if (convertView == null) {
					convertView = mAct.getActivity().getLayoutInflater().inflate(R.layout.search_result, null);
				} 
				// The view is returned without binding any hit data.
				if (hit == null) {
					return convertView;
				}
				
				RelativeLayout rl = (RelativeLayout)convertView;
				
				Button b = (Button)rl.findViewById(R.id.resultActionBtn);
				ImageView actionIcon = (ImageView)rl.findViewById(R.id.action_icon);

				otBookLocation loc =  hit.mLocation;
				// A location with book and chapter both from 1 to 199 shows chapter:verse, for
				// example chapter 3 verse 16 gives "3:16", with the icon hidden; otherwise a blank
				// label and the icon are shown.
				if (loc != null && loc.GetBook() > 0 && loc.GetBook() < 200 && loc.GetChapter() > 0 && loc.GetChapter() < 200) {
					b.setText(loc.GetChapter() + ":" + loc.GetVerse());
					actionIcon.setVisibility(View.GONE);
				} else {
					b.setText("   ");
					actionIcon.setVisibility(View.VISIBLE);
				}
				
				mAct.registerForContextMenu(b);
				formatActionPill(b);
				// Uses the unadjusted list section because onClick hands it to getItem, which
				// applies the filter-header adjustment itself.
				b.setTag("actionButton" + "-" + origsection + "-" + row);
				b.setFocusable(false);
				b.setOnClickListener(this);
				
				LightweightTextEngineView tev = (LightweightTextEngineView)rl.findViewById(R.id.resultTextEngineView);
				tev.InitWithDocumentAndSearchHit( mAct.getTextEngine().GetDocument(), hit, mAct.getSearchEngine());
				// Unlike the action button tag, this tag holds the adjusted data section.
				tev.setTag("textEngine" + "-" + section + "-" + row);
				// Adds each view only once, so recycled views are not tracked twice; they stay
				// cached until setResultSet cleans them up.
				if(isTablet){ if(!tablet_mTeVCache.contains(tev)){ tablet_mTeVCache.add(tev); } } 
				else{ if(!phone_mTeVCache.contains(tev)){ phone_mTeVCache.add(tev); } }
				if(recycled){ 
					tev.falseRender(tev.getWidth(), tev.getHeight());
				}
			}
		} else {
			if (convertView == null) {
				convertView = new SimpleTextListItem(mAct.getActivity());
			} 
			SimpleTextListItem noResultsLabel = (SimpleTextListItem)convertView;
			noResultsLabel.setText(mErrorText);
		}

		return convertView;
	}
	
	/**
	 * White bold 12dip text on a blue background marks the search-range pills in the header.
	 */
	private void formatFilterPill( Button button )
	{
		button.setBackgroundResource( R.drawable.btn_blue_holo_light );
		button.setTextColor( Color.WHITE );
		button.setTypeface( Typeface.DEFAULT_BOLD, Typeface.BOLD );
		button.setTextSize( TypedValue.COMPLEX_UNIT_DIP, 12 );
	}
	
	/**
	 * Styles the chapter:verse action button on each result row with 12dip text on a tan
	 * background.
	 */
	private void formatActionPill( Button button )
	{
		button.setBackgroundResource( R.drawable.btn_tan_holo_light );
		button.setTextColor( Color.argb( 255, 43, 82, 121 ) );
		button.setTypeface( Typeface.DEFAULT, Typeface.NORMAL );
		button.setTextSize( TypedValue.COMPLEX_UNIT_DIP, 12 );
	}

	
	@Override
	public void onClick(View v) {
		Object tag = v.getTag();
		if(tag instanceof String){
			String tagStr = (String)tag;
			String[] words = tagStr.split("-");
			
			if(words[0].equals("actionButton")){
				int section = Integer.valueOf(words[1]);
				int row = Integer.valueOf(words[2]);
				otSearchHit hit = (otSearchHit)getItem(section, row);
				mAct.showContextMenuForSearchHit(hit);
			}
		}
	}

	/**
	 * Cleans up and forgets every cached text engine view before swapping in the new set; it does
	 * not refresh the list, so callers must do that.
	 */
	public void setResultSet(otSearchResultSet data) {
		if(isTablet){
			for(int i = 0; i < tablet_mTeVCache.size(); i++){
				LightweightTextEngineView lwte = tablet_mTeVCache.get(i);
				lwte.TryToCleanUp();
			}
			tablet_mTeVCache.clear();
			
		} else {
			for(int i = 0; i < phone_mTeVCache.size(); i++){
				LightweightTextEngineView lwte = phone_mTeVCache.get(i);
				lwte.TryToCleanUp();
			}
			phone_mTeVCache.clear();
			
		}
		
		mData = data;

		System.gc(); // Encouraging memory collection
	}

	/**
	 * The set is replaced first and the message set afterwards, so the single no-results row shows
	 * errorString.
	 */
	public void setEmptyResultsAndErrorString( String errorString ) {
		setResultSet( new otSearchResultSet() );
		mErrorText = errorString;
	}

	/**
	 * In Bible mode list section 0 maps to -1, the header, and list section 1 maps to data section
	 * 0; otherwise sections pass through unchanged.
	 */
	public int adjustSectionForFilterView( int section ) {
		if ( mAct.docIsBible() && !mListOnly )
		{
			return section - 1;
		}
		return section;
	}

	/**
	 * Returns the adapter's current set itself, so changes made through it affect what the list
	 * shows.
	 */
	public otSearchResultSet GetResultSet() {
		return mData;
	}

}
