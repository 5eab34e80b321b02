/*
 * One-way latch: threads block in await or awaitTimeout until signal sets the flag and wakes every
 * waiter through notifyAll on the shared lock. Nothing in this class clears the flag again.
 */
package unnamed;

public final class ManualResetEvent extends OTBaseObject {
    public final Object lock = new Object();
    public volatile boolean signaled = false;

    public ManualResetEvent(boolean signaled) {
        this.signaled = signaled;
    }

    /**
     * The loop re-checks the flag after each wakeup. An interrupt ends the wait, possibly
     * before the signal, and the thread's interrupt flag is restored.
     */
    public final void await() {
        try {
            Object obj = this.lock;
            synchronized (obj) {
                while (!this.signaled) {
                    obj.wait();
                }
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    public final boolean awaitTimeout(int timeout) {
        try {
            Object obj = this.lock;
            synchronized (obj) {
                if (this.signaled) {
                    return true;
                }
                // Object.wait(0) would wait with no limit, so a zero timeout returns false at once
                // when the flag is unset.
                if (timeout == 0) {
                    return false;
                }
                // This is a single wait with no loop, so a wakeup or the timeout ends it, and the
                // flag read afterwards decides the result.
                obj.wait(timeout);
                return this.signaled;
            }
        } catch (InterruptedException e) {
            return false;
        }
    }

    public final void signal() {
        Object obj = this.lock;
        synchronized (obj) {
            this.signaled = true;
            obj.notifyAll();
        }
    }
}
