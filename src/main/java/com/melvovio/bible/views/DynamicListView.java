/*
 * Lets rows be reordered by dragging a snapshot of them. Once enableLongClick has installed the
 * listener and setReorderEnabled(true) has been called, a long press runs startDrag: it records
 * the row's position and top, draws the row into a bitmap and hides the real row. onTouchEvent
 * then moves the snapshot's bounds with the finger and calls handleCellSwitch, which swaps adapter
 * items and moves the hidden slot with them. On release or cancel, endDrag animates the snapshot
 * to the row's current top, and clearHover shows every row again.
 */
package com.melvovio.bible.views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.melvovio.bible.adapters.BetterArrayAdapter;

/**
 * A ListView whose rows can be dragged into a new order. With long click enabled, a long press
 * lifts the row (drawn as a floating copy that follows the finger); while reordering is enabled,
 * passing the middle of a neighbouring row swaps the two through the BetterArrayAdapter, which
 * tells its swap listener. On release the copy slides into the row's place.
 */
public class DynamicListView extends ListView {

    /**
     * Length of the drop slide in endDrag.
     */
    private static final long DROP_DURATION_MS = 150;

    /**
     * Off by default, so a long press starts no drag until setReorderEnabled(true) is called.
     */
    private boolean mReorderEnabled = false;

    /**
     * Set from startDrag until clearHover; dispatchDraw paints it only while it is set.
     */
    private BitmapDrawable mHoverCell;
    private final Rect mHoverCellBounds = new Rect();
    /**
     * The snapshot's top is this value plus the finger's travel since the press. For example, a
     * top of 200 with the finger moving from y 300 to 340 puts the copy at 240.
     */
    private int mHoverCellOriginalTop;
    /**
     * -1 means no press is recorded; a long press then starts no drag.
     */
    private int mDownY = -1;
    private int mLastEventY = -1;
    /**
     * Position in the list, headers included; it changes on every swap so it follows the lifted
     * item.
     */
    private int mMobilePosition = INVALID_POSITION;
    private boolean mCellIsMobile = false;

    private final AdapterView.OnItemLongClickListener mLongClickListener =
            new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                    // Without a recorded press there is no starting y to measure the drag from.
                    if (!mReorderEnabled || mDownY < 0) {
                        return false;
                    }
                    startDrag(view, position);
                    return true;
                }
            };

    public DynamicListView(Context context) {
        super(context);
    }

    public DynamicListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DynamicListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setReorderEnabled(boolean enabled) {
        mReorderEnabled = enabled;
    }

    /** A long press on a row starts a drag (while reordering is enabled). */
    public void enableLongClick() {
        setOnItemLongClickListener(mLongClickListener);
    }

    public void disableLongClick() {
        setOnItemLongClickListener(null);
    }

    /** Moves the dropped copy along the drop animation. */
    public static void onAnimatorUpdate(DynamicListView listView, ValueAnimator animator) {
        // endDrag builds the animator with ofInt, so the animated value is an Integer top
        // coordinate.
        int top = (Integer) animator.getAnimatedValue();
        listView.mHoverCellBounds.offsetTo(listView.mHoverCellBounds.left, top);
        if (listView.mHoverCell != null) {
            listView.mHoverCell.setBounds(listView.mHoverCellBounds);
        }
        listView.invalidate();
    }

    private void startDrag(View view, int position) {
        mMobilePosition = position;
        mHoverCellOriginalTop = view.getTop();
        // The bounds copy the row's place, so the snapshot covers the row exactly before the row
        // is hidden.
        mHoverCellBounds.set(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        mHoverCell = new BitmapDrawable(getResources(), bitmap);
        mHoverCell.setBounds(mHoverCellBounds);
        // The row is hidden, not removed, so its slot stays in the layout as the gap where the
        // item will land.
        view.setVisibility(INVISIBLE);
        mCellIsMobile = true;
        // Stops enclosing views from taking the following move events away from the drag.
        getParent().requestDisallowInterceptTouchEvent(true);
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Children are drawn first, so the copy is painted above every row.
        super.dispatchDraw(canvas);
        if (mHoverCell != null) {
            mHoverCell.draw(canvas);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Each press records its y, because a later long press uses it as the drag origin.
                mDownY = (int) event.getY();
                mLastEventY = mDownY;
                break;
            case MotionEvent.ACTION_MOVE:
                if (mCellIsMobile) {
                    mLastEventY = (int) event.getY();
                    int deltaY = mLastEventY - mDownY;
                    // Only the top moves; the left edge stays fixed, so dragging is vertical only.
                    mHoverCellBounds.offsetTo(mHoverCellBounds.left, mHoverCellOriginalTop + deltaY);
                    mHoverCell.setBounds(mHoverCellBounds);
                    invalidate();
                    handleCellSwitch();
                    // While dragging, move events are not passed to ListView's own handling.
                    return false;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mCellIsMobile) {
                    endDrag();
                    return true;
                }
                // A release with no drag forgets the press.
                mDownY = -1;
                break;
            default:
                break;
        }
        return super.onTouchEvent(event);
    }

    /** Swaps the lifted row with a neighbour once the copy's middle has passed the neighbour's. */
    private void handleCellSwitch() {
        // Null when the lifted row is off screen; no swap is tried then.
        View mobileView = getViewForPosition(mMobilePosition);
        if (mobileView == null) {
            return;
        }
        int hoverMiddle = mHoverCellBounds.centerY();
        View below = getViewForPosition(mMobilePosition + 1);
        View above = getViewForPosition(mMobilePosition - 1);
        int target = INVALID_POSITION;
        // Below is checked first. For example, a row below with top 300 and height 60 has its
        // middle at 330; a copy centred at 331 swaps down, one centred at 330 does not.
        if (below != null && hoverMiddle > below.getTop() + below.getHeight() / 2) {
            target = mMobilePosition + 1;
        } else if (above != null && hoverMiddle < above.getTop() + above.getHeight() / 2) {
            target = mMobilePosition - 1;
        }
        if (target == INVALID_POSITION) {
            return;
        }
        ListAdapter adapter = getAdapter();
        // With any other adapter the copy still moves, but the rows keep their order.
        if (!(adapter instanceof BetterArrayAdapter)) {
            return;
        }
        // The rows trade places; the copy keeps following the finger.
        ((BetterArrayAdapter<?>) adapter).swapElements(mMobilePosition - getHeaderViewsCount(),
                target - getHeaderViewsCount());
        // The swap above takes the header count off both positions (with one header, list
        // positions 3 and 4 swap items 2 and 3). Relaying out the children at once lets
        // hideMobileView hide the row that now holds the item.
        mMobilePosition = target;
        layoutChildren();
        hideMobileView();
    }

    private View getViewForPosition(int position) {
        // For example, with the first visible position at 10, position 12 is child 2.
        int index = position - getFirstVisiblePosition();
        if (position < getHeaderViewsCount() || index < 0 || index >= getChildCount()) {
            return null;
        }
        return getChildAt(index);
    }

    private void hideMobileView() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Every child's visibility is set again, because after relayout the hidden item may
            // sit in a different child.
            child.setVisibility(getFirstVisiblePosition() + i == mMobilePosition ? INVISIBLE : VISIBLE);
        }
    }

    /** Slides the copy into the lifted row's place, then shows the row again. */
    private void endDrag() {
        // Cleared first, so moves that arrive during the drop no longer drag.
        mCellIsMobile = false;
        mDownY = -1;
        final View mobileView = getViewForPosition(mMobilePosition);
        // When the row is off screen there is nowhere to slide to, so the hover state is cleared
        // at once.
        if (mobileView == null || mHoverCell == null) {
            clearHover();
            return;
        }
        // Runs from the copy's top to where the row now sits, for example from 240 to 300.
        ValueAnimator animator = ValueAnimator.ofInt(mHoverCellBounds.top, mobileView.getTop());
        animator.setDuration(DROP_DURATION_MS);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                onAnimatorUpdate(DynamicListView.this, animation);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // The list takes no taps while the copy slides.
                setEnabled(false);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                setEnabled(true);
                clearHover();
            }
        });
        animator.start();
    }

    private void clearHover() {
        // With the snapshot gone, the next draw no longer paints the copy.
        mHoverCell = null;
        mMobilePosition = INVALID_POSITION;
        // Every child is shown, since after swaps the hidden row may be any of them.
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setVisibility(VISIBLE);
        }
        invalidate();
    }
}
