package unnamed;

import android.window.BackEvent;

public abstract class BackEventFactory {
    /**
     * Arguments pass to the platform constructor, in its order.
     */
    public static BackEvent createBackEvent(float touchX, float touchY, float progress, int swipeEdge, long frameTimeMillis) {
        // The API 35 platform has no frame-time constructor; frameTimeMillis is dropped there.
        return new BackEvent(touchX, touchY, progress, swipeEdge);
    }
}
