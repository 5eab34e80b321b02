package quabevio.melvovio.fragments.layout;

import android.content.Context;
import android.graphics.Rect;
import androidx.fragment.app.FragmentActivity;

import quabevio.melvovio.views.popup.PopupArrow;

/**
 * Places a popup window next to its target: calculatePlacement works out the window's rect and
 * the arrow joining it to the target; the getters report the last placement.
 */
public interface iLayoutManager {
    Context getContext();

    FragmentActivity getActivity();

    int getArrowDirection();

    Rect getTargetRect();

    Rect getWindowRect();

    Rect getArrowRect();

    PopupArrow getArrow();

    Rect calculatePlacement(Rect targetOrigin, Rect screenRect, FragmentPerferredLayout contentRect, int whichArrowDirection, boolean isPhone);
}
