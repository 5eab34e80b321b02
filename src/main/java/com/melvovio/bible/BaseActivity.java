package com.melvovio.bible;

import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;

import androidx.activity.EdgeToEdge;
import androidx.activity.SystemBarStyle;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import quabevio.melvovio.activities.otBaseActivity;
import quabevio.melvovio.store.events.EventBusStore;
import quabevio.melvovio.store.events.FileDownloadComplete;
import quabevio.melvovio.store.events.FileDownloadStarted;
import quabevio.melvovio.store.events.ProductDownloadCancelled;
import quabevio.melvovio.store.events.ProductDownloadFinished;
import quabevio.melvovio.util.DisplayMapping;
import quabevio.melvovio.util.ReadingModeUtils;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

public class BaseActivity extends otBaseActivity {
    /**
     * Both flags start false and are public, so they can be set before onCreate runs.
     */
    public AtomicBoolean migrating = new AtomicBoolean(false);
    public AtomicBoolean copying = new AtomicBoolean(false);

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Are we migrating or copying?
        if (migrating.get() || copying.get()) {
            // super.onCreate has already run, as Android requires, but display settings are
            // skipped while either flag is set.
            return;
        }

        // Set up our display settings
        DisplayMapping.Instance().handleDisplaySettings(this);
    }

    /**
     * Draws behind transparent system bars, with bar icons light or dark to suit the reading mode.
     */
    public void edgeToEdge() {
        SystemBarStyle style = SystemBarStyle.auto(Color.TRANSPARENT, Color.TRANSPARENT, BaseActivity::fromResources);
        EdgeToEdge.enable(this, style, style);
    }

    public static Boolean fromResources(Resources resources) {
        return ReadingModeUtils.Companion.getInstance().isDarkMode();
    }

    /**
     * The products whose files are downloading (between their first started file and their finish
     * or cancel), for every screen; and the most there were since none was.
     */
    private static final Set<Long> downloadingProducts = new HashSet<Long>();
    private static int downloadsTotal = 0;

    /** True while this screen is on the store bus by onResume (a screen may be on it for its whole life). */
    private boolean onStoreBus = false;

    @Override
    public void onResume() {
        super.onResume();
        if (!EventBusStore.getDefault().isRegistered(this)) {
            EventBusStore.getDefault().register(this);
            onStoreBus = true;
        }
    }

    @Override
    public void onPause() {
        if (onStoreBus) {
            EventBusStore.getDefault().unregister(this);
            onStoreBus = false;
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStoreFileDownloadStarted(FileDownloadStarted event) {
        int downloading;
        synchronized (downloadingProducts) {
            downloadingProducts.add(event.getProductId());
            downloading = downloadingProducts.size();
            downloadsTotal = Math.max(downloadsTotal, downloading);
        }
        onFileDownloadStarted(downloading);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStoreFileDownloadComplete(FileDownloadComplete event) {
        int left;
        int total;
        synchronized (downloadingProducts) {
            left = downloadingProducts.size();
            total = Math.max(downloadsTotal, left);
        }
        onFileDownloadComplete(left, total);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStoreProductDownloadFinished(ProductDownloadFinished event) {
        productDone(event.getProductId());
        onProductDownloadFinished(event.getProductId());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStoreProductDownloadCancelled(ProductDownloadCancelled event) {
        productDone(event.getProductId());
    }

    private static void productDone(long productId) {
        synchronized (downloadingProducts) {
            downloadingProducts.remove(productId);
            if (downloadingProducts.isEmpty()) {
                downloadsTotal = 0;
            }
        }
    }

    /** A file download started; downloadCount downloads are queued now. Screens with a download badge show it. */
    public void onFileDownloadStarted(int downloadCount) {
    }

    /** A file download ended, downloadsLeft of downloadsTotal downloads remain. */
    public void onFileDownloadComplete(int downloadsLeft, int downloadsTotal) {
    }

    /** All files of the product are in. */
    public void onProductDownloadFinished(long productId) {
    }
}
