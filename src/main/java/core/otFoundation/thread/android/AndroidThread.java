/*
 * Runs an otTask in the background, either on a shared fixed pool of six threads or on a new named
 * thread for each call. Start wraps the task in a ThreadRunnable taken from a small static free
 * list. The runnable calls the task's runInBackgroundThread and then returns itself to that list,
 * so every instance shares and reuses the wrappers.
 */
package core.otFoundation.thread.android;

import core.otFoundation.thread.otTask;
import core.otFoundation.thread.otThread;
import core.otFoundation.util.otString;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AndroidThread extends otThread {

    /**
     * False by default, so an instance built with the one-argument constructor starts a dedicated
     * thread on each Start.
     */
    private boolean mPooled = false;
    private String mName;
    private static final int MAX_THREAD_POOL_SIZE = 6;

    /**
     * Shared by every instance; once six pooled tasks are running, later ones wait in its queue.
     */
    private static final ExecutorService mExecuter = Executors.newFixedThreadPool(MAX_THREAD_POOL_SIZE);


    public AndroidThread(char[] name)
    {
        super(name);
        mName = new otString(name).toString();
    }

    public AndroidThread(char[] name, boolean longRunning)
    {
        this(name);
        // Passing longRunning as false selects the shared pool.
        mPooled = !longRunning;
    }




    @Override
    public void Start(otTask task) {
        ThreadRunnable runnable = ThreadRunnable.obtain(task);
        if (mPooled)
        {
            mExecuter.execute(runnable);
        } else {
            Thread thread = new Thread(runnable, mName);
            thread.start();
        }
    }

    /**
     * The free list is a chain linked through next and guarded by sPoolSync. It holds at most 20
     * entries; runnables recycled beyond that are not kept.
     */
    static class ThreadRunnable implements Runnable {
        private static ThreadRunnable sPool;
        private static final Object sPoolSync = new Object();
        private static int sPoolSize = 0;
        private static final int MAX_POOL_SIZE = 20;

        ThreadRunnable next;
        otTask task;

        public static ThreadRunnable obtain() {

            ThreadRunnable m;
            synchronized (sPoolSync) {
                if (sPool != null) {
                    m = sPool;
                    sPool = m.next;
                    m.next = null;
                    sPoolSize--;
                    return m;
                }
            }
            return new ThreadRunnable();
        }

        public static ThreadRunnable obtain(otTask task) {
            ThreadRunnable toReturn = obtain();
            toReturn.task = task;
            return toReturn;
        }

        /**
         * The task is cleared before relinking so that a pooled runnable no longer refers to it.
         */
        public void recycle() {
            clearForRecycle();

            synchronized (sPoolSync) {
                if (sPoolSize < MAX_POOL_SIZE) {
                    next = sPool;
                    sPool = this;
                    sPoolSize++;
                }
            }
        }

        void clearForRecycle() {

            task = null;
        }

        @Override
        public void run() {

            if(task != null) {
                task.runInBackgroundThread();
            }
            recycle();

        }


    }

    /**
     * Returns the calling thread's Java thread ID.
     */
    public static long getCurrentProcessId()
    {
        return Thread.currentThread().getId();
    }

    /**
     * An interrupt ends the sleep early; the exception is printed and not rethrown.
     */
    public static void sleep (int time_in_ms)
    {
        try {
            Thread.sleep ( time_in_ms);
        } catch (InterruptedException e) {
            e.printStackTrace ( );
        }
    }
}
