/*
 * Runs one of three static FirebaseMessaging methods, chosen by taskType, passing the stored
 * messaging instance and task completion source. Type 0 and type 1 each pick a method, and any
 * other value takes the third.
 */
package unnamed;

import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.messaging.FirebaseMessaging;

public final class MessagingTaskRunner implements Runnable {

    public final int taskType;
    public final FirebaseMessaging messaging;
    public final TaskCompletionSource taskSource;

    public MessagingTaskRunner(final FirebaseMessaging messaging, final TaskCompletionSource taskSource, final int taskType) {
        super();
        this.taskType = taskType;
        this.messaging = messaging;
        this.taskSource = taskSource;
    }

    @Override
    public final void run() {
        switch (this.taskType) {
            case 0:
                FirebaseMessaging.a(this.messaging, this.taskSource);
                break;
            case 1:
                FirebaseMessaging.c(this.messaging, this.taskSource);
                break;
            default:
                FirebaseMessaging.d(this.messaging, this.taskSource);
                break;
        }
    }
}
