/*
 * Defers a call that needs up to four stored objects as a Runnable. The constructor takes the kind
 * and four objects. run copies the fields into locals, switches on the kind and casts each object
 * to what its target expects. The second constructor parameter lands in arg, not arg1. Kind 0 also
 * manages the lifetime of a transport result: it hands the result to a callback and then disposes
 * it.
 */
package unnamed;

import android.app.Activity;

import quabevio.melvovio.fragments.textEngine.WebTextEngineFragment;
import quabevio.melvovio.util.DownloadNotifier;

import com.google.android.datatransport.TransportScheduleCallback;
import com.google.android.datatransport.runtime.EventInternal;
import com.google.android.datatransport.runtime.TransportContext;
import com.google.android.datatransport.runtime.scheduling.DefaultScheduler;
import com.google.android.exoplayer2.source.MediaLoadData;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.MediaSourceEventListener;

import java.util.concurrent.ExecutorService;

public final class DispatchingTask implements Runnable {
    public final int kind;
    public final Object arg;
    public final Object arg0;
    public final Object arg1;
    public final Object arg2;

    /**
     * Positions map as first to arg0, second to arg, third to arg1 and fourth to arg2.
     */
    public DispatchingTask(int i, Object first, Object second, Object third, Object fourth) {
        this.kind = i;
        this.arg0 = first;
        this.arg = second;
        this.arg1 = third;
        this.arg2 = fourth;
    }

    @Override
    public final void run() {
        int kind = this.kind;
        Object arg2 = this.arg2;
        Object arg1 = this.arg1;
        Object arg = this.arg;
        Object arg0 = this.arg0;
        switch (kind) {
            case 0:
                DefaultTransport defaultTransport = (DefaultTransport) arg0;
                RequestAuthenticator requestAuthenticator = (RequestAuthenticator) arg;
                CancellationToken cancellationToken = (CancellationToken) arg1;
                CallbackDispatcher2 callback = (CallbackDispatcher2) arg2;
                ExecutorService executorService = DefaultTransport.threadPool;
                DisposableBase disposable = null;
                // The result is disposed after the callback, also when the request fails.
                try {
                    // If execute throws, disposable is still null, so the trace is printed and the
                    // case ends. If the callback throws, the non-null result is disposed after
                    // printing. If both succeed, disposal happens once at the end of the case.
                    disposable = defaultTransport.execute(requestAuthenticator, cancellationToken);
                    callback.invoke_3(disposable);
                } catch (Throwable error) {
                    try {
                        error.printStackTrace();
                    } catch (Throwable printError) {
                        if (disposable != null) {
                            disposable.Dispose();
                        }
                        throw printError;
                    }
                    // A null here means execute threw before returning a result, so there is
                    // nothing to dispose.
                    if (disposable == null) {
                        break;
                    }
                }
                disposable.Dispose();
                break;
            case 1:
                // All three remaining objects are passed on, with the scheduler's class and lambda
                // names, to LibraryMemberCalls.
                LibraryMemberCalls.callLibraryMember(arg0, "com.google.android.datatransport.runtime.scheduling.DefaultScheduler", "lambda$schedule$1", arg, arg1, arg2);
                break;
            case 2:
                DownloadNotifier.processNotification((OTBaseObject) arg0, (String) arg, (DownloadNotifier) arg1, (Activity) arg2);
                break;
            case 3:
                // EventDispatcher.upstreamDiscarded's call to each listener.
                ((MediaSourceEventListener) arg).onUpstreamDiscarded(((MediaSourceEventListener.EventDispatcher) arg0).windowIndex, (MediaSource.MediaPeriodId) arg1, (MediaLoadData) arg2);
                break;
            // The default branch covers kind 4 and any other value. arg must be an OTBaseObject
            // and arg1 a String.
            default:
                WebTextEngineFragment.applyLoadedContent((WebTextEngineFragment) arg0, (OTBaseObject) arg, (String) arg1, (OTBaseObject) arg2);
                break;
        }
    }
}
