package quabevio.melvovio.fragments.sync;

import android.view.View;
import android.widget.RelativeLayout;

import quabevio.melvovio.fragments.OTFragment;
import quabevio.melvovio.util.UIUtils;
import quabevio.melvovio.views.util.otFragmentViewWrapper;

/**
 * Base for sync screens. Back removes this fragment from its container, and reset does nothing.
 */
public abstract class SyncFragment extends OTFragment {

    // Wraps the given layout in an otFragmentViewWrapper and keeps it as this fragment's wrapper
    @Deprecated
    protected View badLayoutMethodThatIWillFix(View layoutToReturn) {
        if (UIUtils.isTablet()) {
            wrapper = new otFragmentViewWrapper(getActivity(), this);
            wrapper.addView(layoutToReturn);
            return wrapper;
        } else {
            wrapper = new otFragmentViewWrapper(getActivity(), this);
            wrapper.addView(layoutToReturn);
            return wrapper;
        }
    }

    /**
     * Use this method to adjust the toolbar behavior... by default nothing is done
     */
    @Override
    public RelativeLayout getOverrideToolBar() {
        // Null leaves the toolbar unchanged.
        return null;
    }

    @Override
    public void onBackPressed() {
        // Back pops only this fragment from its container, not the whole activity.
        getContainer().pop(this);
    }

    @Override
    public void reset() {
        // Do nothing here... no need for it on these views (yet).
    }
}
