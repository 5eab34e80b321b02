package quabevio.melvovio.fragments;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.widget.RelativeLayout;

import quabevio.melvovio.R;
import quabevio.melvovio.views.overlay.PopupFragmentOverlay;

/**
 * A legacy fragment that lives in an OTFragmentContainerInterface host (OTFragment, OTListFragment,
 * OTDialogFragment and the fragments built on them).
 */
public interface OTFragmentInterface {

    OTFragmentContainerInterface getContainer();

    void setContainer(OTFragmentContainerInterface container);

    void configurationChanged(Configuration configuration);

    Rect getMeasuredSize();

    boolean getStackVisibility();

    int getTargetContainer();

    String getTitle();

    int getType();

    boolean inActivity();

    boolean inDialog();

    boolean inPopup();

    /** Whether the fragment was pushed into the split window's container. */
    default boolean inSplit() {
        return getTargetContainer() == R.id.split_window_fragment_container;
    }

    void onShow();

    void onHide();

    /** Back pressed while this fragment is on top of its host. */
    void onBackPressed();

    /** Called when the host drops the fragment from its stack. */
    default void reset() {
    }

    /** A toolbar that takes the place of the host's default one, or null to keep the default. */
    default RelativeLayout getOverrideToolBar() {
        return null;
    }

    /** Styles the hosting activity's window when the fragment is shown in an activity. */
    default void styleWindowForActivity(Activity activity) {
    }

    /**
     * The size the fragment wants when shown in a popup; -1 in right or bottom keeps the popup's
     * own width or height.
     */
    default Rect contentSizeForPopup() {
        return new Rect(-1, -1, -1, -1);
    }

    /** The overlay that shows this fragment's own popups, or null when it has none. */
    default PopupFragmentOverlay getPopupOverlay() {
        return null;
    }
}
