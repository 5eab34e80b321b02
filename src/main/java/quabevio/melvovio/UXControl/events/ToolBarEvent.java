package quabevio.melvovio.UXControl.events;

import android.view.View;

import androidx.fragment.app.Fragment;

/**
 * Posted on UXEventBus by a legacy fragment that is shown: the ToolBarContainer of the fragment's
 * container shows the fragment's toolbar view. The type passed is the fragment's host kind
 * (OTFragment.getType: 2 main screen, 3 popup or dialog, 4 OTFragmentActivity); the container
 * recognises its fragments by their container instead.
 */
public class ToolBarEvent {

    private final Fragment mFragment;
    private final View mView;

    public ToolBarEvent(Fragment fragment, int type, View view) {
        mFragment = fragment;
        mView = view;
    }

    public Fragment getFragment() {
        return mFragment;
    }

    public View getView() {
        return mView;
    }
}
