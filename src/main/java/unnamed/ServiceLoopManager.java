package unnamed;

/**
 * Keeps the service loops that take turns: a loop is added once the loop before it has finished
 * its pass (DispatchingCallback kind 14), and only a scheduled loop is woken to begin.
 */
public final class ServiceLoopManager extends OTBaseObject {
    public final Object lock = new Object();
    public final ItemList loops = new ItemList(AnnotationServiceStatus.class);

    /** True when loop has been added to the scheduled loops. */
    public final boolean isScheduled(AnnotationServiceStatus loop) {
        synchronized (this.lock) {
            return this.loops.items.contains(loop);
        }
    }
}
