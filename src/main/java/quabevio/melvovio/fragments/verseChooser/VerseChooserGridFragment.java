/*
 * Lets the user pick a book, chapter and verse of the document in one reader window by tapping
 * through grids supplied by a GridNavigationController. updateGrid makes a controller current,
 * records it and rebuilds a sectioned list adapter whose sections are GridViewAdapters filled by
 * fillAdapters. A tap reaches navigateGrid, which either moves the reader to the cell's location
 * and closes the chooser, or shows the cell's child controller; back shows the parent controller.
 * The quick-jump buttons show the last tapped or current location, and rebuild the grid from the
 * top level or from a stack built toward the shown book or chapter.
 */
package quabevio.melvovio.fragments.verseChooser;

import quabevio.melvovio.fragments.versechooser.controllers.GridNavigationController;
import android.content.res.Configuration;
import android.content.res.Resources.Theme;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;

import quabevio.melvovio.QuabeVioApplication;
import quabevio.melvovio.R;
import quabevio.melvovio.epub.EPubWindowManager;
import quabevio.melvovio.util.DisplayMapping;
import quabevio.melvovio.util.SeparatedListAdapter;
import quabevio.melvovio.views.FragmentToolBar;
import quabevio.melvovio.views.QuickJumpButton;
import quabevio.melvovio.views.overlay.PopupFragmentOverlay;
import quabevio.melvovio.views.util.otFragmentViewWrapper;

import butterknife.InjectView;
import butterknife.Views;

import com.google.common.collect.Lists;

import core.otBook.location.otVerseLocation;

import java.util.ArrayList;

import unnamed.BookNameFormatter;

/**
 * Verse chooser grid. Each step swaps in a new GridNavigationController and rebuilds the
 * list adapter from it.
 */
public class VerseChooserGridFragment extends BaseVerseChooserFragment {

	boolean gettingDeeper = true;
	/**
	 * The current controller; every grid build, tap and back step reads it.
	 */
	GridNavigationController mGnc;

	@InjectView(R.id.qjBook)
	QuickJumpButton mQjBook;

	@InjectView(R.id.qjChapter)
	QuickJumpButton mQjChapter;

	@InjectView(R.id.qjVerse)
	QuickJumpButton mQjVerse;

	@InjectView(R.id.listView)
	ListView mList;

	private int[] mButtonResources;
	/**
	 * Cells per row on the top-level grid. chapVerseRows is used on deeper levels and is two
	 * fewer.
	 */
	int bookRows = 7;
	int chapVerseRows = 5;
	/**
	 * On phones the screen height is divided by this value to size each button.
	 */
	private int mRowScaler=17;

	private GridNavigationController mUnusedGnc;
	/**
	 * Every controller passed to updateGrid is appended here, and onDestroy empties the list.
	 */
	private ArrayList<GridNavigationController> gnc_list = Lists
			.newArrayList();

	int mWindowID = 0;

	/**
	 * Set by setupButtons from the last tapped cell; the chapter and verse quick-jumps prefer it
	 * over the reader's position.
	 */
	otVerseLocation mNavLocation = null;// used with quick jump buttons

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		mWindowID = getArguments().getInt("WindowID");
		mDoc = EPubWindowManager.Instance().getDocument(mWindowID);

		// Row sizes must be set before the first controller is built, because that controller is
		// given bookRows and chapVerseRows.
		initButtonResources();
		setupGridValues();
		GridNavigationController gnc = new GridNavigationController(
				this.mDoc, this.bookRows, this.chapVerseRows);

		RelativeLayout v = (RelativeLayout) inflater.inflate(
				R.layout.verse_chooser_list, container, false);
		// Injection has to come before setupControls and updateGrid, because both write to the
		// quick-jump buttons and the list.
		Views.inject(this, v);

		this.mGnc = gnc;

		setupControls();
		this.updateGrid(gnc);
		setupModeSwitch();

		// On tablets the inflated layout goes under a fragment toolbar, and the wrapper holds that
		// toolbar. On phones the wrapper holds the layout itself.
		if (QuabeVioApplication.isTablet()) {
			addSettingsButton();
			setHomeButtonImage(getResources().getDrawable(R.drawable.nav_icon));

			FragmentToolBar toolbar = this.AddToolbarToThisLauout(v, this);

			if (mWindowID == 1) {
				disableDropdownTitle();
			}
			setTitle(getString(R.string.verse_chooser));

			this.wrapper = new otFragmentViewWrapper(this.getActivity(), this);

			wrapper.addView(toolbar);

		} else {
			this.wrapper = new otFragmentViewWrapper(this.getActivity(), this);
			wrapper.addView(v);

		}

		return this.wrapper;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Recomputes row sizes for the new orientation, starts again from a fresh top-level
		// controller and refills the adapter already on the list. Any Throwable in these steps is
		// caught and dropped.
		try {
			this.setupGridValues();
			this.setupControls();
			this.mGnc = new GridNavigationController(this.mDoc, bookRows,
					chapVerseRows);
			this.fillAdapters((SeparatedListAdapter<Integer>) this.mList
					.getAdapter());
			this.getView().requestLayout();
		} catch (Throwable t) {
			// swallow
		}
	}

	private void setupGridValues() {
		// Example: a phone in landscape gets 12 book cells, 10 chapter or verse cells and a scaler
		// of 10; anything else gets 7, 5 and 17.
		if (DisplayMapping.Instance().isHorizontal() && QuabeVioApplication.isTablet() == false) {
			bookRows = 12;
			mRowScaler = 10;
		} else {
			bookRows = 7;
			mRowScaler = 17;
		}
		chapVerseRows = bookRows - 2;
	}

	public void navigateGrid(int section, int row, int cell) {
		if (mGnc != null) {
			// The quick-jump labels are updated from the tapped cell before either branch, so they
			// also reflect cells that only lead deeper.
			setupButtons(section, row, cell);
			if (mGnc.CellHasValidLocation(section, row, cell)) {
				otVerseLocation location = mGnc.GetLocationForCell(section,
						row, cell);
				this.navigateAndClose(location);
			} else {
				GridNavigationController gnc = mGnc
						.GetNavigationControllerForCell(section, row, cell);
				this.updateGrid(gnc);
			}
		}
	}

	private void setupButtons(int section, int row, int cell) {
		// Chapter and verse 0 are shown as 1. If the cell has no location or any step throws, the
		// labels and mNavLocation keep their old values.
		try {
			otVerseLocation loc = mGnc.GetLocationForCell(section, row, cell);
			String name = BookNameFormatter.getBookName(loc.getBook(), false);
			this.mQjBook.setTitle(getString(R.string.book));
			this.mQjBook.setSubTitle(name);

			String chapnum = Integer.toString(loc.getChapter());
			if (loc.getChapter() == 0)
				chapnum = Integer.toString(1);
			this.mQjChapter.setTitle(getString(R.string.chapter));
			this.mQjChapter.setSubTitle(chapnum);

			String versenum = Integer.toString(loc.getVerse());
			this.mQjVerse.setTitle(getString(R.string.verse_nl));
			if (loc.getVerse() == 0)
				versenum = Integer.toString(1);
			this.mQjVerse.setTitle(getString(R.string.verse));
			this.mQjVerse.setSubTitle(versenum);

			this.mNavLocation = loc;

		} catch (Throwable t) {

		}
	}

	@Override
	public RelativeLayout getOverrideToolBar() {
		return null;
	}

	/**
	 * Moves this window's reader view to the location, pops the chooser from its container and
	 * logs a "Navigate" event with the location's display text.
	 */
	public void navigateAndClose(otVerseLocation location) {
		EPubWindowManager.Instance().getView(this.mWindowID)
				.ChangeLocation(location, true, true);
		this.getContainer().pop(this);
		QuabeVioApplication.getInstance().getTracker()
				.trackEvent("VerseChooser", "Navigate",
						location.toDisplayString(false).toString(), false);
	}

	/** The reader window's current verse, or null when its range cannot be read. */
	private otVerseLocation readerVerseLocation() {
		try {
			return EPubWindowManager.Instance()
					.getTargetView(this.mWindowID).getWebFragment()
					.getCurrentRange().getStart().getVerseLocation();
		} catch (Throwable t) {
			return null;
		}
	}

	private void setupControls() {
		otVerseLocation currentloc = readerVerseLocation();
		if (currentloc == null)
			currentloc = new otVerseLocation();

		String name = BookNameFormatter.getBookName(currentloc.getBook(), false);
		this.mQjBook.setTitle(getString(R.string.book));
		this.mQjBook.setSubTitle(name);

		this.mQjBook.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				// The book button always restarts at a new top-level controller, dropping any
				// drilled-in level.
				GridNavigationController gnc = new GridNavigationController(
						VerseChooserGridFragment.this.mDoc, bookRows,
						chapVerseRows);
				VerseChooserGridFragment.this.updateGrid(gnc);
			}
		});

		String chapnum = Integer.toString(currentloc.getChapter());
		this.mQjChapter.setTitle(getString(R.string.chapter));
		this.mQjChapter.setSubTitle(chapnum);

		this.mQjChapter.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				otVerseLocation currentloc = readerVerseLocation();
				if (mNavLocation != null)
					currentloc = mNavLocation;
				if (currentloc == null)
					currentloc = new otVerseLocation();
				// Keeps only the book, with chapter and verse set to zero, and asks the current
				// controller to build a controller stack to that location.
				otVerseLocation location = new otVerseLocation(
						mDoc.GetObjectId(), currentloc.getBook(), 0, 0L, 0);
				GridNavigationController grand_gnc = mGnc
						.CreateStackToLocationInDocument(location);
				updateGrid(grand_gnc);
			}
		});

		String versenum = Integer.toString(currentloc.getVerse());
		this.mQjVerse.setTitle(getString(R.string.verse_nl));
		if (currentloc.getVerse() == 0)
			versenum = Integer.toString(1);
		this.mQjVerse.setTitle(getString(R.string.verse));
		this.mQjVerse.setSubTitle(versenum);

		this.mQjVerse.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				otVerseLocation currentloc = readerVerseLocation();
				if (mNavLocation != null)
					currentloc = mNavLocation;
				if (currentloc == null)
					currentloc = new otVerseLocation();
				// Works like the chapter button but also keeps the chapter, setting only the verse
				// to zero.
				otVerseLocation location = new otVerseLocation(mDoc.GetObjectId(),
						currentloc.getBook(), currentloc.getChapter(), 0L, 0);
				GridNavigationController grand_gnc = mGnc
						.CreateStackToLocationInDocument(location);
				updateGrid(grand_gnc);
			}
		});
	}

	final void updateGrid(GridNavigationController gnc) {
		// mGnc is set before the adapter is built because section headers read mGnc when they are
		// drawn, not when the adapter is made. A null controller is still stored and recorded but
		// leaves the list unchanged.
		this.mGnc = gnc;
		this.gnc_list.add(this.mGnc);

		if (mGnc != null) {
			SeparatedListAdapter<Integer> adapter = new SeparatedListAdapter<Integer>(
					this.getActivity()) {
				@Override
				public String getTitleForHeaderItem(Integer key) {
					String title = mGnc.GetTitleForSection(key);
					if (title == null)
						return "";
					return title;
				}
			};

			this.fillAdapters(adapter);

			mList.setAdapter(adapter);
			mList.setDividerHeight(0);
		}
	}

	@Override
	public void onBackPressed() {
		// mGnc must be set here. With no parent the chooser closes; otherwise the parent's grid is
		// shown again.
		GridNavigationController parent = (GridNavigationController) this.mGnc.GetParentNavigationController();
		if (parent == null) {
			this.getContainer().pop(this);
		} else {
			this.gettingDeeper = false;
			this.updateGrid(parent);
		}
	}

	@Override
	public void reset() {

	}

	@SuppressWarnings("deprecation")
	private void fillAdapters(SeparatedListAdapter<Integer> adapter) {
		int chapVerseRows1 = this.chapVerseRows;

		// Phone example: a 1280-pixel-high display with a scaler of 17 gives 75-pixel buttons. On
		// tablets the height starts at zero and is raised to 30 dp, for example 60 pixels at a
		// density of 2.
		int buttonHeight = 0;
		if (!QuabeVioApplication.isTablet()) {
			buttonHeight = getActivity().getWindowManager().getDefaultDisplay()
					.getHeight()
					/ mRowScaler;
		}

		int DEF_BUTTON_HEIGHT = 30;

		int pixels = (int) (getResources().getDisplayMetrics().density * DEF_BUTTON_HEIGHT);

		if (buttonHeight < pixels && QuabeVioApplication.isTablet())
			buttonHeight = pixels;

		// A controller with no parent is the top level and gets bookRows cells per row; every
		// deeper level gets chapVerseRows.
		int cellsInRow = chapVerseRows1;

		if (this.mGnc.GetParentNavigationController() == null)
			cellsInRow = bookRows;

		for (int i = 0; i < this.mGnc.GetNumberOfSections(); i++) {
			int numrows = this.mGnc.GetNumberOfRowsInSection(i);
			GridViewAdapter rowAdapter = new GridViewAdapter(cellsInRow,
					buttonHeight, this);
			adapter.addSection(i, rowAdapter);
			for (int j = 0; j < numrows; j++) {
				ArrayList<String> cell_titles = new ArrayList<String>();
				int numcells = this.mGnc.GetNumberOfCellsInRow(i, j);
				for (int k = 0; k < numcells; k++) {
					// Each cell becomes "section-row-cell-title-drawable", for example
					// "0-2-3-<title>-<resource id>". GridViewAdapter splits this string apart and
					// uses the resource id as the cell's background.
					String t = String.format("%1$s-%2$s-%3$s-%4$s-%5$s", i, j,
							k, this.mGnc.GetTitleForCell(i, j, k).toString(),
							this.getDrawableForBook(i, j, k));
					cell_titles.add(t);
				}
				rowAdapter.addRow(cell_titles);
			}
		}
	}

	private int getDrawableForBook(int section, int row, int cell) {
		// Below the top level every cell uses resource 1; at the top level the book number picks
		// one of five themed resources. The 40–43 or 19 test runs first, so book 19 gets resource
		// 0 rather than resource 3 of its 18–22 range. The values -1, 0, 66 and anything above 66
		// get resource 1.
		int res = 0;
		if (mGnc.GetParentNavigationController() != null)
			res = this.mButtonResources[1];
		else {
			int booknum = mGnc.GetBookNumberForCell(section, row, cell);
			if (booknum == -1)
				res = this.mButtonResources[1];
			else if ((booknum >= 40 && booknum <= 43) || booknum == 19)
				res = this.mButtonResources[0];
			else if ((booknum > 0 && booknum <= 5))
				res = this.mButtonResources[1];
			else if ((booknum >= 6 && booknum <= 17))
				res = this.mButtonResources[2];
			else if ((booknum >= 18 && booknum <= 22))
				res = this.mButtonResources[3];
			else if ((booknum >= 23 && booknum <= 27))
				res = this.mButtonResources[4];
			else if ((booknum >= 28 && booknum <= 39))
				res = this.mButtonResources[1];
			else if (booknum == 44)
				res = this.mButtonResources[2];
			else if ((booknum >= 45 && booknum <= 57))
				res = this.mButtonResources[3];
			else if ((booknum >= 58 && booknum <= 65))
				res = this.mButtonResources[4];
			else if (booknum == 66)
				res = this.mButtonResources[1];
			else if (booknum > 200)
				res = this.mButtonResources[1];
			else if (booknum > 66)
				res = this.mButtonResources[1];
			else
				res = this.mButtonResources[1]; // default
		}

		return res;
	}

	private void initButtonResources() {
		// One TypedValue is reused, and its resourceId is copied out after each resolve. Index n
		// holds the resource for attribute otVerseChooserButton n.
		this.mButtonResources = new int[5];
		TypedValue v = new TypedValue();
		Theme ctx = this.getActivity().getTheme();
		ctx.resolveAttribute(R.attr.otVerseChooserButton0, v, true);
		this.mButtonResources[0] = v.resourceId;
		ctx.resolveAttribute(R.attr.otVerseChooserButton1, v, true);
		this.mButtonResources[1] = v.resourceId;
		ctx.resolveAttribute(R.attr.otVerseChooserButton2, v, true);
		this.mButtonResources[2] = v.resourceId;
		ctx.resolveAttribute(R.attr.otVerseChooserButton3, v, true);
		this.mButtonResources[3] = v.resourceId;
		ctx.resolveAttribute(R.attr.otVerseChooserButton4, v, true);
		this.mButtonResources[4] = v.resourceId;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		this.delNavicationControllers();
	}

	private void delNavicationControllers() {
		// Removes controllers from the front until the list is empty.
		while (this.gnc_list.size() > 0)
			gnc_list.remove(0);
	}

	@Override
	public PopupFragmentOverlay getPopupOverlay() {
		return null;
	}

}
