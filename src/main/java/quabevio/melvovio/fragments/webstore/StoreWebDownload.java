/*
 * Lists pending downloads grouped by document, through SectionedListAdapter callbacks that this
 * fragment supplies to its own SectionedListFragment base. onCreate fetches DownloadManager2 and
 * subscribes the bridge to five download notifications. onCreateView, onResume and
 * HandleNotification each replace definitions with a fresh copy of the manager's remaining items,
 * and the callbacks read only that copy. The adapter is set in onAttach and cleared in onDetach
 * and onDestroy, and the bridge subscriptions end in onDestroy. mDownloadMgr is assigned in
 * onCreate, which must run before onCreateView reads it.
 */
package quabevio.melvovio.fragments.webstore;

import android.app.Activity;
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

import unnamed.DocumentDownloadManager;
import unnamed.DownloadFinishedEvent;
import unnamed.DownloadManager2;
import unnamed.LibraryDownload;
import unnamed.OTBaseObject;

/**
 * Shows one section per document waiting in the download manager (DownloadManager2), with one row per download, and refreshes
 * on bridge download notifications. With no definitions it shows one section holding one "no
 * active downloads" row.
 */
public class StoreWebDownload extends SectionedListFragment implements SectionedListAdapter , OTBridgeableObject {

    long                        mUID;
    private int mWindowId;
    private int mSourceWindowID;

    /**
     * Snapshot of the manager's remaining items, one entry per section; it stays null until
     * onCreateView, and the section callbacks call size() on it, so they need it set.
     */
    List<DownloadFinishedEvent> definitions         = null;
    private DocumentDownloadManager mDownloadMgr;
    private OTBridgeObject      mBridge;

    /**
     * As in the updates fragment, the window id goes into the arguments and directly into
     * mSourceWindowID.
     */
    public static StoreWebDownload newInstance(int window_id) {
        StoreWebDownload fragment = new StoreWebDownload();
        Bundle args = new Bundle();

        args.putInt("WindowID", window_id);
        fragment.setSourceWindowID(window_id);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        RelativeLayout rl = (RelativeLayout) inflater.inflate(R.layout.sectioned_list, container, false);

        TypedValue outValue = new TypedValue();
        // The background colour comes from the popup-content theme attribute, resolved with
        // references followed, and outValue.data is used as the colour value.
        getContext().getTheme().resolveAttribute(R.attr.otPopupContentBackground, outValue, true);
        rl.setBackgroundColor(outValue.data);

        // Lists.newArrayList copies the items into a new list, so later changes in the manager
        // appear only at the next refresh.
        definitions = Lists.newArrayList(mDownloadMgr.getRemainingItems().items);

        wrapper = new otFragmentViewWrapper(getActivity(),this);

        wrapper.addView(rl);

        return wrapper;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();

        if (getArguments() != null) {
            mWindowId = args.getInt("WindowID");
            mSourceWindowID = args.getInt("SourceWindowID", mSourceWindowID);
        }

        mDownloadMgr = DownloadManager2.getInstance();

        /* Bridge for pub/sub commands for this object. */
        mBridge = new OTBridgeObject(this);
        // Subscriptions are by name; onDestroy unregisters the same five names.
        mBridge.RegisterForNotification("FileDownloadStarted");
        mBridge.RegisterForNotification("FileDownloadProgress");

        mBridge.RegisterForNotification("FileDownloadComplete");
        mBridge.RegisterForNotification("FileDownloadFailed");
        mBridge.RegisterForNotification("ProductDownloadFinished");
    }

    private void setSourceWindowID(int i) { mSourceWindowID = i; }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Set on attach so the base fragment reads sections and rows from this fragment until
        // onDetach clears it.
        setSectionedListAdapter(this);
    };

    @Override
    public void onDetach() {
        setSectionedListAdapter(null);
        super.onDetach();

    };

    /**
     * Nothing is unregistered on pause, so bridge notifications keep refreshing definitions until
     * onDestroy.
     */
    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy(){

        super.onDestroy();

        // After this, mBridge is null and getCoreBridge returns null.
        setSectionedListAdapter(null);

        mBridge.UnregisterForNotification("FileDownloadStarted");
        mBridge.UnregisterForNotification("FileDownloadProgress");
        mBridge.UnregisterForNotification("FileDownloadComplete");
        mBridge.UnregisterForNotification("FileDownloadFailed");

        mBridge.UnregisterForNotification("ProductDownloadFinished");
        mBridge = null;
    }

    @Override
    public void reset(){};

    @Override
    public void onResume(){
        super.onResume();

        // The snapshot is rebuilt on each resume so the list matches the manager whenever the
        // fragment comes back.
        definitions = Lists.newArrayList(mDownloadMgr.getRemainingItems().items);

        getListView().setFastScrollEnabled(true);
        mAdapter.notifyDataSetChanged();
        getListView().invalidateViews();
    }

    @Override
    public void onBackPressed() {
        getContainer().pop(this);
    }

    @Override
    public RelativeLayout getOverrideToolBar() {
        return null;
    }

    /**
     * An empty snapshot still reports one section so the no-downloads row can be shown: 0
     * definitions give 1 section, 3 give 3.
     */
    @Override
    public int getSectionCount() {
        int iReturn = definitions.size();
        if (iReturn == 0)
            iReturn = 1;
        return iReturn;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public int getItemViewType(int section, int row) {
        return 0;
    }

    /**
     * Sections past the end of definitions, which is the padded section 0 when there are none,
     * report one row; otherwise the count is the size of products.items.
     */
    @Override
    public int getRowCount(int section) {
        DownloadFinishedEvent theDef = null;
        int             iReturn     = 1;

        if (definitions.size() > section)
            theDef    = definitions.get(section);

        // A definition without products still reports 1 row.
        if (theDef != null && theDef.products != null)
            iReturn = theDef.products.items.size();

        return iReturn;
    }

    @Override
    public String getSectionTitle(int section)
    {
        // The store-downloads string is the default title, used for the padded section and
        // whenever the definition's title text is null.
        String          sectionTitle    = getString(R.string.store_downloads);
        DownloadFinishedEvent theDef   = null;

        if (definitions.size() > section)
            theDef    = definitions.get(section);

        if (theDef != null)
            sectionTitle = theDef.title.toString();

        if (sectionTitle == null)
            sectionTitle = getString(R.string.store_downloads);

        return sectionTitle;
    }

    @Override
    public Object        getItem(int section, int row)
    {
        // Returns null for the padded section and for a definition without products, and getView
        // renders null as the no-downloads message.
        Object      returnValue     = null;
        DownloadFinishedEvent theDef   = null;

        if (definitions.size() > section)
            theDef    = definitions.get(section);

        if (theDef != null)
            returnValue = theDef.products == null ? null : theDef.products.get(row);

        return returnValue;
    }

   @Override
    public View    getView(int section, int row, View convertView, ViewGroup parentView)
    {
        View retVal = null;

        retVal = convertView;

        // A given convertView is reused; otherwise a new icon-and-two-label row is inflated.
        if (retVal == null)
        {
            RelativeLayout  parentLayout;
            LayoutInflater layoutInflater = this.getActivity().getLayoutInflater();
            parentLayout = (RelativeLayout) layoutInflater.inflate(R.layout.icon_two_label_list_item, parentView, false);

            retVal = parentLayout;
        }

        TextView    firstLabel  = (TextView) retVal.findViewById(R.id.firstLine);
        TextView    secondLabel = (TextView) retVal.findViewById(R.id.secondLine);
        ImageView   imageView   = (ImageView) retVal.findViewById(R.id.icon);
        // The icon is hidden before binding so a recycled row does not keep the previous row's
        // icon; only states 3 and 2 show one.
        imageView.setVisibility(View.GONE);

        Object item = getItem(section,row);
        if (item == null)
        {
            firstLabel.setText(getString(R.string.there_are_no_active_downloads));
            secondLabel.setVisibility(View.GONE);
        }
        else {
            // Every non-null item is cast to LibraryDownload, the products of a definition.
            LibraryDownload entry = (LibraryDownload) item;

            int state = entry.getState();
            if (state == 3) {
                imageView.setImageDrawable(getResources().getDrawable(R.drawable.dot));
                imageView.setVisibility(View.VISIBLE);
            } else if (state == 2) {
                imageView.setImageDrawable(getResources().getDrawable(R.drawable.arrow_down));
                imageView.setVisibility(View.VISIBLE);
            } else
                imageView.setVisibility(View.GONE);

            firstLabel.setText(entry.getPendingText().toString());
            secondLabel.setText(entry.getStateText().toString());
        }

        return retVal;
    }

    @Override
    public OTBridgeObject getCoreBridge() {
        return mBridge;
    }

    @Override
    /**
     * Bridge notification handler.
     */
    public void HandleNotification(OTBaseObject notificationCenter,final String notification,OTBaseObject payload){
        // Every registered notification is handled the same way: the name and payload are not
        // read, and the snapshot is rebuilt before the adapter is told to redraw.
        definitions = Lists.newArrayList(mDownloadMgr.getRemainingItems().items);

        this.mAdapter.notifyDataSetChanged();
        try
        {
            getListView().invalidateViews();
        }
        catch (Throwable throwable)
        {
            // Failures while invalidating the list are ignored.
        }

    }

    @Override
    public void onListItemClick(ListView l, View v, int section, int row, long id)
    {
        // Row clicks are ignored.
    }
}
