/*
 * Turns one of three targets into an Executor, picked by the selector: 0 posts the runnable to a
 * Handler, 1 hands it with a SimpleBasePlayer to SimpleBasePlayer.Q, and any other value posts a
 * frame callback on a Choreographer. The target's type must match the selector, since it is cast
 * only when execute runs.
 */
package unnamed;

import android.os.Handler;
import android.view.Choreographer;

import androidx.compose.ui.text.input.TextInputServiceAndroid_androidKt;

import com.google.android.exoplayer2.SimpleBasePlayer;

import java.util.concurrent.Executor;

public final class ExecutorAction implements Executor {
    public final int selector;
    public final Object target;

    public ExecutorAction(Object target, int selector) {
        this.selector = selector;
        this.target = target;
    }

    @Override  // java.util.concurrent.Executor
    public final void execute(Runnable runnable) {
        int selector = this.selector;
        Object target = this.target;
        switch(selector) {
            case 0: {
                ((Handler)target).post(runnable);
                return;
            }
            case 1: {
                SimpleBasePlayer.Q(((SimpleBasePlayer)target), runnable);
                return;
            }
            default: {
                // The frame-callback executor: the runnable runs on the next frame.
                ((Choreographer)target).postFrameCallback(new FrameCallbackDispatcher(runnable, 1));
                return;
            }
        }
    }
}
