/*
 * Fetches a drawer banner description from a JSON endpoint every three hours, builds a
 * DrawerBannerEvent from it and posts that event on EventBus2. A lazily created singleton holds
 * the current mode, content id, action URL and featured product id. The campaign id is kept in
 * default shared preferences, so a new campaign is detected against the value from earlier runs.
 * startRequests posts IntervalRunnable, which launches RequestBannerTask while resumed or
 * otherwise marks the data stale so that resumeRequests can fetch at once. The static task parses
 * the response and downloads images in the background, updates the singleton and returns the
 * event, which onPostExecute posts. onEvent separately forwards price updates for the featured
 * product as FeaturedPriceEvent.
 */
package quabevio.melvovio.UXControl.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.Html;

import quabevio.melvovio.UXControl.events.DrawerBannerEvent;
import quabevio.melvovio.UXControl.events.FeaturedPriceEvent;
import quabevio.melvovio.activities.QuabeVioMainActivity;
import quabevio.melvovio.amazon.util.AmazonUtil;
import quabevio.melvovio.consent.firebase.CrashlyticsDelegate;
import quabevio.melvovio.consent.flurry.FlurryDelegate;
import quabevio.melvovio.iap.AmazonAndGooglePlayPriceTracker;
import quabevio.melvovio.iap.events.IapPriceUpdateEvent;
import quabevio.melvovio.util.ActivityManager;
import quabevio.melvovio.util.BlurUtils;
import quabevio.melvovio.util.PlatformTaskExecutor;
import quabevio.melvovio.util.ReadingModeUtils;
import quabevio.melvovio.util.events.EventBus2;

import core.otFoundation.device.otDevice;
import core.otFoundation.settings.MelvoVioAccountManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.StringHttpResponse;
import unnamed.HttpResponse;
import unnamed.HttpClient;
import unnamed.ParamEncoder;

public class DrawerBannerControl {

    /**
     * The mode keys are compared with the response's "mode" field and copied into events;
     * KEY_SHOW_MARKETING names the boolean preference behind shouldShowMarketing and
     * setBannerMarketing.
     */
    public final static String PREF_MODE = "drawer_banner_mode";
    public final static String KEY_DEFAULT = "default";
    public final static String KEY_STORE_BANNER = "featured_banner";
    public final static String KEY_FEATURED_PRODUCT = "featured_product";
    public final static String KEY_FEATURED_CONTENT = "featured_content";
    public final static String KEY_SHOW_MARKETING = "show_banner_marketing";

    /**
     * Refresh period in milliseconds: 1000 * 60 * 60 * 3 = 10,800,000 ms, which is three hours
     * between IntervalRunnable runs.
     */
    private static final int INTERVAL = 1000 * 60 * 60 * 3;
    private final static String KEY_CAMPAIGN_ID = "campaign_id";
    private final static String KEY_CONTENT_ID = "content_id";

    /**
     * Created on first use by getInstance; RequestBannerTask is static and reaches all banner
     * state through this one object.
     */
    private static DrawerBannerControl mInstance;

    /**
     * Created by startRequests and bound to the looper of the thread that calls it;
     * IntervalRunnable reposts itself here.
     */
    private Handler mHandler;
    private IntervalRunnable mRunnable;
    private String mCampaignId = "NONE";
    /**
     * Content id from the last response that had a content object, or the "NONE" placeholder when
     * that object had no content_id.
     */
    private String mContentId = "NONE";
    /**
     * Set twice per fetch: first to the raw response mode by persistMode, then to the mode of the
     * branch that built a banner, or to KEY_DEFAULT by the fallback.
     */
    private String mMode = KEY_DEFAULT;
    /**
     * Filled by the featured content and store banner branches of the fetch task.
     */
    private String mActionUrl = "NONE";
    /**
     * isResumed decides whether a timer tick fetches. isStale records a tick that was skipped
     * while paused, so that resumeRequests can catch up.
     */
    private boolean isResumed;
    private boolean isStale;
    /**
     * Product id whose price updates onEvent forwards; it is set to null in the default, featured
     * content and store banner modes.
     */
    private String mFeaturedProductId;
    /**
     * The most recently launched fetch. It is cancelled before a new one starts, and a cancelled
     * AsyncTask calls onCancelled rather than onPostExecute, so its result is not posted.
     */
    private RequestBannerTask mBannerTask;

    private static final String BANNER_URL = "https://www.vendor.example/api/featured_banner.php";
    private static final String BANNER_URL_STAGING = "https://staging-www.vendor.example/api/featured_banner.php";
    /**
     * Name of a boolean preference; getBannerUrl uses the staging endpoint when it is true.
     */
    public static final String IS_STAGING = "BANNER_IS_STAGING";

    private DrawerBannerControl() {
    }

    /**
     * Creates the instance only on the first call, but calls init on every call.
     */
    public static DrawerBannerControl getInstance() {
        if (mInstance == null) {
            mInstance = new DrawerBannerControl();
        }
        mInstance.init();
        return mInstance;
    }

    /**
     * Stored in default shared preferences under "campaignId" rather than in a field, so
     * persistMode compares against a value that survives restarts. The main activity from
     * ActivityManager serves as the Context.
     */
    public void setCampaignId(String campaignId){
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(ActivityManager.Instance().GetAsQuabeVioMainActivity()).edit();
        editor.putString("campaignId",campaignId);
        editor.apply();
    }

    /**
     * Returns "NONE" when nothing is stored, the same placeholder the task uses for a missing
     * campaign_id. On a first run, a response without a campaign therefore does not count as a new
     * one.
     */
    public String getCampaignId(){
        return PreferenceManager.getDefaultSharedPreferences(ActivityManager.Instance().GetAsQuabeVioMainActivity()).getString("campaignId","NONE");
    }

    public void setContentId(String contentId) {
        this.mContentId = contentId;
    }

    public String getContentId() {
        return mContentId;
    }

    public void setMode(String mode) {
        this.mMode = mode;
    }

    public String getMode() {
        return mMode;
    }

    public void setFeaturedProductId(String id) {
        mFeaturedProductId = id;
    }

    public String getFeaturedProductId() {
        return mFeaturedProductId;
    }

    public void setActionUrl(String actionUrl) {
        this.mActionUrl = actionUrl;
    }

    public String getActionUrl() {
        return this.mActionUrl;
    }

    private void init() {


    }

    /**
     * new Handler() binds to the calling thread's looper, so this must run on a looper thread. The
     * first tick is posted with no delay, so it fetches or marks stale right away.
     */
    public void startRequests() {
        mHandler = new Handler();
        mRunnable = new IntervalRunnable();
        mHandler.post(mRunnable);
    }

    /**
     * Does nothing before startRequests has run. It only stops future ticks; a RequestBannerTask
     * that is already running keeps going.
     */
    public void stopRequests() {
        if (mHandler != null && mRunnable != null) {
            mHandler.removeCallbacks(mRunnable);
        }
    }

    /**
     * A tick that fell while paused is made up at once here, instead of waiting up to three hours
     * for the next one.
     */
    public void resumeRequests() {
        if (isStale) {
            requestBannerJson();
        }

        isResumed = true;
    }

    /**
     * Later ticks only set isStale until resumeRequests runs again.
     */
    public void pauseRequests() {
        isResumed = false;
    }

    /**
     * Any earlier task is cancelled first. The new task is created and started on the main
     * activity's UI thread, which AsyncTask's threading rules require.
     */
    public void requestBannerJson() {

        if (mBannerTask != null) {
            mBannerTask.cancel(true);
            mBannerTask = null;
        }

        ActivityManager.Instance().GetAsQuabeVioMainActivity().runOnUiThread(new Runnable() {

            @Override
            public void run() {
                mBannerTask = new RequestBannerTask();
                // Runs on the executor that PlatformTaskExecutor supplies; isStale is cleared only
                // after the task has been launched.
                mBannerTask.executeOnExecutor(PlatformTaskExecutor.get());

                isStale = false;
            }

        });
    }

    /**
     * Writes the opt-in flag read before each fetch; apply() saves the change in the background.
     */
    public void setBannerMarketing(Context context, boolean enabled) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putBoolean(KEY_SHOW_MARKETING, enabled);
        editor.apply();
    }

    /**
     * Defaults to true, so banners are fetched until the flag is explicitly set to false.
     */
    public boolean shouldShowMarketing(Context context) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        boolean shouldShow = sharedPreferences.getBoolean(KEY_SHOW_MARKETING, true);

        return shouldShow;
    }

    /**
     * The raw Map from the event is cast to Map<String, String> below, so its keys and values must
     * be strings.
     */
    public void onEvent(IapPriceUpdateEvent event) {
        //price data supplied by the event
        final Map priceList = event.getData();
        //post the featured product's price on the UI thread

        ActivityManager.Instance().GetAsQuabeVioMainActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {


                // Only single-entry updates are handled; an update that carries several prices is
                // ignored as a whole.
                if (priceList.size() == 1) {
                    for (Map.Entry<String, String> entry : ((Map<String, String>) priceList).entrySet()) {
                        String key = entry.getKey();
                        String value = entry.getValue();

                        // Read when the runnable executes on the UI thread, so a featured id
                        // cleared by a newer fetch stops the post. The match ignores case: key
                        // "ABC" matches featured id "abc".
                        String featuredProductId = DrawerBannerControl.getInstance().getFeaturedProductId();
                        if (featuredProductId != null && featuredProductId.compareToIgnoreCase(key) == 0) {
                            FeaturedPriceEvent b = new FeaturedPriceEvent();
                            b.price = value;
                            EventBus2.getDefault().post(b);
                        }
                    }
                }
            }
        });

    }

    /**
     * Runs on mHandler's thread. It reschedules itself on every run, whether or not it fetched,
     * until stopRequests removes it.
     */
    class IntervalRunnable implements Runnable {

        @Override
        public void run() {

            if (isResumed) {
                requestBannerJson();
            } else {
                isStale = true;
            }

            // The three-hour delay is counted from the end of this tick, not from the start of the
            // fetch.
            mHandler.postDelayed(this, INTERVAL);
        }
    }

    /**
     * Static nested task, so it reads and writes controller state only through getInstance().
     */
    static class RequestBannerTask extends AsyncTask<Void, Void, DrawerBannerEvent> {

        @Override
        protected DrawerBannerEvent doInBackground(Void... params) {
            // The event's mode stays null unless a branch fully succeeds; the fallback at the end
            // turns that case into default mode.
            DrawerBannerEvent event = new DrawerBannerEvent();

            // POST body with the device's unique id and the customer id; ParamEncoder encodes it
            // before sending.
            String postParams = "platudid=" + otDevice.Instance().GetUniqueId();
            postParams += "&customerid=" + MelvoVioAccountManager.getInstance().getCustomerId();

            // On Amazon devices, or when marketing is turned off, no request is made and the event
            // falls through to default mode.
            if (!AmazonUtil.getInstance().deviceAmazon() && DrawerBannerControl.getInstance().shouldShowMarketing(ActivityManager.Instance().GetAsQuabeVioMainActivity())) {
                String responseJson = requestStringFromUrl(getBannerUrl(), postParams);

                // A null body, meaning no response, also leads to default mode.
                if (responseJson != null) {
                    try {
                        JSONObject object = new JSONObject(responseJson);

                        String mode = object.optString("mode");

                        // optString returns "" for a missing key, and that is replaced by "NONE".
                        // A "NONE" mode matches no branch below, so it ends in default mode.
                        if (mode.equals("")) {
                            mode = "NONE";
                        }

                        String campaignId = object.optString("campaign_id");
                        if (campaignId.equals("")) {
                            campaignId = "NONE";
                        }

                        // Without a content object nothing is persisted, mode and content id keep
                        // their previous values, and the event still falls back to default.
                        JSONObject contentObj = object.optJSONObject("content");
                        if (contentObj != null) {
                            String contentId = contentObj.optString("content_id");
                            if (contentId.equals("")) {
                                contentId = "NONE";
                            }

                            // Runs before the chosen branch checks its fields, so mMode briefly
                            // holds the response mode even if that branch then builds nothing; the
                            // fallback at the end resets it.
                            persistMode(mode, campaignId, contentId);

                            // Default mode clears the featured product id, so onEvent stops
                            // forwarding prices.
                            if (mode.equals(KEY_DEFAULT)) {
                                event.mode = KEY_DEFAULT;
                                DrawerBannerControl.getInstance().setMode(KEY_DEFAULT);
                                DrawerBannerControl.getInstance().setFeaturedProductId(null);
                            } else if (mode.equals(KEY_FEATURED_PRODUCT)) {

                                JSONObject featuredProduct = contentObj.optJSONObject(KEY_FEATURED_PRODUCT);
                                if (featuredProduct != null) {

                                    String productId = featuredProduct.optString("product_id");
                                    String title = featuredProduct.optString("title");
                                    String coverUrl = featuredProduct.optString("cover_url");

                                    // All three fields must be non-empty. If any is missing, no
                                    // banner is built and the fallback sets default mode.
                                    if (productId.length() > 0 && title.length() > 0 && coverUrl.length() > 0) {
                                        // Products that hasProduct reports as owned are not
                                        // featured; in that case the mode also falls back to
                                        // default.
                                        if (!hasProduct(featuredProduct.optJSONObject("bundle_data"), productId)) {
                                            // Html.fromHtml drops tags and decodes entities; for
                                            // example "<b>A &amp; B</b>" becomes "A & B".
                                            String titleString = Html.fromHtml(title).toString();
                                            String productIdString = String.valueOf(productId);
                                            // Set before the price lookup starts, so a price
                                            // update that reaches onEvent afterwards can be
                                            // matched to this product.
                                            DrawerBannerControl.getInstance().setFeaturedProductId(productIdString);
                                            List<String> list = new ArrayList<String>();
                                            list.add(productId);
                                            // event.price gets whatever lookupPrice returns a few
                                            // lines below. A price that arrives later through
                                            // onEvent is posted separately as a
                                            // FeaturedPriceEvent.
                                            AmazonAndGooglePlayPriceTracker.getInstance().lookupPricesForProductIds(list);
                                            //once we finish this,  we'll wait to get the featured price
                                            Bitmap bmp = BlurUtils.requestBitmapFromUrl(coverUrl);
                                            productIdString = String.valueOf(productId);
                                            String price = AmazonAndGooglePlayPriceTracker.getInstance().lookupPrice(productIdString);
                                            event.price = price;
                                            event.mode = KEY_FEATURED_PRODUCT;
                                            event.title = titleString;
                                            event.coverImage = bmp;
                                            event.productId = productId;

                                            DrawerBannerControl.getInstance().setMode(KEY_FEATURED_PRODUCT);
                                        }
                                    }
                                }
                            } else if (mode.equals(KEY_FEATURED_CONTENT)) {
                                // This mode has no product, so price forwarding stops.
                                DrawerBannerControl.getInstance().setFeaturedProductId(null);

                                JSONObject featuredContent = contentObj.optJSONObject(KEY_FEATURED_CONTENT);
                                if (featuredContent != null) {

                                    String primaryimageUrl = featuredContent.optString("primary_image_url");
                                    String title = featuredContent.optString("title");
                                    String subtitle = featuredContent.optString("subtitle");
                                    String actionImageUrl = featuredContent.optString("action_image_url");
                                    String actionUrl = featuredContent.optString("action_url");
                                    // Stored before the completeness check, so the action URL
                                    // changes even when this response yields no banner.
                                    DrawerBannerControl.getInstance().setActionUrl(actionUrl);

                                    // All five fields must be non-empty, otherwise the fallback
                                    // sets default mode.
                                    if (primaryimageUrl.length() > 0 && title.length() > 0 && subtitle.length() > 0 && actionImageUrl.length() > 0 && actionUrl.length() > 0) {

                                        // Strip HTML tags
                                        String titleString = Html.fromHtml(title).toString();
                                        String subtitleString = Html.fromHtml(subtitle).toString();

                                        // The two downloads run one after the other on the
                                        // background thread. Unlike the store banner branch, a
                                        // null bitmap does not stop the event from being built.
                                        Bitmap bmp = BlurUtils.requestBitmapFromUrl(primaryimageUrl);
                                        Bitmap bmp2 = BlurUtils.requestBitmapFromUrl(actionImageUrl);
                                        event.mode = KEY_FEATURED_CONTENT;
                                        event.title = titleString;
                                        event.subTitle = subtitleString;
                                        event.primaryImage = bmp;
                                        event.actionBitmap = bmp2;


                                        DrawerBannerControl.getInstance().setMode(KEY_FEATURED_CONTENT);
                                    }
                                }
                            } else if (mode.equals(KEY_STORE_BANNER)) {
                                DrawerBannerControl.getInstance().setFeaturedProductId(null);

                                // getJSONObject, getString and getJSONArray throw JSONException
                                // when the key is missing. The catch below then logs it, and the
                                // event ends in default mode.
                                JSONObject featuredBanner = contentObj.getJSONObject(KEY_STORE_BANNER);
                                Bitmap bmp = null;
                                if (featuredBanner != null) {

                                    String url = null;
                                    String actionUrl = featuredBanner.getString("action_url");
                                    JSONArray jsonArray = featuredBanner.getJSONArray("image_urls");
                                    if (jsonArray != null) {

                                        QuabeVioMainActivity readActivity = ActivityManager.Instance().GetAsQuabeVioMainActivity();
                                        // Reading mode 0 selects the entry whose themeId is
                                        // "default" and mode 1 selects "dark". Any other value
                                        // leaves url null, so no banner is built.
                                        int readmode = ReadingModeUtils.getInstance().getReadingMode(readActivity);
                                        if (readmode == 0) {
                                            for (int i = 0; i < jsonArray.length(); i++) {
                                                JSONObject obj = jsonArray.getJSONObject(i);
                                                String id = obj.optString("themeId");
                                                // The first entry with the matching themeId wins;
                                                // later duplicates are ignored.
                                                if (id != null && id.equals("default")) {
                                                    url = obj.getString("url");
                                                    break;
                                                }
                                            }
                                        } else if (readmode == 1) {
                                            for (int i = 0; i < jsonArray.length(); i++) {
                                                JSONObject obj = jsonArray.getJSONObject(i);
                                                String id = obj.optString("themeId");
                                                if (id != null && id.equals("dark")) {
                                                    url = obj.getString("url");
                                                    break;
                                                }
                                            }
                                        }

                                        // The banner is used only if an image URL was found and
                                        // its bitmap downloaded; otherwise the fallback sets
                                        // default mode.
                                        if (url != null && actionUrl != null) {
                                            bmp = BlurUtils.requestBitmapFromUrl(url);
                                            if (bmp != null) {
                                                event.mode = KEY_STORE_BANNER;
                                                event.bannerBitmap = bmp;
                                                DrawerBannerControl.getInstance().setActionUrl(actionUrl);
                                                DrawerBannerControl.getInstance().setMode(KEY_STORE_BANNER);
                                            }
                                        }
                                    }
                                }
                            }
                        }

                    } catch (JSONException e) {
                        // The raw response and the exception are sent to Crashlytics. The event
                        // mode stays unset, so the fallback below applies.
                        CrashlyticsDelegate.Companion.log("FEED: "+responseJson);
                        CrashlyticsDelegate.Companion.logException(e);
                        e.printStackTrace();
                    }

                }
            }

            // Makes every returned event carry a mode and puts the controller into default mode
            // whenever no banner was built.
            if (event.mode == null) {
                event.mode = KEY_DEFAULT;
                DrawerBannerControl.getInstance().setMode(KEY_DEFAULT);
            }


            return event;
        }

        /**
         * Runs on the UI thread. doInBackground always returns an event, so every task that is not
         * cancelled posts one.
         */
        @Override
        protected void onPostExecute(DrawerBannerEvent drawerBannerEvent) {

            if (drawerBannerEvent != null) {

                EventBus2.getDefault().post(drawerBannerEvent);
            }
        }



        /**
         * Read on every fetch, so changing the preference takes effect on the next request.
         */
        public String getBannerUrl() {

            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(ActivityManager.Instance().GetAsQuabeVioMainActivity());
            boolean isStaging = sharedPreferences.getBoolean(IS_STAGING, false);

            return isStaging ? BANNER_URL_STAGING : BANNER_URL;
        }

        /**
         * Returns null when the client returns no response. A non-null response is cast to
         * StringHttpResponse before its body is read.
         */
        public String requestStringFromUrl(String url, String postParams) {
            String resultString = null;

            HttpResponse response = HttpClient.getInstance().request(url, null, null, "POST", ParamEncoder.encode(postParams));

            if (response != null) {
                StringHttpResponse httpResp = (StringHttpResponse) response;
                resultString = httpResp.getBody();
            }

            return resultString;
        }


        // A test json received from server
        private static final String testJson = "{ \n" +
                "  \"campaign_id\":\"101\",\n" +
                "  \"mode\":\"featured_content\",\n" +
                "  \"content\": {\n" +
                "    \"content_id\":\"1\",\n" +
                "    \"featured_banner\": {\n" +
                "      \"image_urls\":[ \n" +
                "        { \n" +
                "          \"themeId\":\"default\",\n" +
                "          \"url\":\"http://imagehost.example/wp-content/uploads/2016/01/banner_037.jpg\"\n" +
                "        },\n" +
                "        { \n" +
                "          \"themeId\":\"dark\",\n" +
                "          \"url\":\"https://www.vendor.example/...\"\n" +
                "        }\n" +
                "      ], \n" +
                "      \"action_url\":\"ot://...\"\n" +
                "    },\n" +
                "    \"featured_product\": {\n" +
                "      \"product_id\":\"17211\",\n" +
                "      \"title\":\"5 Love Languages: The Secret to Love that Lasts\",\n" +
                "      \"cover_url\":\"https://www.vendor.example/store/images40/17211_large.jpg\",\n" +
                "      \"bundle_data\": {\n" +
                "        \"product_is_bundle\": false\n" +
                "      }\n" +
                "    },\n" +
                "    \"featured_content\": {\n" +
                "      \"primary_image_url\":\"https://https://www.vendor.example/store/images40/17211_large.jpg\",\n" +
                "      \"title\":\"Tutorial\",\n" +
                "      \"subtitle\":\"How to create a bookmark\",\n" +
                "      \"action_image_url\":\"https://www.vendor.example/store/images40/17211_large.jpg\",\n" +
                "      \"action_url\":\"vendorapp://store\"\n" +
                "    }\n" +
                "  }\n" +
                "}";

        /**
         * Mode and content id are updated on every call. Campaign changes are logged to Flurry
         * only when the id differs from the stored one. Example: stored "NONE" and response "101"
         * logs the change and stores "101"; a later response with "101" logs nothing.
         */
        private void persistMode(String mode, String campaignId, String contentId) {
            DrawerBannerControl.getInstance().setMode(mode);
            DrawerBannerControl.getInstance().setContentId(contentId);
            if (!campaignId.equals(DrawerBannerControl.getInstance().getCampaignId())) {
                DrawerBannerControl.getInstance().setCampaignId(campaignId);

                Map<String, String> params = new HashMap<String, String>();
                params.put("campaignId", campaignId);
                params.put("contentId", contentId);
                params.put("bannerType", mode);
                FlurryDelegate.Companion.logEvent("Drawer Banner - New Campaign", params);
            }
        }

        /**
         * A null bundle_data means the product counts as not owned. A bundle lacking
         * bundled_product_ids makes getJSONArray throw, and the exception reaches doInBackground's
         * catch.
         */
        private boolean hasProduct(JSONObject bundleData, String productId) throws JSONException {
            boolean productOwned = false;

            if (bundleData != null) {
                // optBoolean returns false when the flag is missing, so such data is checked as a
                // single product through ownesProduct.
                boolean productIsBundle = bundleData.optBoolean("product_is_bundle");
                ActivityManager.Instance().GetAsQuabeVioMainActivity();
                if (productIsBundle) {
                    JSONArray bundledProductIds = bundleData.getJSONArray("bundled_product_ids");
                    List<Long> bundledProductIdsArray = new ArrayList<Long>(bundledProductIds.length());
                    for (int i = 0; i < bundledProductIds.length(); i++) {
                        // Each id is read as a string and parsed into a Long, so the bundle ids
                        // must be numeric strings.
                        Long productID = Long.valueOf(bundledProductIds.optString(i));

                        bundledProductIdsArray.add(productID);
                    }
                    productOwned = AmazonAndGooglePlayPriceTracker.getInstance().ownesProducts(bundledProductIdsArray);
                } else {
                    productOwned = AmazonAndGooglePlayPriceTracker.getInstance().ownesProduct(productId);
                }
            }
            return productOwned;
        }

    }



}
