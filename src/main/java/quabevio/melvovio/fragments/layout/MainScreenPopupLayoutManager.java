package quabevio.melvovio.fragments.layout;

import android.content.Context;
import android.graphics.Rect;
import androidx.fragment.app.FragmentActivity;

import quabevio.melvovio.util.UIUtils;
import quabevio.melvovio.views.popup.PopupArrow;

public class MainScreenPopupLayoutManager extends LayoutManager {
    public MainScreenPopupLayoutManager(Context context, FragmentActivity activity) {
        super(context, activity);
    }

    // Use the header color for upward arrows, and for side arrows near the top of the screen
    private boolean shouldUseHeaderColorForTargetRect(Rect targetRect) {
        // The 100 is compared with centerY in raw pixels, not scaled by density.
        return mArrowDirection == ArrowDirection.UP ||
           ((mArrowDirection == ArrowDirection.LEFT ||
             mArrowDirection == ArrowDirection.RIGHT) &&
                        targetRect.centerY() < 100);
    }

    /**
     * @param targetOrigin Should be the bounding rect of the target view on
     *            screen whose "coordinates" is used to calculate the the point
     *            to which the popup window attaches
     * @param screenRect Should be the bounding rect of the whole screen
     * @param contentRect Should be the preferred layout of the content view
     * @param arrowDirection Should be one of the ArrowDirection
     *            constants
     * @param isPhone if true, the tablet placement is used regardless of screen size
     * @return The bounding rect of the recommended position for the popup
     *         window on screen
     */
    @Override
    public Rect calculatePlacement(Rect targetOrigin,
                                   Rect screenRect,
                                   FragmentPerferredLayout contentRect,
                                   int arrowDirection,
                                   boolean isPhone) {
        Rect r;
        // Screens over 6 inches diagonal, or any call with isPhone set, use the tablet path.
        if (UIUtils.getDiagInInches() > 6 || isPhone)
            r = _calculatePlacementTablet(targetOrigin, screenRect, contentRect, arrowDirection);
        else
            r = _calculatePlacementPhone(targetOrigin, screenRect, contentRect, arrowDirection);

        _window = r;
        // A copy, so later changes to the caller's rect do not change the stored target.
        _target = new Rect(targetOrigin);
        return r;
    }

    /**
     * Placement for large screens, sized by the preferred layout.
     *
     * @param targetRect bounds of the target view
     * @param screenRect bounds of the screen
     * @param layout preferred layout of the popup content
     * @param arrowDirection one of the ArrowDirection constants, NONE to determine it
     * @return bounds of the popup content
     */
    private Rect _calculatePlacementTablet(Rect targetRect,
                                           Rect screenRect,
                                           FragmentPerferredLayout layout,
                                           int arrowDirection) {
        Rect result;

        // Determine direction

        mArrowDirection = arrowDirection != ArrowDirection.NONE ?
                                    arrowDirection : determineArrowDirection(targetRect, screenRect, layout);
        // Created after mArrowDirection is set, because the colour choice reads it.
        arrow = new PopupArrow(getContext(), mArrowDirection,
                            shouldUseHeaderColorForTargetRect(targetRect));

        // Calculate the arrow rect to be used with the given target rect
        _arrow = centerToTarget(screenRect, targetRect, arrow.getRect(), mArrowDirection);

        // Calculate content rect based on arrow rect, then center
        // content rect's center around the arrow rect
        Rect rectResult = centerToTarget(
                screenRect,
                _arrow,
                layout.getAsRect(screenRect),
                mArrowDirection,
                false);            // Don't force popup contents to fit within screen size.

        // Fix up the content rect to make sure it maintains a certain distance
        // away from the edges of the given screenRect
        result = fixupResultRect(screenRect, rectResult, _arrow, mArrowDirection);

        // Shift the arrow rect slightly toward the content rect
        _arrow = fixupArrowRect(_arrow, mArrowDirection);

        return result;
    }

    /**
     * Placement for small screens.
     *
     * @param targetRect bounds of the target view
     * @param screenRect bounds of the screen
     * @param layout preferred layout of the popup content
     * @param arrowDirection one of the ArrowDirection constants, NONE to determine it
     * @return bounds of the popup content
     */
    private Rect _calculatePlacementPhone(Rect targetRect,
                                          Rect screenRect,
                                          FragmentPerferredLayout layout,
                                          int arrowDirection) {
        Rect result;

        // The landscape and portrait rule always yields a real direction, never NONE.
        mArrowDirection = arrowDirection != ArrowDirection.NONE ?
                                    arrowDirection : determineArrowDirection(targetRect, screenRect);
        arrow = new PopupArrow(getContext(), mArrowDirection,
                            shouldUseHeaderColorForTargetRect(targetRect));

        // Calculate the arrow rect to be used with the given target rect
        _arrow = centerToTarget(screenRect, targetRect, arrow.getRect(), mArrowDirection);

        // Calculate content rect based on arrow rect
        Rect rectResult = (arrowDirection == ArrowDirection.NONE) ?
                            centerToTarget(screenRect, _arrow, mArrowDirection) :
                            centerToTarget(screenRect, 
                                        _arrow, 
                                        layout.getAsRect(screenRect),
                                        mArrowDirection,
                                        false);            // Don't force popup contents to fit within screen size.

        // Fix up the content rect to make sure it maintains a certain distance
        // away from the edges of the given screenRect
        result = fixupResultRect(screenRect, rectResult, _arrow, mArrowDirection);

        // Shift the arrow rect slightly toward the content rect
        _arrow = fixupArrowRect(_arrow, mArrowDirection);

        return result;
    }
}
