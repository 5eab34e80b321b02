/*
 * Adapts Executor.execute to one of five dispatch routes, chosen by the mode fixed at
 * construction.
 */
package unnamed;

import androidx.arch.core.executor.ArchTaskExecutor;
import androidx.webkit.WebStorageCompat;

import java.util.concurrent.Executor;

public final class ArchExecutor implements Executor {
    public final int mode;

    public ArchExecutor(int mode) {
        this.mode = mode;
    }

    @Override
    public final void execute(Runnable runnable) {
        switch (this.mode) {
            case 0:
                ArchTaskExecutor.a(runnable);
                return;
            case 1:
                ArchTaskExecutor.b(runnable);
                return;
            // Mode 2 runs the task synchronously on the calling thread, so execute returns only
            // after it finishes and any exception reaches the caller.
            case 2:
                runnable.run();
                return;
            case 3:
                WebStorageCompat.b(runnable);
                return;
            // Every value outside 0 to 3, such as 4 or -1, takes this WebStorageCompat route.
            default:
                WebStorageCompat.a(runnable);
                return;
        }
    }
}
