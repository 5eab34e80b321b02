/*
 * Lets a user swipe clips and bookmarks left or right to delete them. Drag-to-reorder is turned
 * off. While an item is swiped, onChildDraw paints a red strip in the space the item leaves and
 * centres a trash-can icon in it, then hands off to the default drawing. When the swipe completes,
 * onSwiped reads the item's index from its position label and asks the adapter to remove it. The
 * paint and both rects are reused on every frame, so each draw recomputes them first.
 */
package quabevio.melvovio.fragments.library.callbacks;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import quabevio.melvovio.R;
import quabevio.melvovio.audio.adapters.BookmarksAndClipsAdapter;
import quabevio.melvovio.util.ActivityManager;

/**
 * shows red background and trash can while swiping
 */

public class ClipsTouchHelperCallback extends ItemTouchHelper.Callback {
    /**
     * Receives the removal request when a swipe completes.
     */
    private final BookmarksAndClipsAdapter mAdapter;
    /**
     * Shared across frames; its colour is set before each draw call.
     */
    private Paint mPaint;
    private Rect mBitmapRect;
    private Rect mBackgroundRect;
    private Bitmap mTrashCan;

    public ClipsTouchHelperCallback(BookmarksAndClipsAdapter adapter) {
        mAdapter = adapter;
        mPaint = new Paint();
        mBackgroundRect = new Rect();
        mBitmapRect = new Rect();
        // Decoded once here from the main activity's resources, so that activity must already
        // exist when this callback is constructed.
        mTrashCan = BitmapFactory.decodeResource(ActivityManager.Instance().GetAsQuabeVioMainActivity().getResources(), R.drawable.baseline_delete_white_24);
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // No drag directions and both swipe directions.
        return makeMovementFlags(0, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        return false;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int i) {
        // Swipes on holders of any other type are ignored.
        if(!(viewHolder instanceof BookmarksAndClipsAdapter.ViewHolder))
            return;
        BookmarksAndClipsAdapter.ViewHolder holder = (BookmarksAndClipsAdapter.ViewHolder) viewHolder;
        TextView v = holder.positionLabel;
        // The index comes from the label's text, not from the holder's adapter position. The label
        // must hold a plain integer, or parseInt throws NumberFormatException.
        int index = Integer.parseInt(v.getText().toString());
        mAdapter.removeItemAtPosition(index);
    }

    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        View itemView = viewHolder.itemView;
        // The strip grows with the swipe distance, so it is rebuilt from the current dX on every
        // frame.
        updateBackgroundRect(itemView, (int) dX);
        mPaint.setColor(Color.RED);
        c.drawRect(mBackgroundRect, mPaint);
        // The icon rect depends on the background rect, so it must be computed after it.
        updateBitmapRect();
        mPaint.setColor(Color.WHITE);
        c.drawBitmap(mTrashCan, null, mBitmapRect, mPaint);
        // Runs last, so the default handling (which translates the item by dX) follows the custom
        // drawing.
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
    }

    private void updateBackgroundRect(View itemView, int dX) {
        // For a left swipe the strip runs from the item's right edge back by dX; dX is negative:
        // right=1080 with dX=-200 gives left=880. For a right swipe it runs from the left edge.
        mBackgroundRect.left = dX > 0 ? itemView.getLeft() : itemView.getRight() + dX;
        mBackgroundRect.top = itemView.getTop();
        mBackgroundRect.right = dX > 0 ? itemView.getLeft() + dX : itemView.getRight();
        mBackgroundRect.bottom = itemView.getBottom();
    }

    /**
     * Fits the icon, keeping its aspect ratio, inside the background strip and centres it there.
     * The result is clamped to the strip, so the icon is clipped while the strip is narrow.
     * Example: a 48x48 bitmap and a strip from x 1060 to 1080, y 0 to 150 give a width of
     * min(150,48)=48, so left 1046 and right 1094, clamped to 1060 and 1080. The height is
     * min(20,48)=20, so top 65 and bottom 85.
     */
    private void updateBitmapRect() {
        float bitmapSlotWidth = mTrashCan.getWidth();
        float bitmapSlotHeight = mTrashCan.getHeight();
        float bitmapWidth = (Math.min((float) mBackgroundRect.height(), bitmapSlotHeight)) * (bitmapSlotWidth / bitmapSlotHeight);
        float left = mBackgroundRect.centerX() - (bitmapWidth / 2);
        float right = mBackgroundRect.centerX() + (bitmapWidth / 2);
        float bitmapHeight = (Math.min((float) mBackgroundRect.width(), bitmapSlotWidth)) * (bitmapSlotHeight / bitmapSlotWidth);
        float top = mBackgroundRect.centerY() - (bitmapHeight / 2);
        float bottom = mBackgroundRect.centerY() + (bitmapHeight / 2);
        mBitmapRect.left = Math.max((int) left, mBackgroundRect.left);
        mBitmapRect.top = Math.max((int) top, mBackgroundRect.top);
        mBitmapRect.right = Math.min((int) right, mBackgroundRect.right);
        mBitmapRect.bottom = Math.min((int) bottom, mBackgroundRect.bottom);
    }

    @Override
    public boolean isLongPressDragEnabled() {
        // Drag is never started by a long press.
        return false;
    }
}
