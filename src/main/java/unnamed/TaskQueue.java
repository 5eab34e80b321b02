/*
 * Runs queued tasks one at a time in the background. startNext starts the head task under the lock
 * when nothing is running, and VisitChild clears the current task and calls startNext again.
 */
package unnamed;

public class TaskQueue extends OTBaseObject implements ChildVisitor {
    public final Object lock = new Object();
    public final JsonArray queue = new JsonArray();
    public BackgroundTaskRunner currentTask = null;

    public final void startNext() {
        synchronized (this.lock) {
            while (this.queue.items.size() > 0 && this.currentTask == null) {
                Task2 task2 = OTBaseObject.asType(this.queue.get(0L), Task2.class);
                if (task2 != null) {
                    // Queue entries that are not Task2 are removed without starting anything, and
                    // the loop moves on to the next one.
                    this.currentTask = BackgroundTaskRunner.StartNew(task2, true, false, this);
                }
                this.queue.removeAt(0L);
            }
        }
    }

    @Override // unnamed.ChildVisitor
    public final void VisitChild(Task2 task2, int i) {
        synchronized (this.lock) {
            this.currentTask = null;
        }
        startNext();
    }
}
