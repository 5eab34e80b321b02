/*
 * Choreographer frame callback that acts on its target according to a type code. Code 0 treats the
 * target as a waiting coroutine continuation and hands it the frame time. Any other code runs the
 * target as a Runnable and ignores the frame time.
 */
package unnamed;

import android.view.Choreographer;

import androidx.compose.ui.text.input.TextInputServiceAndroid_androidKt;

import kotlinx.coroutines.CancellableContinuation;
import kotlinx.coroutines.Dispatchers;

public final class FrameCallbackDispatcher implements Choreographer.FrameCallback {
    public final Object target;
    public final int type;

    public FrameCallbackDispatcher(Object target, int type) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void doFrame(long frameTimeNanos) {
        switch (type) {
            case 0:
                // awaitFrame's frame callback: resume the waiting coroutine on the main dispatcher.
                ((CancellableContinuation) target).resumeUndispatched(Dispatchers.getMain(), frameTimeNanos);
                return;
            default: {
                Runnable runnable = (Runnable) target;
                runnable.run();
                return;
            }
        }
    }
}
