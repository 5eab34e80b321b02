/*
 * Keeps a process-wide resumed flag and relays the process lifecycle's resume and stop events to
 * weakly held LifecycleListener instances. The single instance comes from instanceHolder. Listener
 * registration and event delivery share `lock` only around the listener list. Each event reads the
 * live listeners under the lock and calls them after releasing it.
 */
package unnamed;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ProcessLifecycleOwner;

import core.otFoundation.application.android.IoC;

public class AppLifecycleObserver extends OTBaseObject implements DefaultLifecycleObserver {
    //instance variables
    public boolean resumed;
    public final Object lock = new Object();
    public final WeakListenerList observers = new WeakListenerList(LifecycleListener.class);
    //singleton access
    public static final LazyValue instanceHolder = new LazyValue(new SchemaProvider2(23));

    //constructor
    public AppLifecycleObserver() {
        Lifecycle lifecycle = ProcessLifecycleOwner.get().getLifecycle();
        // The lifecycle and this observer are handed to a LifecycleRegistrar that runs on the main
        // thread, instead of being used directly in the constructor.
        IoC.Graph().ThreadDelegate().runInMainThread(new LifecycleRegistrar(lifecycle, this));
        // The flag starts as resumed before any onResume arrives.
        resumed = true;
    }

    //Instance
    public static AppLifecycleObserver getInstance() {
        return (AppLifecycleObserver) instanceHolder.getValue();
    }

    // Public Methods

    public final void addListener(LifecycleListener listener) {
        synchronized (lock) {
            observers.addWeakReference(listener);
        }
    }

    // DefaultLifecycleObserver implementations

    @Override
    public final void onResume(LifecycleOwner owner) {
        resumed = true;

        ItemList listeners = null;
        synchronized (lock) {
            listeners = observers.liveListeners();
        }
        for (Object obj : listeners.items) {
            LifecycleListener l = (LifecycleListener) obj;
            l.OnResume();
        }
    }

    @Override
    public final void onStop(LifecycleOwner owner) {
        // Every stop passes the shared CancellationToken to the listeners.
        CancellationToken cancellationToken = CancellationToken.sharedInstance;
        // The flag is cleared before the listeners run, so any listener that reads resumed sees
        // the suspended state.
        resumed = false;

        ItemList listeners = null;
        synchronized (lock) {
            listeners = observers.liveListeners();
        }
        for (Object obj : listeners.items) {
            LifecycleListener l = (LifecycleListener) obj;
            l.OnSuspend(cancellationToken);
        }
    }

}
