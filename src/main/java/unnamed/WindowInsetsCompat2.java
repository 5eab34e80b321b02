/*
 * Static helpers over the platform WindowInsetsController API.
 */
package unnamed;

import android.os.CancellationSignal;
import android.view.WindowInsetsAnimationControlListener;
import android.view.WindowInsetsController;

public abstract class WindowInsetsCompat2 {
    public static WindowInsetsAnimationControlListener asInsetsListener(Object listener) {
        // A plain cast; an argument that is not such a listener throws ClassCastException.
        return (WindowInsetsAnimationControlListener)listener;
    }

    public static void controlInsetsAnimation(WindowInsetsController controller, int types, CancellationSignal cancellationSignal, WindowInsetsAnimationControlListener listener) {
        controller.controlWindowInsetsAnimation(types, -1L, null, cancellationSignal, listener);
    }
}
