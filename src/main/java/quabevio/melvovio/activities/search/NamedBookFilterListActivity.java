/*
 * Lists the search ranges a user can search within: a fixed "Search Whole Bible" row, then the
 * named filters read from the search context's managed data. onCreate records the id of the
 * globally selected filter and builds a fetch controller over the filter table; onResume reloads
 * it; the SectionedListAdapter methods map sections and rows to filters. Tapping a row writes the
 * choice into the global search parameters and pops this fragment. A context menu edits or deletes
 * a named filter. addFilter creates a filter with a unique title and opens BookFilterEditActivity
 * for it; edits and new filters show up when onResume reloads the list.
 */
package quabevio.melvovio.activities.search;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import quabevio.melvovio.QuabeVioApplication;
import quabevio.melvovio.R;
import quabevio.melvovio.activities.OTFragmentActivity;
import quabevio.melvovio.sectionedLists.SectionedListAdapter;
import quabevio.melvovio.sectionedLists.SectionedListFragment;
import quabevio.melvovio.util.DisplayMapping;
import quabevio.melvovio.util.FragmentStackManager;
import quabevio.melvovio.util.LocalizedString;
import quabevio.melvovio.views.util.otFragmentViewWrapper;

import core.otBook.search.otManagedSearchFilter;
import core.otBook.search.otSearchContextManager;
import core.otData.managedData.otFetchController;
import core.otData.managedData.otFetchPredicate;
import core.otData.sql.otSQLArgs;
import core.otFoundation.util.OT;
import core.otFoundation.util.otMutableArray;
import core.otFoundation.util.otString;
import core.otReader.readerSettings.otReaderSettings;

public class NamedBookFilterListActivity extends SectionedListFragment implements SectionedListAdapter {
    /**
     * Object id of the filter currently in the global search parameters, or 0 when none is set,
     * meaning the whole Bible; getView compares against it to highlight the selected row.
     */
    private long mCurrentGlobalFilterId;
    private int mSourceWindowId;
    private otFetchController mFetchController;

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        DisplayMapping.Instance().handleOrientationLock(getActivity());

        // Read from the fragment arguments, defaulting to 1, and passed on unchanged to the filter
        // editor as its SourceWindowID.
        mSourceWindowId = this.getArguments().getInt("SourceWindowID", 1);

        otManagedSearchFilter globalFilter = otReaderSettings.Instance().GetSearchParameters().GetSearchFilter();
        if (globalFilter == null) {
            mCurrentGlobalFilterId = 0;
        } else {
            mCurrentGlobalFilterId = globalFilter.getObjectId();
        }

        // Fetches rows whose user-priority column is greater than -1, ordered by that same column.
        mFetchController = new otFetchController(otSearchContextManager.Instance().GetManagedDataContext(), otManagedSearchFilter.TableName());
        otString predicateStr = new otString();
        predicateStr.Append(otManagedSearchFilter.SEARCH_FILTER_USER_PRIORITY_COL_char);
        predicateStr.Append(" > ?");
        otSQLArgs args = new otSQLArgs();
        args.addInt64(-1);

        otFetchPredicate predicate = new otFetchPredicate(predicateStr, args);
        // Each helper object is released here once it has been handed to the next object, so this
        // method keeps no references of its own to the predicate, args or sort array.
        OT.Release(predicateStr);
        OT.Release(args);

        mFetchController.setPredicate(predicate);
        OT.Release(predicate);

        otMutableArray sortOrder = new otMutableArray();
        otString orderByPriority = new otString(otManagedSearchFilter.SEARCH_FILTER_USER_PRIORITY_COL_char);
        sortOrder.Append(orderByPriority);
        OT.Release(orderByPriority);

        mFetchController.setSortDescriptors(sortOrder);
        OT.Release(sortOrder);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //setup list with adapter
        RelativeLayout rl = (RelativeLayout) inflater.inflate(R.layout.sectioned_list,  null, false);

        QuabeVioApplication app = (QuabeVioApplication)getActivity().getApplication();

        // Only tablets get a toolbar with a "Create a Search Range" button, which runs addFilter
        // and then closes the menu; on phones the bare list layout is wrapped instead.
        if (app.isTablet()) {
            AddToolbarButton(LocalizedString.Get("Create a Search Range"), getResources().getDrawable(R.drawable.create_search_range), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    addFilter();
                    dismissMenu();
                }
            });

            setHomeButtonImage(getResources().getDrawable(R.drawable.menu_search_button_states));

            LinearLayout my_view = AddToolbarToThisLauout(rl);
            setTitle(LocalizedString.Get("Set Search Range"));

            wrapper = new otFragmentViewWrapper(this.getActivity(), this);
            wrapper.addView(my_view);
            return wrapper;
        }
        else {
            wrapper = new otFragmentViewWrapper(this.getActivity(), this);
            wrapper.addView(rl);
            return wrapper;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        setSectionedListAdapter(this);
        // Reloading on every resume picks up filters that were created, renamed or deleted in the
        // editor while this fragment was hidden.
        mFetchController.reloadData();
        DisplayMapping.Instance().handleOrientationLock(getActivity());

        // Registered here and unregistered in onPause, so the context menu is active only while
        // the fragment is resumed.
        registerForContextMenu(getListView());
    }

    @Override
    public void onPause() {
        super.onPause();
        unregisterForContextMenu(getListView());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getSectionCount() {
        return 2;
    }

    /**
     * Section 0 holds the single whole-Bible row; section 1 has one row per fetched filter, taken
     * from the fetch controller's only section, 0.
     */
    @Override
    public int getRowCount(int section) {
        if (section == 0) {
            return 1;
        }
        return mFetchController.getTotalRowsInSection(0);
    }

    @Override
    public String getSectionTitle(int section) {
        if (section == 1) {
            return LocalizedString.Get("Named Search Ranges");
        }

        return null;
    }

    @Override
    public int getItemViewType(int section, int row) {
        return 0;
    }

    /**
     * Returns null for the whole-Bible row, which callers treat as "no filter". Any other row is
     * wrapped as a new otManagedSearchFilter and autoreleased, so callers must not release it; a
     * caller that keeps it past the current call must retain it.
     */
    @Override
    public Object getItem(int section, int row) {

        otManagedSearchFilter filter;

        if (section == 0) {
            if (row == 0) {
                filter = null;
            }
            else {
                // The filter for the default anonymous range id is looked up by that id rather
                // than read from the fetch results.
                filter = otSearchContextManager.Instance().createExistingManagedSearchFilterHavingId(otManagedSearchFilter.SEARCH_FILTER_DEFAULT_ANONYMOUS_RANGE_ID);
                filter.Autorelease();
            }
        }
        else {
            filter = new otManagedSearchFilter(mFetchController.GetManagedDataAt(0, row), otSearchContextManager.Instance());
            filter.Autorelease();

        }
        return filter;
    }

    @Override
    public View getView(int section, int row, View convertView, ViewGroup parent) {

        otManagedSearchFilter filter = (otManagedSearchFilter)getItem(section, row);

        RelativeLayout rl;
        if (convertView == null) {
            rl = (RelativeLayout) getActivity().getLayoutInflater().inflate(R.layout.icon_two_label_list_item, parent, false);
            convertView = rl;
        } else {
            rl = (RelativeLayout) convertView;
        }

        TextView firstLine = (TextView) rl.findViewById(R.id.firstLine);
        TextView secondLine = (TextView) rl.findViewById(R.id.secondLine);
        ImageView icon = (ImageView) rl.findViewById(R.id.icon);
        ImageView disclosureIcon = (ImageView) rl.findViewById(R.id.disclosureIcon);

        secondLine.setVisibility(View.GONE);
        icon.setVisibility(View.GONE);
        disclosureIcon.setVisibility(View.GONE);

        if (section == 0 && row == 0) {
            firstLine.setText(LocalizedString.Get("Search Whole Bible"));
        }
        else if (section == 0 && row == 1) {
            firstLine.setText(LocalizedString.Get("Custom Filter"));
        }
        else {

            firstLine.setText(filter.GetTitle().toString());
        }

        // The row is highlighted when it matches the stored selection: either no filter is set (id
        // 0) and this is the whole-Bible row, or the filter ids are equal. For example, with a
        // stored id of 5, only the named range whose object id is 5 gets the selected style.
        if ((mCurrentGlobalFilterId == 0 && filter == null) || (filter != null && filter.getObjectId() == mCurrentGlobalFilterId)) {
            firstLine.setTextAppearance(getActivity(), R.style.SearchOptionsSelected);
        }
        else {
            // Any other row is reset to black, because a recycled convertView may still carry the
            // selected style.
            firstLine.setTextColor(Color.BLACK);
        }
        return convertView;
    }

    @Override
    public void onListItemClick (ListView l, View v, int section, int row, long id) {

        otManagedSearchFilter filter = (otManagedSearchFilter)getItem(section, row);
        if( filter == null )
        {
            mCurrentGlobalFilterId = 0;
        }
        else
        {
            mCurrentGlobalFilterId = filter.getObjectId();
        }
        // A null filter clears the global search filter, which is how "Search Whole Bible" is
        // chosen.
        otReaderSettings.Instance().GetSearchParameters().SetSearchFilter(filter);

        getContainer().pop(this);

    }
    private final int CONTEXT_MENU_EDIT = 8251;
    private final int CONTEXT_MENU_DELETE = 8252;

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {

        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
        // info.position counts flat list positions. Positions below 2 get an empty menu, so only
        // named ranges can be edited or deleted. Position p maps to row p - 2 of section 1;
        // position 4, for example, is the third named range.
        if (info.position - 2 >= 0) {
            menu.setHeaderTitle("Options");
            menu.add(0, CONTEXT_MENU_EDIT, 1, LocalizedString.Get("Edit"));

            otManagedSearchFilter filter = (otManagedSearchFilter)this.getItem(1, info.position - 2);
            // Delete is offered only for filters without the default unique id; Edit is offered
            // for every named range.
            if( !filter.hasDefaultUniqueId() ) {
                menu.add(0, CONTEXT_MENU_DELETE, 2, LocalizedString.Get("Delete"));
            }
        }
        else {
            menu.clear();
        }

    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        AdapterView.AdapterContextMenuInfo menu_info = (AdapterView.AdapterContextMenuInfo)item.getMenuInfo();
        // getItem returns an autoreleased filter, and the delete dialog's callbacks use it after
        // this method has returned, so it is retained here. The edit branch, the dialog's Delete
        // button and its Cancel button each release it once.
        otManagedSearchFilter filter = (otManagedSearchFilter)this.getItem(1, menu_info.position - 2);
        OT.Retain(filter);

        switch (item.getItemId()) {
            case CONTEXT_MENU_EDIT: {
                QuabeVioApplication mApp = (QuabeVioApplication)this.getActivity().getApplication();

                long uid = mApp.createUID();
                Bundle args = new Bundle();
                args.putLong("UID", uid);
                args.putLong("searchFilterId", filter.getObjectId());
                args.putInt("SourceWindowID", mSourceWindowId);

                // Tablets push the editor into window 2 of the fragment stack; phones launch it as
                // its own activity in window 1.
                if (mApp.isTablet()) {
                    args.putInt("WindowID", 2);
                    FragmentStackManager.Instance().push(BookFilterEditActivity.class,args, this);

                }
                else {
                    args.putInt("WindowID", 1);
                    OTFragmentActivity.launch(getActivity(), BookFilterEditActivity.class, args);
                }

                OT.Release(filter);
                break;
            }

            case CONTEXT_MENU_DELETE: {
                new AlertDialog.Builder(getActivity())
                        .setMessage(LocalizedString.Get("Really delete?"))
                        .setPositiveButton(LocalizedString.Get("Delete"), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                otManagedSearchFilter globalSearchFilter = otReaderSettings.Instance().GetSearchParameters().GetSearchFilter();
                                // If the range being deleted is the globally selected one, the
                                // selection is first reset to the whole Bible, so that the global
                                // parameters do not keep pointing at a deleted filter.
                                if( globalSearchFilter != null && globalSearchFilter.getObjectId() == filter.getObjectId() ) {
                                    otReaderSettings.Instance().GetSearchParameters().SetSearchFilter(null);
                                    mCurrentGlobalFilterId = 0;
                                }
                                otSearchContextManager.Instance().DeleteOrHideFilter(filter);
                                OT.Release(filter);
                                // After the delete, the controller reloads and the views are
                                // invalidated so the row disappears right away.
                                mFetchController.reloadData();
                                getListView().invalidateViews();
                            }
                        })
                        .setNegativeButton(LocalizedString.Get("Cancel"), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                OT.Release(filter);
                            }
                        })
                        .show();
                break;
            }
            default: {
                return true;
            }
        }

        return true;
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu){
        menu.clear();
        // Item id 1 here is the id that onOptionsItemSelected handles by calling addFilter.
        menu.add(0, 1, 2, LocalizedString.Get("Add search filter"));
    }

    /**
     * Builds a title that no existing filter uses, creates an empty filter with that title and
     * opens it in BookFilterEditActivity.
     */
    protected void addFilter() {
        otManagedSearchFilter mSearchFilter = null;
        otString mTitleForNewFilter = new otString();
        otMutableArray mBooksForNewFilter = new otMutableArray();

        mTitleForNewFilter.Append ( "My Custom Filter\0".toCharArray() );
        OT.Release(mSearchFilter);

        // If the base title ended in a number, counting would continue from it and the number
        // would be stripped. "My Custom Filter" ends in "Filter", so i stays at 1.
        otString lastWord = mTitleForNewFilter.Substring( mTitleForNewFilter.LastIndexOf(' ') + 1, mTitleForNewFilter.Length());
        lastWord.TrimWhitespace();
        int i = 1;
        if ( lastWord.IsNumber() ) {
            i = (int)lastWord.ToINT64();
            mTitleForNewFilter.SetToSubstring(0, mTitleForNewFilter.LastIndexOf(' '));
        }

        otString incrementalName = new otString();
        incrementalName.Strcpy(mTitleForNewFilter);

        // Appends " i" until GetFilterForName finds no match. For example, if "My Custom Filter"
        // and "My Custom Filter 2" both exist, i reaches 3 and the title becomes "My Custom Filter
        // 3".
        while(otSearchContextManager.Instance().GetFilterForName(incrementalName) != null)
        {
            i++;
            incrementalName.Strcpy(mTitleForNewFilter);
            incrementalName.Append(" \0".toCharArray() );
            incrementalName.AppendInt ( i );
        }
        mTitleForNewFilter.Strcpy(incrementalName);

        // The new filter starts with an empty book array; its books are chosen in the editor that
        // opens below.
        mSearchFilter = otSearchContextManager.Instance().createNewManagedSearchFilterWithTitleAndBookArray(mTitleForNewFilter, mBooksForNewFilter);

        this.getListView().invalidateViews();

        QuabeVioApplication mApp = (QuabeVioApplication)this.getActivity().getApplication();

        long uid = mApp.createUID();
        Bundle args = new Bundle();
        args.putLong("UID", uid);
        args.putLong("searchFilterId", mSearchFilter.getObjectId());
        args.putInt("SourceWindowID", mSourceWindowId);


        if (mApp.isTablet()) {
            args.putInt("WindowID", 2);
            FragmentStackManager.Instance().push(BookFilterEditActivity.class, args, this);
        }
        else {
            args.putInt("WindowID", 1);
            OTFragmentActivity.launch(getActivity(), BookFilterEditActivity.class, args);
        }

        OT.Release(mSearchFilter);
        OT.Release(mTitleForNewFilter);
        OT.Release(mBooksForNewFilter);
        OT.Release(incrementalName);
    }

    @Override
    public boolean onOptionsItemSelected (MenuItem item){
        switch (item.getItemId()) {
            case 1: {
                addFilter();
                break;
            }
            default: {
                break;
            }
        }
        return true;
    }
    @Override
    public void styleWindowForActivity(Activity activity) {
        // Applies only when DisplayMapping reports a system other than Honeycomb. Reader setting
        // 191 selects fullscreen; the opposite flag is cleared first, so the two flags are never
        // set together.
        if (!DisplayMapping.Instance().isHoneycomb()) {
            if (otReaderSettings.Instance().GetBoolForId( 191 )) {
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            } else {
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            }
        }
    }
    @Override
    public Rect contentSizeForPopup() {
        return null;
    }

    /**
     * Back is handled by popping this fragment from its container.
     */
    @Override
    public void onBackPressed() {
        getContainer().pop(this);
    }
}
