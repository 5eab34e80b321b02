package quabevio.melvovio.activities.main;

import unnamed.CancellationToken;
import unnamed.Task2;

/**
 * Runs an engine task when posted to the main thread's handler.
 */
public class MainThreadRunnable implements Runnable {
    private final Task2 mTask;

    private MainThreadRunnable(Task2 task) {
        mTask = task;
    }

    public static MainThreadRunnable obtain(Task2 task) {
        return new MainThreadRunnable(task);
    }

    @Override
    public void run() {
        mTask.doTask(CancellationToken.sharedInstance);
    }
}
