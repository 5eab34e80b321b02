package quabevio.melvovio.views.textEngine;

import android.widget.ImageView;
import android.widget.TextView;

import quabevio.melvovio.views.FragmentToolBar;

import core.otBook.util.otBookLocation;

/**
 * A view that shows a document through the text engine (paging or scrolling); its fragment talks
 * to it through this.
 */
public interface iTextEngine {
    void freeBuffers();

    boolean breakDown();

    void redraw();

    void setTitleView(TextView titleView);

    void setFragmentToolbar(FragmentToolBar toolbar);

    void handleLayoutChange();

    void setRibbonView(ImageView ribbon);

    otBookLocation getLocation();
}
