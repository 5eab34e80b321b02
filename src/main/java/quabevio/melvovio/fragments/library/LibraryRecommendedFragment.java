/*
 * Shows a list of recommended products inside the library screen, with a badge count of items that
 * are new since the user last opened this list. Loading starts once, after the first layout pass,
 * and restarts whenever a reload event with product id zero arrives. The loaded list arrives as a
 * RecommendedDataEvent on the library event bus. There it fills the adapter, triggers price
 * requests and is compared with the list saved in shared preferences to set the parent's badge.
 * Opening this tab saves the current list as the new baseline, and each row links to the store
 * page or posts a purchase event.
 */
package quabevio.melvovio.fragments.library;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import quabevio.melvovio.R;
import quabevio.melvovio.UXControl.BaseTextView;
import quabevio.melvovio.activities.OTFragmentActivity;
import quabevio.melvovio.events.LoginEventBus;
import quabevio.melvovio.events.ProductPurchaseEvent;
import quabevio.melvovio.fragments.OTFragment;
import quabevio.melvovio.fragments.OTFragmentContainerInterface;
import quabevio.melvovio.fragments.library.callbacks.RecommendedLoaderCallback;
import quabevio.melvovio.fragments.library.data.Element;
import quabevio.melvovio.fragments.library.events.AccountClickedEvent;
import quabevio.melvovio.fragments.library.events.EventBusLibrary;
import quabevio.melvovio.fragments.library.events.LibraryFragmentChangeEvent;
import quabevio.melvovio.fragments.library.events.LibraryReloadEvent;
import quabevio.melvovio.fragments.library.events.data.RecommendedDataEvent;
import quabevio.melvovio.fragments.util.FragmentTargetContainers;
import quabevio.melvovio.fragments.webstore.StoreStandAloneFragment;
import quabevio.melvovio.iap.AmazonAndGooglePlayPriceTracker;
import quabevio.melvovio.iap.events.IapPriceUpdateEvent;
import quabevio.melvovio.util.LoginManager;
import quabevio.melvovio.util.UIUtils;
import quabevio.melvovio.views.util.otFragmentViewWrapper;

import com.flurry.android.FlurryAgent;
import com.google.common.collect.Lists;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melvovio.bible.adapters.BetterArrayAdapter;
import com.squareup.picasso.Picasso;

import core.otFoundation.logging.otSessionStatus;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LibraryRecommendedFragment extends OTFragment implements AdapterView.OnItemClickListener {

    /**
     * Shared-preferences key under which the last viewed recommended list is stored as JSON.
     */
    private static String PKEY = "PREVIOUS_RECOMMENDED";
    private ListView list;
    private BaseTextView account;
    private BetterArrayAdapter<Element> adapter;
    /**
     * current holds the most recently delivered recommendations; prev holds the saved baseline, or
     * null when nothing non-empty was saved.
     */
    List<Element> current;
    List<Element> prev;
    private LinearLayout progress;
    private RecommendedLoaderCallback data;


    /**
     * Arguments and parent are set on the new instance before it is attached. Later code casts
     * getParent() to LibraryFragment, so the parent passed here is expected to be one.
     */
    public static LibraryRecommendedFragment newInstance(Bundle data, OTFragment parent) {
        LibraryRecommendedFragment fragment = new LibraryRecommendedFragment();
        fragment.setArguments(data);
        fragment.setParent(parent);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // register self to receive notifications from inside this library for down stream communication
        EventBusLibrary.getDefault().register(this);
        // register self to receive notifications for logins and out
        LoginEventBus.getDefault().register(this);
        // Reading the baseline this early means the first badge calculation can compare against it
        // as soon as data arrives.
        prev = readPrevious();
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The callback's thread id doubles as the loader id used by load().
        data = new RecommendedLoaderCallback(getContext());
        mRootView =  inflater.inflate(R.layout.nux_library_recommended_fragment, container, false);
        list = (ListView)mRootView.findViewById(R.id.list);
        account = (BaseTextView) mRootView.findViewById(R.id.account_item);
        account.setText(LoginManager.getAnnotatedUserName(getContext()));
        account.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                EventBusLibrary.getDefault().post(new AccountClickedEvent(LibraryRecommendedFragment.this));
            }
        });
        progress = (LinearLayout)mRootView.findViewById(R.id.progressIndicator);
        progress.setVisibility(View.VISIBLE);

        // start loading the data once the view has been laid out for the first time
        mRootView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                //we should only do the load once.
                load();
                mRootView.removeOnLayoutChangeListener(this);
            }
        });

        // The adapter starts empty and is filled only when onEvent(RecommendedDataEvent) swaps in
        // a list.
        this.adapter = getAdapter();
        list.setAdapter(this.adapter);
        list.setOnItemClickListener(this);
        otFragmentViewWrapper wrapper = new otFragmentViewWrapper(getContext(),this);
        wrapper.addView(mRootView);
        return wrapper;
    }


    @Override
    public void onResume() {
        super.onResume();

    }


    @Override
    public void onDestroy() {
        // Unregistering here matches the registration in onCreate, so no events are dispatched to
        // this fragment after it is destroyed.
        EventBusLibrary.getDefault().unregister(this);
        LoginEventBus.getDefault().unregister(this);

        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

    }

    @Override
    public void onBackPressed() {

    }

    @Override
    public void reset() {

    }


    @Override
    public RelativeLayout getOverrideToolBar() {
        return null;
    }
     /** subscribe to an event to get the recommended data */

    public void onEvent(RecommendedDataEvent event){
        current = event.getData();
        adapter.swapArray(current);
        //lookup the price
        priceLookup(current);
        progress.setVisibility(LinearLayout.INVISIBLE);
        int badgeValue = determineBadgeNumber();
        // The count is also stored in a static field on LibraryFragment, where it is shared beyond
        // this instance.
        LibraryFragment.recBadgeNumber=badgeValue;
        if(badgeValue>0) {
            ((LibraryFragment)getParent()).showRecommendedBadge(badgeValue);
        }else{
            ((LibraryFragment)getParent()).hideRecommendedBadge();
        }

    }

    public void onEvent(LibraryFragmentChangeEvent event){
        // Any LibraryRecommendedFragment being shown counts, not only this instance.
        if(event.getFragment() instanceof LibraryRecommendedFragment) {
            //the content of the recommended view is saved
            savePrevious(current);
            prev = readPrevious();
            ((LibraryFragment)getParent()).hideRecommendedBadge();
        }
    }

    /**
     * determines the number of new recommendations by looking at the previous list of recommended products
     * @return the number of current elements not found in the previous list
     */
    private int determineBadgeNumber(){
        // A missing or empty saved list makes every current element count as new.
        if (prev == null) {
            //first time we are viewing the list
            return current.size();
        }
        //else check the current list with the previous list to see which items are new(the badge value)
        Collections.sort(prev, elementComparator);
        int purchasesToDo = current.size();
        // Each current element found in prev lowers the count by one. For example, prev [A,B,C]
        // and current [B,D,E] start at 3; only B matches, so the badge is 2. A duplicate in
        // current is checked, and counted, once per occurrence.
        for(int i = 0; i < current.size(); i++){
            Element cElement = current.get(i);
            if(Collections.binarySearch(prev, cElement, elementComparator) >=0){
                //this indicates we found the element in the current and the previous
                purchasesToDo--;
            }
        }
        return purchasesToDo;
    }

    /*
    * This code will look to see what prices can be determined from the recommended list
    * items. The ids whose prices are not known yet are requested from the price tracker.
     */
    private void priceLookup(List<Element> elements){
        //get the supported  prices
        List<String> keysNeeded = Lists.newArrayList();
        // For example, with three elements of which two already have a cached price, keysNeeded
        // holds one id. That single id is passed to the tracker, even when the list is empty.
        for(Element e:elements){
            String price = AmazonAndGooglePlayPriceTracker.getInstance().lookupPrice(Long.toString(e.getProductId()));
            if(price == null){
                //there is no price so put this id on the list we need to query
                keysNeeded.add(Long.toString(e.getProductId()));
            }
        }
        AmazonAndGooglePlayPriceTracker.getInstance().lookupPricesForProductIds(keysNeeded);

    }

    /** this code will refresh the prices in the list objects
     * as a result of new price data arriving */

    public void onEvent(IapPriceUpdateEvent event){
        // Re-binding every visible row makes bindView read the tracker again, so newly arrived
        // prices replace the buy label.
        this.adapter.notifyDataSetChanged();
    }


    public void onEvent(LibraryReloadEvent event){
        // only a product id of zero refreshes the library
        if(event.getProductId()!=0) {
            return;
        }
        load();
    }
    /**
     * Responds to a successful new account login
     *
     * @param event - event data
     */
    public void onEvent(LoginManager.LoginSuccessEvent event) {
        String name = event.getAnnotatedUserName();
        // Only the account label changes; the recommendations are not reloaded on login.
        account.setText(name);
    }

    private  BetterArrayAdapter<Element>  getAdapter(){
        // Rows are bound from the element at position i. The store URL and the click handlers
        // capture that element's product id, so each row's listeners are rebuilt on every bind.
        return new BetterArrayAdapter<Element>(getActivity(),R.layout.library_recommended_item) {
            @Override
            public void bindView(View view, final Context context, int i) {
                final Element item = getItem(i);

                final long productId = item.getProductId();

                TextView title = (TextView)view.findViewById(R.id.title);
                TextView author = (TextView)view.findViewById(R.id.author);
                ImageView cover = (ImageView)view.findViewById(R.id.coverImage);
                FrameLayout buyButton = (FrameLayout)view.findViewById(R.id.buy_button);
                TextView price = (TextView)buyButton.findViewById(R.id.price);
                final View otherButton = (View)view.findViewById(R.id.price);

                // The cover is scaled into a square whose side is the library item height in
                // pixels, keeping its aspect ratio inside that square.
                int imgSize = getResources().getDimensionPixelSize(R.dimen.library_item_height);

                // Load book image into view
                Picasso.with(context).load(item.getImgLink())
                        .placeholder(R.drawable.generic_bible_thumbnail)
                        .resize(imgSize, imgSize)
                        .centerInside()
                        .into(cover);
                // Update the standard text views
                title.setText(item.getProductName());

                String authorsList = item.getSubtitle();

                // A null or empty subtitle hides the author line with GONE, so it takes no space
                // in the row.
                if (authorsList != null && authorsList.length() != 0) {
                    author.setVisibility(View.VISIBLE);
                    author.setText(String.format(getString(R.string.by_authors), authorsList));
                } else {
                    author.setVisibility(View.GONE);
                }



                //buy button
                final String lprice = AmazonAndGooglePlayPriceTracker.getInstance().lookupPrice(Long.toString(productId));
                // The tracker returns null while a price is unknown; the row then shows the
                // generic buy text.
                if(lprice!=null) {
                    price.setText(lprice);
                }else {
                    price.setText(getString(R.string.library_item_buy));
                }

                // Tapping the row body logs a view and opens the product's store page. The bundle
                // carries the page URL, the title, the target container and the window id.
                view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            logRecommendedView(productId);
                            String url = "https://www.bookshop.example/store/br5/app/in-app/android_phone/product/"+ productId;
                            Bundle b = new Bundle();
                            b.putString("url", url);
                            b.putString("Title", item.getProductName());
                            b.putInt(FragmentTargetContainers.TargetKey, getTargetContainer());
                            b.putInt("WindowID", mTextEngineId);
                            //record the store button source
                            otSessionStatus.Instance().LogStateForKeyAsString("store_button_source","libraryRecommended");
                            // Screens with a diagonal over 6 inches push the store fragment into
                            // this fragment's container; smaller screens open it in its own
                            // activity.
                            if (UIUtils.getDiagInInches() > 6) {
                                OTFragmentContainerInterface container = getContainer();
                                container.push(StoreStandAloneFragment.class, b, getParent());
                            } else {
                                OTFragmentActivity.launch(getActivity(), StoreStandAloneFragment.class, b);
                            }
                        }
                    });

                    buyButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            //record the store button source
                            otSessionStatus.Instance().LogStateForKeyAsString("store_button_source","libraryRecommended");
                            logRecommendedPurchase(productId);

                            // The purchase request goes to the default EventBus, not the library
                            // bus that this fragment subscribes to.
                            EventBus.getDefault().post(new ProductPurchaseEvent(Long.toString(productId)));


                        }
                    });


            }
        };

    }
//Loading and reloading of data
    private synchronized void load(){
        //restart the recommended loader
        getLoaderManager().destroyLoader(this.data.getThreadID());
        // Destroying the loader before restarting it discards any earlier loader state for this
        // id, so each call starts a fresh load. The method is synchronized, so concurrent calls
        // run one at a time.
        getLoaderManager().restartLoader(this.data.getThreadID(), null, this.data);
    }

    @Override
    public OTFragmentContainerInterface getContainer(){
        // The container is always the parent's; this fragment does not hold one of its own.
        return getParent().getContainer();
    }

    /**
     * gets a list of elements of previous or null if none
     * @return the previously saved elements, or null
     */
    private List<Element> readPrevious(){
        SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(getContext());
        // A missing key yields null, which callers treat as a first viewing.
        String old = p.getString(PKEY, null);
        if(old ==null){
            //we do nothing
            return null;
        }
        Type listType = new TypeToken<ArrayList<Element>>(){}.getType();
        // Gson builds a list of Element from the stored JSON; an empty result is mapped to null so
        // the badge logic has one first-view case.
        List <Element>  oldElements = new Gson().fromJson(old,listType);
        if( oldElements==null  || oldElements.size() ==0){
            return null;
        }
        return oldElements;
    }

    /**
     * Persist the recommended element data
     * @param elements
     * @return the String content of the data persisted to disk
     */
    private String savePrevious(List<Element> elements){
        Gson gson = new Gson();
        // The whole list is serialized with Gson and overwrites any earlier baseline under PKEY.
        String json = gson.toJson(elements);
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(PKEY, json);
        // commit() writes synchronously, so readPrevious() called right after sees the new value.
        // The method returns the JSON string that was written.
        editor.commit();
        return json;
    }
    //orders elements by their natural ordering
    Comparator<Element> elementComparator = new Comparator<Element>() {
        @Override
        public int compare(Element element, Element t1) {
            return element.compareTo(t1);
        }
    };
    //analytics to track purchases
    private void logRecommendedPurchase(long productId){
        // The product id and three session values (campaign, model and persona) are sent with the
        // purchase event so it can be grouped by the recommendation source.
        Map<String, String> logData = new HashMap<String, String>();
        logData.put("productId", String.valueOf(productId));
        String campaignID = otSessionStatus.Instance().GetStateForKey("session_library_recommended_campaign_id");
        logData.put("session_library_recommended_campaign_id", campaignID);
        String modelID = otSessionStatus.Instance().GetStateForKey("session_library_recommended_model");
        logData.put("session_library_recommended_model", modelID);
        String personaID = otSessionStatus.Instance().GetStateForKey("session_library_recommended_persona");
        logData.put("session_library_recommended_persona", personaID);
        FlurryAgent.logEvent("Library - Purchase from Recommended List", logData);
    }

    //analytics to track product views
    private void logRecommendedView(long productId){
        // The same fields as the purchase log are sent under a separate event name, so views and
        // purchases can be compared per campaign.
        Map<String, String> logData = new HashMap<String, String>();
        logData.put("productId", (String.valueOf(productId)));
        String campaignID = otSessionStatus.Instance().GetStateForKey("session_library_recommended_campaign_id");
        logData.put("session_library_recommended_campaign_id", campaignID);
        String modelID = otSessionStatus.Instance().GetStateForKey("session_library_recommended_model");
        logData.put("session_library_recommended_model", modelID);
        String personaID = otSessionStatus.Instance().GetStateForKey("session_library_recommended_persona");
        logData.put("session_library_recommended_persona", personaID);
        FlurryAgent.logEvent("Library - View Product from Recommended List", logData);
    }
}
