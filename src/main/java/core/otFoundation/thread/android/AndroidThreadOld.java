/*
 * Runs an otRunnable on a newly started Java thread, calling its Step repeatedly until it returns
 * true.
 */
package core.otFoundation.thread.android;

import core.otFoundation.thread.otRunnable;
import core.otFoundation.thread.otThread_old;

@Deprecated
public class AndroidThreadOld extends otThread_old {
    Thread mThread;



    public AndroidThreadOld(otRunnable runnable) {
        super(runnable);
        mThread = null;
    }

    @Override
    public void finalize ()
    {
        mThread = null;
    }

    @Override
    public void Run() {
        mThread = new Thread(new otJavaThreadRunnable());
        mThread.start();
    }

    class otJavaThreadRunnable implements Runnable {

        @Override
        public void run() {
            // Step runs at least once, and the loop has an empty body.
            for (boolean done = mRunnable.Step(); !done; done = mRunnable.Step()	);
        }

    }
}
