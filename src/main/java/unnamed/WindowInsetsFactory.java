/*
 * Static helpers that build WindowInsetsAnimation objects and their Bounds from the given values,
 * plus an empty noOp method.
 */
package unnamed;

import android.graphics.Insets;
import android.view.WindowInsetsAnimation;
import android.view.animation.Interpolator;

public abstract class WindowInsetsFactory {
    public static void noOp() {
    }

    /**
     * Lower and upper insets are passed to the platform Bounds constructor in that order.
     */
    public static android.view.WindowInsetsAnimation.Bounds newBounds(android.graphics.Insets lowerBound, android.graphics.Insets upperBound) {
        return new android.view.WindowInsetsAnimation.Bounds(lowerBound, upperBound);
    }

    /**
     * The type mask, interpolator and duration in milliseconds go straight to the platform
     * constructor.
     */
    public static android.view.WindowInsetsAnimation newAnimation(int typeMask, Interpolator interpolator, long durationMillis) {
        return new android.view.WindowInsetsAnimation(typeMask, interpolator, durationMillis);
    }
}
