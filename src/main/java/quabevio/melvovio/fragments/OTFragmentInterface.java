package quabevio.melvovio.fragments;

import android.content.res.Configuration;
import android.graphics.Rect;
import android.widget.RelativeLayout;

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
}
