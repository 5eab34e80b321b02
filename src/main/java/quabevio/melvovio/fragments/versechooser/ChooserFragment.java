/*
 * Shows a book, chapter and verse chooser for the document open in one reading window, drawn
 * either as grids of cells or as lists of rows, in one or more titled sections. onCreateView reads
 * the window ID and chooser style from the arguments, builds the toolbar and quick-jump bar, and
 * waits until the root view has been laid out before building the lists, because the grid column
 * count depends on the container's width. A NavigationController supplies each level's sections
 * and items. A tapped item arrives through onEvent, which either moves the window to a location
 * and closes, opens the dictionary list, or descends to a child controller. mController and
 * mTitleStack move together: each descent pushes a title, and each back press pops one and returns
 * to the parent controller, closing the chooser at the top.
 */
package quabevio.melvovio.fragments.versechooser;

import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceManager;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import quabevio.melvovio.R;
import quabevio.melvovio.UXControl.events.UXEventBus;
import quabevio.melvovio.activities.QuabeVioMainActivity;
import quabevio.melvovio.activities.OTFragmentActivity;
import quabevio.melvovio.activities.OTFragmentPopup;
import quabevio.melvovio.dictionary.DictionaryListFragment;
import quabevio.melvovio.epub.EPubWindowManager;
import quabevio.melvovio.fragments.OTFragment;
import quabevio.melvovio.fragments.main.repo.MainToolbarRepo;
import quabevio.melvovio.fragments.util.FragmentTargetContainers;
import quabevio.melvovio.fragments.versechooser.adapters.GridChooserAdapter;
import quabevio.melvovio.fragments.versechooser.adapters.ListChooserAdapter;
import quabevio.melvovio.fragments.versechooser.controllers.GridNavigationController;
import quabevio.melvovio.fragments.versechooser.controllers.ListNavigationController;
import quabevio.melvovio.fragments.versechooser.controllers.NavigationController;
import quabevio.melvovio.fragments.versechooser.data.NavDataItem;
import quabevio.melvovio.fragments.versechooser.events.NavigationEvent;
import quabevio.melvovio.util.ActivityManager;
import quabevio.melvovio.util.FragmentStackManager;
import quabevio.melvovio.util.Stack;
import quabevio.melvovio.util.UIUtils;
import quabevio.melvovio.views.ResponsiveDivider;

import com.belmenia.sdk.Carnival;
import quabevio.melvovio.consent.firebase.CrashlyticsDelegate;
import com.flurry.android.FlurryAgent;

import core.otBook.location.otVerseLocation;
import core.otFoundation.logging.otSessionStatus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import unnamed.BookNameFormatter;
import unnamed.DocumentProduct;
import unnamed.DocumentType;

public class ChooserFragment extends OTFragment
{
    //View fields
    private ViewGroup mContainer;
    private RelativeLayout mButtonChapter;
    private RelativeLayout mButtonVerse;
    private View           mDivider;
    private ImageView      mCloseIcon;

    private LinearLayout  mQuickNavBar;
    private FrameLayout  mBookContainer;
    private TextView      mLabelBook;
    private TextView      mLabelChapter;
    private TextView      mLabelVerse;
    private LinearLayout  mListContainer;
    /**
     * One RecyclerView and one adapter per section of the current controller, rebuilt from scratch
     * on every layout; only the adapter array for the style being drawn (grid or list) is
     * refreshed.
     */
    private RecyclerView[] mRecyclerViews;
    private GridChooserAdapter[] mGridAdapters;
    private ListChooserAdapter[] mListAdapters;

    /**
     * Read by ChooserToolBarClickListener to label the shading menu item and to store the opposite
     * value when shading is toggled.
     */
    public boolean shaded() {
        return isShaded;
    }

    public void setShaded(boolean shaded) {
        isShaded = shaded;
    }

    /**
     * Loaded from the verseChooserShading preference in onCreateView and passed to each
     * GridChooserAdapter; list adapters do not receive it.
     */
    private boolean isShaded;

    private int mWindowID;
    /**
     * Current navigation level; following its parent controllers gives the path the back button
     * walks.
     */
    private NavigationController mController;
    private DocumentProduct mDoc;
    /**
     * Taken from the first item of section 0 whenever a level is entered or returned to; a value
     * of 2 or 3 hides the quick-jump bar in handleLayout. It starts at 0, which leaves the bar to
     * hasVerseNavigation.
     */
    private int mBCV;
    private String mChooserSource;
    /**
     * Style from the arguments, "grid" unless given; any other value selects the list layout in
     * handleLayout, unless a grid controller is already active.
     */
    private String mChooserType;

    /**
     * Static, so once any chooser has been created it stays true for every later instance in the
     * same process.
     */
    private static boolean opened;

    /**
     * Holds one title per navigation level, so onBackPressed can pop back to the previous level's
     * heading.
     */
    private Stack<String> mTitleStack = new Stack<>("Titles");

    public int getWindowID() { return mWindowID; }

    public static boolean wasOpenedThisSession()
    {
        return opened;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        opened = true;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        String numberDisabledLabel;

        //Make a lil reference for container
        mContainer = container;

        mRootView = inflater.inflate(R.layout.fragment_verse_chooser_grid, container, false);

        //Read the arguments
        mWindowID = getArguments().getInt("WindowID");
        // Source is used only in the Crashlytics log written when the window has no document.
        mChooserSource = getArguments().getString("Source", "Unknown");
        mChooserType = getArguments().getString("verseChooserStyle", "grid");

        //Get views we need to display the list
        mBookContainer = (FrameLayout) mRootView.findViewById(R.id.book_container); //View that surrounds the book button
        mQuickNavBar = (LinearLayout) mRootView.findViewById(R.id.verse_jump_layout);
        mLabelBook = (TextView) mRootView.findViewById(R.id.qjBook);
        mButtonChapter = (RelativeLayout) mRootView.findViewById(R.id.button_chapter); //Tapping this switches into chapter mode
        mLabelChapter = (TextView) mRootView.findViewById(R.id.qjChapter); //The textview inside the button that shows the chapter number
        mButtonVerse = (RelativeLayout) mRootView.findViewById(R.id.button_verse); //Tapping this switches into verse mode
        mLabelVerse = (TextView) mRootView.findViewById(R.id.qjVerse); //The textview inside the button that shows the verse number
        mListContainer = (LinearLayout) mRootView.findViewById(R.id.lists_container);
        mDivider = mRootView.findViewById(R.id.divider0);

        //Do some initialization
        mDoc = EPubWindowManager.Instance().getDocument(mWindowID);
        // The exception is built only to send a stack trace with the source to Crashlytics. It is
        // not thrown: with no document there is nothing to choose from, so the chooser closes.
        if (mDoc == null) {
            NullPointerException e = new NullPointerException();
            CrashlyticsDelegate.Companion.log("Source: " + mChooserSource);
            CrashlyticsDelegate.Companion.logException(e);
            getContainer().pop(this);
            return mRootView;
        }

        //Load up shading preferences
        isShaded = PreferenceManager.getDefaultSharedPreferences(ActivityManager.Instance().GetParent()).getBoolean("verseChooserShading", false);

        //Log the appropriate Flurry event
        if ((!mChooserType.matches("grid") && !(mController instanceof GridNavigationController)) || isEPub()) {
            // Same test handleLayout uses to choose the list over the grid, so the logged event
            // names the layout that will be shown.
            FlurryAgent.logEvent("Chooser - Opened TOC Chooser");
        } else {
            String plainBible = mDoc.isPlainBible() ? "1" : "0";
            Map<String, String> params = new HashMap<>();
            params.put("plainBible", plainBible);
            FlurryAgent.logEvent("Chooser - Opened Grid Chooser", params);
        }

        //Setup toolbar based on what container we're in
        if (inPopup() || inSplit()) {
            // A toolbar layout already set is kept; 0 means none was chosen, so the popup/split
            // layout is used.
            mToolbarID = mToolbarID == 0 ? R.layout.nux_toolbar_chooser : mToolbarID;
            mToolbarView = inflater.inflate(mToolbarID, null);
            //We want to hide the shadow
            View shadow = ((ResponsiveDivider)mToolbarView.findViewById(R.id.responsive_divider));
            shadow.setVisibility(View.GONE);
            if (inPopup()) {
                ((OTFragmentPopup) getContainer()).hideToolbarShadow();
            }
        } else {
            // A full-screen activity uses its own toolbar layout, again only if none was chosen
            // before.
            mToolbarID = mToolbarID == 0 ? R.layout.nux_toolbar_chooser_activity : mToolbarID;
            mToolbarView = inflater.inflate(mToolbarID, null);
            ((OTFragmentActivity)getContainer()).hideToolbarShadow();
        }

        //Set the text of the title
        TextView title = (TextView)mToolbarView.findViewById(R.id.title);

        // The title is computed only while mTitle is null, so an existing title survives a
        // re-created view. ePub documents, and complex documents shown as a list, are titled with
        // the document name; all others get the generic choose-book prompt.
        if (title != null && mTitle == null) {
            String s;
            if (isEPub()) {
                s = mDoc.getInfo().getName();
            } else {
                if (isComplex() && !mChooserType.matches("grid")) {
                    s = mDoc.getInfo().getName();
                } else {
                    s = getString(R.string.browse_choose_book);
                }
            }
            mTitle = s;
        }

        if (mTitle != null) {
            title.setText(mTitle);
            // First title on the stack, matching the top-level controller.
            mTitleStack.push(mTitle);
        }

        //Setup close icon
        mCloseIcon = (ImageView) mToolbarView.findViewById(R.id.back_icon);

        mRootView.setOnClickListener(v -> { }); //To prevent clicks passing through to the webview (we're adding a listener to a view that doesn't do anything)

        //Register callback for when the back button is pressed
        mToolbarBack = mToolbarView.findViewById(R.id.back);
        if(mToolbarBack != null) mToolbarBack.setOnClickListener(v -> onBackPressed());

        //Setup options menu click listener
        mToolbarOptions = mToolbarView.findViewById(R.id.menu_icon);
        if(mToolbarOptions != null)
        {
            // isComplex is captured here; the menu uses it to hide both the alist and clist
            // options.
            mToolbarOptions.setOnClickListener( new ChooserToolBarClickListener(this, isComplex()) );
        }

        //Give the book container and the quick jump bar the toolbar background color
        if (inActivity()) {
            FragmentActivity act = getActivity();
            if (act instanceof OTFragmentActivity) {
                ((OTFragmentActivity) act).hideToolbarShadow();
                // Resolves the theme's otToolbarBackground so the book row and quick-jump bar
                // match the toolbar once its shadow is hidden.
                TypedValue tv = new TypedValue();
                getActivity().getTheme().resolveAttribute(R.attr.otToolbarBackground, tv, true);
                mBookContainer.setBackgroundColor(tv.data);
                mQuickNavBar.setBackgroundColor(tv.data);
            }
        }
        
        //Now setup event handlers for chapter button
        mButtonChapter.setOnClickListener(v -> {
            //Get the current location
            otVerseLocation loc = getCurrentLocation();
            // A null location means getCurrentLocation failed and there is no book to open, so the
            // tap is ignored.
            if (loc == null) {
                return;
            }

            int columns = 5;

            // The current controller becomes the parent, so back returns to the level that was
            // showing. Chapter 0 is passed where the verse button passes the current chapter. The
            // 5 here is not the RecyclerView column count, which handleLayoutGrid works out from
            // the width.
            mController = new GridNavigationController(mDoc, columns, mController, loc.getBook(), 0);
            // The same title is pushed again, so the pop in onBackPressed leaves the heading
            // unchanged.
            mTitleStack.push(mTitle);
            // Calls the grid builder directly rather than handleLayout, so the close icon and
            // quick-jump bar are not refreshed here.
            handleLayoutGrid();

            Map<String, String> params = new HashMap<>();
            params.put("Book", String.valueOf(loc.getBook()));
            FlurryAgent.logEvent("Chooser - Quick Jump Chapter Selected", params);
        });

        //Now verse button click handler
        mButtonVerse.setOnClickListener(v -> {
            //Get the current location
            otVerseLocation loc = getCurrentLocation();
            if (loc == null) {
                return;
            }

            int columns = 5;

            // Same as the chapter button, but opens the verse grid for the current book and
            // chapter.
            mController = new GridNavigationController(mDoc, columns, mController, loc.getBook(), loc.getChapter());
            mTitleStack.push(mTitle);
            handleLayoutGrid();

            Map<String, String> params = new HashMap<>();
            params.put("Book", String.valueOf(loc.getBook()));
            params.put("Chapter", String.valueOf(loc.getChapter()));
            FlurryAgent.logEvent("Chooser - Quick Jump Verse Selected", params);
        });

        //Let's get the current location of book chapter and verse
        otVerseLocation loc;
        try
        {
            // Any failure here, a null location included, is caught and printed, and the three
            // labels keep the text the layout gives them.
            loc = getCurrentLocation();
            //Now let's put those values into their labels
            String name = BookNameFormatter.getBookName(loc.getBook(), false);
            mLabelBook.setText(name);
            // The label is the chapter string, a colon and the number, so chapter 3 shows as
            // "<chapter>: 3".
            numberDisabledLabel = getString(R.string.chapter) + ": " + loc.getChapter();
            mLabelChapter.setText(numberDisabledLabel);
            numberDisabledLabel = getString(R.string.verse) + ": " + loc.getVerse();
            mLabelVerse.setText(numberDisabledLabel);
        }
        catch(Throwable e) {
            e.printStackTrace();
        }

        //re-layout based on orientation changing, which needs a generated view heirarchy FIRST
        mRootView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // Runs after the first layout, when mListContainer has a real width for the column
                // count, then unregisters itself so later layouts do not rebuild the lists.
                handleLayout();
                mRootView.removeOnLayoutChangeListener(this);
            }
        });

        otSessionStatus.Instance().LogStateForKeyAsString("session_verse_chooser_opened", "yes");
        return mRootView;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        //re-layout based on orientation changing, which needs a generated view heirarchy FIRST
        mRootView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // Rotation changes the container width, so the next layout rebuilds the lists with
                // a new column count, again only once.
                handleLayout();
                mRootView.removeOnLayoutChangeListener(this);
            }
        });
    }

    @Override
    public RelativeLayout getOverrideToolBar()
    {
        return null;
    }

    /**
     * The book row, divider and quick-jump bar are always hidden or shown together.
     */
    private void hideQuickNavButtons() {
        mBookContainer.setVisibility(View.GONE);
        mDivider.setVisibility(View.GONE);
        mQuickNavBar.setVisibility(View.GONE);
    }

    private void showQuickNavButtons() {
        mBookContainer.setVisibility(View.VISIBLE);
        mDivider.setVisibility(View.VISIBLE);
        mQuickNavBar.setVisibility(View.VISIBLE);
    }

    /**
     * Re-applies everything that depends on the current level: the back or close icon, whether the
     * quick-jump bar shows, and whether the sections are drawn as a grid or a list.
     */
    private void handleLayout() {
        //See if there is a previous navigation level or not
        if (mController != null && mController.GetParentNavigationController() != null) {
            mCloseIcon.setImageResource(R.drawable.ic_nux_back_no_theme); //Set back button because this is probably coming from an previous screen
        } else {
            mCloseIcon.setImageResource(R.drawable.ic_close_grey_24dp); //Set X button because this is probably coming from content
        }

        // An mBCV of 2 or 3 hides the quick-jump bar; otherwise it shows only when the document's
        // type has navigation and is verse-navigable.
        boolean isBible = mBCV == 2 || mBCV == 3 ? false : hasVerseNavigation(mDoc);
        if (isBible) {
            showQuickNavButtons();
        } else {
            hideQuickNavButtons();
        }

        // ePub documents always get the list; a grid controller, such as one opened from a
        // quick-jump button, keeps the grid even when the chosen style is list.
        if ((!mChooserType.matches("grid") && !(mController instanceof GridNavigationController)) || isEPub()) {
            if (isEPub()) {
                // The options menu is hidden for ePub documents, which always show the list;
                // INVISIBLE keeps its space in the toolbar.
                if (mToolbarOptions != null) mToolbarOptions.setVisibility(View.INVISIBLE);
            }
            handleLayoutList();
        } else {
            handleLayoutGrid();
        }
    }

    private void handleLayoutGrid() {
        // Read before the children are removed; it is 0 until the container has been laid out,
        // which is why this runs from a layout listener.
        int containerWidth = mListContainer.getWidth(); //We'll use this to figure the optimum size of individual cell
        mListContainer.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(getContext());
        otVerseLocation loc = getCurrentLocation();

        //Start invalidating the lists container
        mListContainer.destroyDrawingCache();
        // Dropping the drawing cache, forcing a layout and toggling visibility makes the container
        // redraw with its new children.
        mListContainer.forceLayout();
        mListContainer.setVisibility(View.INVISIBLE);
        mListContainer.setVisibility(View.VISIBLE);

        //Calculate columns
        int columns = 5;
        // Each column takes 55 dp: 360 dp gives (360 - 30) / 55 = 6 columns. Below 55 dp not even
        // one column fits, so the method returns with the container already emptied.
        int dpWidth = (int) UIUtils.convertPixelsToDp(containerWidth);
        if (dpWidth < 55) {
            return;
        } else {
            columns = ( dpWidth - (dpWidth % 55)) / 55;
        }

        //Check to see if we have a controller from a previous list
        if (mController == null) {
            // Top grid level when no level has been entered yet; the computed column count is
            // passed twice.
            mController = new GridNavigationController(mDoc, columns, columns);
        }

        //Now start doing the logic for the rest of this
        int numberOfSections = mController.GetNumberOfSections();
        mGridAdapters = new GridChooserAdapter[numberOfSections];
        mRecyclerViews = new RecyclerView[numberOfSections];

        // Each section gets a header followed by its own RecyclerView with nested scrolling off,
        // so all sections stack inside mListContainer.
        for (int adapterIndex = 0; adapterIndex < numberOfSections; adapterIndex++) {
            //Add header view
            View headerLayout = inflater.inflate(R.layout.list_header, mContainer, false);
            ((TextView)headerLayout.findViewById(R.id.list_header_title)).setText(mController.GetTitleForSection(adapterIndex));
            mListContainer.addView(headerLayout);

            //Get NavDataItem
            ArrayList<NavDataItem> navDataList = mController.GetAllNavDataItemsForSection(adapterIndex);

            //Make a list adapter with this data
            GridChooserAdapter adapter = new GridChooserAdapter(getContext(), navDataList, loc, isShaded);
            mGridAdapters[adapterIndex] = adapter;

            //Add a new recycler view
            RecyclerView recyclerView = (RecyclerView) inflater.inflate(R.layout.nav_grid_recycler_view, mContainer, false);
            mListContainer.addView(recyclerView);

            //Setup the recycler view's layout manager here
            GridLayoutManager glm = new GridLayoutManager(getActivity(), columns);
            recyclerView.setLayoutManager(glm);
            recyclerView.setNestedScrollingEnabled(false);
            recyclerView.setAdapter(adapter);
            mRecyclerViews[adapterIndex] = recyclerView;
        }
    }

    /**
     * Same section-by-section build as handleLayoutGrid, but each RecyclerView has one column and
     * no width is read, so it does not depend on the container being laid out.
     */
    private void handleLayoutList() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        otVerseLocation loc = getCurrentLocation();

        mListContainer.removeAllViews();

        //Start invalidating the lists container
        mListContainer.destroyDrawingCache();
        mListContainer.forceLayout();
        mListContainer.setVisibility(View.INVISIBLE);
        mListContainer.setVisibility(View.VISIBLE);

        //Check to see if we have a controller from a previous list
        if (mController == null) {
            mController = new ListNavigationController(mDoc, false);
        }

        //Now start doing the logic for the rest of this
        int numberOfSections = mController.GetNumberOfSections();
        mListAdapters = new ListChooserAdapter[numberOfSections];
        mRecyclerViews = new RecyclerView[numberOfSections];

        for (int adapterIndex = 0; adapterIndex < numberOfSections; adapterIndex++) {
            //Add header view
            View headerLayout = inflater.inflate(R.layout.list_header, mContainer, false);
            ((TextView)headerLayout.findViewById(R.id.list_header_title)).setText(mController.GetTitleForSection(adapterIndex));
            mListContainer.addView(headerLayout);

            //Get NavDataItem
            ArrayList<NavDataItem> navDataList = mController.GetAllNavDataItemsForSection(adapterIndex);

            //Make a list adapter with this data
            ListChooserAdapter adapter = new ListChooserAdapter(getContext(), navDataList, loc);
            mListAdapters[adapterIndex] = adapter;

            //Add a new recycler view
            RecyclerView recyclerView = (RecyclerView) inflater.inflate(R.layout.nav_list_recycler_view, mContainer, false);
            mListContainer.addView(recyclerView);

            //Setup the recycler view's layout manager here
            GridLayoutManager glm = new GridLayoutManager(getActivity(), 1);
            recyclerView.setLayoutManager(glm);
            recyclerView.setNestedScrollingEnabled(false);
            recyclerView.setAdapter(adapter);
            mRecyclerViews[adapterIndex] = recyclerView;
        }
    }

    /**
     * Walks from the window's view through its web fragment to the start of the current range; any
     * failure along that chain returns null, so every caller must check.
     */
    private otVerseLocation getCurrentLocation() {
        try {
            return EPubWindowManager.Instance().getTargetView(mWindowID).getWebFragment().getCurrentRange().getStart().getVerseLocation();
        } catch (Throwable e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Needs both a navigation object and the verse-navigable flag on the document's type.
     */
    public boolean hasVerseNavigation(DocumentProduct document)
    {
        DocumentType docType = document.getType();
        return ( docType.getNavigation() != null) && (docType.isVerseNavigable());
    }

    /**
     * Handles a tapped item. An item with a valid location moves the window there and closes the
     * chooser; a dictionary item opens the dictionary list; any other item replaces the lists with
     * its child level in place.
     */
    public void onEvent(NavigationEvent navigationEvent)
    {
        NavDataItem clickedNavDataItem = navigationEvent.getNavDataItem();

        if(clickedNavDataItem.hasValidLocation())
        {
            //Will set this webview's location using the navigation item.
            EPubWindowManager.Instance().getView(mWindowID).ChangeLocation(clickedNavDataItem.getLocation(), true, true);
            //Close the chooser
            getContainer().pop(this);

            // The main toolbar and study bar are closed only when they are visible and not locked.
            if (MainToolbarRepo.Companion.GetDeprecatedToolbarVisibility(getContext()) && !MainToolbarRepo.Companion.GetDeprecatedToolbarLocked(getContext()))
            {
                UXEventBus.getDefault().post(new MainToolbarRepo.Companion.CloseToolbarAndStudyBar());
            }
        } else if (clickedNavDataItem.isDictionary()) {

            Map<String, String> params = new HashMap<>();
            params.put("Window ID", String.valueOf(mWindowID));
            FlurryAgent.logEvent("MainToolbar - Opened Browse View", params);
            Carnival.logEvent("MainToolbar - Opened Browse View");

            QuabeVioMainActivity activity = ActivityManager.Instance().GetAsQuabeVioMainActivity();

            Bundle args = new Bundle();
            args.putInt("WindowID", mWindowID);

            // Tablets push the list into the main fragment container; phones open it in a separate
            // activity.
            if (UIUtils.isTablet())
            {
                args.putInt(FragmentTargetContainers.TargetKey, R.id.fragment_container);
                ActivityManager.Instance().GetAsQuabeVioMainActivity();
                FragmentStackManager.Instance().push(DictionaryListFragment.class, args, null);
            }
            else
            {
                OTFragmentActivity.launch(activity, DictionaryListFragment.class, args);
            }

            // Unlike the location branch, the lock state is not checked here.
            if (MainToolbarRepo.Companion.GetDeprecatedToolbarVisibility(getContext())) {
                UXEventBus.getDefault().post(new MainToolbarRepo.Companion.CloseToolbarAndStudyBar());
            }
        } else {
            //Get new controller
            mController = clickedNavDataItem.getChildNavController();
            // The first item of the first section sets mBCV for the new level; a null or empty
            // section keeps the old value.
            ArrayList<NavDataItem> lst = mController.GetAllNavDataItemsForSection(0);
            if (lst != null && lst.size() > 0) {
                mBCV = lst.get(0).getBCV();
            }

            mTitle = clickedNavDataItem.getTitle().getName();
            mTitleStack.push(mTitle);
            updateTitle(mTitle);

            //Now get new view
            handleLayout();
        }
    }

    @Override
    public void onBackPressed()
    {
        // Steps one level up; at the top level the parent is null and the chooser closes.
        mController = mController.GetParentNavigationController();
        // Popping the current title exposes the previous level's, which is shown before deciding
        // whether to close.
        mTitleStack.pop();
        mTitle = mTitleStack.peekTop();
        updateTitle(mTitle);

        if (mController == null)
        {
            getContainer().pop(this);
        }
        else
        {
            // mBCV is recomputed from the parent level so the quick-jump bar matches the level
            // being returned to.
            ArrayList<NavDataItem> lst = mController.GetAllNavDataItemsForSection(0);
            if (lst != null && lst.size() > 0) {
               mBCV = lst.get(0).getBCV();
            }
            handleLayout();
        }
    }

    private void updateTitle(String title) {
        TextView tv = (TextView) mToolbarView.findViewById(R.id.title);
        tv.setText(title);
    }

    /**
     * True for chaptered plain-text documents and for complex ones.
     */
    public boolean IsVerseMode()
    {
        return isBible() || isComplex();
    }

    /**
     * The three document checks below read the same four type flags. Here it takes sections
     * without chapters, verse navigation or plain text.
     */
    public boolean isEPub()
    {
        DocumentType docType = mDoc.getType();
        boolean hasChapters = docType.hasChapters();
        boolean hasVerseNav = docType.isVerseNavigable();
        boolean hasSections = docType.hasSections();
        boolean isPlainText = docType.isPlainText();
        return !hasChapters && !hasVerseNav && hasSections && !isPlainText;
    }

    /**
     * Chapters and sections without verse navigation; the plain-text flag is read but plays no
     * part.
     */
    public boolean isComplex() {
        DocumentType docType = mDoc.getType();
        boolean hasChapters = docType.hasChapters();
        boolean hasVerseNav = docType.isVerseNavigable();
        boolean hasSections = docType.hasSections();
        boolean isPlainText = docType.isPlainText();
        return hasChapters && !hasVerseNav && hasSections;
    }

    /**
     * Chapters plus plain text, whatever the other two flags say.
     */
    public boolean isBible() {
        DocumentType docType = mDoc.getType();
        boolean hasChapters = docType.hasChapters();
        boolean hasVerseNav = docType.isVerseNavigable();
        boolean hasSections = docType.hasSections();
        boolean isPlainText = docType.isPlainText();
        return hasChapters && isPlainText;
    }

    @Override
    public void reset() {

    }
}
