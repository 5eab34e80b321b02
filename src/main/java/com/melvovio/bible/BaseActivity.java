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
import quabevio.melvovio.store.events.ProductDownloadFinished;
import quabevio.melvovio.store.util.StoreDownloadNotifier;
import quabevio.melvovio.util.DisplayMapping;
import quabevio.melvovio.util.ReadingModeUtils;

import java.util.concurrent.atomic.AtomicBoolean;

import unnamed.DownloadManager2;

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

    /** The most downloads queued at once since the queue was last empty. */
    private int downloadsTotal = 0;

    @Override
    public void onResume() {
        super.onResume();
        StoreDownloadNotifier.Instance();
        EventBusStore.getDefault().register(this);
    }

    @Override
    public void onPause() {
        EventBusStore.getDefault().unregister(this);
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStoreFileDownloadStarted(FileDownloadStarted event) {
        int queued = DownloadManager2.getInstance().getTotalQueued();
        downloadsTotal = Math.max(downloadsTotal, queued);
        onFileDownloadStarted(queued);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStoreFileDownloadComplete(FileDownloadComplete event) {
        int left = DownloadManager2.getInstance().getTotalQueued();
        int total = Math.max(downloadsTotal, left);
        if (left == 0) {
            downloadsTotal = 0;
        }
        onFileDownloadComplete(left, total);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStoreProductDownloadFinished(ProductDownloadFinished event) {
        onProductDownloadFinished(event.getProductId());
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
