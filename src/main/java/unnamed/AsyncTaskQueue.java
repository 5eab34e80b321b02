/*
 * Holds otAsyncTask objects in a pending queue and starts them while the active count is below
 * maxConcurrent, which begins at one. enqueue pushes a task and then calls startNextTask while
 * holding the same lock. startNextTask skips any task that has a cancel request, counts the chosen
 * task as active, records it as running, and attaches a completion dispatcher built from this
 * queue and the task before starting it.
 */
package unnamed;

import core.otFoundation.application.android.IoC;
import core.otFoundation.tasks.otAsyncTask;

import java.util.Iterator;
import java.util.concurrent.Executor;

public class AsyncTaskQueue extends OTBaseObject {
    /**
     * Guards pendingTasks, runningTasks and activeCount. Every read and write of these in this
     * class happens inside a block synchronized on this object.
     */
    public final Object lock;
    public final LinkedQueue pendingTasks;
    public final ItemList runningTasks;
    public int activeCount;
    public int maxConcurrent;
    public final Executor executor;

    public AsyncTaskQueue() {
        this.lock = new Object();
        this.pendingTasks = new LinkedQueue(otAsyncTask.class);
        this.runningTasks = new ItemList(otAsyncTask.class);
        this.activeCount = 0;
        this.maxConcurrent = 1;
        this.executor = IoC.Graph().ThreadExecutor();
    }

    public final void startNextTask() {
        synchronized (this.lock) {
            // At most one task is started per call. Once activeCount reaches maxConcurrent, the
            // call does nothing and the queue keeps its tasks.
            if (this.activeCount < this.maxConcurrent) {
                otAsyncTask next;
                do {
                    Object rawTask = this.pendingTasks.poll();
                    next = (otAsyncTask) rawTask;
                    if (next == null) {
                        return;
                    }
                } while (next.CancelRequested());

                this.activeCount++;
                this.runningTasks.add(next);
                // The completion is attached before Start, so it is already in place however
                // quickly the task finishes.
                CallbackDispatcher2 dispatcher = new CallbackDispatcher2(this, next, 4);
                next.SetCompletion(dispatcher);
                next.Start(null);
            }
        }
    }

    public final void enqueue(otAsyncTask task) {
        otAsyncTask[] taskArray = new otAsyncTask[]{task};
        ObjectArray tasks = new ObjectArray(otAsyncTask.class, taskArray, 1, false);

        synchronized (this.lock) {
            Iterator iterator = tasks.iterator();
            while (iterator.hasNext()) {
                otAsyncTask pending = (otAsyncTask) iterator.next();
                this.pendingTasks.push(pending);
            }

            // Java monitors are reentrant, so the nested synchronized block inside startNextTask
            // does not deadlock on the lock that is already held.
            this.startNextTask();
        }
    }
}
