/*
 * Shows the second first-run offering page and sends each of its four buttons somewhere different.
 * Back goes through the activity's back dispatcher. Skip records telemetry and a Flurry event,
 * then posts FinishFirstRun on the FirstRunEventBus. Log in and agree both navigate along the same
 * action to the login screen and differ only in the flag set in the argument bundle. Views are
 * looked up once in onCreateView, and onClick tells them apart by reference.
 */
package quabevio.melvovio.fragments.updatedfirstrun;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.navigation.fragment.NavHostFragment;

import quabevio.melvovio.R;
import quabevio.melvovio.consent.flurry.FlurryDelegate;
import quabevio.melvovio.fragments.updatedfirstrun.events.FinishFirstRun;
import quabevio.melvovio.fragments.updatedfirstrun.events.FirstRunEventBus;

import core.otFoundation.application.otTelemetry;

import java.lang.ref.WeakReference;

public class OfferingFragment_Page_Two extends Fragment implements View.OnClickListener {

    /**
     * Static, so the last activity passed to newInstance is shared by every instance of this
     * fragment; the weak reference lets that activity still be garbage-collected.
     */
    private static WeakReference<FirstRunActivity> activity;
    public static OfferingFragment_Page_Two newInstance(FirstRunActivity a, Bundle args) {
        activity = new WeakReference<FirstRunActivity>(a);
        OfferingFragment_Page_Two fragment = new OfferingFragment_Page_Two();
        fragment.setArguments(args);
        return fragment;
    }

    private ViewGroup mRoot;
    private View mBackButton;
    private View mAgreeButton;
    private TextView mLogIn;
    private TextView mDont;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        mRoot = (ViewGroup)inflater.inflate(R.layout.fragment_offerings_page_two, container, false);

        mBackButton = mRoot.findViewById(R.id.back);
        mAgreeButton = mRoot.findViewById(R.id.Agree);
        mLogIn = (TextView)mRoot.findViewById(R.id.log_in);
        mDont = (TextView)mRoot.findViewById(R.id.dont);

        mBackButton.setOnClickListener(this);
        mDont.setOnClickListener(this);
        mLogIn.setOnClickListener(this);
        mAgreeButton.setOnClickListener(this);

        return mRoot;
    }

    @Override
    public void onClick(View v) {
        if (v == mBackButton) {
            getActivity().getOnBackPressedDispatcher().onBackPressed();
        }
        else if(v == mDont)
        {
            // Telemetry and the Flurry event are recorded before FinishFirstRun is posted; the
            // event carries this class's simple name as its source.
            otTelemetry.Instance().SetFirstRunAction(1);
            FlurryDelegate.Companion.logEvent("First Run - Skip on Create Account Screen");
            FirstRunEventBus.getDefault().post(new FinishFirstRun(this.getClass().getSimpleName()));
        }
        else if(v == mLogIn)
        {
            Bundle bundle = new Bundle();
            // Log in and agree use the same navigation action, so the destination can tell them
            // apart only by which boolean key is set in the bundle.
            bundle.putBoolean("allow-create-account", false);

            NavHostFragment.findNavController(this).navigate(R.id.account_info_to_login, bundle);
        }
        else if(v == mAgreeButton)
        {
            Bundle bundle = new Bundle();
            bundle.putBoolean("create-account", true);
            NavHostFragment.findNavController(this).navigate(R.id.account_info_to_login, bundle);
        }
    }

    @Override
    public void unregisterForContextMenu(View v) {
        super.unregisterForContextMenu(v);
    }
}
