package quabevio.melvovio.fragments.updatedfirstrun;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import quabevio.melvovio.R;
import quabevio.melvovio.fragments.updatedfirstrun.events.BackButtonPressedEvent;
import quabevio.melvovio.fragments.updatedfirstrun.events.ContinueButtonPressedEvent;
import quabevio.melvovio.fragments.updatedfirstrun.events.FirstRunEventBus;
import quabevio.melvovio.fragments.updatedfirstrun.util.FirstRunUtil;
import quabevio.melvovio.util.InitializeLibraryUtil;
import quabevio.melvovio.util.NetworkUtils;
import quabevio.melvovio.util.ScanLibraryAndDownload;
import quabevio.melvovio.util.events.InitializeLibraryDone;
import quabevio.melvovio.util.locale.PlatformLocale;

import butterknife.InjectView;
import butterknife.Views;

import com.belmenia.sdk.AttributeMap;
import com.belmenia.sdk.Carnival;
import quabevio.melvovio.consent.firebase.CrashlyticsDelegate;
import com.flurry.android.FlurryAgent;

import core.otBook.library.otLibrary;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import unnamed.DocumentProduct;
import unnamed.JsonArray;
import unnamed.TextString;

/**
 * Hosts the first-run Bible chooser: one switch per translation row, and on Continue every product
 * id goes either to the download list or to the unbundle list. Rows for Spanish and Portuguese
 * translations appear only in those locales.
 */
public class OfferingFragment_Page_One extends Fragment implements View.OnClickListener
{
    /**
     * Static, so each newInstance call replaces it for every instance.
     */
    private static WeakReference<FragmentActivity> activity;
    private List<Long> mBundledIds;

    @InjectView(R.id.header_spanish)
    TextView mHeaderSpanish;

    @InjectView(R.id.rvr60)
    RelativeLayout mRvr60;
    SwitchCompat mRvr60CheckBox;
    ImageView mRvr60Badge;

    @InjectView(R.id.header_portuguese)
    TextView mHeaderPortuguese;
    @InjectView(R.id.ra)
    RelativeLayout mAra;
    SwitchCompat mAraCheckBox;
    ImageView mAraBadge;

    @InjectView(R.id.header_english)
    TextView mHeaderEnglish;
    @InjectView(R.id.niv)
    RelativeLayout mNiv;
    SwitchCompat mNivCheckBox;
    ImageView mNivBadge;

    @InjectView(R.id.nkjv)
    RelativeLayout mNkjv;
    SwitchCompat mNkjvCheckBox;
    ImageView mNkjvBadge;

    @InjectView(R.id.esv)
    RelativeLayout mEsv;
    SwitchCompat mEsvCheckBox;
    ImageView mEsvBadge;

    @InjectView(R.id.kjv)
    RelativeLayout mKjv;
    SwitchCompat mKjvCheckBox;
    ImageView mKjvBadge;

    @InjectView(R.id.skip)
    Button mSkipButton;

    @InjectView(R.id.separator)
    View mSeparator;

    @InjectView(R.id.button_progress)
    View mProgress;

    @InjectView(R.id.Continue)
    Button mContinueButton;

    @InjectView(R.id.back)
    FrameLayout mBack;

    @InjectView(R.id.textinfo)
    TextView mInformationText;

    private View mRoot;

    private int state;

    public static OfferingFragment_Page_One newInstance(FirstRunActivity firstRunActivity)
    {
        activity = new WeakReference<FragmentActivity>(firstRunActivity);
        OfferingFragment_Page_One fragment = new OfferingFragment_Page_One();
        Bundle args = new Bundle();

        fragment.setArguments(args);
        return fragment;
    }//newInstance

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        getArguments();

        // Paired with the unregister in onDestroy, so the bus keeps no reference after
        // destruction.
        FirstRunEventBus.getDefault().register(this);

        //Flurry analytics code
        sendStartFlurryData();

    }//onCreate

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle args)
    {
        mRoot = inflater.inflate(R.layout.fragment_offerings_page_one, container, false);

        Views.inject(this, mRoot);

        mSkipButton.setOnClickListener(this);
        mContinueButton.setOnClickListener(this);
        mBack.setOnClickListener(this);

        // Every row uses the same ids for its switch and badge, so each lookup must search inside
        // its own row, not the root.
        mRvr60CheckBox = (SwitchCompat) mRvr60.findViewById(R.id.selection);
        mAraCheckBox = (SwitchCompat) mAra.findViewById(R.id.selection);
        mNivCheckBox = (SwitchCompat) mNiv.findViewById(R.id.selection);
        mNkjvCheckBox = (SwitchCompat) mNkjv.findViewById(R.id.selection);
        mEsvCheckBox = (SwitchCompat) mEsv.findViewById(R.id.selection);
        mKjvCheckBox = (SwitchCompat) mKjv.findViewById(R.id.selection);
        mRvr60Badge = (ImageView) mRvr60.findViewById(R.id.badge);
        mAraBadge = (ImageView) mAra.findViewById(R.id.badge);
        mNivBadge = (ImageView) mNiv.findViewById(R.id.badge);
        mNkjvBadge = (ImageView) mNkjv.findViewById(R.id.badge);
        mEsvBadge = (ImageView) mEsv.findViewById(R.id.badge);
        mKjvBadge = (ImageView) mKjv.findViewById(R.id.badge);

        configure();

        //When the sub activity started from the main first run activity, it can take some time for things
        //to initialize. Here we will check if the InitializeLibraryUtil is still running, and if that
        //is the case, then disable the continue button.
        if (InitializeLibraryUtil.getInstance().isRunning())
        {
            mContinueButton.setEnabled(false);
            mProgress.setVisibility(View.VISIBLE);
        }// if initializer is still running
        else
        {
            //If the Initializer isn't running, then we can get all of the library documents for the downloader
            //list.
            otLibrary.getInstance();
            JsonArray docs = otLibrary.getInstance().getAllDocuments();
            mBundledIds = new ArrayList<Long>();
            // A null document list leaves mBundledIds empty, so every badge will show.
            if (docs != null)
                for (int i=0; i < docs.items.size(); i++)
                    mBundledIds.add(((DocumentProduct) docs.items.get(i)).GetObjectId());

            //isBundled relies on a binary search, so the ids must be sorted.
            Collections.sort(mBundledIds);

            //Try to update the badges here if we can.
            updateDownloadBadges();
        }

        return mRoot;
    }//onCreateView

    //Catch all listener for the onclick variables, a little more general than normal, but we should have
    //only so many clicks.
    @Override
    public void onClick(View view)
    {
        if(view.getId() ==  R.id.back)
        {
            // -- tell the activity we pressed back so it can handle it
            BackButtonPressedEvent back = new BackButtonPressedEvent(this);
            FirstRunEventBus.getDefault().post(back);
            return;
        }//back button

        // Each of the six products lands in exactly one list: download when its switch is on,
        // unbundle when it is off. Hidden rows still count, because only isChecked is read.
        ArrayList<Long> downloadList = new ArrayList<>();
        ArrayList<Long> unbundleList = new ArrayList<>();

        if (mRvr60CheckBox.isChecked())
            downloadList.add(16663L);
        else
            unbundleList.add(16663L);
        if (mAraCheckBox.isChecked())
            downloadList.add(16648L);
        else
            unbundleList.add(16648L);
        if (mNivCheckBox.isChecked())
            downloadList.add(17562L);
        else
            unbundleList.add(17562L);
        if (mNkjvCheckBox.isChecked())
            downloadList.add(16633L);
        else
            unbundleList.add(16633L);
        if (mEsvCheckBox.isChecked())
            downloadList.add(16583L);
        else
            unbundleList.add(16583L);
        if (mKjvCheckBox.isChecked())
            downloadList.add(16615L);
        else
            unbundleList.add(16615L);


        if (view.getId() ==  R.id.Continue)
        {

            // Turning every switch off does not mean downloading nothing; the flavor's own
            // products are used instead.
            if (downloadList.size() == 0)
            {
                downloadList = addFlavorProducts(downloadList);
                unbundleList = removeFlavorProducts(unbundleList);
            }//if no downloads, lets just use the flavor products

            boolean requiresDownload = requiresDownload(downloadList);
            int networkType = NetworkUtils.getNetworkType(getActivity());

            // Logged before the network check, so the selection is recorded even if a dialog is
            // shown next.
            sendEndFlurryData();

            if(requiresDownload)
            {
                // -1 leads to the no-connection dialog and 0 to the mobile-data prompt; any other
                // value downloads at once.
                if(networkType == -1)
                    showNoConnectionDialog(downloadList);
                else if (networkType == 0)
                    showMobileDialog(downloadList,  unbundleList);
                else
                    startDownloadAndUnbundle(downloadList, unbundleList);
            }
            else
            {
                startDownloadAndUnbundle(downloadList, unbundleList);
            }
        }

    }//onClick


    /**
     * Sent when the bible chooser is shown.
     */
    public void sendStartFlurryData()
    {
        // Flags are sent as the strings "1" and "0"; app_was_free and paid_for_app are always
        // opposites.
        String appWasFree = appIsFree() ? "1" : "0";
        String appHasNiv = FirstRunUtil.Companion.appHasNiv(getActivity()) ? "1" : "0";
        String appHasNkjv = FirstRunUtil.Companion.appHasNkjv(getActivity()) ? "1" : "0";
        String paidForApp = appIsFree() ? "0" : "1";

        Map<String, String> params = new HashMap<String, String>();
        params.put("app_id", getActivity().getPackageName());
        params.put("app_was_free", appWasFree);
        params.put("has_niv", appHasNiv);
        params.put("has_nkjv", appHasNkjv);
        params.put("paid_for_app", paidForApp);

        FlurryAgent.logEvent("First Run Bible Chooser Shown", params);
    }//sendStartFlurryData


    /**
     * Should be on end of launch overview, once the continue button has been pressed.
     */
    public void sendEndFlurryData()
    {
        String isKjvSelected = mKjvCheckBox.isChecked() ? "1" : "0";
        String isEsvSelected = mEsvCheckBox.isChecked() ? "1" : "0";
        String isNivSelected = mNivCheckBox.isChecked() ? "1" : "0";
        String isNkjvSelected = mNkjvCheckBox.isChecked() ? "1" : "0";

        String wasAppFree = appIsFree() ? "1" : "0";
        String appHasNiv = FirstRunUtil.Companion.appHasNiv(getActivity()) ? "1" : "0";
        String appHasNkjv = FirstRunUtil.Companion.appHasNkjv(getActivity()) ? "1" : "0";
        String paidForApp = appIsFree() ? "0" : "1";

        Map<String, String> params = new HashMap<String, String>();
        params.put("app_id", getActivity().getPackageName());
        params.put("selected_Kjv", isKjvSelected);
        params.put("selected_esv", isEsvSelected);
        params.put("selected_niv", isNivSelected);
        params.put("selected_nkjv", isNkjvSelected);
        params.put("app_was_free", wasAppFree);
        params.put("has_niv", appHasNiv);
        params.put("has_nkjv", appHasNkjv);
        params.put("paid_for_app", paidForApp);

        // Flurry gets only four of the selections, while the Carnival attributes below cover all
        // six rows.
        FlurryAgent.logEvent("Configure Bibles from First Run", params);

        // carnival attributes
        AttributeMap attributes = new AttributeMap();

        attributes.putBoolean("First Run Selected NIV", mNivCheckBox.isChecked());
        attributes.putBoolean("First Run Selected NKJV", mNkjvCheckBox.isChecked());
        attributes.putBoolean("First Run Selected ESV", mEsvCheckBox.isChecked());
        attributes.putBoolean("First Run Selected KJV", mKjvCheckBox.isChecked());
        attributes.putBoolean("First Run Selected RA", mAraCheckBox.isChecked());
        attributes.putBoolean("First Run Selected RVR", mRvr60CheckBox.isChecked());
        Carnival.setAttributes(attributes, null);
    }//sendEndFlurryData

    /**
     * Matched by exact package name; any package not listed counts as paid. The plain package name
     * counts as free and reports both NIV and NKJV.
     */
    private boolean appIsFree()
    {
        String packageName = getActivity().getPackageName();
        if (packageName.equals("beta.quabevio.melvovio"))
            return true;
        if (packageName.equals("niv.quabevio.melvovio"))
            return true;
        if (packageName.equals("nivplus.quabevio.melvovio"))
            return true;
        if (packageName.equals("nkjv.quabevio.melvovio"))
            return true;
        if (packageName.equals("esv.quabevio.melvovio"))
            return true;
        if (packageName.equals("quabevio.melvovio"))
            return true;
        if (packageName.equals("dev.quabevio.melvovio"))
            return true;
        return false;
    }//appIsFree


    private void startDownloadAndUnbundle(ArrayList<Long> downloadList, ArrayList<Long> unbundleList)
    {

        // -- tell the activity we are changing pages
        ContinueButtonPressedEvent resultsEvent = new ContinueButtonPressedEvent(this, convert(downloadList), convert(unbundleList), true);
        FirstRunEventBus.getDefault().post(resultsEvent);

        // Start the library scan and download.
        ScanLibraryAndDownload.getInstance();
        ScanLibraryAndDownload.customExecute();
    }//startDownloadAndUnbundle

    @Override
    public void onDestroy() {
        FirstRunEventBus.getDefault().unregister(this);
        super.onDestroy();
    }//onDestroy

    /**
     * Locale decides which language rows and headers show; the app flavor decides which product is
     * forced on. A free app forces nothing.
     */
    private void configure()
    {
        // The English header only separates groups, so it shows only when a Spanish or Portuguese
        // group is also shown.
        if(!PlatformLocale.getInstance().Spanish() && !PlatformLocale.getInstance().Portuguese() )
            mHeaderEnglish.setVisibility(View.GONE);
        else
            mHeaderEnglish.setVisibility(View.VISIBLE);


        if(!PlatformLocale.getInstance().Spanish())
        {
            mRvr60.setVisibility(View.GONE);
            mHeaderSpanish.setVisibility(View.GONE);
        }//if we aren't spanish

        if(!PlatformLocale.getInstance().Portuguese())
        {
            mAra.setVisibility(View.GONE);
            mHeaderPortuguese.setVisibility(View.GONE);
        }//if we aren't portuguese


        // -- here lets look for the bibles that come with the application
        //   if it is not a lite version. we want to set those checkboxes to checked and forcibly downloaded
        ArrayList<Long> bundledDocumentIds = FirstRunUtil.getStartupLibraryDocumentIds();

        if( FirstRunUtil.isFreeApplication() )
        {
            state = 0;

            mSeparator.setVisibility(View.GONE);
        }//if its a free application
        else if(FirstRunUtil.isNivApplication() )
        {
            state = 3;

            // When the NIV is not a startup document, its row stays visible but locked on.
            // Otherwise the row is hidden, still checked, so onClick keeps it in the download
            // list.
            if(!bundledDocumentIds.contains(17562L) )
            {
                mSeparator.setVisibility(View.GONE);
                mKjv.setVisibility(View.GONE);
                mEsv.setVisibility(View.GONE);
                mNivCheckBox.setChecked(true);
                mNivCheckBox.setEnabled(false);
                mNiv.setEnabled(false);
            }//if the niv is not a startup document, lets make it look bundled
            else
            {
                mKjv.setVisibility(View.GONE);
                mEsv.setVisibility(View.GONE);
                mNiv.setVisibility(View.GONE);
                mNivCheckBox.setChecked(true);
                mNivCheckBox.setEnabled(false);
                mNiv.setEnabled(false);
            }//otherwise lets just hide it and mark it true

        }//else if its a niv application
        else if( FirstRunUtil.isNkjvApplication() )
        {
            state = 4;

            // Same rule as the NIV branch, applied to the NKJV.
            if(!bundledDocumentIds.contains(16633L) )
            {
                mSeparator.setVisibility(View.GONE);
                mKjv.setVisibility(View.GONE);
                mEsv.setVisibility(View.GONE);
                mNkjvCheckBox.setChecked(true);
                mNkjvCheckBox.setEnabled(false);
                mNkjv.setEnabled(false);
            }//if the nkjv is not a startup document, lets make it look bundled
            else
            {
                mKjv.setVisibility(View.GONE);
                mEsv.setVisibility(View.GONE);
                mNkjv.setVisibility(View.GONE);
                mNkjvCheckBox.setChecked(true);
                mNkjvCheckBox.setEnabled(false);
                mNkjv.setEnabled(false);
            }//otherwise lets just hide it and mark it true
        }//else if its an nkjv app

    }//configure

    // add the flavor products of this application to the download list
    private ArrayList<Long> addFlavorProducts(ArrayList<Long> ids)
    {
        Long prodId;

        if( FirstRunUtil.isFreeApplication() )
        {
            ids.add(17562L);
            prodId = 16583L;
        }//if its a free application
        else if( FirstRunUtil.isNivApplication() )
        {
            prodId = 17562L;
        }
        else if( FirstRunUtil.isNkjvApplication() )
        {
            prodId = 16633L;
        }
        else
            return ids;

        ids.add(prodId);

        return ids;
    }//addFlavorProducts

    // adjust the list of ids to be unbundled for the flavor products of this application
    private ArrayList<Long> removeFlavorProducts(ArrayList<Long> ids)
    {
        Long prodId;

        if( FirstRunUtil.isFreeApplication() )
        {
            // Boxing explicitly selects remove(Object), so these drop the first matching id rather
            // than an index.
            ids.remove(Long.valueOf(17562L));
            ids.remove(Long.valueOf(16583L));

            return ids;
        }//if its a free application
        else if( FirstRunUtil.isNivApplication() )
        {
            prodId = 17562L;
        }
        else if( FirstRunUtil.isNkjvApplication() )
        {
            prodId = 16633L;
        }
        else
            return ids;

        ids.add(prodId);

        return ids;
    }//removeFlavorProducts


    /**
     * Returns the ids as a long array.
     *
     */
    private long[] convert(ArrayList<Long> each)
    {
        Long[] buff = new Long[each.size()];
        each.toArray(buff);

        return toPrimitives(buff);
    }//converter

    private long[] toPrimitives(Long... ls)
    {
        long[] others = new long[ls.length];
        for(int x=0;x<ls.length;x++) {
            others[x] = ls[x];
        }//for
        return others;
    }//toPrimitives

    /**
     * Returns true if any of the ids is not already in the library.
     *
     */
    private boolean requiresDownload(List<Long> list)
    {
        boolean isDownloadRequired = false;

        try
        {
            otLibrary.getInstance();
            JsonArray docList = otLibrary.getInstance().getAllDocuments();

            // The binary search below needs ascending order, hence the sort.
            List<Long> bundledProducts = new ArrayList<Long>(docList.items.size());
            for (int i = 0; i < docList.items.size(); i++)
            {
                bundledProducts.add(((DocumentProduct) docList.items.get(i)).GetObjectId());
            }
            Collections.sort(bundledProducts);

            int alreadyBundled = 0;
            for(int x = 0; x < list.size(); x++)
            {
                long pick = list.get(x);

                final int found = Collections.binarySearch(bundledProducts, pick);

                //great we found a bundle so we dont need to add it to the download list
                if (found >= 0) {
                    alreadyBundled++;
                }
            }//for

            if (alreadyBundled >= list.size()) {
                isDownloadRequired = false;
            } else {
                isDownloadRequired = true;
            }
        }
        catch(Throwable e)
        {
            isDownloadRequired = true;
            e.printStackTrace();
            CrashlyticsDelegate.Companion.logException(e);
        }

        return isDownloadRequired;
    }//requiresDownload

    /**
     * Same ids as addFlavorProducts, but on a new list, so no caller's list is changed.
     */
    private ArrayList<Long> getBundledProductsOnly()
    {
        ArrayList<Long> downloadList = new ArrayList<Long>();
        Long prodId;

        //Only the products that come with this flavor of the application
        if( FirstRunUtil.isFreeApplication() )
        {
            downloadList.add(17562L);
            prodId = 16583L;
        }//if its a free application
        else if( FirstRunUtil.isNivApplication() )
        {
            prodId = 17562L;
        }
        else if( FirstRunUtil.isNkjvApplication() )
        {
            prodId = 16633L;
        }
        else
            return downloadList;

        downloadList.add(prodId);

        return downloadList;
    }//getBundledProductsOnly

    private ArrayList<Long> getBundledNotProductsOnly()
    {
        Long prodId;
        ArrayList<Long> downloadList = new ArrayList<Long>();
        downloadList.add(17562L);
        downloadList.add(16583L);
        downloadList.add(17562L);
        downloadList.add(16633L);

        if( FirstRunUtil.isFreeApplication() )
        {
            downloadList.removeAll(Collections.singleton(17562L));
            prodId = 16583L;
        }//if its a free application
        else if( FirstRunUtil.isNivApplication() )
        {
            prodId = 17562L;
        }
        else if( FirstRunUtil.isNkjvApplication() )
        {
            prodId = 16633L;
        }
        else
            return downloadList;

        // prodId is a Long, so this removes by value, every match.
        downloadList.removeAll(Collections.singleton(prodId));

        return downloadList;
    }//getBundledNotProductsOnly

    /**
     * Received through FirstRunEventBus, registered in onCreate. Sorts the event's own list in
     * place, since mBundledIds now refers to it.
     */
    public void onEvent(InitializeLibraryDone event)
    {
        mBundledIds = event.productIds;
        Collections.sort(mBundledIds);

        //Now that we've confirmed the initializer is done, it is safe to enable the continue button.
        updateDownloadBadges();
        mContinueButton.setEnabled(true);
        mProgress.setVisibility(View.GONE);
    }//onEvent


    /**
     * Helper method that sets whether or not to display the download badge for each
     * product item.
     */
    public void updateDownloadBadges()
    {
        // Maps each product id to the badge in its row; a badge is hidden when its id is already
        // in the library.
        Map<Long, ImageView> badgeMap = new HashMap<Long, ImageView>();
        badgeMap.put(16663L, mRvr60Badge);
        badgeMap.put(16648L, mAraBadge);
        badgeMap.put(17562L, mNivBadge);
        badgeMap.put(16583L, mEsvBadge);
        badgeMap.put(16615L, mKjvBadge);
        badgeMap.put(16633L, mNkjvBadge);

        //Need to loop through the badge map, if we are bundled, set the badge as gone, otherwise as visible.
        Long[] badgeList = new Long[badgeMap.keySet().size()];
        badgeMap.keySet().toArray(badgeList);

        for(int i=0; i < badgeList.length; i++)
        {
            long key = badgeList[i];
            int bundleStatus = isBundled(key) ? View.GONE : View.VISIBLE;
            badgeMap.get(key).setVisibility(bundleStatus);
        }//global for loop
    }//updateDownloadBadges


    /**
     * Helper method to check to see if a particular library item product ID is bundled or not.
     */
    private boolean isBundled(long productID)
    {
        return Collections.binarySearch(mBundledIds, productID) >= 0;
    }//isBundled


    private void showMobileDialog(final ArrayList<Long> productList, final ArrayList<Long> notProductList)
    {
        String formattedProductList = getFormattedProductList(productList);
        String downloadSize = getDownloadSize(productList);

        String messageText = getString(R.string.first_run_download_over_data_question);
        TextString formattedMessageText = TextString.formatToText(messageText, formattedProductList, downloadSize);

        AlertDialog.Builder dialog = new AlertDialog.Builder(getContext());
        dialog.setTitle(getString(R.string.first_run_download_over_data_title));
        dialog.setMessage(formattedMessageText);
        // Declining goes on to the no-connection dialog with null, so no ids are kept for later.
        dialog.setNegativeButton(R.string.first_run_download_later, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.dismiss();
                showNoConnectionDialog(null);
            }
        });//Negative button to show no internet connection dialog
        dialog.setPositiveButton(R.string.first_run_download_now, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                startDownloadAndUnbundle(productList, notProductList);
            }
        });
        dialog.show();
    }//showMobileDialog


    private void showNoConnectionDialog(final ArrayList<Long> productsToDownloadLater)
    {
        AlertDialog.Builder dialog = new AlertDialog.Builder(getContext());
        dialog.setTitle(R.string.first_run_dialog_no_connection_title);
        dialog.setMessage(R.string.first_run_dialog_no_connection_message);
        dialog.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                // A null or empty list saves nothing; the mobile dialog's Later button passes
                // null.
                if(productsToDownloadLater != null && productsToDownloadLater.size() > 0)
                {
                    // Ids are stored as decimal strings, because the preference holds a string
                    // set; the set also drops duplicates.
                    List<Long> bundledProducts = getBundledProductsOnly();
                    for(int id = 0; id < bundledProducts.size(); id++)
                    {
                        productsToDownloadLater.remove(bundledProducts.get(id));
                    }//for

                    Set<String> values = new HashSet<String>();
                    for(int idCount = 0; idCount < productsToDownloadLater.size(); idCount++)
                    {
                        values.add(productsToDownloadLater.get(idCount) + "");
                    }//for

                    Context c = getContext();
                    SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(c).edit();
                    edit.putBoolean("KEY_DOWNLOAD_LATER", true);
                    edit.putStringSet("KEY_DOWNLOAD_LATER_IDS", values);
                    // apply writes in the background, so the flag may not be on disk when the
                    // event below is posted.
                    edit.apply();
                }//If we have items to download later, make sure the pref is set...


                // The flow continues with only the flavor's own products, whatever the user chose.
                ArrayList<Long> downloadList = getBundledProductsOnly();
                ArrayList<Long> unbundleList = getBundledNotProductsOnly();

                ScanLibraryAndDownload scan = ScanLibraryAndDownload.getInstance();
                scan.setDownloadStateDownloaded();

                ContinueButtonPressedEvent resultsEvent = new ContinueButtonPressedEvent(OfferingFragment_Page_One.this, convert(downloadList), convert(unbundleList), true);
                FirstRunEventBus.getDefault().post(resultsEvent);

            }//onClick
        });
        dialog.show();
    }//showNoConnectionDialog


    public String shortTitleFromProductId(long id)
    {
        if (16648L == id)
            return "RA";
        else if (16583L == id)
            return "ESV";
        else if (16615L == id)
            return "KJV";
        else if (17562L == id)
            return "NIV";
        else if (16663L == id)
            return "RVR";
        else if (16633L == id)
            return "NKJV";
        // Unknown ids give an empty title.
        return "";
    }//shortTitleFromProductId


    /**
     * Joins titles with commas, putting the localized "and" after the second-to-last index. For
     * three ids A, B, C the result is "A, B and C"; for two, "A and B".
     */
    public String getFormattedProductList(ArrayList<Long> inputList)
    {
        StringBuilder sb = new StringBuilder();
        for(int i = 0; i < inputList.size(); i++)
        {
            long curID = inputList.get(i);
            // Products already in the library are left out of the listed names.
            if(isBundled(curID))
                continue;//We can skip over already downloaded entries.

            sb.append(shortTitleFromProductId(curID));

            if(i > inputList.size() - 3)
            {
                if(i == inputList.size() - 2)
                    sb.append(" " + getString(R.string.sub_and) + " ");
            }//if last or second to last
            else
                sb.append(", ");
        }//for
        return sb.toString();
    }//getFormattedProductList

    public String getDownloadSize(ArrayList<Long> inputList)
    {
        int totalSize = 0;
        for(Long cur : inputList)
        {
            final long curPIdLong = cur;
            if (16648L == curPIdLong)
                totalSize += 8421612;
            else if (16583L == curPIdLong)
                totalSize += 14723642;
            else if (16615L == curPIdLong)
                totalSize += 5242245;
            else if (17562L == curPIdLong)
                totalSize += 17770085;
            else if (16663L == curPIdLong)
                totalSize += 6943608;
            else if(16633L == curPIdLong)
                totalSize +=  6349628;
        }//for

        // Decimal megabytes, truncated by the cast: the NIV alone gives 17770085 bytes, which is
        // 17MB. Unknown ids add nothing, and all six together stay well within int range.
        double roundedSize = (double)totalSize * 0.000001;
        return String.valueOf((int)(roundedSize)) + "MB";
    }//getDownloadSize

}//OfferingFragment_Page_One
