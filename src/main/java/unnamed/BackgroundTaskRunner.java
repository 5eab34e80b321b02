/*
 * Runs one Task2 at most once, on a new thread or on the IoC thread executor, and tracks it
 * through a lock-guarded state code running from not run through running or cancelled to error or
 * success. StartNew creates the runner, sets the finish handler while the state is still not run,
 * then starts it. shouldStart makes the switch from not run to running atomic, so a second start
 * is ignored. The background pass renames the thread after the task, runs the task with the shared
 * cancellation token, records the final state and calls the handler with the task and that state.
 */
package unnamed;

import core.otFoundation.application.android.IoC;
import core.otFoundation.exception.otException;
import core.otFoundation.logging.otLogger;

public class BackgroundTaskRunner extends OTBaseObject {
    public static final int TASK_STATE_NOT_RUN = 0;
    public static final int TASK_STATE_RUNNING = 1;
    public static final int TASK_STATE_RUNNING_CANCELLED = 2;
    public static final int TASK_STATE_NOT_RUNNING_CANCELLED = 3;
    public static final int TASK_STATE_NOT_RUNNING_ERROR = 4;
    public static final int TASK_STATE_NOT_RUNNING_SUCCESS = 5;

    /**
     * Guards mState and mHandler; the finish handler is also called while this lock is held.
     */
    protected Object mLock = new Object();
    protected Task2 mTask;
    protected int mState;
    protected boolean mOwnTask = false;
    protected ChildVisitor mHandler = null;
    protected CancellationToken mCancelationToken = new CancellationToken();

    protected String mOrigThreadName;

    public BackgroundTaskRunner() {
        mState = TASK_STATE_NOT_RUN;

    }

    public boolean IsRunning() {
        synchronized (mLock) {
            int state = mState;
            // The array length is the constant 2, which is just enough for the two running states;
            // the result is true for RUNNING or RUNNING_CANCELLED and false for not run and for
            // the three finished states.
            int[] runningStates = new int[TASK_STATE_RUNNING_CANCELLED];
            runningStates[0] = TASK_STATE_RUNNING;
            runningStates[1] = TASK_STATE_RUNNING_CANCELLED;

            return state == runningStates[0] || state == runningStates[1];
        }
    }

    public void RequestCancel() {
        synchronized (mLock) {
            // Only a running task can be cancelled: before start or after finish the call does
            // nothing, and a repeated call finds RUNNING_CANCELLED and does not touch the token
            // again.
            if (mState == TASK_STATE_RUNNING) {
                mState = TASK_STATE_RUNNING_CANCELLED;
                mCancelationToken.RequestCancel();
            }
        }

    }

    public void SetTaskFinishedHandler(ChildVisitor handler) {
        synchronized (mLock) {
            // Once shouldStart has moved the state off NOT_RUN the handler is fixed, which is why
            // StartNew sets it before calling startTask.
            if (mState != TASK_STATE_NOT_RUN) {
                throw new otException("Task finishedHandler may only be set before the task is run");

            } else {
                if (mHandler == handler) {
                    // Same handler... return.
                    return;
                }

                mHandler = handler;
            }
        }

    }

    public String TaskName() {
        return mTask.TaskName();
    }

    static public BackgroundTaskRunner StartNew(Task2 task, boolean ownTask, boolean runInNewThread, ChildVisitor handler) {
        BackgroundTaskRunner taskRunner = new BackgroundTaskRunner();
        // The runner is built before this check, but with a null task it is discarded before
        // anything starts.
        if (task == null) {
            throw new otException("Task must not be null");
        }

        taskRunner.mTask = task;
        taskRunner.mOwnTask = ownTask;

        if (handler != null) {
            taskRunner.SetTaskFinishedHandler(handler);
        }
        taskRunner.startTask(runInNewThread);

        return taskRunner;
    }

    public void _runInBackgroundThread() {
        applyTaskNameAsThreadName();

        try {
            mTask.doTask(mCancelationToken);
            {
                synchronized (mLock) {
                    // A cancel requested while doTask was running turns a normal return into
                    // NOT_RUNNING_CANCELLED instead of success.
                    if (mCancelationToken.cancelRequested.get()) {
                        mState = TASK_STATE_NOT_RUNNING_CANCELLED;
                    } else {
                        mState = TASK_STATE_NOT_RUNNING_SUCCESS;
                    }
                }
            }
        } catch (otException e) {
            synchronized (mLock) {
                mState = TASK_STATE_NOT_RUNNING_ERROR;
            }

            // otException is caught first so it is logged with the task name; any other
            // RuntimeException only records the error state.
            TextString msg = TextString.format("Exception caught by otTaskRunner %1$s", TaskName());
            otLogger.Instance().LogException(msg, e);
        } catch (RuntimeException e) {
            synchronized (mLock) {
                mState = TASK_STATE_NOT_RUNNING_ERROR;
            }
        }

        // Call the handler
        synchronized (mLock) {
            if (mHandler != null) {
                // The handler receives the final state and runs while mLock is held, so other
                // threads calling IsRunning or RequestCancel wait until it returns.
                mHandler.VisitChild(mTask, mState);
            }
        }
        resetThreadName();
    }

    public boolean shouldStart() {
        boolean start = false;
        synchronized (mLock) {
            if (mState == TASK_STATE_NOT_RUN) {
                mState = TASK_STATE_RUNNING;
                start = true;
            }
        }
        return start;
    }

    public void applyTaskNameAsThreadName() {
        String name = mTask.TaskName();
        // The previous name is kept only when the task has a name, so resetThreadName restores
        // nothing for unnamed tasks.
        mOrigThreadName = name != null ? SetCurrentThreadName(name) : null;
    }

    public void resetThreadName() {
        if (mOrigThreadName != null) {
            Thread.currentThread().setName(mOrigThreadName);
        }

        // Cleared after restoring, so a second reset on the same runner leaves the thread name
        // alone.
        mOrigThreadName = null;
    }

    public void startTask(boolean useNewThread) {

        // False when the task was already started or has finished, so a repeated startTask
        // launches nothing.
        if (shouldStart()) {
            if (useNewThread) {
                new Thread(new BackgroundRunnable(this, 0)).start();

            } else {
                IoC.Graph().ThreadExecutor().execute(new BackgroundRunnable(this, 1));

            }
        }
    }

    public static String SetCurrentThreadName(String name) {
        String savedName = "";

        if (name != null) {
            savedName = Thread.currentThread().getName();
            // For task name Sync on a thread with id 42, the thread becomes "Sync id=42"; the old
            // name is returned so it can be restored later.
            Thread.currentThread().setName(BuilderUtils.newBuilderTwoStrings(name, " id=").append(Thread.currentThread().getId()).toString());
        }

        // The empty string is returned when name is null, because nothing was renamed.
        return savedName;
    }
}
