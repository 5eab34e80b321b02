/*
 * Lets the user pick a place in the document shown in one window and jumps there. onCreateView
 * reads WindowID, loads that window's document, injects the views, fills the quick-jump buttons
 * from the current reading position and shows the root ListNavigationController. Tapping a row
 * either descends to a child controller through updateList, or resolves a BookLocation that
 * navigateAndClose applies before popping the fragment; onBackPressed climbs back to the parent
 * controller. Rows carry "section~row~title" strings that fillAdapters builds and that onItemClick
 * and the cell adapter parse, while mLNC holds the level on screen.
 */
package quabevio.melvovio.fragments.verseChooser;

import quabevio.melvovio.fragments.versechooser.controllers.ListNavigationController;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import quabevio.melvovio.QuabeVioApplication;
import quabevio.melvovio.R;
import quabevio.melvovio.activities.QuabeVioActivity;
import quabevio.melvovio.activities.QuabeVioMainActivity;
import quabevio.melvovio.activities.OTFragmentActivity;
import quabevio.melvovio.dictionary.DictionaryListFragment;
import quabevio.melvovio.epub.EPubWindowManager;
import quabevio.melvovio.util.ActivityManager;
import quabevio.melvovio.util.DisplayMapping;
import quabevio.melvovio.util.FragmentStackManager;
import quabevio.melvovio.util.SeparatedListAdapter;
import quabevio.melvovio.views.FragmentToolBar;
import quabevio.melvovio.views.QuickJumpButton;
import quabevio.melvovio.views.overlay.PopupFragmentOverlay;
import quabevio.melvovio.views.util.otFragmentViewWrapper;

import butterknife.InjectView;
import butterknife.Views;

import quabevio.melvovio.consent.firebase.CrashlyticsDelegate;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import core.otBook.location.otVerseLocation;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import unnamed.BookNameFormatter;
import unnamed.DictionaryWordsBrowser;
import unnamed.DocumentProduct;
import unnamed.BookLocation;
import unnamed.ProductContext;
import unnamed.SettingsManager;
import unnamed.TableOfContents;
import unnamed.TextUtils2;
import unnamed.TextString;

public class VerseChooserListFragment extends BaseVerseChooserFragment implements AdapterView.OnItemClickListener

{
	/**
	 * Controller for the level now on screen. updateList replaces it on every drill-down, back
	 * step and quick jump, and onItemClick, fillAdapters and onBackPressed all read it.
	 */
	ListNavigationController mLNC;

	@InjectView(R.id.qjBook)
	QuickJumpButton mQjBook;

	@InjectView(R.id.qjChapter)
	QuickJumpButton mQjChapter;

	@InjectView(R.id.qjVerse)
	QuickJumpButton mQjVerse;

	@InjectView(R.id.qjBrowseDictionary)
	QuickJumpButton mQjDitionary;

	@InjectView(R.id.listView)
	ListView mList;

	/**
	 * Set in onCreateView for documents that are not in verse mode, or are complex or EPub; the
	 * cell adapter then picks each title's font through DisplayMapping.
	 */
	boolean isTOC = false;

	/**
	 * onBackPressed clears this before showing the parent level, and updateList sets it back to
	 * true.
	 */
	private boolean gettingDeeper = true;
	/**
	 * Window whose document and view this chooser works on; it is read from the WindowID argument
	 * and also passed to the dictionary list.
	 */
	int mWindowID = 0;


	/**
	 * updateList appends every controller it is given, including repeats when going back or
	 * jumping.
	 */
	private ArrayList<ListNavigationController> lnc_list = Lists.newArrayList();
	
	public VerseChooserListFragment() {}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// The fragment needs arguments holding WindowID: with no arguments the next line throws
		// NullPointerException, and a missing key gives window 0.
		Bundle args = getArguments();

		mWindowID = args.getInt("WindowID");

		// Also stored in mDoc, which fillAdapters and the chapter and verse buttons read later.
		DocumentProduct doc = mDoc = EPubWindowManager.Instance().getDocument(mWindowID);
		ListNavigationController navConroller = new ListNavigationController(doc, false);
		RelativeLayout v = (RelativeLayout)inflater.inflate(R.layout.verse_chooser_list, container, false);
		// Views must be injected before setupControls and updateList run, because both use mList
		// and the quick-jump buttons.
		Views.inject(this, v);
		setupControls();
		// The root controller has no parent, so fillAdapters may take its sorted single-section
		// path here.
		updateList(navConroller);

		if (!QuabeVioApplication.isHoneycomb())
		{
			//hide the tablet/phone switch before Honeycomb
			v.findViewById(R.id.tabletSwitchLayout).setVisibility(View.GONE);
		}


		// A document that is not in verse mode, or is complex or EPub, is treated as a table of
		// contents: the verse jump row is hidden and cells get per-title fonts.
		if (!navConroller.IsVerseMode() || navConroller.isComplex() || navConroller.isEPub())
		{
			isTOC = true;
			View jumpLayout = v.findViewById(R.id.verse_jump_layout);

			if (jumpLayout != null)
			{
				jumpLayout.setVisibility(View.GONE);
			}
		}

		TableOfContents lexicon = EPubWindowManager.Instance().getDocument(mWindowID).getProductContext().getLexicon();
		DictionaryWordsBrowser dicManager = (lexicon != null) ? lexicon.pageIndex : null;
		// The dictionary jump row is shown only when the product has a lexicon whose page index
		// reports a non-zero word count from searchWords.
		if (dicManager !=null && dicManager.searchWords("").Length() > 0)
		{
			View dicJumpLayout = v.findViewById(R.id.dictionary_jump_layout);
			if (dicJumpLayout!=null)
			{
				dicJumpLayout.setVisibility(View.VISIBLE);
				mQjDitionary.setTitle(getString(R.string.browse_dictionary_nl));
				mQjDitionary.setSubTitle("");
				mQjDitionary.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View v) {
						QuabeVioMainActivity act = ActivityManager.Instance().GetAsQuabeVioActivity();

						Bundle showLibraryArgs = new Bundle();
						showLibraryArgs.putInt("WindowID", mWindowID);
						// On tablets the dictionary list is pushed onto FragmentStackManager with
						// isPopup set; on phones it opens in its own OTFragmentActivity.
						if (QuabeVioApplication.isTablet())
						{
							showLibraryArgs.putBoolean("isPopup", true);
							ActivityManager.Instance().<QuabeVioMainActivity>GetAsQuabeVioActivity().getPopupWindowOverlay();
							FragmentStackManager.Instance().push(DictionaryListFragment.class, showLibraryArgs, null);
						}
						else
						{
							OTFragmentActivity.launch(act, DictionaryListFragment.class, showLibraryArgs);
						}
					}});
			}
		}
		setupModeSwitch();

		otFragmentViewWrapper wrapper = null;
		// On tablets the layout is placed in a toolbar and the toolbar is wrapped, with a settings
		// button only in verse mode and no dropdown title for window 1; on phones the layout
		// itself is wrapped.
		if (QuabeVioApplication.isTablet())
		{
			if (navConroller.IsVerseMode())
				addSettingsButton();
			setHomeButtonImage(getResources().getDrawable(R.drawable.nav_icon));
			FragmentToolBar toolBar = AddToolbarToThisLauout(v,this);
			if(mWindowID == 1)
			{
				disableDropdownTitle();
			}
			setTitle(getString(R.string.verse_chooser));

			this.wrapper = new otFragmentViewWrapper(getActivity(), this);
			this.wrapper.addView(toolBar);
			wrapper = this.wrapper;
		}
		else
		{
			this.wrapper = new otFragmentViewWrapper(getActivity(), this);
			this.wrapper.addView(v);
			wrapper = this.wrapper;
		}

		return wrapper;
	}


	/**
	 * Fills the quick jump buttons from the window's current location. If the document has no verse data or
	 * the lookup throws, an empty otVerseLocation is used instead.
	 */
	private void setupControls()
	{
		DocumentProduct doc = EPubWindowManager.Instance().getDocument(mWindowID);
		ProductContext config = (doc != null) ? doc.getProductContext() : null;
		otVerseLocation initial = null;
		if (config != null && config.HasVerseData())
		{
			try
			{
				initial = EPubWindowManager.Instance().getTargetView(mWindowID).getWebFragment().getCurrentRange().getStart().getVerseLocation();
			}
			catch (Throwable e)
			{
				// Catching Throwable keeps a failure anywhere in the view chain from stopping
				// onCreateView; the exception is only logged.
				CrashlyticsDelegate.Companion.logException(e);
				initial = null;
			}
		}

		if (initial == null)
			initial = new otVerseLocation();

		mList.setDivider( new GradientDrawable( GradientDrawable.Orientation.RIGHT_LEFT, new int[] { 0x00000000, 0x00000000, 0x00000000 }));
		mList.setDividerHeight(1);
		mList.setOnItemClickListener(this);

		// The button subtitles show the starting book, chapter and verse, so the default location
		// is what appears when no position could be read.
		String book = BookNameFormatter.getBookName(initial.getBook(), false);
		mQjBook.setTitle(getString(R.string.book));
		mQjBook.setSubTitle(book);
		mQjBook.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
			}});

		String chapter = Integer.toString(initial.getChapter());
		mQjChapter.setTitle(getString(R.string.chapter));
		mQjChapter.setSubTitle(chapter);
		mQjChapter.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// look up the current location again
				otVerseLocation initialLocation = EPubWindowManager.Instance().getTargetView(mWindowID).getWebFragment().getCurrentRange().getStart().getVerseLocation();

				// create a verse location for ch view in current book
				otVerseLocation initialBook =  new otVerseLocation (mDoc.GetObjectId(), initialLocation.getBook(), 0, 0L, 0);

				ListNavigationController listNav;

				// Chapter and verse are set to 0 in the current book, and the stack that mLNC
				// builds to that location becomes the list shown.
				listNav = mLNC.CreateStackToLocationInDocument(initialBook);
				updateList(listNav);
			}});

		String vs = Integer.toString(initial.getVerse());
		mQjVerse.setTitle(getString(R.string.verse_nl));
		mQjVerse.setSubTitle(vs);
		mQjVerse.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// look up the current location again
				otVerseLocation initialLocation = EPubWindowManager.Instance().getTargetView(mWindowID).getWebFragment().getCurrentRange().getStart().getVerseLocation();

				// create a verse location for vs view in current chapter
				otVerseLocation initialBook =  new otVerseLocation (mDoc.GetObjectId(), initialLocation.getBook(), initialLocation.getChapter(), 0L, 0);

				ListNavigationController listNav;

				// The chapter is kept and the verse set to 0, so the stack ends one level below
				// the chapter button's jump.
				listNav = mLNC.CreateStackToLocationInDocument(initialBook);
				updateList(listNav);
			}});
	}

	/**
	 * Makes nav the current level and rebuilds the whole list with a new SeparatedListAdapter. The
	 * verse jump row is visible only at the root level when HasVerseNavigation holds, and is
	 * hidden at every deeper level.
	 */
	public void updateList(ListNavigationController nav)
	{
		
		mLNC = nav;
		
		lnc_list.add(mLNC);
		
		if (mLNC.GetParentNavigationController() == null && HasVerseNavigation())
		{
			View jumpLayout = getActivity().findViewById(R.id.verse_jump_layout);
			
			if (jumpLayout != null)
			{
				jumpLayout.setVisibility(View.VISIBLE);
			}

		}
		else
		{
			View jumpLayout = getActivity().findViewById(R.id.verse_jump_layout);
			
			if (jumpLayout != null)
			{
				jumpLayout.setVisibility(View.GONE);
			}
		}

		DisplayMapping.Instance();
		DisplayMapping.getScreenWidth(getActivity());
		
		if (!gettingDeeper)
			gettingDeeper = true;
		
		
		SeparatedListAdapter adapter = new SeparatedListAdapter(getActivity());
				
		// All sections are added before the adapter is set on mList.
		fillAdapters(adapter);


		mList.setAdapter(adapter);

	}

	/**
	 * Moves the window's view to location, then pops this fragment from its container. The tracker
	 * event is sent only when the location carries a verse location, using its display string.
	 */
	public void navigateAndClose(BookLocation location) 
	{
		EPubWindowManager.Instance().getView(mWindowID).ChangeLocation(location, true, true);
		this.getContainer().pop(this);

		if (location.getVerseLocation() != null)
		{
			QuabeVioApplication.getInstance().getTracker().trackEvent("VerseChooser", "Navigate", location.getVerseLocation().toDisplayString(false).toString(), false);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,	long id) 
	{
		@SuppressWarnings("unchecked")
		Map<String, String> vals = (Map<String, String>)parent.getAdapter().getItem(position);
		// The BOOK value is the string fillAdapters built, for example "2~5~Intro<more>", which
		// gives idx 2 and r 5; the title part is not used here.
		String idxString = vals.get("BOOK");
		String[] items = idxString.split("~");
		int idx = Integer.valueOf(items[0]);
		int r = Integer.valueOf(items[1]);

		boolean validLocation = mLNC.RowAtIndexInSectionHasValidLocation(idx, r);

		// A row with no location of its own drills down only when its child controller has TOC
		// entries or rows in section 0. Otherwise, or when there is no child, the row's location
		// is resolved and navigated to anyway.
		if (!validLocation)
		{

			ListNavigationController navController = mLNC.GetNavigationControllerForRowAtIndexInSection(idx, r);

			if (navController != null)
			{
				if ((navController.getTocNav() != null && navController.getTocNav().size() > 0) ||
						(navController.GetNumberOfRowsInSection(0) > 0))
				{
					updateList(navController);
					return;
				}
			}


		}

		BookLocation dest = mLNC.GetLocationForRowAtIndexInSection(idx, r, mLNC.IsVerseMode());
		navigateAndClose(dest);
	}
	/**
	 * Wraps a row list in a SimpleAdapter that maps BOOK to the title view. getView then replaces
	 * that raw text with the third "~" field, strips the <more> marker, shows the arrow only for
	 * marked rows and unescapes HTML in the title.
	 */
	private Adapter newSimpleAdapter(List<Map<String, String>> bookPropsList)
	{
		return new SimpleAdapter(getActivity(), bookPropsList, R.layout.verse_chooser_list_cell,
				new String[] {"BOOK"},
				new int[] {R.id.title})
		{
			@Override
			public View getView(int position, View convertView, ViewGroup parent)
			{

				View view = super.getView(position, convertView, parent);

				SimpleAdapter rowAdapter = this;
				@SuppressWarnings("unchecked")
				Map<String, Object> vals = (Map<String, Object>)rowAdapter.getItem(position);
				String idxString = (String) vals.get("BOOK");
				String [] items = idxString.split("~");

				TextView title = (TextView) view.findViewById(R.id.title);
				ImageView more =  (ImageView)view.findViewById(R.id.more);

				// Example: "1~0~Psalms<more>" shows the arrow and the title Psalms.
				String moreTitle = items[2];

				if (moreTitle.contains("<more>"))
				{
					more.setVisibility(View.VISIBLE);
					moreTitle = moreTitle.replace("<more>", "");
				}
				else
				{
					// INVISIBLE rather than GONE keeps the arrow's space, so titles line up across
					// rows.
					more.setVisibility(View.INVISIBLE);
				}

				title.setText(TextUtils2.unescapeHtml(TextString.fromString(moreTitle), null));

				if (isTOC)
				{
					String[] itemList = idxString.split("~");
					String cellTitle = itemList[2];
					// The font is chosen from the raw third field, which still carries any <more>
					// marker.
					DisplayMapping.Instance().setCorrectFont(title, cellTitle);
				}

				return view;
			}
		};


	}


	/**
	 * Fills the adapter for mLNC. At the root, when the product does not force canonical order and
	 * the boolean setting read with key 1244 (default true) is false, rows of every section merge
	 * into one alphabetically sorted section. Otherwise each section keeps its rows in controller
	 * order.
	 */
	private void fillAdapters(SeparatedListAdapter adapter)
	{
		List<Map<String, String>> bookPropsList = Lists.newLinkedList();
		ProductContext config = mDoc.getProductContext();
		
		if(this.mLNC.GetParentNavigationController() == null && 
				!config.getProductInfo().isCanonicalForced() && !SettingsManager.getInstance().getBool(1244, true))
		{
			int numberOfSections = mLNC.GetNumberOfSections();
			String models = getResources().getString(R.string.setting_books);
			// Complex and EPub documents get the table-of-contents header; others get the books
			// header.
			String currentHeader = (mLNC.isComplex() || mLNC.isEPub())
					? getResources().getString(R.string.toc_table_of_contents) : models;
			// all rows of every section go into a single section
			adapter.addSection(currentHeader, newSimpleAdapter(bookPropsList));

			for (int section = 0; section < numberOfSections; section++)
			{
				int numberOfRowsInSection = mLNC.GetNumberOfRowsInSection(section);
				for (int r = 0; r < numberOfRowsInSection; r++)
				{
					Map<String, String> rowInfo = Maps.newHashMap();
					String currentValue = mLNC.GetTitleForRowAtIndexInSection(section, r).toString();
					String bookRowStr  = String.format("%1$s~%2$s~%3$s", section, r, currentValue );

					if (mLNC.hasMore(section, r))
					{
						bookRowStr = bookRowStr + "<more>";
					}

					rowInfo.put("BOOK", bookRowStr);

					int listSize = bookPropsList.size();

					boolean isInserted = false;

					// need to insert these in alphabetical by title order into list

					String currentSorter = currentValue;

					// A title whose first character is a digit loses its first two characters for
					// sorting, so "1 Kings" sorts as "Kings".
					if (currentSorter.length() >= 2 && currentSorter.charAt(0) >= '0' && currentSorter.charAt(0) <= '9')
					{
						currentSorter = currentSorter.substring(2);
					}

					// Linear insertion: the row goes before the first existing row whose sort key
					// is greater, so equal keys keep their arrival order; compareTo is
					// case-sensitive.
					for (int insertIdx = 0;  insertIdx < listSize && isInserted == false; insertIdx++)
					{
						Map<String, String> listItem = bookPropsList.get(insertIdx);
						String listTitle = listItem.get("BOOK").split("~")[2];

						char listFirstChar = listTitle.charAt(0);
						if (listTitle.length() >= 2 && listFirstChar >= '0' && listFirstChar <= '9')
						{
							listTitle = listTitle.substring(2);
						}

						if (currentSorter.compareTo(listTitle) < 0)
						{
							bookPropsList.add(insertIdx, rowInfo);
							isInserted = true;
						}
					}

					// A row whose key is not below any existing key, or the first row into an
					// empty list, goes at the end.
					if (!isInserted)
					{
						bookPropsList.add(rowInfo);
					}

				}
			}
		}
		else
		{
			int numberOfSections = mLNC.GetNumberOfSections();
			for (int section = 0; section < numberOfSections; section++)
			{
				String currentHeader = null;

				// A new section opens for each controller section, except at verse-mode levels
				// below the root: there only section 0 opens one, and rows of later sections are
				// appended to that same list.
				if ((mLNC.IsVerseMode() && mLNC.GetParentNavigationController() == null) || !mLNC.IsVerseMode() || (section == 0))
				{
					bookPropsList = Lists.newLinkedList();
					if (this.mLNC.GetTitleForSection(section) != null)
						currentHeader =  this.mLNC.GetTitleForSection(section);
					ListNavigationController priorController = (ListNavigationController) mLNC.GetParentNavigationController();

					// Header choice: the TOC title for complex or EPub documents; otherwise
					// "Verse" two levels down, "Chapter" one level down, and the controller's own
					// section title at the root, which stays null if it has none.
					if(mLNC.isComplex() || mLNC.isEPub())
					{
						currentHeader = getResources().getString(R.string.toc_table_of_contents);
					}
					else
					{
						if (priorController != null)
						{
							if (priorController != null && priorController.GetParentNavigationController() != null)
								currentHeader = getResources().getString(R.string.verse);
							else if (priorController != null)
								currentHeader = getResources().getString(R.string.chapter);
						}
					}
					adapter.addSection(currentHeader, newSimpleAdapter(bookPropsList));

				}
				int numberOfRowsInSection = mLNC.GetNumberOfRowsInSection(section);
				for (int r = 0; r < numberOfRowsInSection; r++)
				{
					Map<String, String> rowInfo = Maps.newHashMap();
					// The same section~row~title format as the sorted path, with <more> appended
					// when the row has children.
					String bookRowStr  = String.format("%1$s~%2$s~%3$s", section, r, mLNC.GetTitleForRowAtIndexInSection(section, r).toString() );
					if (mLNC.hasMore(section, r))
					{
						bookRowStr = bookRowStr + "<more>";
					}
					
					
					rowInfo.put("BOOK", bookRowStr);
					bookPropsList.add(rowInfo);

				}
			}
		}

	}
	
	/**
	 * Plain membership test against seven fixed identifiers; any other value returns false.
	 */
	public boolean identifierIsSpecialConstant(int ident)
	{
		if (ident == 220 ||
				ident == 222 ||
				ident == 221 || 
				ident == 223 || 
				ident == 230 || 
				ident == 232 || 
				ident == 231 )
			return true;
		
		return false;
	}

	/**
	 * At the root level the fragment closes; deeper down, the parent controller is shown again
	 * through updateList.
	 */
	@Override
	public void onBackPressed()
	{
		ListNavigationController parentNav = (ListNavigationController) mLNC.GetParentNavigationController();

		if (parentNav == null)
		{
			this.getContainer().pop(this);
		}
		else
		{
			gettingDeeper = false;
			updateList(parentNav);
		}
	}
	
	@Override
	public void reset()
	{

	}

	/**
	 * Returns null: this fragment supplies no popup overlay.
	 */
	@Override
	public PopupFragmentOverlay getPopupOverlay()
	{
		return null;
	}

	/**
	 * Returns null: no replacement toolbar is supplied.
	 */
	@Override
	public RelativeLayout getOverrideToolBar() {
		return null;
	}

	
}
