/*
 * Shows the web store on its own screen, with a bar that holds a back button and a download-count
 * badge. On first creation it reads "WindowID" and "url" from the intent extras, appends a fixed
 * query suffix to the URL, and adds a StoreWebFragment to the webstore container; after a restore
 * it looks that fragment up again instead. The back key goes to the fragment first, and the
 * activity handles it only when the fragment does not. The overridden download callbacks update
 * the badge and pass finished products on to the fragment, and a stopwatch runs from each resume
 * to the next pause.
 */
package quabevio.melvovio.fragments.webstore;

import analytics.CarnivalDelegate;

import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import quabevio.melvovio.R;
import quabevio.melvovio.consent.flurry.FlurryDelegate;
import quabevio.melvovio.util.DisplayMapping;
import quabevio.melvovio.util.ReadingModeUtils;

import com.google.common.base.Stopwatch;
import com.melvovio.bible.BaseActivity;

import unnamed.DownloadManager2;
import core.otFoundation.settings.MelvoVioAccountManager;

public class StoreWebStandAloneActivity extends BaseActivity
{

    private static final String TAG = "StoreWebStandAloneActivity";
    private long mUserId = -1;
    FrameLayout mGoBack;
    Fragment mFragment;
    private Stopwatch stopwatch;
    TextView mBadge;
    private String mParams;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // The theme is set before super.onCreate and setContentView so that the views inflated
        // below pick it up.
        this.setTheme(ReadingModeUtils.getInstance().getThemeResId(this));

        super.onCreate(savedInstanceState);
        // The bar layout is inflated with no parent and becomes the content view, so the back
        // button and badge are looked up in it before it is attached.
        LinearLayout barLayout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.activity_store_standalone, null);
        mGoBack = (FrameLayout)barLayout.findViewById(R.id.go_back_one);
        mBadge = (TextView)barLayout.findViewById(R.id.badge);
        setContentView(barLayout);

        mGoBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The bar button goes through onBackPressed, not onKeyUp, so it does not pass
                // through the fragment's handleBackPressed check below.
                StoreWebStandAloneActivity.this.onBackPressed();
            }
        });

        // The fragment is added only on first creation. After a restore, mFragment is taken back
        // from the fragment manager.
        if(savedInstanceState == null)
        {
            // The launching intent must carry extras, because getExtras is dereferenced at once; a
            // missing "WindowID" reads as 0 and a missing "url" as null.
            Bundle args = this.getIntent().getExtras();
            int windowID = args.getInt("WindowID");

            String current_url = args.getString("url");

            // mParams must be set before getFragment, which appends it: "store/home" becomes
            // "store/home?source=carnival". It is set only on first creation, and getFragment runs
            // only then.
            mParams = "?source=carnival";
            mFragment = getFragment( windowID, current_url );
            getSupportFragmentManager().beginTransaction().add(R.id.webstore, mFragment).commit();

        }
        else
        {
            mFragment = getSupportFragmentManager().findFragmentById(R.id.webstore);
        }

        // The badge starts hidden and is shown only when onFileDownloadComplete reports items
        // still left.
        mBadge.setVisibility(View.GONE);
        // The stopwatch is started in onResume and stopped in onPause, and that strict alternation
        // matters because Guava's Stopwatch throws IllegalStateException when started while
        // running or stopped while stopped.
        stopwatch = Stopwatch.createUnstarted();

        // Setting the status bar color needs API 21 (Lollipop) or later, so older devices keep
        // their default.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            getWindow().setStatusBarColor(getResources().getColor(R.color.black));
        }

        FlurryDelegate.Companion.logEvent("Store - Opened Store");
        FlurryDelegate.Companion.logEvent("Store - Store Appeared");

        CarnivalDelegate.Companion.logEvent("Store - Store Appeared");

    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event)
    {
        boolean handled = false;
        // Only the back key, and only with a StoreWebFragment, reaches the fragment; returning
        // true when it handled the press keeps super from acting on it.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (mFragment instanceof StoreWebFragment))
            handled = ((StoreWebFragment)mFragment).handleBackPressed();

        if (!handled)
            return super.onKeyUp(keyCode, event);

        return true;
    }

    private Fragment getFragment( int WindowID, final String url )
    {
        Fragment fragment;
        // The URL gets mParams appended when it is set, and reload is called on the new fragment
        // before the caller adds it to the container.
        fragment = StoreWebFragment.newInstance(null, 0, WindowID, mParams != null ? url + mParams : url, false, false);
        ((StoreWebFragment)fragment).reload();

        return fragment;
    }

    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item)
    {

        // Only the home item has an action, which is to finish the screen, but true is returned
        // for every item, so all selections are consumed here.
        switch (item.getItemId())
        {
            case android.R.id.home:
            {
                finish();
                break;
            }
        }
        return true;
    }

    @Override
    public void onFileDownloadComplete(int downloadsLeft, int downloadsTotal)
    {
        // When nothing has finished yet (left equals total) the badge is left as it is. For
        // example, 2 left of 5 shows "2", and 0 left of 5 hides it.
        if(downloadsLeft != downloadsTotal)
        {
            final String downloadCnt = Integer.toString(downloadsLeft);
            if(downloadsLeft == 0)
            {
                mBadge.setVisibility(View.GONE);
            }
            else
            {
                mBadge.setVisibility(View.VISIBLE);
                mBadge.setText(downloadCnt);
            }
        }
    }

    @Override
    public void onProductDownloadFinished(long productID)
    {
        if(mFragment instanceof StoreWebFragment)
        {
            ((StoreWebFragment)mFragment).downloadFinished(productID);
        }

        // The badge is hidden only once the download manager reports an empty queue; the null
        // check covers a callback that arrives before onCreate has found the badge.
        int mustDownloadCnt = DownloadManager2.getInstance().getTotalQueued();
        if(mustDownloadCnt == 0 && mBadge != null)
        {
            mBadge.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPause()
    {
        stopwatch.stop();
        // The customer id is recorded at pause so that onResume can tell whether the signed-in
        // account changed while the screen was away.
        mUserId = MelvoVioAccountManager.getInstance().getCustomerId();
        super.onPause();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        stopwatch.start();
        long newUserID = MelvoVioAccountManager.getInstance().getCustomerId();

        // mUserId stays -1 until the first pause, so the first resume never counts as an account
        // change.
        if ((mUserId != -1) && (newUserID != mUserId))
        {
            mUserId = newUserID;
        }


        // The fullscreen setting is applied again on every resume.
        DisplayMapping.Instance().handleFullscreenSetting(this);

    }
}
