/*
 * Holds one process-wide copy of the launcher window's visible frame, set and read under the same
 * lock.
 */
package quabevio.melvovio.util.keyboard;

import android.graphics.Rect;

/**
 * The launcher window's latest visible frame.
 */
public class ScreenState {

    private static final ScreenState sInstance = new ScreenState();

    private final Rect mVisibleFrame = new Rect();

    private ScreenState() {
    }

    public static ScreenState getInstance() {
        return sInstance;
    }

    public synchronized void layoutChange(Rect visibleFrame) {
        mVisibleFrame.set(visibleFrame);
    }

    public synchronized Rect getVisibleFrame() {
        // Returns a copy, so callers cannot change the stored frame.
        return new Rect(mVisibleFrame);
    }
}
