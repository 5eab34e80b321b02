/*
 * Shows the first-run downloads page: a list of the six known translations being downloaded, each
 * with a progress value. The fragment is registered on EventBus2 from onCreate until onDestroy.
 * onCreateView fills the list by feeding the current product list through the FileDownload
 * handler, as if a start event had arrived. Progress events update the shared DownloadItem objects
 * in place. A finished event, or a download state of one or more downloaded, ends the first run
 * through FirstRunActivity. downloading() reports the list's size so the activity can lay out the
 * page.
 */
package quabevio.melvovio.fragments.updatedfirstrun;

import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import quabevio.melvovio.R;
import quabevio.melvovio.UXControl.events.FirstRunShowDownloads;
import quabevio.melvovio.UXControl.events.UXEventBus;
import quabevio.melvovio.util.ScanLibraryAndDownload;
import quabevio.melvovio.util.dp2px;
import quabevio.melvovio.util.events.DownloadProgressEvent;
import quabevio.melvovio.util.events.EventBus2;
import quabevio.melvovio.util.events.FileDownload;
import quabevio.melvovio.util.events.FileScan;

import com.flurry.android.FlurryAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OfferingFragment_Page_Four extends Fragment {

    private View mRoot;
    private RecyclerView mRecyclerView;
    private DownloadsAdapter mAdapter;
    private RecyclerView.LayoutManager mLayoutManager;
    /**
     * Keyed by product id cast to int; only ids present here can appear in the list, and other
     * products are dropped.
     */
    private Map<Integer, DownloadItem> mItemMap;
    /**
     * Number of items shown, set on each start event; downloading() uses it to compute the list
     * height.
     */
    private int maxDownloading = 0;

    public static OfferingFragment_Page_Four newInstance() {
        OfferingFragment_Page_Four fragment = new OfferingFragment_Page_Four();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        EventBus2.getDefault().register(this);
        mItemMap = new HashMap<Integer, DownloadItem>();
        // Each key is the int form of the item's long id, matching the (int) cast used for the
        // lookup in onEvent(FileDownload).
        mItemMap.put(16663, new DownloadItem(16663L, getResources().getDrawable(R.drawable.rv60), getString(R.string.title_reina_valera)));
        mItemMap.put(16648, new DownloadItem(16648L, getResources().getDrawable(R.drawable.rea), getString(R.string.title_revista_atualizada)));
        mItemMap.put(16633, new DownloadItem(16633L, getResources().getDrawable(R.drawable.nkjv), getString(R.string.title_nkjv)));
        mItemMap.put(17562, new DownloadItem(17562L, getResources().getDrawable(R.drawable.niv), getString(R.string.title_niv)));
        mItemMap.put(16615, new DownloadItem(16615L, getResources().getDrawable(R.drawable.kjv), getString(R.string.title_kjv)));
        mItemMap.put(16583, new DownloadItem(16583L, getResources().getDrawable(R.drawable.esv), getString(R.string.title_esv)));


        // The first log is a single event; the second is timed and is ended in onDestroy.
        FlurryAgent.logEvent("First Run - Show Downloads Screen");

        FlurryAgent.logEvent("First Run Download Screen", true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRoot = inflater.inflate(R.layout.fragment_offerings_page_four, container, false);
        // One-shot listener: after the first layout pass it asks the activity to configure page 4,
        // then removes itself, using the older removal method before Jelly Bean.
        mRoot.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        ((FirstRunActivity)getActivity()).configureDisplayPage4(getActivity().getResources().getConfiguration(), OfferingFragment_Page_Four.this);
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                            mRoot.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        } else {
                            mRoot.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        }
                    }
                });


        mRecyclerView = (RecyclerView) mRoot.findViewById(R.id.recycler_view);

        mLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(mLayoutManager);
        // Starts empty; the start event sent below supplies the items.
        mAdapter = new DownloadsAdapter(new ArrayList<DownloadItem>());
        mRecyclerView.setAdapter(mAdapter);


        List<Long> productsToDownload = ScanLibraryAndDownload.getInstance().getProductsToDownload();
        // Runs the product list through the same handler a bus event would use, so the list is
        // filled without waiting for a broadcast.
        onEvent(new FileDownload(FileDownload.FILESDOWNLOAD_STARTED, productsToDownload));

        return mRoot;
    }

    @Override
    public void onDestroy() {
        FlurryAgent.endTimedEvent("First Run Download Screen");

        EventBus2.getDefault().unregister(this);

        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @SuppressWarnings("unused")
    public void onEvent(FileScan event) {
        if (event.getStatus() == FileScan.FILESCAN_STARTED) {
        } else if (event.getStatus() == FileScan.FILESCAN_FINISHED) {
        }
    }

    @SuppressWarnings("unused")
    public void onEvent(FileDownload event) {
        if (event.getStatus() == FileDownload.FILESDOWNLOAD_STARTED) {
            List<Long> products = event.getProducts();
            List<DownloadItem> downloadItems = new ArrayList<DownloadItem>();
            // Example: products [16615, 99999] give a single KJV item, so maxDownloading becomes
            // 1.
            for (long productId : products) {
                DownloadItem downloadItem = mItemMap.get((int)productId);
                if (downloadItem != null) {
                    downloadItems.add(downloadItem);
                }
            }

            mAdapter.swapArray(downloadItems);
            maxDownloading = downloadItems.size();
            ((FirstRunActivity)getActivity()).configureDisplayPage4(getActivity().getResources().getConfiguration(), this);
            ((FirstRunActivity)getActivity()).removeSubFragments();

            // Repeats the layout configuration 750 ms later; the null check covers the fragment
            // having been detached by then.
            mRecyclerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    FirstRunActivity f = (FirstRunActivity) OfferingFragment_Page_Four.this.getActivity();
                    if (f != null) {
                        Configuration config = f.getResources().getConfiguration();
                        if (config != null) {
                            f.configureDisplayPage4(config, OfferingFragment_Page_Four.this);
                        }
                    }
                }
            }, 750);
        }
        else if (event.getStatus() == FileDownload.FILESDOWNLOAD_FINISHED) {
            FragmentActivity activity = getActivity();
            if (activity instanceof FirstRunActivity) {
                ((FirstRunActivity)activity).finishFirstRun(getClass().getSimpleName());
            }
        }


        // This check runs for every FileDownload event, including the start event sent from
        // onCreateView, so an existing download state can end the first run right away.
        if (ScanLibraryAndDownload.getInstance().getDownloadState()
                .equals("STATE_ONE_DOWNLOADED")
                || ScanLibraryAndDownload.getInstance().getDownloadState()
                .equals("STATE_MORE_THAN_ONE_DOWNLOADED")) {
            FragmentActivity activity = getActivity();
            // A finished event has already called finishFirstRun above, so it is not called a
            // second time here.
            if (activity instanceof FirstRunActivity && event.getStatus() != FileDownload.FILESDOWNLOAD_FINISHED) {
                ((FirstRunActivity)activity).finishFirstRun(getClass().getSimpleName());
            }
            UXEventBus.getDefault().post(new FirstRunShowDownloads());
        }
    }

    /**
     * The height is 90 dp per item, converted to pixels; for example, 3 items give 270 dp. Returns
     * null while the list is not visible.
     */
    public Point downloading() {
        if (mRecyclerView.getVisibility() == View.VISIBLE) {
            return new Point(mRecyclerView.getWidth(), dp2px.get(mRecyclerView, (maxDownloading * 90)));
        }
        return null;
    }

    public void onEvent(DownloadProgressEvent event) {
        // Unknown product ids are ignored. Because the item object is shared with the adapter's
        // list, setting progress and refreshing the whole list is enough to redraw it.
        DownloadItem downloadItem = mItemMap.get(event.productId);
        if (downloadItem != null) {
            downloadItem.progress = event.percentProgress;
            mAdapter.notifyDataSetChanged();
        }
    }

}
