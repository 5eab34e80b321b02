package quabevio.melvovio.util;

import android.os.AsyncTask;

import quabevio.melvovio.fragments.updatedfirstrun.util.FirstRunUtil;
import quabevio.melvovio.util.events.EventBus2;
import quabevio.melvovio.util.events.FileScan;

import core.otBook.library.otLibrary;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.lang3.ArrayUtils;

import unnamed.DocumentProduct;
import unnamed.DownloadManager2;
import unnamed.ObjectArray;

public class ScanLibraryAndDownload extends AsyncTask<String, String, String>
{
    /**
     * Created on first use and returned from then on. An AsyncTask instance can be executed only
     * once.
     */
    private static ScanLibraryAndDownload mInstance;

    public static final String FILEDOWNLOAD_STARTED = "FILEDOWNLOAD_STARTED";
    public static final String FILEDOWNLOAD_FINISHED = "FILEDOWNLOAD_FINISHED";
    public static final String FILESCAN_STARTED = "FILESCAN_STARTED";
    public static final String FILESCAN_FINISHED = "FILESCAN_FINISHED";

    /** How many products the first run has set downloading: none, one, or more than one. */
    public static final String STATE_NONE_DOWNLOADED = "STATE_NONE_DOWNLOADED";
    public static final String STATE_ONE_DOWNLOADED = "STATE_ONE_DOWNLOADED";
    public static final String STATE_MORE_THAN_ONE_DOWNLOADED = "STATE_MORE_THAN_ONE_DOWNLOADED";

    private int mDownloadsStarted = 0;


    /**
     * Static, so every instance shares it. The constructor fills it, and doInBackground replaces
     * it with a fresh list.
     */
    private static List<Long> productsToDownload = new ArrayList<Long>();

    public static ScanLibraryAndDownload getInstance() {

        if (mInstance == null) {
            mInstance = new ScanLibraryAndDownload();
        }

        return mInstance;
    }

    /** Runs the shared task once; later calls while it runs or after it ran do nothing. */
    public static void customExecute() {
        ScanLibraryAndDownload task = getInstance();
        if (task.getStatus() == AsyncTask.Status.PENDING) {
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    public String getDownloadState() {
        if (mDownloadsStarted == 0) {
            return STATE_NONE_DOWNLOADED;
        }
        return mDownloadsStarted == 1 ? STATE_ONE_DOWNLOADED : STATE_MORE_THAN_ONE_DOWNLOADED;
    }

    /** The user has chosen products to download: at least one download counts as started. */
    public void setDownloadStateDownloaded() {
        mDownloadsStarted = Math.max(mDownloadsStarted, 1);
    }

    public ScanLibraryAndDownload() {

        // Queries the core library on whatever thread constructs the task.
        productsToDownload = queryProductsToDownload();
    }

    @Override
    protected String doInBackground(String... params)
    {
        Thread.currentThread().setName(this.getClass().getName() + " id=" + Thread.currentThread().getId());

        publishProgress(FILESCAN_STARTED);

        // Non-products are removed before the snapshot below is taken, so the snapshot reflects
        // the removal.
        removeNotProducts();

        long[] allProductsArr = ArrayUtils.toPrimitive((Long[]) otLibrary.getInstance().getAvailableDocumentIds().elements, 0L);
        Arrays.sort(allProductsArr);

        // get a list of all downloaded products that the store (in code)
        // is unaware of
        List<Long> products = FirstRunUtil.Companion.getProducts();
        productsToDownload = new ArrayList<Long>();

        for(int i = 0; i < products.size(); ++i) {

            long id = products.get(i);

            // download it if the product does not exist in allProductsArr
            boolean downloadIt = false;
            // Unlike ScanLibrary, there is no bundle check here: every id missing from the
            // snapshot is queued for download.
            if ( Arrays.binarySearch(allProductsArr, id) < 0) {

                downloadIt = true;
            }

            if (downloadIt) {
                productsToDownload.add(id);
            }
        }

        /*
            Actually download the new products which the store in code
            seems to be unaware of.
         */
        List<Long> downloads = new ArrayList<Long>();

        // download the unknown products so that
        // they will be listed in the Store
        for(long productId: productsToDownload) {

            // make sure the product id is downloading.
            DownloadManager2 download = DownloadManager2.getInstance();
            download.downloadProduct(productId, true);

            downloads.add(productId);

            // Published once per queued product.
            publishProgress(FILEDOWNLOAD_STARTED);
        }

        if (downloads.size() > 0) {
            int downloadCount = 0;

            // poll until every requested product shows up as installed, or its download has ended
            // without installing it
            while(downloadCount == 0) {

                ObjectArray allInstalled = otLibrary.getInstance().getAvailableDocumentIds();
                downloadCount = 0;
                for (Long d: downloads) {

                    for (Long x: (Iterable<Long>) allInstalled) {

                        if (x == d.longValue()) {
                            downloadCount++;
                        }
                    }

                    // status 1: not available, nothing queued, downloading or installing (the
                    // download failed or delivered nothing)
                    if (DownloadManager2.getInstance().getDownloadStatus(d.longValue()) == 1) {
                        downloadCount++;
                    }
                }

                // Only an exact match with the number of queued downloads ends polling. Any other
                // count sleeps 250 ms and polls again.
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

        // Published even when nothing was queued.
        publishProgress(FILESCAN_FINISHED);

        return "";
    }

    @Override
    protected void onProgressUpdate(String... values) {
        String action = values[0];

        if (action.equalsIgnoreCase(FILEDOWNLOAD_STARTED)) {
            mDownloadsStarted++;
        }
        if (action.equalsIgnoreCase(FILESCAN_STARTED)) {
            EventBus2.getDefault().post(new FileScan(FileScan.FILESCAN_STARTED));
        } else if (action.equalsIgnoreCase(FILESCAN_FINISHED)) {
            EventBus2.getDefault().post(new FileScan(FileScan.FILESCAN_FINISHED));
        }
    }

    /*
        Remove the ids reported as non-products from the library.
     */
    private void removeNotProducts() {

        List<Long> notProducts = FirstRunUtil.Companion.getNotProducts();
        for(int i = 0; i < notProducts.size(); ++i) {

            long id = notProducts.get(i);
            DocumentProduct product = DocumentProduct.findById(id);

            otLibrary.getInstance().removeDocument(product);
        }

    }

    /**
     * Applies the same filtering as doInBackground, but against the library state at construction,
     * before non-products are removed.
     */
    private List<Long> queryProductsToDownload() {

        long[] allProductsArr = ArrayUtils.toPrimitive((Long[]) otLibrary.getInstance().getAvailableDocumentIds().elements, 0L);
        Arrays.sort(allProductsArr);

        // get a list of all downloaded products that the store (in code)
        // is unaware of
        List<Long> products = FirstRunUtil.Companion.getProducts();
        List<Long> productsToDownload = new ArrayList<Long>();
        for(int i = 0; i < products.size(); ++i) {

            long id = products.get(i);

            // download it if the product does not exist in allProductsArr
            boolean downloadIt = false;
            if ( Arrays.binarySearch(allProductsArr, id) < 0) {

                downloadIt = true;
            }

            if (downloadIt) {
                productsToDownload.add(id);
            }
        }

        return productsToDownload;
    }

    /**
     * Returns the list from the most recent query, which is the constructor's until doInBackground
     * replaces it.
     */
    public List<Long> getProductsToDownload() {
        return productsToDownload;
    }
}
