/*
 * Static wrappers over WindowInsets.Builder, WindowInsetsController and
 * WindowInsetsAnimationController calls, so callers reach these framework methods through one
 * class.
 */
package unnamed;

import android.graphics.Insets;
import android.view.WindowInsets;
import android.view.WindowInsetsAnimationController;
import android.view.WindowInsetsController;

public abstract class WindowInsetsHelper {
    public static void applyInsetsAndAlpha(WindowInsetsAnimationController windowInsetsAnimationController, Insets insets) {
        // Alpha is fixed at 1.0 (fully opaque) and the animation fraction at 0.0.
        windowInsetsAnimationController.setInsetsAndAlpha(insets, 1.0f, 0.0f);
    }

    public static void clearLightAppearance(WindowInsetsController windowInsetsController) {
        // 8 is APPEARANCE_LIGHT_STATUS_BARS and 16 is APPEARANCE_LIGHT_NAVIGATION_BARS. Appearance
        // 0 with the combined mask 24 clears both flags.
        windowInsetsController.setSystemBarsAppearance(0, 8 | 16);
    }

    public static void disableLightNavigationBars(WindowInsetsController windowInsetsController) {
        windowInsetsController.setSystemBarsAppearance(0, 16);
    }

    public static void disableLightStatusBars(WindowInsetsController windowInsetsController) {
        windowInsetsController.setSystemBarsAppearance(0, 8);
    }

    public static void enableLightNavigationBars(WindowInsetsController windowInsetsController) {
        // An appearance equal to the mask sets that flag and leaves the others alone.
        windowInsetsController.setSystemBarsAppearance(16, 16);
    }

    public static void enableLightStatusBars(WindowInsetsController windowInsetsController) {
        windowInsetsController.setSystemBarsAppearance(8, 8);
    }

    /**
     * i is a WindowInsets.Type mask choosing which inset types receive the given insets.
     */
    public static void putInsets(WindowInsets.Builder builder, int i, Insets insets) {
        builder.setInsets(i, insets);
    }

    public static void putInsetsIgnoringVisibility(WindowInsets.Builder builder, int i, Insets insets) {
        builder.setInsetsIgnoringVisibility(i, insets);
    }

    public static void putVisible(WindowInsets.Builder builder, int i, boolean z) {
        builder.setVisible(i, z);
    }
}
