/*
 * Adapts a Play Services task continuation so that the finished task and a captured
 * TaskCompletionSource are handed to one of two crash-reporting utility helpers.
 */
package unnamed;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.crashlytics.internal.common.Utils;

public final class TaskContinuation implements Continuation {
    public final int kind;
    public final TaskCompletionSource source;

    /**
     * Unlike the sibling adapters, kind comes first here.
     */
    public TaskContinuation(int i, TaskCompletionSource taskCompletionSource) {
        this.kind = i;
        this.source = taskCompletionSource;
    }

    @Override // com.google.android.gms.tasks.Continuation
    public final Object then(Task task) {
        // Kind 0 calls b, and every other value calls a. The helper's return value becomes the
        // result of the task this continuation produces.
        int i = this.kind;
        TaskCompletionSource taskCompletionSource = this.source;
        switch (i) {
            case 0:
                return Utils.b(taskCompletionSource, task);
            default:
                return Utils.a(taskCompletionSource, task);
        }
    }
}
