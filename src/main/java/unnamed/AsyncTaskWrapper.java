/*
 * Adapts a VoidAction into a Task2 named "AsyncTask". doTask runs the action once and never reads
 * the cancellation token.
 */
package unnamed;

public final class AsyncTaskWrapper extends OTBaseObject implements Task2 {
    public final VoidAction task;

    public AsyncTaskWrapper(VoidAction task) {
        this.task = task;
    }

    @Override
    public final String TaskName() {
        return "AsyncTask";
    }

    @Override
    public final void doTask(CancellationToken token) {
        this.task.invoke();
    }
}
