package unnamed;

import core.otFoundation.application.android.IoC;

/**
 * Runs queued Task2 work on at most maxWorkers background workers. A worker (DeferredWork kind 2)
 * runs its first task, then takes further tasks from inboundQueue until it is empty or
 * cancellation is requested.
 */
public class TaskManager extends OTBaseObject {
    public final Object queueLock = new Object();
    public final LinkedQueue inboundQueue = new LinkedQueue(Task2.class);
    public final CancellationToken cancellation = new CancellationToken();
    public final ManualResetEvent workDone = new ManualResetEvent(false);
    public final int maxWorkers;
    public int activeWorkers;

    public TaskManager(int maxWorkers, int activeWorkers) {
        this.maxWorkers = maxWorkers;
        this.activeWorkers = activeWorkers;
    }

    /**
     * Starts a worker for the task while fewer than maxWorkers run; otherwise the task waits in
     * inboundQueue for a running worker.
     */
    public final void enqueue(Task2 task) {
        DeferredWork worker = null;
        synchronized (this.queueLock) {
            if (this.activeWorkers < this.maxWorkers) {
                this.activeWorkers++;
                worker = new DeferredWork(this, task, this.cancellation, this.workDone);
            } else {
                this.inboundQueue.push((OTBaseObject) task);
            }
        }
        if (worker != null) {
            final DeferredWork work = worker;
            IoC.Graph().ThreadExecutor().execute(work::invoke);
        }
    }

    public final void execute(Task2 task) {
        enqueue(task);
    }
}
