/*
 * Shows the download manager's remaining items in a sectioned list fragment that also acts as its
 * own adapter. Each DownloadFinishedEvent in definitions becomes one section, and each of its
 * downloads whose state is not 0 becomes one row. When there are no events, the list still shows
 * one section holding one placeholder row. onCreateView first loads definitions from
 * DownloadManager2 and onResume reloads them. The OTBridgeObject created in onCreate receives
 * download notifications and posts a BackPressRunnable to the UI thread for each one.
 */
package quabevio.melvovio.store.web;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import quabevio.melvovio.R;
import quabevio.melvovio.sectionedLists.SectionedListAdapter;
import quabevio.melvovio.sectionedLists.SectionedListFragment;
import quabevio.melvovio.util.OTBridgeObject;
import quabevio.melvovio.util.OTBridgeableObject;
import quabevio.melvovio.views.util.otFragmentViewWrapper;

import com.google.common.collect.Lists;

import java.util.List;

import unnamed.BackPressRunnable;
import unnamed.DocumentDownloadManager;
import unnamed.DownloadFinishedEvent;
import unnamed.DownloadManager2;
import unnamed.LibraryDownload;
import unnamed.OTBaseObject;

public class nxtStoreWebDownload extends SectionedListFragment implements SectionedListAdapter, OTBridgeableObject {
    private OTBridgeObject mBridge;
    private DocumentDownloadManager mDownloadMgr;
    /**
     * Holds one entry per section and is replaced in onCreateView, onResume and reloadDefinitions.
     * Every adapter method calls size() on it, so they need onCreateView to have run first.
     */
    List<DownloadFinishedEvent> definitions = null;
    long mUID;
    private int mSourceWindowID;
    private int mWindowId;

    /**
     * Gives code outside this class a way to reach the private reloadDefinitions.
     */
    public static void callReloadDefinitions(nxtStoreWebDownload download) {
        download.reloadDefinitions();
    }

    /**
     * Puts the window ID in the arguments under "WindowID" and also stores it as the source window
     * ID. onCreate later reads "WindowID" into mWindowId and keeps mSourceWindowID unless the
     * bundle has a "SourceWindowID" key.
     */
    public static nxtStoreWebDownload newInstance(int windowId) {
        nxtStoreWebDownload download = new nxtStoreWebDownload();
        Bundle bundle = new Bundle();
        bundle.putInt("WindowID", windowId);
        download.setSourceWindowID(windowId);
        download.setArguments(bundle);
        return download;
    }

    private void setSourceWindowID(int sourceWindowID) {
        this.mSourceWindowID = sourceWindowID;
    }

    @Override
    public OTBridgeObject getCoreBridge() {
        return mBridge;
    }

    /**
     * Returns the row-th download with a non-zero state in that section. For example, states [0,
     * 2, 3] give row 0 the second download and row 1 the third. It returns null for a section past
     * the list, an empty section, or a row past the count, and getView shows null as the
     * placeholder.
     */
    @Override
    public Object getItem(int section, int row) {
        DownloadFinishedEvent df = null;
        // This guard covers the placeholder section that getSectionCount reports when definitions
        // is empty.
        if (definitions.size() > section) {
            df = definitions.get(section);
        }

        if (df != null && df.products != null && df.products.items.size() > 0) {
            // Only downloads with a non-zero state are counted as rows
            int rowcount = 0;
            for (int i = 0; i < df.products.items.size(); i++) {
                LibraryDownload download = OTBaseObject.asType(df.products.get(i), LibraryDownload.class);
                if (download.getState() != 0) {
                    if (rowcount == row) {
                        return download;
                    }

                    rowcount++;
                }
            }
        }

        return null;
    }

    @Override
    public int getItemViewType(int section, int row) {
        return 0;
    }

    @Override
    public RelativeLayout getOverrideToolBar() {
        return null;
    }

    /**
     * Returns 1 when no event exists for the section, so the placeholder row appears. An event
     * whose downloads all have state 0 gives 0 rows.
     */
    @Override
    public int getRowCount(int section) {
        DownloadFinishedEvent df = null;
        if (definitions.size() > section) {
            df = definitions.get(section);
        }

        if (df != null && df.products != null) {
            // Only downloads with a non-zero state are counted as rows, matching getItem
            int rowcount = 0;
            for (int i = 0; i < df.products.items.size(); i++) {
                LibraryDownload download = OTBaseObject.asType(df.products.get(i), LibraryDownload.class);
                if (download.getState() != 0) {
                    rowcount++;
                }
            }
            return rowcount;
        }

        return 1;
    }

    @Override
    public int getSectionCount() {
        // Always at least one section, so the no-downloads placeholder can show when the manager
        // has no remaining items.
        return Math.max(definitions.size(), 1);
    }

    /**
     * Falls back to the store_downloads string when there is no event for the section or when the
     * event's title value is null.
     */
    @Override
    public String getSectionTitle(int section) {
        String title = getString(R.string.store_downloads);
        DownloadFinishedEvent df = null;
        if (definitions.size() > section) {
            df = definitions.get(section);
        }

        if (df != null) {
            title = df.title.value;
        }

        if (title == null) {
            return getString(R.string.store_downloads);
        }
        return title;
    }

    /**
     * Reuses inView when one is given and otherwise inflates icon_two_label_list_item. The icon is
     * hidden first so a recycled view does not keep the previous row's icon.
     */
    @Override
    public View getView(int section, int row, View inView, ViewGroup parent) {
        View v = inView;

        if (v == null) {
            LayoutInflater inflater = requireActivity().getLayoutInflater();
            v = (RelativeLayout) inflater.inflate(R.layout.icon_two_label_list_item, parent, false);
        }
        final TextView firstLine = (TextView) v.findViewById(R.id.firstLine);
        final TextView secondLine = (TextView) v.findViewById(R.id.secondLine);
        final ImageView status = (ImageView) v.findViewById(R.id.icon);

        status.setVisibility(View.GONE);

        LibraryDownload download = (LibraryDownload) getItem(section, row);
        if (download == null) {
            firstLine.setText(getString(R.string.there_are_no_active_downloads));
            secondLine.setVisibility(View.GONE);
            return v;
        }

        // State 3 shows a dot and state 2 shows a down arrow. Any other state hides the icon.
        switch (download.getState()) {
            case 3:
                status.setImageDrawable(requireContext().getDrawable(R.drawable.dot));
                status.setVisibility(View.VISIBLE);
                break;

            case 2:
                status.setImageDrawable(requireContext().getDrawable(R.drawable.arrow_down));
                status.setVisibility(View.VISIBLE);
                break;

            default:
                status.setVisibility(View.GONE);
                break;
        }

        firstLine.setText(download.getPendingText().value);
        secondLine.setVisibility(View.VISIBLE);
        secondLine.setText(download.getStateText().value);

        return v;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    /**
     * Copies the manager's remaining items into a new list, then tells the adapter and list view
     * to redraw. Any Throwable from getListView or invalidateViews is swallowed, so a reload never
     * passes an error from the list view to its caller.
     */
    private void reloadDefinitions() {
        definitions = Lists.newArrayList(mDownloadMgr.getRemainingItems().items);
        mAdapter.notifyDataSetChanged();
        try {
            getListView().invalidateViews();
        } catch (Throwable e) {

        }
    }


    @Override
    public void HandleNotification(OTBaseObject sender, String stringId, OTBaseObject object) {
        if (getActivity() == null ) return;
        getActivity().runOnUiThread(new BackPressRunnable(this, 19));
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Registers this fragment as its own adapter; onDetach and onDestroy clear it again.
        setSectionedListAdapter(this);
    }

    @Override
    public void onBackPressed() {
        // Removes this fragment from its container instead of using the default back handling.
        getContainer().pop(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();

        if (getArguments() != null) {
            mWindowId = bundle.getInt("WindowID");
            mSourceWindowID = bundle.getInt("SourceWindowID", mSourceWindowID);
        }

        // onDestroy unregisters these same five names, so any change here must be made there too.
        mBridge = new OTBridgeObject(this);
        mBridge.RegisterForNotification("FileDownloadStarted");
        mBridge.RegisterForNotification("FileDownloadProgress");
        mBridge.RegisterForNotification("FileDownloadComplete");
        mBridge.RegisterForNotification("FileDownloadFailed");
        mBridge.RegisterForNotification("ProductDownloadFinished");

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RelativeLayout containerView = (RelativeLayout) inflater.inflate(R.layout.sectioned_list, container, false);

        TypedValue typedValue = new TypedValue();
        Resources.Theme theme = requireContext().getTheme();
        // The background color comes from the theme's otPopupContentBackground attribute, with
        // references resolved.
        theme.resolveAttribute(R.attr.otPopupContentBackground, typedValue, true);
        containerView.setBackgroundColor(typedValue.data);

        // mDownloadMgr is first assigned here, so onResume and reloadDefinitions rely on
        // onCreateView having already run.
        mDownloadMgr = DownloadManager2.getInstance();
        definitions = Lists.newArrayList(mDownloadMgr.getRemainingItems().items);

        // The fragment's root view is the wrapper, not containerView.
        wrapper = new otFragmentViewWrapper(getActivity(), this);
        wrapper.addView(containerView);

        return wrapper;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        setSectionedListAdapter(null);
        // Undoes the registrations made in onCreate and then nulls mBridge, so getCoreBridge
        // returns null from this point on.
        mBridge.UnregisterForNotification("FileDownloadStarted");
        mBridge.UnregisterForNotification("FileDownloadProgress");
        mBridge.UnregisterForNotification("FileDownloadComplete");
        mBridge.UnregisterForNotification("FileDownloadFailed");
        mBridge.UnregisterForNotification("ProductDownloadFinished");
        mBridge = null;

    }


    @Override
    public void onDetach() {
        setSectionedListAdapter(null);
        super.onDetach();
    }

    @Override
    public void onListItemClick(ListView l, View v, int section, int row, long id) {
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reloads on every resume so downloads that changed while the fragment was paused appear.
        // These are the same steps as reloadDefinitions, but without catching errors from the list
        // view.
        definitions = Lists.newArrayList(mDownloadMgr.getRemainingItems().items);
        getListView().setFastScrollEnabled(true);
        mAdapter.notifyDataSetChanged();
        getListView().invalidateViews();

    }

    @Override
    public void reset() {

    }
}
