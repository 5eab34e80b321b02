/*
 * Runnable holding a Lifecycle and an observer; running it adds the observer to that Lifecycle, so
 * the registration can be handed off as a task.
 */
package unnamed;

import androidx.lifecycle.Lifecycle;

public final class LifecycleRegistrar implements Runnable {
    public final Lifecycle lifecycle;
    public final AppLifecycleObserver observer;

    public LifecycleRegistrar(Lifecycle lifecycle, AppLifecycleObserver observer) {
        this.lifecycle = lifecycle;
        this.observer = observer;
    }

    @Override
    public final void run() {
        this.lifecycle.addObserver(this.observer);
    }
}
