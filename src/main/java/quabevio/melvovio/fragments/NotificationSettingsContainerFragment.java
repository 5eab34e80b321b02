/*
 * Puts the notification settings page inside a legacy fragment container. onCreateView builds an
 * empty frame wrapped in otFragmentViewWrapper. onResume places a NotificationSettingsFragment
 * into that frame through the activity's framework FragmentManager, and onPause removes it again.
 * Back pops this fragment from its container.
 */
package quabevio.melvovio.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.melvovio.bible.ui.settings.NotificationSettingsFragment;

import quabevio.melvovio.views.util.otFragmentViewWrapper;

/**
 * The notification settings (NotificationSettingsFragment's preferences) as a screen of the app's
 * fragment containers.
 */
public class NotificationSettingsContainerFragment extends OTFragment {

    private FrameLayout mFrame;

    private NotificationSettingsFragment mSettings;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mFrame = new FrameLayout(getContext());
        // The settings page is placed by container id, so the frame needs an id of its own;
        // onResume relies on this frame already existing.
        mFrame.setId(View.generateViewId());
        otFragmentViewWrapper wrapper = new otFragmentViewWrapper(getContext(), this);
        wrapper.addView(mFrame);
        return wrapper;
    }

    /** The settings page is added each time the screen resumes, into the frame made in onCreateView. */
    @Override
    public void onResume() {
        super.onResume();
        if (mSettings == null) {
            mSettings = new NotificationSettingsFragment();
            getActivity().getFragmentManager().beginTransaction()
                    .replace(mFrame.getId(), mSettings)
                    .commit();
        }
    }

    @Override
    public void onPause() {
        if (mSettings != null) {
            getActivity().getFragmentManager().beginTransaction()
                    .remove(mSettings)
                    .commit();
            // Clearing the reference makes the next onResume's null check add a fresh settings
            // page instead of skipping it.
            mSettings = null;
        }
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        getContainer().pop(this);
    }

    @Override
    public void reset() {
    }

    @Override
    public RelativeLayout getOverrideToolBar() {
        return null;
    }
}
