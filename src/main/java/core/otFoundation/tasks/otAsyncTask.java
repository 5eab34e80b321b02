package core.otFoundation.tasks;

import core.otFoundation.exception.otException;

import unnamed.CancellationToken;
import unnamed.OTBaseObject;
import unnamed.VoidAction;

/**
 * A <i>managed</i> asynchronous task.
 */
public class otAsyncTask extends OTBaseObject {
    private VoidAction _completion;

    private CancellationToken _token;
    private boolean _hasCompleted;
    private boolean _hasStarted;
    private Object _lock;
    private int _result;

    /**
     * Creates a new instance of Task.
     */
    public otAsyncTask() {
        _lock = new Object();
        _hasCompleted = false;
        _hasStarted = false;
        _result = AsyncTaskResult.Unknown;
    }

    /**
     * Performs this Task's main loop. By default, this will immediately call the {@link otAsyncTask#OnComplete()}
     * method. This method should be overridden by any subclass.
     *
     * @param token The CancellationToken used by this object. To cancel this Task, use the {@link
     *              otAsyncTask#RequestCancel()} method.
     */
    public void doTask(CancellationToken token) {
        OnComplete();
    }

    /**
     * @return true if this Task has received a {@link otAsyncTask#RequestCancel()} call.
     */
    public boolean CancelRequested() {
        // This is false until RequestCancel or Start sets _token.
        return _token != null && _token.cancelRequested.get();
    }

    /**
     * @return The result of the of task, which is one of the values of the {@link AsyncTaskResult} class.
     */
    public int GetResult() {
        return _result;
    }

    /**
     * Called when this Task is completed. Before returning, all subclasses <b>must</b> call this method so that the
     * completion callback is invoked.
     */
    public void OnComplete() {
        synchronized (_lock) {
            // A call before Start, or a repeat call, does nothing, so the completion callback
            // fires at most once.
            if (_hasCompleted || !_hasStarted)
                return;

            _hasCompleted = true;
            if (_result == AsyncTaskResult.Unknown)
                _result = CancelRequested() ? AsyncTaskResult.Cancelled : AsyncTaskResult.Success;
        }

        // When doTask calls this on its own thread, the callback runs before Start sets _result,
        // so GetResult returns the result set above inside it.
        if (_completion != null)
            _completion.invoke();
    }

    /**
     * Requests that this Task be cancelled.
     */
    public void RequestCancel() {
        // Before Start, a token is made here and Start carries the request over.
        if (_token == null)
            _token = new CancellationToken();
        _token.RequestCancel();
    }

    /**
     * Sets the callback for when this Task completes.
     *
     * @param completion The {@link VoidAction} callback that's called when this task completes.
     */
    public void SetCompletion(VoidAction completion) {
        synchronized (_lock) {
            _completion = completion;
        }
    }

    /**
     * Starts the task execution on the current thread. This <b>must</b> called on a separate thread as it will block
     * the current thread.
     *
     * @param token The CancellationToken which can be used to request a cancellation to this task during its
     *              execution.
     */
    public void Start(CancellationToken token) {
        // The whole run holds _lock, so SetCompletion and OnComplete called from other threads
        // block until doTask returns.
        synchronized (_lock) {
            // A second Start returns at once, so a task's body runs at most once.
            if (_hasStarted)
                return;

            CancellationToken earlier = _token;
            _token = token;

            // A null token is replaced with a fresh one, so doTask and CancelRequested always see
            // a non-null token.
            if (_token == null)
                _token = new CancellationToken();
            if (earlier != null && earlier.cancelRequested.get())
                _token.RequestCancel();

            _hasStarted = true;

            try {
                doTask(_token);

                // Cancellation is checked only after doTask returns. A cancel requested at any
                // point during the run yields Cancelled, even if the work finished.
                if (CancelRequested())
                    _result = AsyncTaskResult.Cancelled;
                else
                    _result = AsyncTaskResult.Success;
            } catch (otException ex) {
                // Only otException maps to Error. Any other exception leaves Start with _result
                // still Unknown.
                _result = AsyncTaskResult.Error;
            }
        }
    }
}
