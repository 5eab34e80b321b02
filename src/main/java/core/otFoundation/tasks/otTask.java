package core.otFoundation.tasks;

import core.otFoundation.application.android.IoC;

import java.util.concurrent.Executor;

import unnamed.CancellationToken;
import unnamed.OTBaseObject;
import unnamed.TaskResultCallback;
import unnamed.ValueCallback2;
import unnamed.VoidAction;

/**
 * The otTask class provides a set of static methods for performing operations on a background thread separate from the
 * calling thread.
 */
public class otTask extends OTBaseObject {
    /**
     * The token parameter is never read.
     */
    private static void runLambda0(VoidAction callbackCallback, CancellationToken _token) {
        callbackCallback.invoke();
    }

    /**
     * Invokes the callback; the token is not used.
     */
    public static void runCallbackWithToken(VoidAction callback, CancellationToken token) {
        runLambda0(callback, token);
    }

    private static void runLambda1(VoidAction callbackCallback, CancellationToken _token) {
        callbackCallback.invoke();
    }

    /**
     * Invokes the callback; the token is not used.
     *
     * @param callback The callback to invoke.
     * @param token    The {@link CancellationToken}, which is ignored.
     */
    public static void runCallbackWithTokenAlt(VoidAction callback, CancellationToken token) {
        runLambda1(callback, token);
    }

    /**
     * Runs a {@link VoidAction} on a separate thread.
     *
     * @param callback The action to run.
     */
    public static void Run(VoidAction callback) {
        // Runs on the IoC thread executor and passes CancellationToken.sharedInstance, not a
        // per-call token.
        otTask.Run(new TaskResultCallback(callback, 1), CancellationToken.sharedInstance);
    }

    /**
     * Runs a {@link ValueCallback2} on a separate thread.
     *
     * @param action      The action to run on a separate thread.
     * @param cancelToken The CancellationToken to be passed to the ValueCallback2's invoke_3() method.
     */
    public static void Run(final ValueCallback2 action, final CancellationToken cancelToken) {
        // The executor is fetched from the IoC graph on every call. This returns as soon as the
        // executor accepts the task, so the caller never sees exceptions thrown by the action.
        IoC.Graph().ThreadExecutor().execute(new Runnable() {

            @Override
            public void run() {
                action.invoke_3(cancelToken);
            }

        });
    }

    /**
     * Runs a {@link VoidAction} on the given executor.
     * @param callback The action to run.
     */
    public static void Run(VoidAction callback, Executor executor) {
        // Same as the IoC overload, but on the caller's executor with the shared token.
        otTask.Run(new TaskResultCallback(callback, 2), CancellationToken.sharedInstance, executor);
    }

    /**
     * Passes cancelToken through to invoke_3 unchanged. This returns once the executor has
     * accepted the Runnable.
     */
    public static void Run(final ValueCallback2 action, final CancellationToken cancelToken, final Executor executor) {
        executor.execute(new Runnable() {

            @Override
            public void run() {
                action.invoke_3(cancelToken);
            }

        });
    }
}
