package core.otFoundation.tasks;

/**
 * Result codes are plain ints. GetResult returns one of these, and it stays Unknown until Start
 * has finished running doTask.
 */
public class AsyncTaskResult {
    /**
     * The result of an {@link otAsyncTask#Start(CancellationToken)} execution has an unknown result or hasn't
     * executed.
     */
    public static final int Unknown = 0;

    /**
     * An error occurred during the execution of the {@link otAsyncTask#Start(CancellationToken)} task.
     */
    public static final int Error = 1;

    /**
     * The execution of the task was cancelled.
     */
    public static final int Cancelled = 2;

    /**
     * The task completed without error.
     */
    public static final int Success = 3;
}
