package quabevio.melvovio.util;

import android.os.AsyncTask;

import quabevio.melvovio.QuabeVioApplication;
import quabevio.melvovio.activities.QuabeVioMainActivity;
import quabevio.melvovio.consent.firebase.CrashlyticsDelegate;
import quabevio.melvovio.fragments.updatedfirstrun.util.FirstRunUtil;
import quabevio.melvovio.fragments.updatedfirstrun.util.TrackBundleIdsForProduct;

import com.melvovio.bible.services.UnBundleService;

import core.otBook.library.otLibrary;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Executor;

import org.apache.commons.lang3.ArrayUtils;

import unnamed.DownloadManager2;
import unnamed.ObjectArray;
import unnamed.ItemList;

public class ScanLibrary {
    private UnBundleService.UnBundleFinishedEvent mEvent;
    private static long startTime = System.currentTimeMillis();

    /**
     * False for the whole of doInBackground. It is set true only after polling ends.
     */
    public static boolean filescan_complete = false;

    public static void customExecute(UnBundleService.UnBundleFinishedEvent event, boolean initGUI) {
        Scan task = new Scan();
        task.initGUI = initGUI;
        PlatformTaskExecutor.Instance();
        Executor executor = PlatformTaskExecutor.get();

        task.executeOnExecutor(executor, event);
    }

    static class Scan extends AsyncTask<UnBundleService.UnBundleFinishedEvent, Void, Void> {

        private boolean initGUI = true;

        /**
         * Returns an empty array if the core lookup throws, so callers see nothing installed
         * instead of an exception. A failure while logging is swallowed too.
         */
        private ObjectArray getAllInstalledProductIds() {

            ObjectArray arr = new ItemList(Long.class).toTypedArray();

            try {
                arr = otLibrary.getInstance().getAvailableDocumentIds();
            } catch(Throwable e) {
                try {
                    CrashlyticsDelegate.Companion.logException(e);
                } catch (Throwable ee) {

                }
            }

            return arr;
        }

        @Override
        protected Void doInBackground(UnBundleService.UnBundleFinishedEvent... params) {

            filescan_complete = false;

            /*
                Initialize the core
             */

            UnBundleService.UnBundleFinishedEvent event = params[0];
            try {

                QuabeVioApplication theApp = QuabeVioApplication.getInstance();
                if (theApp.isNewVersion()) {
                    otLibrary.getInstance().resetFetchingInfoTitles();
                }

                // A null event, a first run or a version update takes a_13. Only a non-null event
                // that is neither of these takes b_6.
                if (event != null && (event.isFirstRun() == false && event.isVersionUpdate() == false)) {
                    otLibrary.getInstance().loadLibrary();
                } else {
                    otLibrary.getInstance().rescanLocalFiles();
                }
            } catch (Throwable e) {
                // Failures are logged and the scan goes on with whatever the library reports.
                CrashlyticsDelegate.Companion.logException(e);
            }

            /*
                Scan for any downloaded products that weren't registered with the store.
                Get a list of all products (including nested products)
             */

            ObjectArray allProducts = getAllInstalledProductIds();

            TrackBundleIdsForProduct bundleHelper = TrackBundleIdsForProduct.getInstance();
            bundleHelper.load();

            // get a list of all products the core is tracking
            long[] allProductsArr = ArrayUtils.toPrimitive((Long[]) allProducts.elements, 0L);
            // Arrays.binarySearch needs a sorted array; on unsorted input its result is undefined.
            Arrays.sort(allProductsArr);

            // get a list of all downloaded products that the store (in code)
            // is unaware of
            List<Long> products = FirstRunUtil.Companion.getProducts();
            List<Long> productsToDownload = new ArrayList<Long>();
            for (int i = 0; i < products.size(); ++i) {

                long id = products.get(i);

                // if the product does not exist in allProductsArr,
                // now check to see if this product is part of a bundle.
                boolean downloadIt = false;
                // A product counts as missing only if it is absent from the core's list and its
                // bundle is not fully installed. checkBundle returns false for a product with no
                // known bundle, so such a product is always queued when absent.
                if (Arrays.binarySearch(allProductsArr, id) < 0) {

                    downloadIt = checkBundle(id, allProductsArr) == false;
                }

                if (downloadIt) {
                    productsToDownload.add(id);
                }
            }

            List<Long> downloads = new ArrayList<Long>();

            // download the unknown products so that
            // they will be listed in the Store
            for (long productId : productsToDownload) {

                // make sure the product id is downloading.
                DownloadManager2 download = DownloadManager2.getInstance();
                download.downloadProduct(productId, true);

                downloads.add(productId);
            }

            if (downloads.size() > 0) {
                int downloadCount = 0;

                // poll until every requested product shows up as installed, or its download has
                // ended without installing it
                while(downloadCount == 0) {

                    // The installed list is re-queried on every pass, and checkBundle below
                    // checks against that fresh list.
                    ObjectArray allInstalled = getAllInstalledProductIds();
                    long[] installedArr = ArrayUtils.toPrimitive((Long[]) allInstalled.elements, 0L);
                    downloadCount = 0;
                    for (Long d: downloads) {

                        // status 1: not available, nothing queued, downloading or installing (the
                        // download failed or delivered nothing)
                        if (contains(d.longValue(), installedArr)
                                || checkBundle(d.longValue(), installedArr)
                                || DownloadManager2.getInstance().getDownloadStatus(d.longValue()) == 1) {
                            downloadCount++;
                        }
                    }

                    // The loop ends only when the count equals the number of requested downloads
                    // exactly. Each requested product is counted at most once; any other count
                    // is reset to zero and polled again after 250 ms.
                    if (downloadCount != downloads.size()) {
                        downloadCount = 0;
                        try {
                            Thread.sleep(250);
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                    }

                }
            }

            filescan_complete = true;
            return null;
        }

        /**
         * Returns true only when the product has a non-empty bundle list and every id in it is in
         * productArr. For example, bundle [10, 20] with [10, 20, 30] gives true, and [10, 40]
         * gives false. A null or empty bundle gives false.
         */
        private boolean checkBundle(long productId, long[] productArr) {

            TrackBundleIdsForProduct bundleHelper = TrackBundleIdsForProduct.getInstance();
            List<Long> bundleIds = bundleHelper.getBundle(productId);
            if (bundleIds == null || bundleIds.size() == 0) {
                return false;
            }

            int contained = 0;

            for (int i = 0; i < bundleIds.size(); ++i) {
                if (contains(bundleIds.get(i), productArr)) {
                    contained++;
                }
            }

            // all elements in the bundle are contained.

            return contained == bundleIds.size();
        }

        /**
         * A linear scan, so it does not depend on productArr being sorted.
         */
        private boolean contains(long value, long[] productArr) {

            for (int i = 0; i < productArr.length; ++i) {

                if (value == productArr[i]) {
                    return true;
                }
            }
            return false;
        }

        @Override
        protected void onPostExecute(Void aVoid) {

            boolean init = initGUI;

            // onPostExecute runs on the main thread, so the activity callback runs there too.
            ActivityManager.Instance().<QuabeVioMainActivity>GetAsQuabeVioMainActivity().onLibraryScanComplete(init);
        }
    }
}
