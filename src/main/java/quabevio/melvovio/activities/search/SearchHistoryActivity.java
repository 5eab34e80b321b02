/*
 * Shows the saved search events, newest first, as a flat list of their display strings.
 * getRowCount builds and reloads the fetch controller, and getView and onListItemClick read events
 * from it by row. Tapping an event copies its display text, search text and filter into the global
 * search parameters, opens SearchActivity and pops this fragment. Like the filter list, it uses a
 * toolbar and title on tablets and a bare list on phones.
 */
package quabevio.melvovio.activities.search;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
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

import core.otBook.search.otManagedSearchEvent;
import core.otBook.search.otSearchContextManager;
import core.otBook.util.otSearchParam;
import core.otData.managedData.otFetchController;
import core.otFoundation.device.otDevice;
import core.otFoundation.util.OT;
import core.otFoundation.util.otMutableArray;
import core.otFoundation.util.otString;
import core.otReader.readerSettings.otReaderSettings;

public class SearchHistoryActivity extends SectionedListFragment implements SectionedListAdapter{
    /**
     * Assigned in getRowCount; onResume, getView and onListItemClick all use whatever controller
     * the latest getRowCount call built.
     */
    private otFetchController mFetchController;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DisplayMapping.Instance().handleOrientationLock(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RelativeLayout rl = (RelativeLayout) inflater.inflate(R.layout.sectioned_list, null, false);

        QuabeVioApplication app = (QuabeVioApplication) getActivity().getApplication();
        if (app.isTablet()) {
            LinearLayout my_view = AddToolbarToThisLauout(rl);
            setTitle(LocalizedString.Get("Search History"));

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
        // Reloads through the controller that getRowCount stored.
        mFetchController.reloadData();
        DisplayMapping.Instance().handleOrientationLock(getActivity());
    }

    /**
     * position is used directly as the row in the fetch controller's section 0.
     */
    @Override
    public void onListItemClick(ListView l, View v, final int position, final long id) {
        otManagedSearchEvent event = new otManagedSearchEvent(mFetchController.GetManagedDataAt(0, position), otSearchContextManager.Instance());
        // Before the event's texts are copied into the global search parameters, its timestamp is
        // set to the current device time.
        event.SetTimestamp(otDevice.Instance().GetTime());
        otSearchParam globalSearchParam = otReaderSettings.Instance().GetSearchParameters();
        globalSearchParam.SetPrettySearchText(event.GetDisplayString().GetWCHARPtr());
        globalSearchParam.SetSearchText(event.GetSearchString().GetWCHARPtr());
        globalSearchParam.SetSearchFilter(event.GetFilter());

        QuabeVioApplication app = (QuabeVioApplication) getActivity().getApplication();
        // Tablets push SearchActivity into window 2 of the fragment stack; phones launch it in
        // window 1. Either way, this history fragment then pops itself.
        if (app.isTablet()) {
            Bundle args = new Bundle();
            args.putInt("WindowID", 2);
            FragmentStackManager.Instance().push(SearchActivity.class, args, this);
        } else {
            Bundle args = new Bundle();
            args.putInt("WindowID", 1);
            OTFragmentActivity.launch(getActivity(), SearchActivity.class,args);
        }

        getContainer().pop(this);
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public void styleWindowForActivity(Activity activity) {
        if (!DisplayMapping.Instance().isHoneycomb()) {
            // Outside Honeycomb, reader setting 191 switches between fullscreen and forced
            // non-fullscreen. The opposite flag is cleared before the other is added.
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

    @Override
    public void onBackPressed() {
        getContainer().pop(this);
    }

    @Override
    public int getSectionCount() {
        return 0;
    }

    /**
     * Each call builds a new fetch controller over the search-event table, sorted by the timestamp
     * column with " DESC" (newest first). It reloads that controller and returns the row count for
     * the requested section, replacing any controller built earlier.
     */
    @Override
    public int getRowCount(int section) {
        mFetchController = new otFetchController(otSearchContextManager.Instance().GetManagedDataContext(), otManagedSearchEvent.TableName());
        otString sortString = new otString();
        sortString.Append(otManagedSearchEvent.SEARCH_EVENT_TIMESTAMP_COL_char);
        sortString.Append(LocalizedString.GetOT(" DESC"));

        otMutableArray sortDescriptors = new otMutableArray();
        sortDescriptors.Append(sortString);
        OT.Release(sortString);
        mFetchController.setSortDescriptors(sortDescriptors);
        OT.Release(sortDescriptors);
        mFetchController.reloadData();
        return mFetchController.getTotalRowsInSection(section);
    }

    @Override
    public String getSectionTitle(int section) {
        return null;
    }

    @Override
    public int getItemViewType(int section, int row) {
        return 0;
    }

    @Override
    public Object getItem(int section, int row) {
        return null;
    }

    @Override
    public View getView(int section, int row, View convertView, ViewGroup parent) {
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
        // Unlike the filter list, each history row shows its disclosure icon.
        disclosureIcon.setVisibility(View.VISIBLE);
        // Every call wraps the fetched row in a new event object to read its display string.
        otManagedSearchEvent event = new otManagedSearchEvent(mFetchController.GetManagedDataAt(section, row), otSearchContextManager.Instance());
        firstLine.setText(event.GetDisplayString().toString());
        return convertView;
    }
}
