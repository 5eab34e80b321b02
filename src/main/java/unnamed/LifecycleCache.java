/*
 * Holds BackoffSampler objects by string key. When the app suspends and the shared enabled flag is
 * set, it drops each sampler whose last queued timestamp falls before a cutoff. OnResume does
 * nothing.
 */
package unnamed;

import core.otFoundation.math.otMath;

import java.util.Iterator;

public class LifecycleCache extends OTBaseObject implements LifecycleListener {
    public static final Object STATE_LOCK = new Object();
    public static boolean enabled;
    public final Object lock = new Object();
    public final KeyedStore cache = new KeyedStore(BackoffSampler.class);
    public boolean loaded = false;

    @Override
    public final void OnResume() {
    }

    @Override
    public final void OnSuspend(CancellationToken cancellationToken) {
        // enabled is read under the class-wide STATE_LOCK, while the cache itself is guarded by
        // the instance lock.
        synchronized (STATE_LOCK) {
            if (!enabled) {
                return;
            }
        }
        double currentTime = new DateTimeValue().epochSeconds();
        // The cutoff is pow(2, 5) + 4 seconds before now, which is 36 with ordinary powers. A
        // sampler with an empty queue counts as time 0 and is removed.
        double threshold = currentTime - (otMath.pow(2, 5) + 4);
        synchronized (this.lock) {
            for (Object k : this.cache.keySet().elements) {
                String key = (String) k;
                BackoffSampler sampler = (BackoffSampler) this.cache.getValue(key);
                if (sampler != null) {
                    ItemList queue = sampler.queue;
                    double lastTime = 0.0d;
                    if (queue.items.size() != 0) {
                        lastTime = ((Double) queue.get(queue.items.size() - 1)).doubleValue();
                    }
                    if (lastTime < threshold) {
                        this.cache.removeKey(key);
                    }
                }
            }
        }
    }
}
