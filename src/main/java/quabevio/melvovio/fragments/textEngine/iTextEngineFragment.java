package quabevio.melvovio.fragments.textEngine;

import quabevio.melvovio.views.overlay.PopupFragmentOverlay;

import core.otBook.util.otBookLocation;

/**
 * A fragment that shows a text engine window (paged or scrolling): the text views and popups
 * reach their host through this.
 */
public interface iTextEngineFragment {
    boolean isScrolling();

    void redraw();

    void freeMemory();

    PopupFragmentOverlay getPopupOverlay();

    int getHyperLinkOffset();

    otBookLocation getLocation();

    int getToolBarHeight();

    void handleLayoutChange();
}
