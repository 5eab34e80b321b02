package quabevio.melvovio.util.keyboard.events;

import android.graphics.Rect;

/**
 * The visible window frame after a layout pass, and the tallest frame seen so far.
 */
public class KeyBoardStateChangeEvent {

    private final Rect mVisible;
    private final Rect mMax;

    public KeyBoardStateChangeEvent(Rect visible, Rect max) {
        mVisible = visible;
        mMax = max;
    }

    public Rect getVisible() {
        return mVisible;
    }

    public Rect getMax() {
        return mMax;
    }
}
