/*
 * Memoizes the result of a single ObjectAction call; get and getValue return that same object.
 */
package unnamed;

// Lazily computes a value once, thread-safe via double-checked locking.
public final class LazyValue extends OTBaseObject {
    public final Object lock = new Object();
    public final ObjectAction initializer;
    /**
     * volatile lets the unlocked check in getValue see value, which is written before this flag.
     */
    public volatile boolean initialized = false;
    public Object value = null;

    public LazyValue(ObjectAction initializer) {
        this.initializer = initializer;
    }

    public final Object get() {
        return getValue();
    }

    public final Object getValue() {
        if (this.initialized) {
            return this.value;
        }
        synchronized (this.lock) {
            if (!this.initialized) {
                // If invoke_2 throws, initialized stays false and a later call tries again.
                this.value = this.initializer.invoke_2();
                this.initialized = true;
            }
            return this.value;
        }
    }
}
