/*
 * Sends the device's purchase state to the restore service and then asks the store to reload. The
 * request carries the library's product ids, the owned in-app SKUs, an in-app-purchase support
 * flag and screen metrics. execute() runs a new background task on the shared platform executor.
 * When the task finishes, it shows a "Restoring N purchases" notice on the main activity if any
 * in-app products were found, and always posts a RequestReloadEvent. A static lock makes restore
 * tasks from every instance run one at a time.
 */
package quabevio.melvovio.store.network;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

import quabevio.melvovio.QuabeVioApplication;
import quabevio.melvovio.amazon.util.AmazonUtil;
import quabevio.melvovio.iap.AmazonAndGooglePlayPriceTracker;
import quabevio.melvovio.iap.GooglePlayBillingManager;
import quabevio.melvovio.store.events.EventBusStore;
import quabevio.melvovio.store.events.RequestReloadEvent;
import quabevio.melvovio.util.ActivityManager;
import quabevio.melvovio.util.PlatformTaskExecutor;
import quabevio.melvovio.util.UIUtils;

import com.google.common.base.Joiner;

import core.otBook.library.otLibrary;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import java.util.List;
import java.util.concurrent.Executor;

import org.apache.commons.lang3.StringUtils;

import unnamed.FormPostBody;
import unnamed.ProductIdList;
import unnamed.HttpMethod;
import unnamed.ServiceUrls;
import unnamed.MeteredRequestSender;
import unnamed.RequestAuthenticator;

public class RestorePurchase {
    /**
     * Static, so tasks from separate RestorePurchase instances also wait on one another.
     */
    private static final Object lock = new Object();

    private Context context;
    private Activity activity;

    AsyncTask<Void, Void, Void> task ;
    private Executor threadPoolExecutor;

    public RestorePurchase()
    {
        context = QuabeVioApplication.getInstance();

        PlatformTaskExecutor.Instance();
        threadPoolExecutor = PlatformTaskExecutor.get();
        // The activity is captured now and used later in onPostExecute to show the notice.
        this.activity = ActivityManager.Instance().GetAsQuabeVioMainActivity();
    }

    public void execute() {
        // A new task is built on each call because an AsyncTask instance can be executed only
        // once.
        task = new RestorePurchaseTask();
        task.executeOnExecutor(threadPoolExecutor, new Void[1]);
    }

    class RestorePurchaseTask extends AsyncTask<Void, Void, Void> {

        /**
         * Set in doInBackground and read in onPostExecute, which AsyncTask runs after the
         * background work completes.
         */
        private int count = 0;
        public RestorePurchaseTask()
        {
        }


        @Override
        protected Void doInBackground(Void... params) {
            synchronized (lock)
            {
                // Renames the worker thread so a thread dump shows this task as running, and later
                // as done.
                Thread.currentThread().setName(this.getClass().getName() +" id="+ Thread.currentThread().getId() +" *** Running ***");

                // Run the web service
                String url = ServiceUrls.restoreUrl();
                FormPostBody post = getNewFormPost();
                // Adds the owned SKUs to the form and returns how many there were; that number
                // decides whether a notice is shown.
                count = addIabProducts(post);
                MeteredRequestSender client = new MeteredRequestSender();
                RequestAuthenticator request = new RequestAuthenticator( HttpMethod.POST, url);
                request.setBody(post);
                // The response is not read; the reload event posted afterwards picks up any
                // changes.
                client.execute(request);

                Thread.currentThread().setName(this.getClass().getName() +" id="+ Thread.currentThread().getId() +" *** Done ***");
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // With zero owned in-app products no notice appears, but the reload event below is
            // still posted.
            if (count > 0) {
                Crouton.cancelAllCroutons();
                // With 3 owned SKUs this reads "Restoring 3 purchases...".
                String message = String.format("Restoring %d purchases...", count);
                Crouton.makeText(activity, message, Style.INFO).show();
            }

            EventBusStore.getDefault().post(new RequestReloadEvent());
        }

        private FormPostBody getNewFormPost() {
            boolean requireValidation = true;

            // Build the form post
            FormPostBody form = new FormPostBody(requireValidation);

            // Add the product Ids
            ProductIdList productIds = otLibrary.getInstance().a_10();
            // The "productIds" parameter is sent only when the library has ids, joined with
            // commas, e.g. "12,34". addParam takes the value first and the name second.
            if (productIds.Length() > 0) {
                String stringProductIds = StringUtils.join(productIds.a_5, ",");
                form.addParam(stringProductIds, "productIds");
            }


            // If in app purchases are supported, add the iap flag
            GooglePlayBillingManager billingManager = GooglePlayBillingManager.INSTANCE;
            boolean iapSupported = false;
            boolean googlePlayBillingAvailable = billingManager.isGooglePlayBillingAvailable();

            // Amazon devices count as supporting in-app purchases whether or not Google Play
            // billing is available.
            if(AmazonUtil.getInstance().deviceAmazon() || googlePlayBillingAvailable)
            {
                iapSupported = true;
            }


            if (iapSupported) {
                // When in-app purchases aren't supported the parameter is left out entirely rather
                // than sent as "no".
                form.addParam("yes", "supportsInAppPurchase");
            }

            addDisplayInfo(form);

            return form;
        }

        private int addIabProducts(FormPostBody form) {
            String productList = "";
            int count = 0;

            List<String> iabProducts = null;
            // The SKU source depends on the store: the price tracker on Amazon devices, Google
            // Play billing everywhere else.
            if (AmazonUtil.getInstance().deviceAmazon()) {
                iabProducts = AmazonAndGooglePlayPriceTracker.getInstance().getOwnedProducts();
            } else {
                GooglePlayBillingManager billingManager = GooglePlayBillingManager.INSTANCE;

                iabProducts = billingManager.ownedSkus();
            }


            if (iabProducts != null) {
                productList = Joiner.on(",").join(iabProducts);
                count = iabProducts.size();
            }
            // Always sent; it is an empty string when no owned-product list was returned.
            form.addParam(productList, "inAppPurchases");
            return count;
        }

        private void addDisplayInfo(FormPostBody form) {
            // Screen density is sent for both the X and Y DPI values.
            form.addParam(String.valueOf(UIUtils.getDensity()), "xDPI");
            form.addParam(String.valueOf(UIUtils.getDensity()), "yDPI");
            form.addParam(String.valueOf(UIUtils.getWidth()), "xDimension");
            form.addParam(String.valueOf(UIUtils.getHeight()), "yDimension");
        }
    }
}
