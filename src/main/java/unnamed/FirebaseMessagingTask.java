/*
 * A Runnable that applies one of two static FirebaseMessaging helpers to the captured instance,
 * chosen by kind.
 */
package unnamed;

import com.google.firebase.messaging.FirebaseMessaging;

public final class FirebaseMessagingTask implements Runnable
{
    public final FirebaseMessaging messaging;
    public final int kind;
    
    public FirebaseMessagingTask(final FirebaseMessaging messaging, final int kind) {
        this.kind = kind;
        this.messaging = messaging;
    }
    
    @Override
    public final void run() {
        // kind 0 runs e, and any other value runs b.
        switch (this.kind) {
            default: {
                FirebaseMessaging.b(this.messaging);
                return;
            }
            case 0: {
                FirebaseMessaging.e(this.messaging);
                return;
            }
        }
    }
}
