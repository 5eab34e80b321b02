package quabevio.melvovio.fragments.layout;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import androidx.fragment.app.FragmentActivity;

import quabevio.melvovio.R;
import quabevio.melvovio.util.DisplayMapping;
import quabevio.melvovio.views.popup.PopupArrow;

public abstract class LayoutManager implements iLayoutManager 
{
	protected int     offset = 10;
	protected int     arrow_bit_offset = 0;
    /**
     * Set by calculatePlacement(). Subclasses read it when choosing the arrow colour.
     */
    public int        mArrowDirection = ArrowDirection.NONE;
    protected Rect    _target = null;
    protected Rect    _window = null;
    protected Rect    _arrow = null;
    protected PopupArrow arrow = null;

    FragmentActivity  _activity = null;
    Context           _context;

    public LayoutManager(Context context, FragmentActivity activity) {
        _context = context;
        _activity = activity;
        float density = getContext().getResources().getDisplayMetrics().density;
        // Density-scaled overlap between arrow and content, for example 6 px at density 2.0.
        arrow_bit_offset = (int) (3 * density);
    }

	@Override
    public Context getContext() {
        return _context;
    }

	@Override
    public FragmentActivity getActivity() {
        return _activity;
    }

	@Override
    public int getArrowDirection() {
        return mArrowDirection;
    }

	@Override
    public Rect getTargetRect() {
        return _target;
    }

	@Override
    public Rect getWindowRect() {
        return _window;
    }

	@Override
    public Rect getArrowRect() {
        return _arrow;
    }

	@Override
    public PopupArrow getArrow() {
        return arrow;
    }

    /**
     * Shifts the arrow rect by arrow_bit_offset in the direction of the
     * popup content.
     *
     * @param arrowDirection one of the ArrowDirection constants.
     * @return new shifted Rect, or null if the direction is NONE or unknown.
     */
    protected Rect fixupArrowRect(Rect r, int arrowDirection) {
        // The shift goes toward the content, opposite the way the arrow points: a LEFT arrow has
        // its content on the right, so it moves right. A new Rect is returned and r is left
        // unchanged.
        Rect result = null;
        switch (arrowDirection) {
        case ArrowDirection.LEFT:
            result = new Rect(
                    r.left + arrow_bit_offset,
                    r.top,
                    r.right + arrow_bit_offset,
                    r.bottom);
            break;
        case ArrowDirection.RIGHT:
            result = new Rect(
                    r.left - arrow_bit_offset,
                    r.top,
                    r.right - arrow_bit_offset,
                    r.bottom);
            break;
        case ArrowDirection.UP:
            result = new Rect(
                    r.left,
                    r.top + arrow_bit_offset,
                    r.right,
                    r.bottom + arrow_bit_offset);
            break;
        case ArrowDirection.DOWN:
            result = new Rect(
                    r.left,
                    r.top - arrow_bit_offset,
                    r.right,
                    r.bottom - arrow_bit_offset);
            break;
        }
        return result;
    }

    /**
     * Places a rect of the desired child size next to parentPosition on the
     * side given by the arrow direction, centered on parentPosition, and
     * forces it within parentSize.
     *
     * @param parentSize bounds the result is kept within.
     * @param parentPosition rect to place the result next to.
     * @param desiredChildSize size of the resulting rect.
     * @param arrowDirection one of the ArrowDirection constants
     * @return the placed Rect, or null if the direction is NONE or unknown.
     */
    protected Rect centerToTarget(Rect parentSize,
                                  Rect parentPosition,
                                  Rect desiredChildSize, 
                                  int arrowDirection) {
        return centerToTarget(parentSize,
                              parentPosition,
                              desiredChildSize,
                              arrowDirection,
                              true);
    }

    protected Rect centerToTarget(Rect parentSize,
                                  Rect parentPosition,
                                  Rect desiredChildSize, 
                                  int arrowDirection,
                                  boolean forceWithinParent) {
        Rect result = null;
        // Moving the child by these offsets puts its center on the parent's center along the axis
        // across the arrow. For example a parent centerX of 200 and a child (0,0,40,20) give
        // offsetX 180, so the child spans x 180..220.
        int offsetX = parentPosition.centerX() - desiredChildSize.centerX();
        int offsetY = parentPosition.centerY() - desiredChildSize.centerY();

        // The direction is where the arrow points. LEFT puts the child to the right of
        // parentPosition, DOWN puts it above, and so on.
        switch (arrowDirection) {
        case ArrowDirection.LEFT:
            result = new Rect(
                    parentPosition.right, 
                    desiredChildSize.top + offsetY, 
                    parentPosition.right + desiredChildSize.width(),
                    desiredChildSize.bottom + offsetY);
            break;
        case ArrowDirection.RIGHT:
            result = new Rect(
                    parentPosition.left - desiredChildSize.width(),
                    desiredChildSize.top + offsetY,
                    parentPosition.left,
                    desiredChildSize.bottom + offsetY);
            break;
        case ArrowDirection.UP:
            result = new Rect(
                    desiredChildSize.left + offsetX,
                    parentPosition.bottom,
                    desiredChildSize.right + offsetX,
                    parentPosition.bottom + desiredChildSize.height());
            break;
        case ArrowDirection.DOWN:
            result = new Rect(
                    desiredChildSize.left + offsetX,
                    parentPosition.top - desiredChildSize.height(),
                    desiredChildSize.right + offsetX,
                    parentPosition.top);
            break;
        default:
            break;
        }

        // Forcing the popup content rectangle to fit within the parent size.
        if (result != null && forceWithinParent) {
            // Shifts keep the size. If the child is wider than parentSize, the right-edge check
            // runs last, so the right edge ends inside and the left edge stays outside.
            if (result.left < parentSize.left) {
                int offset = parentSize.left - result.left;
                result.left += offset;
                result.right += offset;
            }
            if (result.right > parentSize.right) {
                int offset = parentSize.right - result.right;
                result.right += offset;
                result.left += offset;
            }
            if (result.top < parentSize.top) {
                int offset = parentSize.top - result.top;
                result.top += offset;
                result.bottom += offset;
            }
            if (result.bottom > parentSize.bottom) {
                int offset = parentSize.bottom - result.bottom;
                result.bottom += offset;
                result.top += offset;
            }
        }
        return result;
    }

    /**
     * Returns the part of the parent rect that lies beyond desiredChildSize
     * on the side given by the arrow direction.
     *
     * @param parent Parent to take the resulting rectangle from.
     * @param arrowDirection one of the ArrowDirection constants
     * @return a Rect containing the popup contents, or null if the direction
     *         is NONE or unknown.
     */
    protected Rect centerToTarget(Rect parent,
    							  Rect desiredChildSize, 
                                  int arrowDirection) {
        Rect r = null;

        // The result spans the parent's full extent across the arrow axis. Along it, it runs from
        // the arrow's far edge to the parent's edge. For example an UP arrow ending at y 300 on a
        // 0..1000 parent gives y 300..1000.
        switch (arrowDirection) {
        case ArrowDirection.LEFT:
            r = new Rect(
                    desiredChildSize.right, 
                    parent.top, 
                    parent.right, 
                    parent.bottom);
            break;
        case ArrowDirection.RIGHT:
            r = new Rect(
                    parent.left, 
                    parent.top, 
                    desiredChildSize.left, 
                    parent.bottom);
            break;
        case ArrowDirection.UP:
            r = new Rect(
                    parent.left, 
                    desiredChildSize.bottom, 
                    parent.right, 
                    parent.bottom);
            break;
        case ArrowDirection.DOWN:
            r = new Rect(
                    parent.left, 
                    parent.top, 
                    parent.right, 
                    desiredChildSize.top);
            break;
        default:
            break;
        }

        return r;
    }

    /**
     * Fix up the window rect position to try and make sure that
     * the content rect doesn't move over the top of the target
     * rect.
     * 
     * @param screenRect bounds of the window.
     * @param contentRect popup content bounds.
     * @param arrowRect arrow bounds.
     * @param arrowDirection one of the ArrowDirection constants.
     *
     * @return new Rect with adjustments.
     */
    protected Rect fixupResultRect(Rect screenRect,
                                   Rect contentRect,
                                   Rect arrowRect,
                                   int arrowDirection) {
        // Fix up the content rect to make sure it remains within those 4 sides
        int windowHeight = contentRect.bottom - contentRect.top;
        int windowWidth = contentRect.right - contentRect.left;

        int padding = (int) getContext().getResources().getDimension(R.dimen.reader_screen_popup_padding);
        // Padding comes off every screen edge. The switch then replaces the edge facing the arrow
        // with the arrow's own edge, so the content never overlaps the unshifted arrow.
        Rect insetScreenRect = new Rect(
        		screenRect.left + padding, 
        		screenRect.top + padding, 
        		screenRect.right - padding, 
        		screenRect.bottom - padding);
        
        switch (arrowDirection) {
        case ArrowDirection.LEFT:
        	insetScreenRect.left = arrowRect.right;
        	break;
        case ArrowDirection.RIGHT:
        	insetScreenRect.right = arrowRect.left;
        	break;
        case ArrowDirection.UP:
        	insetScreenRect.top = arrowRect.bottom;
        	break;
        case ArrowDirection.DOWN:
        	insetScreenRect.bottom = arrowRect.top;
        	break;
        }

        // The content is shifted back inside with its width kept, then cut if it is still too
        // wide. For example, inset 20..500 with content -40..260 gives 20..320. A 600-wide content
        // becomes 20..500.
        if (contentRect.left < insetScreenRect.left) {
            contentRect.left = insetScreenRect.left;
            contentRect.right = contentRect.left + windowWidth;
            if (contentRect.right > insetScreenRect.right) {
                contentRect.right = insetScreenRect.right;
            }
        } else if (contentRect.right > insetScreenRect.right) {
            contentRect.right = insetScreenRect.right;
            contentRect.left = contentRect.right - windowWidth;
            if (contentRect.left < insetScreenRect.left) {
                contentRect.left = insetScreenRect.left;
            }
        }
        // Same rule vertically: shift first keeping the height, then cut at the far edge.
        if (contentRect.top < insetScreenRect.top) {
            contentRect.top = insetScreenRect.top;
            contentRect.bottom = insetScreenRect.top + windowHeight;
            if (contentRect.bottom > insetScreenRect.bottom) {
                contentRect.bottom = insetScreenRect.bottom;
            }
        } else if (contentRect.bottom > insetScreenRect.bottom) {
            contentRect.bottom = insetScreenRect.bottom;
            contentRect.top = insetScreenRect.bottom - windowHeight;
            if (contentRect.top < insetScreenRect.top) {
                contentRect.top = insetScreenRect.top;
            }
        }

        // contentRect is changed in place and also returned.
        return contentRect;
    }

    /**
     *
     * @param target popup caller
     * @param screen screen used for placement.
     * @return arrow direction (DOWN, UP, RIGHT, LEFT)
     */
    protected int determineArrowDirection(Rect target, Rect screen) {
        int result;

        // Portrait: a target in the lower half points the arrow DOWN, which puts the popup above
        // it.
        if (DisplayMapping.Instance().isVertical()) {
            result =
                (target.centerY() > screen.centerY()) ?
                        ArrowDirection.DOWN : ArrowDirection.UP;
        }
        else {
            // Landscape: a target right of center gives RIGHT. Otherwise LEFT, unless the target's
            // centerY is within 30 raw pixels of the top, which gives UP.
            result =
                target.centerX() > screen.centerX() ?
                        ArrowDirection.RIGHT :
                            target.centerY() > 30 ? ArrowDirection.LEFT : ArrowDirection.UP;
        }
        return result;
    }

    /**
     *
     * @param target popup caller
     * @param screen screen used for placement.
     * @param layout FragmentPerferredLayout of the popup content.
     * @return arrow direction (DOWN, UP, RIGHT, LEFT, NONE)
     */
    protected int determineArrowDirection(Rect target, Rect screen, FragmentPerferredLayout layout)
    {
    	// Divide the screen into 4 triangles and figure out which triangle
    	// the target rect touches first, then that's the direction
        int result;
        
        // The triangles are tested in the order UP, DOWN, LEFT, RIGHT, so a target touching
        // several gets the first match. NONE results only when neither the target's center nor any
        // of its corners lies inside one of the triangles.
        if (RectIntersectsTriangle(target,
    			new Point(screen.left, screen.top),
    			new Point(screen.centerX(), screen.centerY()),
    			new Point(screen.right, screen.top))) {
    		
    		result = ArrowDirection.UP;
    		
    	} else if (RectIntersectsTriangle(target,
			new Point(screen.right, screen.bottom),
			new Point(screen.centerX(), screen.centerY()),
			new Point(screen.left, screen.bottom))) {
			
    		result = ArrowDirection.DOWN;
    		
    	} else if (RectIntersectsTriangle(target,
			new Point(screen.left, screen.top),
			new Point(screen.centerX(), screen.centerY()),
			new Point(screen.left, screen.bottom))) {

    		result = ArrowDirection.LEFT;
    		
    	} else if (RectIntersectsTriangle(target,
			new Point(screen.right, screen.top),
			new Point(screen.centerX(), screen.centerY()),
			new Point(screen.right, screen.bottom))) {
			
    		result = ArrowDirection.RIGHT;
    		
    	} else {
    		
			result = ArrowDirection.NONE;
    	}

        return result;
    }
    
    /**
     * Check whether the center or a corner of r lies inside the triangle
     * formed by vertices v1, v2 and v3
     * 
     * @param r rect to test
     * @param v1 vertex 1
     * @param v2 vertex 2
     * @param v3 vertex 3
     * @return true if one of the tested points is inside the triangle
     */
    private boolean RectIntersectsTriangle(Rect r, Point v1, Point v2, Point v3)
    {
    	// Only the center and four corners are sampled. A target crossing a triangle with none of
    	// these five points inside does not count as touching it.
    	if (pointInTriangle(v1, v2, v3, new Point(r.centerX(), r.centerY())) == true)
    	{
    		return true;
    	}
    	
    	if (pointInTriangle(v1, v2, v3, new Point(r.left, r.top)) == true)
    	{
    		return true;
    	}
    	
    	if (pointInTriangle(v1, v2, v3, new Point(r.left, r.bottom)) == true)
    	{
    		return true;
    	}
    	
    	if (pointInTriangle(v1, v2, v3, new Point(r.right, r.top)) == true)
    	{
    		return true;
    	}
    	
    	if (pointInTriangle(v1, v2, v3, new Point(r.right, r.bottom)) == true)
    	{
    		return true;
    	}
    	
    	return false;
    }
    
	/**
	 * Check whether test point t lies inside the triangle formed by vertices v1, v2 and v3
	 *
	 * @param v1 - vertex 1
	 * @param v2 - vertex 2
	 * @param v3 - vertex 3
	 * @param t - test point 
	 * @return true if t is inside the triangle
	 */
	private boolean pointInTriangle(Point v1, Point v2, Point v3, Point t)
	{
	    boolean result = false;

	    // Each side value is the sign of a cross product. The v1->v3 product has its operands
	    // reversed, so an inside point gives the opposite sign there. A point exactly on an edge
	    // gives 0, which counts as false.
	    int dx = t.x - v1.x;
	    int dy = t.y - v1.y;

	    // Side of t relative to the edge v1 -> v2
	    boolean sideV1V2 = (v2.x - v1.x) * dy - (v2.y - v1.y) * dx > 0;
	    // Side of t relative to the edge v1 -> v3
	    boolean sideV1V3 = dy * (v3.x - v1.x) - dx * (v3.y - v1.y) > 0;
	    // Side of t relative to the edge v2 -> v3
	    boolean sideV2V3 = (v3.x - v2.x) * (t.y - v2.y) - (v3.y - v2.y) * (t.x - v2.x) > 0;

	    if ((sideV1V3 != sideV1V2) && (sideV2V3 == sideV1V2))
	    {
	    	result = true;
	    }

	    return result;
	}


    /**
     * The values are distinct bits, but the code here only compares them for equality.
     */
    public interface ArrowDirection {
        int LEFT  = 1;
        int RIGHT = 2;
        int UP    = 4;
        int DOWN  = 8;
        int NONE  = 0;
    }
}
