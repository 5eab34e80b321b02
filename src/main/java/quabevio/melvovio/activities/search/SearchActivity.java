package quabevio.melvovio.activities.search;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.util.Log;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import quabevio.melvovio.QuabeVioApplication;
import quabevio.melvovio.R;
import quabevio.melvovio.activities.QuabeVioActivity;
import quabevio.melvovio.activities.QuabeVioMainActivity;
import quabevio.melvovio.activities.OTFragmentActivity;
import quabevio.melvovio.sectionedLists.SectionedListFragment;
import quabevio.melvovio.util.ActivityManager;
import quabevio.melvovio.util.DisplayMapping;
import quabevio.melvovio.util.FragmentStackManager;
import quabevio.melvovio.util.LocalizedString;
import quabevio.melvovio.views.util.otFragmentViewWrapper;

import core.otBook.search.SearchEngine;
import core.otBook.search.otManagedSearchFilter;
import core.otBook.search.otSearchContextManager;
import core.otBook.search.otSearchHit;
import core.otBook.search.otSearchResultSection;
import core.otBook.search.otSearchResultSet;
import core.otBook.util.otBookLocation;
import core.otBook.util.otSearchParam;
import core.otFoundation.device.otDevice;
import core.otFoundation.util.OT;
import core.otFoundation.util.otString;
import core.otReader.readerSettings.otReaderSettings;
import core.otReader.textRendering.TextEngine;
import core.otReader.textRendering.TextEngineManager;

public class SearchActivity extends SectionedListFragment {
	public static final int ChooseNamedFilter = 2;
	public static final int EditAnonymousFilter = 1;
	public static final int SearchHistory = 3;
	public static final int SearchOptions = 4;
	private static SearchActivity mInstance = null;
	
	public static SearchActivity getInstance() { return mInstance; }
	
	private SearchEngine mSearchEngine = null;
	private otSearchParam mSearchParam = null;
	private String mPendingSearch = null;
	private String mActiveSearch = null;
	private otSearchHit mHitForCurrentContextMenu = null;
	private int mSourceWindowId;
	private static int mLastSourceWindowId = 0;
	private TextView mSearchTextBox;
	private TextView mSearchTextLabel;
	private TextEngine mTextEngine;
	private TextView mResultsCountBox;
	private Button mSearchButton;
	private boolean mDocIsBible;
	private SearchResultsAdapter mSearchResultsAdapter;
	private AsyncTask<String, Integer, otSearchResultSet> mSearchTask;
	private ClipboardManager clipBoardManager = null;
	private boolean do_search = false;
	private boolean show_search_dialog = false;
	private int item_position = -1;
	
	@Override
	public void onCreate(Bundle icicle)
	{
		super.onCreate(icicle);
		SearchActivity.mInstance = this;
		QuabeVioApplication app = (QuabeVioApplication) this.getActivity()
					.getApplication();
		if(!app.isTablet()){
			show_search_dialog = true;
		}
		if(ActivityManager.Instance() == null){
			new ActivityManager(this.getActivity());
		}
		DisplayMapping.Instance().handleOrientationLock(this.getActivity());
		boolean show_SearchRequest = true;
		Bundle extras = getArguments();
		this.mSourceWindowId = extras.getInt("SourceWindowID");
		if (this.mSourceWindowId == 0)
		{
			if (mLastSourceWindowId == 0)
				mLastSourceWindowId = 1;
			this.mSourceWindowId = mLastSourceWindowId;
			show_SearchRequest = false;
		}
		mLastSourceWindowId = this.mSourceWindowId;
		// This is when we came from something other than the Bible Text Activity
		if(!ActivityManager.Instance().isQuabeVioActivity()) {
			clipBoardManager = (ClipboardManager) this
					.getActivity().getSystemService(
							Context.CLIPBOARD_SERVICE);

			QuabeVioActivity.loadTextEnginesScrolling(mSourceWindowId);
		}
		mTextEngine = TextEngineManager.Instance().GetTextEngineForId(mSourceWindowId);
		// Category bit 1 marks a Bible
		mDocIsBible = (mTextEngine.GetDocument().GetUserCategories() & 1) != 0;
		otBookLocation location = new otBookLocation();
		String queryText = extras.getString("query");
		if (mDocIsBible && queryText != null)
		{
			otString optionalQuery = new otString(queryText);
			if (optionalQuery.ContainsNumber()) 
			{
				location.Parse(optionalQuery);
				if (location.GetBook() != 0) {
					location.SetDocId(mTextEngine.GetDocId());
					QuabeVioActivity.popToRootAndChangeLocation(this.getActivity(), location, mTextEngine);
					this.mSearchResultsAdapter = new SearchResultsAdapter(this, LocalizedString.Get("No Search Text"));
					setSectionedListAdapter(this.mSearchResultsAdapter);
					return;
				}
			}
		}
		
		mPendingSearch = queryText;	
		this.mSearchResultsAdapter = new SearchResultsAdapter(this, LocalizedString.Get("No Search Text"));
		setSectionedListAdapter(this.mSearchResultsAdapter);
	    
	    mActiveSearch = null;
	    if (mActiveSearch == null) {
	    	otSearchParam params = otReaderSettings.Instance().GetSearchParameters();
			params.RestoreFromMostRecentSearchInDocument(mTextEngine.GetDocId());
			otString displayText = params.GetSearchText();
			if (displayText != null && displayText.Length() > 0)
			{
				mActiveSearch = displayText.toString();
				Log.i("SearchActivity", "Query revived from history: \"" + mActiveSearch + "\"");
			}
	    }
	    if(app.isTablet() && show_SearchRequest){
	    	this.getActivity().onSearchRequested();
	    }
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		RelativeLayout rl = (RelativeLayout) inflater.inflate(R.layout.search, null);
		// Want the original layout to be set on the content first
		this.initWithLayout(rl);
		this.mSearchTextBox.setText("(" + LocalizedString.Get("No search specified") + ")");
		this.mResultsCountBox.setText("(" + LocalizedString.Get("No search specified") + ")");
		this.mSearchResultsAdapter.setEmptyResultsAndErrorString(LocalizedString.Get("Tap the search button to begin."));
		
		QuabeVioApplication app = (QuabeVioApplication) this.getActivity()
				.getApplication();
		if (app.isTablet()) {
			if (this.mDocIsBible) {
				this.AddToolbarButton(LocalizedString.Get("Book Search Range"), this
						.getResources().getDrawable(R.drawable.book_search_range),
						new OnClickListener() {
							public void onClick(View v) {
								editFilter(otManagedSearchFilter.SEARCH_FILTER_DEFAULT_ANONYMOUS_RANGE_ID);
								dismissMenu();
							}
						});
				this.AddToolbarButton(LocalizedString.Get("Saved Search Ranges"), this
						.getResources().getDrawable(R.drawable.set_search_range),
						new OnClickListener()
						{
					public void onClick(View v)
					{
						chooseNamedFilter();
						dismissMenu();
					}
				});
			}
			this.AddToolbarButton(LocalizedString.Get("History"), this.getResources().getDrawable(R.drawable.search_history),
					new OnClickListener() {
						public void onClick(View v)
						{
							dismissMenu();
							QuabeVioApplication app = (QuabeVioApplication) getActivity()
									.getApplication();
							if (app.isTablet()) {
								Bundle args = new Bundle();
								args.putInt("WindowID", 2);
								FragmentStackManager.Instance().push(SearchHistoryActivity.class, args, SearchActivity.this);
							}
							else {
								Bundle args = new Bundle();
								args.putInt("WindowID", 1);
								OTFragmentActivity.launch(
										getActivity(),
										SearchHistoryActivity.class,
										args);
							}
						}
					});
			this.AddToolbarButton(LocalizedString.Get("Options"), this.getResources().getDrawable(R.drawable.search_options),
					new OnClickListener() {
						public void onClick(View v)
						{
							dismissMenu();
							QuabeVioApplication app = (QuabeVioApplication) getActivity()
									.getApplication();
							if (app.isTablet()) {
								Bundle args = new Bundle();
								args.putInt("WindowID", 2);
								FragmentStackManager.Instance().push(SearchOptionsActivity.class, args, SearchActivity.this);
							}
							else {
								Bundle args = new Bundle();
								args.putInt("WindowID", 1);
								OTFragmentActivity.launch(
										getActivity(),
										SearchOptionsActivity.class,
										args);
							}
						}
					});
			
			LinearLayout my_view = this.AddToolbarToThisLauout(rl);
			this.setHomeButtonImage(getResources()
					.getDrawable(R.drawable.menu_search_button_states));
			this.setTitle(LocalizedString.Get("Search Results"));
			this.wrapper = new otFragmentViewWrapper(getActivity(), this);
			this.wrapper.setLayoutParams(new android.widget.RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
			this.wrapper.addView(my_view);
			return this.wrapper;
		}
		else {
			this.wrapper = new otFragmentViewWrapper(getActivity(), this);
			this.wrapper.addView(rl);
			return this.wrapper;
		}
	}
	
	public boolean onSearchRequested()
	{
		return this.getActivity().onSearchRequested();
	}
	
	public void handleIntent(Intent i) {
		if (i == null) 
			return;
		mActiveSearch = null;  // A new search intent overrides the existing search term.
		Bundle bundle = i.getExtras();
		if (Intent.ACTION_SEARCH.equals(i.getAction()))
		{
			do_search = true;
			String query = bundle.getString("query");
			this.mPendingSearch = query;	
			Log.i("SearchActivity", "Query recieved from intent: \"" + query + "\"");
		}
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onStart()
	{
		super.onStart();
	}
	
	@Override
	public void onDestroy()
	{
		OT.Release(this.mSearchEngine);
		this.mSearchEngine = null;
		OT.Release(this.mSearchParam);
		this.mSearchParam = null;
		if (this.mSearchResultsAdapter != null) {
			otSearchResultSet resultSet = this.mSearchResultsAdapter.GetResultSet();
			if (resultSet != null) {				
				if (!otReaderSettings.Instance().GetBoolForId(1261, true)) { // release the hit data unless the setting says to keep it
					resultSet.ClearHitData();
				}
			}			
			this.mSearchResultsAdapter.setResultSet(null);
			this.mSearchResultsAdapter = null;
		}
		this.mTextEngine = null;
		if (SearchActivity.mInstance == this)
			SearchActivity.mInstance = null;
		super.onDestroy();
	}
	
	@Override
	public void startActivity(Intent i)
	{
		super.startActivity(i);
		
		if (Intent.ACTION_SEARCH.equals(i.getAction()))
		{	
			this.handleIntent(i);
		}
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
		DisplayMapping.Instance().handleOrientationLock(this.getActivity());
		QuabeVioApplication app = (QuabeVioApplication) this.getActivity()
				.getApplication();
		boolean redoSearch;
		redoSearch = this.searchParamsWereStale() || do_search;
		do_search = false;
		if (this.mPendingSearch != null) {
			this.performSearch(this.mPendingSearch, redoSearch);
		}
		else if (this.mActiveSearch != null) {
			if (redoSearch) 
			{
				performSearch(this.mActiveSearch, redoSearch);
			}
			else {
				Log.i("SearchActivity", "No change detected in active search params");
			}
		}
		else {
			if (!app.isTablet()) {
				if (show_search_dialog) {
					this.onSearchRequested();
				}
				show_search_dialog = true;
			}
			else {
				show_search_dialog = true;
			}
		}
	}
	
	@Override
	public void onPause()
	{
		super.onPause();
		if (this.mSearchTask != null) {
			this.mSearchTask.cancel(true);
			this.mSearchTask = null;
		}
		otSearchResultSet resultSet = this.mSearchResultsAdapter.GetResultSet();
		if (resultSet != null && mAdapter != null) {
			int absPos = this.getListView().getFirstVisiblePosition();
			int section = this.mAdapter.getSectionForPosition(absPos);
			int row = this.mAdapter.getRowInSectionForPosition(absPos);
			if (section > -1 && row > -1)
				resultSet.SetCurrentLocationInResults(section, row);
		}
		((QuabeVioApplication)this.getActivity().getApplication()).SaveSearchDataForWindow(this.mSearchEngine, resultSet, this.mSourceWindowId);
	}
	public void startSearch(String initialQuery, boolean selectInitialQuery,
		    Bundle appSearchData, boolean globalSearch) {
		if (initialQuery == null) {
			otString q = this.getSearchParams().GetSearchText();
			if (q != null && q.Length() > 0)
				initialQuery = q.toString();
		}
	}
	protected void initWithLayout(RelativeLayout rl)
	{
        this.mSearchButton = (Button) rl.findViewById(R.id.searchButton);
        this.mSearchButton.setOnClickListener(new OnClickListener()
        {
			public void onClick(View v)
			{
				onSearchRequested();
			}
        });
        
        RelativeLayout toolBar = (RelativeLayout) rl
				.findViewById(R.id.search_tools);
		toolBar.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				onSearchRequested();
			}
		});
        
        this.mSearchTextLabel = (TextView) rl.findViewById(R.id.searchTextLabel);
        this.mSearchTextLabel.setText(R.string.SearchLabel);
        this.mSearchTextLabel.setTextColor(Color.argb(255, 56, 56, 56));
        this.mSearchTextLabel.setShadowLayer(1, 0, 1, Color.argb(196, 255, 255, 255));
        
        this.mSearchTextBox = (TextView) rl.findViewById(R.id.searchTextBox);
        this.mSearchTextBox.setTypeface(Typeface.DEFAULT_BOLD, 1);
        this.mSearchTextBox.setTextColor(Color.argb(255, 56, 56, 56));
        this.mSearchTextBox.setShadowLayer(1, 0, 1, Color.argb(196, 255, 255, 255));
        
        this.mResultsCountBox = (TextView) rl.findViewById(R.id.numResultsBox);
        this.mResultsCountBox.setTextColor(Color.argb(255, 111, 111, 111));
        this.mResultsCountBox.setShadowLayer(1, 0, 1, Color.argb(196, 255, 255, 255));
	}
	
	public TextEngine getTextEngine()
	{
		return this.mTextEngine;
	}
	
	public SearchEngine getSearchEngine()
	{
		if (this.mSearchEngine == null)
		{
			this.mSearchEngine = ((QuabeVioApplication) this.getActivity().getApplication()).GetCachedSearchEngineForWindow(this.mSourceWindowId);
			if (this.mSearchEngine == null) {
				this.mSearchEngine = new SearchEngine();
				this.mSearchEngine.SetSourceTextEngine(this.mTextEngine);
			}
			else {
				this.mSearchEngine.mRetainCount++;
			}
		}
		return this.mSearchEngine;
	}
	
	protected void performSearch(final String query, final boolean force_redo_search)
	{
		if (this.mSearchTask != null)
			this.mSearchTask.cancel(true);
		this.mSearchTask = null;
		if (query != null && query.length() > 0)
		{
			this.mPendingSearch = query;
			this.getSearchParams().SetSearchText((query + "\0").toCharArray());
			this.getSearchParams().SetPrettySearchText((query + "\0").toCharArray());
			boolean needToRedoSearch = true;
			// We use the cache of the results if we're looking for a duplicate search as the original.
			otSearchResultSet results = ((QuabeVioApplication) this.getActivity().getApplication()).GetCachedSearchResultsForWindow(this.mSourceWindowId);
			if (!force_redo_search && results != null && results.GetSearchText().toString().equals(query) && results.GetDocId() == this.mTextEngine.GetDocId())
			{
				otSearchHit testHit = results.GetHitAtIndexPath(0, 0);
				if (testHit != null)
					needToRedoSearch = false;
				else
					needToRedoSearch = true;
			}
			if (needToRedoSearch)
			{
				this.mSearchTextBox.setText(query);
				this.mSearchTextLabel.setText(LocalizedString.Get("Search: ") + this.mTextEngine.GetDocument().GetAbbreviatedTitle().toString());
				this.mResultsCountBox.setText("(" + LocalizedString.Get("Searching") + ": 0%)");
				this.mSearchResultsAdapter.setEmptyResultsAndErrorString(LocalizedString.Get("Search in progress"));
				this.mSearchTask = new AsyncSearchTask(this, this.getSearchEngine(), this.getSearchParams());
				this.mSearchTask.execute(new String[] {query});
				this.mAdapter.notifyDataSetChanged();
				this.mAdapter.notifyDataSetInvalidated();
				this.getListView().invalidateViews();
			}
			else
			{
				this.mSearchTextBox.setText(query);				
				this.publishResults(results);
			}
		}
		else
		{
			this.mPendingSearch = null;
			this.mSearchTextBox.setText("(" + LocalizedString.Get("No search specified") + ")");
			this.mResultsCountBox.setText("(" + LocalizedString.Get("No search specified") + ")");
			this.mSearchResultsAdapter.setEmptyResultsAndErrorString(LocalizedString.Get("Tap the search button to begin."));
			this.getListView().invalidateViews();
		}
	}
	
	public void updateProgress(Integer percentageFinished)
	{
		if (this.mSearchTask != null)
			this.mResultsCountBox.setText("(" + LocalizedString.Get("Searching") + ": " + percentageFinished + "%)");
	}
	
	public void publishResults(otSearchResultSet results)
	{
		this.mActiveSearch = this.mPendingSearch;
		this.mPendingSearch = null;
		this.mSearchTask = null;
		otSearchParam params = otReaderSettings.Instance().GetSearchParameters();
		if (results == null || results.GetNumHits() == 0) // no hits.
		{
			View emptyView = getListView().getEmptyView();
			if (emptyView instanceof TextView) {
				((TextView) emptyView).setText(R.string.NoResults);
			}
			String errorString = "No Results";
			if (results != null)
				errorString = results.GetSearchError().toString();
			this.mSearchResultsAdapter.setEmptyResultsAndErrorString(errorString);
			this.mResultsCountBox.setText("(" + LocalizedString.Get("Found") + ": 0)");
		}
		else // results found, update everything
		{
			params.SetSearchText((mActiveSearch + '\u0000').toCharArray());
			params.SetPrettySearchText((mActiveSearch + '\u0000').toCharArray());
			this.saveCurrentSearch();
			
			this.mResultsCountBox.setText("(" + LocalizedString.Get("Found") + ": " + results.GetNumHits() + ")");
			this.mSearchResultsAdapter.setResultSet(results);
			registerForContextMenu(this.getListView());
			this.getListView().setFastScrollEnabled(true);
		}
		this.getListView().invalidateViews();
		if (results != null && mAdapter != null)
		{
			otSearchResultSet current_set = ((QuabeVioApplication)this.getActivity().getApplication()).GetCachedSearchResultsForWindow(this.mSourceWindowId);
			if (current_set != null && results != current_set && current_set.GetSearchText().Equals(results.GetSearchText()) && current_set.GetDocId() == results.GetDocId())
			{
				results.SetCurrentLocationInResults(current_set.GetCurrentSection(), current_set.GetCurrentRowInCurrentSection());
			}
			int section = results.GetCurrentSection();
			int row = results.GetCurrentRowInCurrentSection();
			
			int sectionToTest = section;
			if (this.mDocIsBible)
				sectionToTest = sectionToTest - 1;  // For Bibles the result set's section index is one less than the adapter's.
			otSearchResultSection resultSection = results.GetSectionAtIndex(sectionToTest);
			if (resultSection != null)
			{
				// Expand the section if necessary
				if (row > resultSection.GetNumVisibleHits())
					resultSection.Expand();
			}
			int absPos = mAdapter.getPositionFromSectionAndRow(section, row);
			this.getListView().setSelection(absPos);
		}
	}

	private boolean searchParamsWereStale()
	{
		boolean result = true;
		if (this.mSearchParam != null) {
			otSearchParam curParam = otReaderSettings.Instance().GetSearchParameters();
			if (curParam.GetOptionsChanged()) {
				this.mSearchParam.SetSearchFilter(curParam.GetSearchFilter());
				this.mSearchParam.SetSortBy(curParam.GetSortBy());
				this.mSearchParam.SetSearchDatabaseType(curParam.GetSearchDatabaseType());
				curParam.SetOptionsChanged(false);
			}
			else {
				result = false;
			}
		}
		return result;
	}
	
	public void saveCurrentSearch()
	{
		otString searchString = otString.StringWithString(this.getSearchParams().GetSearchText());
		otString prettySearchString = otString.StringWithString(this.getSearchParams().GetPrettySearchText());
		
		double timeStamp = otDevice.Instance().GetTime();
		TextEngine te = TextEngineManager.Instance().GetTextEngineForId(this.mSourceWindowId);
	
		int documentId = (int) te.GetDocId();
		otSearchContextManager.Instance().createNewManagedSearchEvent(searchString, prettySearchString, timeStamp, documentId);
	}
	
	public void UpdateList()
	{
		this.getListView().invalidateViews();
	}
	
	@Override
	protected void onListItemClick(ListView l, View v, int section, int row, long id)
	{
		if (!this.mSearchResultsAdapter.hasResults()) {
			this.onSearchRequested();
		}
		else if (this.mSearchResultsAdapter.isMoreLink(section, row)){
			this.mSearchResultsAdapter.expand(section);
		} else {
			Object selectedObject = this.mSearchResultsAdapter.getItem(section, row);
			if (selectedObject != null) {
				otSearchHit hit = (otSearchHit) selectedObject;
				if (this.mSourceWindowId == 1) {
					QuabeVioActivity.popToRootAndChangeLocation(this.getActivity(), hit.mLocation, this.mTextEngine);
				} else {				
					this.getContainer().popAllInWin2();
					if (!QuabeVioActivity.changeLocation(hit.mLocation,	this.mTextEngine)) {
						Toast.makeText(getActivity(), LocalizedString.Get("This book is not on your device."), Toast.LENGTH_SHORT).show();
					}
				}
				this.show_search_dialog = false;
			}
		}
	}
	
	public class SearchResultAction {
		public static final int GoToLocation = 250;
		public static final int GoToLocationWin2 = 251;
		public static final int CopyText = 252;
	}
	
	public void showContextMenuForSearchHit(otSearchHit hit)
	{
		this.mHitForCurrentContextMenu = hit;
		this.getActivity().openContextMenu(this.getListView());
	}
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
	{
		menu.clear();
		if (this.mHitForCurrentContextMenu == null && menuInfo instanceof AdapterView.AdapterContextMenuInfo)
		{
			AdapterView.AdapterContextMenuInfo acMenuInfo = (AdapterView.AdapterContextMenuInfo) menuInfo;
			this.mHitForCurrentContextMenu = (otSearchHit) (this.getListAdapter().getItem(acMenuInfo.position));
			item_position = acMenuInfo.position;
		}
		if (this.mHitForCurrentContextMenu != null)
		{
			if (this.mHitForCurrentContextMenu.mLocation.GetBook() > 0)
				menu.setHeaderTitle(this.mHitForCurrentContextMenu.mLocation.GetFormattedString(true).toString());
			menu.add(0, SearchResultAction.CopyText, 1, LocalizedString.Get("Copy Text"));
			QuabeVioApplication app = (QuabeVioApplication) this.getActivity().getApplication();
			if (app.isTablet()) {
				menu.add(0, SearchResultAction.GoToLocation, 2, LocalizedString.Get("Go to Location in Main Window"));
				menu.add(0, SearchResultAction.GoToLocationWin2, 3, LocalizedString.Get("Go to Location in Split Window"));
			}
			else {
				menu.add(0, SearchResultAction.GoToLocation, 2, LocalizedString.Get("Go to Location"));
			}
		}
	}
	
	@Override
	public boolean onContextItemSelected(MenuItem item)
	{
		boolean result = false;
		if (this.mHitForCurrentContextMenu != null || item_position != -1)
		{
			switch (item.getItemId())
			{
				case SearchResultAction.CopyText:
					String select = null;
					if(this.mTextEngine.GetDocument().GetFullTitle() != null){
						select = this.mTextEngine.GetDocument().GetFullTitle().toString();
					}
				  otBookLocation loc = this.mHitForCurrentContextMenu.mLocation;
					if (ActivityManager.Instance().isQuabeVioActivity()) {						
						QuabeVioMainActivity quabeVioActivity = ActivityManager.Instance().GetAsQuabeVioActivity();
						if (quabeVioActivity != null) {
							if (this.mDocIsBible && loc.GetBook() > 0 && loc.GetBook() < 200 && loc.GetChapter() > 0 && loc.GetChapter() < 200) {
								quabeVioActivity.copyToClipBoard((select + " " + loc.GetFormattedString(true).toString()) + " " + this.mHitForCurrentContextMenu.GetRawTextFromEngine(this.mTextEngine).toString());
							} else {
								quabeVioActivity.copyToClipBoard(select + " " + this.mHitForCurrentContextMenu.GetRawTextFromEngine(this.mTextEngine).toString());
							}
						}
					} else {
						if (this.mDocIsBible && loc.GetBook() > 0 && loc.GetBook() < 200 && loc.GetChapter() > 0 && loc.GetChapter() < 200) {
							if(clipBoardManager != null)
								clipBoardManager.setText((select + " " + loc.GetFormattedString(true).toString()) + " " + this.mHitForCurrentContextMenu.GetRawTextFromEngine(this.mTextEngine).toString());
						} else {							
							if(clipBoardManager != null)
								clipBoardManager.setText(select + " " + this.mHitForCurrentContextMenu.GetRawTextFromEngine(this.mTextEngine).toString());
						}
					}
					result = true;
					break;
				case SearchResultAction.GoToLocation:
					QuabeVioActivity.popToRootAndChangeLocation(this.getActivity(), this.mHitForCurrentContextMenu.mLocation, this.mTextEngine);
					this.show_search_dialog = false;
					result = true;
					break;
				case SearchResultAction.GoToLocationWin2:
					QuabeVioActivity.popToRootAndChangeLocation(this.getActivity(), this.mHitForCurrentContextMenu.mLocation, TextEngineManager.Instance().GetTextEngineForId(2));
					this.getContainer().popAllInWin2();
					result = true;
					break;
			}
			this.mHitForCurrentContextMenu = null;
			item_position = -1;
		}
		return result;
	}
	
	@Override
	public void onPrepareOptionsMenu(Menu menu)
	{
		menu.clear();
		if (this.mDocIsBible)
		{
			menu.add(0, 1, 1, LocalizedString.Get("Book Filter"));
			menu.add(0, 2, 2, LocalizedString.Get("Saved Filters"));
		}
		menu.add(0, 3, 3, LocalizedString.Get("History"));
		menu.add(0, 4, 3, LocalizedString.Get("Options"));
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId()) {
		case 1:
			this.editFilter(otManagedSearchFilter.SEARCH_FILTER_DEFAULT_ANONYMOUS_RANGE_ID);
			break;
		case 2:
			this.chooseNamedFilter();			
			break;
		case 3:
			QuabeVioApplication app = (QuabeVioApplication) this.getActivity().getApplication();
			if (app.isTablet()) {
				Bundle args = new Bundle();
				args.putInt("WindowID", 2);
				FragmentStackManager.Instance().push(SearchHistoryActivity.class, args, SearchActivity.this);
			}
			else {
				Bundle args = new Bundle();
				args.putInt("WindowID", 1);
				OTFragmentActivity.launch(this.getActivity(),
						SearchHistoryActivity.class, args);
			}			
			break;
		case 4:
			app = (QuabeVioApplication) this.getActivity().getApplication();
			if (app.isTablet()) {
				Bundle args = new Bundle();
				args.putInt("WindowID", 2);
				FragmentStackManager.Instance().push(SearchOptionsActivity.class, args, SearchActivity.this);
			}
			else {
				Bundle args = new Bundle();
				args.putInt("WindowID", 1);
				OTFragmentActivity.launch(this.getActivity(),
						SearchOptionsActivity.class, args);
			}
			break;
		}
		return true;		
	}
	
	public void editFilter(long filterId) {
		QuabeVioApplication mApp = (QuabeVioApplication) getActivity()
				.getApplication();
		long bundleId = mApp.createUID();
		if (filterId == otManagedSearchFilter.SEARCH_FILTER_DEFAULT_ANONYMOUS_RANGE_ID){
			otManagedSearchFilter anonymousFilter = otSearchContextManager.Instance().createExistingManagedSearchFilterHavingId(filterId);
			otReaderSettings.Instance().GetSearchParameters().SetSearchFilter(anonymousFilter);
			OT.Release(anonymousFilter);
		}
		
		Bundle args = new Bundle();
		args.putLong("UID", bundleId);
		args.putLong("searchFilterId", filterId);
		args.putInt("SourceWindowID", this.mSourceWindowId);
		if (mApp.isTablet()) {
			args.putInt("WindowID", 2);
			FragmentStackManager.Instance().push(BookFilterEditActivity.class,
					args, this);
		} else {
			args.putInt("WindowID", 1);
			OTFragmentActivity.launch(this.getActivity(),
					BookFilterEditActivity.class, args);
		}
	}
	
	public void chooseNamedFilter() {
		QuabeVioApplication mApp = (QuabeVioApplication) this.getActivity().getApplication();
		long bundleId = mApp.createUID();
		
		Bundle args = new Bundle();
		args.putLong("UID", bundleId);
		args.putInt("SourceWindowID", this.mSourceWindowId);
		if (mApp.isTablet()) {
			args.putInt("WindowID", 2);
			FragmentStackManager.Instance().push(NamedBookFilterListActivity.class, args, this);
		}
		else {
			args.putInt("WindowID", 1);
			OTFragmentActivity.launch(this.getActivity(), NamedBookFilterListActivity.class, args);
		}
	}
	
	public boolean docIsBible() { return this.mDocIsBible; }
	
	public otSearchParam getSearchParams() {
		if (this.mSearchParam == null) {
			otSearchParam globalSearchParam = otReaderSettings.Instance().GetSearchParameters();
			this.mSearchParam = new otSearchParam();
			this.mSearchParam.SetSearchFilter(globalSearchParam.GetSearchFilter());
			this.mSearchParam.SetSortBy(globalSearchParam.GetSortBy());
			this.mSearchParam.SetSearchDatabaseType(globalSearchParam.GetSearchDatabaseType());
			globalSearchParam.SetOptionsChanged(false);
		}
		return this.mSearchParam;
	}
		
	@Override
	public void styleWindowForActivity(Activity parent)
	{
		if (!DisplayMapping.Instance().isHoneycomb()) {
			// Setting 191: full screen mode
			if (otReaderSettings.Instance().GetBoolForId(191)) {
				parent.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
				parent.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			}
			else {
				parent.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
				parent.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
			}
		}
		else {
			parent.setTheme(android.R.style.Theme_Holo_Light);
		}
	}
	
	@Override
	public Rect contentSizeForPopup()
	{
		return new Rect(0, 0, 500, 800);
	}
 
	@Override
	public void onBackPressed()
	{
		this.getContainer().pop(this);
	}
	
	@Override
	public void onShow()
	{
		super.onShow();
		if (this.mAdapter != null) {
			this.mAdapter.notifyDataSetChanged();
			this.mAdapter.notifyDataSetInvalidated();
			this.getListView().invalidateViews();
			registerForContextMenu(this.getListView());
			boolean redoSearch;
			redoSearch = this.searchParamsWereStale();
			
			if (this.mPendingSearch != null) {
				this.performSearch(this.mPendingSearch, redoSearch);
			}
			else if (this.mActiveSearch != null) {
				if (redoSearch) 
				{
					performSearch(this.mActiveSearch, redoSearch);
				}
				else {
					Log.i("SearchActivity", "No change detected in active search params");
				}
			}
			else {
				this.onSearchRequested();
			}
		}
	}
}
