/*
 * Forwards lifecycle events from a LifecycleOwner to one of two static ComponentActivity methods,
 * together with the activity stored at construction. The kind fixed in the constructor chooses the
 * method, so one observer class serves both callbacks.
 */
package unnamed;

import androidx.activity.ComponentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

public final class ActivityLifecycleObserver implements LifecycleEventObserver {
    public final int kind;
    public final ComponentActivity activity;

    public ActivityLifecycleObserver(ComponentActivity componentActivity, int i) {
        this.kind = i;
        this.activity = componentActivity;
    }

    @Override 
    public final void onStateChanged(LifecycleOwner lifecycleOwner, Lifecycle.Event event) {
        ComponentActivity componentActivity = this.activity;
        // Kind 0 calls v, and every other value calls K0, so an unexpected kind is not rejected.
        switch (this.kind) {
            case 0:
                ComponentActivity.v(componentActivity, lifecycleOwner, event);
                return;
            default:
                ComponentActivity.K0(componentActivity, lifecycleOwner, event);
                return;
        }
    }
}
