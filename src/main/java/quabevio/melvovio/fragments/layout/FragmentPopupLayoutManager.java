package quabevio.melvovio.fragments.layout;

import android.content.Context;
import android.graphics.Rect;
import androidx.fragment.app.FragmentActivity;

import quabevio.melvovio.views.popup.PopupArrow;

public class FragmentPopupLayoutManager extends LayoutManager {
    public FragmentPopupLayoutManager(Context context, FragmentActivity activity) {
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
     * @param contentRect Unused
     * @param whichArrowDirection Should be one of the ArrowDirection
     *            constants
     * @param isPhone Unused
     * @return The bounding rect of the recommended position for the popup
     *         window on screen
     */
     @Override
     public Rect calculatePlacement(Rect targetOrigin,
                                    Rect screenRect,
                                    FragmentPerferredLayout contentRect,
                                    int whichArrowDirection,
                                    boolean isPhone) {
        // Determine direction

        mArrowDirection = whichArrowDirection != ArrowDirection.NONE ?
                whichArrowDirection : determineArrowDirection(targetOrigin, screenRect);
        // shouldUseHeaderColorForTargetRect() reads mArrowDirection, so the arrow must be created
        // after the direction is assigned. determineArrowDirection(Rect, Rect) never returns NONE,
        // so the centerToTarget calls below get a real direction.
        arrow = new PopupArrow(getContext(), mArrowDirection,
                shouldUseHeaderColorForTargetRect(targetOrigin));

        // Calculate the arrow rect to be used with the given target rect
        _arrow = centerToTarget(screenRect, targetOrigin, arrow.getRect(), mArrowDirection);

        // Calculate the content rect to be used with the given target and arrow rects
        Rect rectResult = centerToTarget(screenRect, _arrow, mArrowDirection);

        // Fix up the content rect and arrow rect to make sure the content rect
        // remains within the given screenRect
        rectResult = fixupResultRect(screenRect, rectResult, _arrow, mArrowDirection);
        // Runs after fixupResultRect(), which bounds the content at the unshifted arrow edge. The
        // shift then makes the arrow overlap the content by arrow_bit_offset.
        _arrow = fixupArrowRect(_arrow, mArrowDirection);

        return rectResult;
    }
}
