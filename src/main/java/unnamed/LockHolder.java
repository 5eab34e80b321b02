/*
 * Pairs a lock object with a volatile flag that the constructor sets to true.
 */
package unnamed;

public final class LockHolder {
    public final Object lock = new Object();
    public volatile boolean isReady = false;

    public LockHolder() {
        isReady = true;
    }
}
