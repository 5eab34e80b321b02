/*
 * Schedules work on the Android main thread and checks which thread is running. A single Handler
 * bound to the main looper receives both Task2 jobs, wrapped through MainThreadRunnable, and plain
 * Runnables, either at once or after a delay. assertBackground only reports a main-thread call to
 * the crash log and lets the caller continue.
 */
package com.melvovio.bible.bridge;

import android.os.Handler;
import android.os.Looper;
import android.os.NetworkOnMainThreadException;

import quabevio.melvovio.activities.main.MainThreadRunnable;
import quabevio.melvovio.consent.firebase.CrashlyticsDelegate;

import core.otFoundation.application.android.AndroidBridge;
import core.otFoundation.thread.ThreadDelegate;

import unnamed.OTBaseObject;
import unnamed.Task2;

public class AndroidThreadDelegate implements ThreadDelegate, AndroidBridge.ThreadDelegate {
    private Handler mHandler;

    public AndroidThreadDelegate() {
        // Binding to the main looper makes every post run on the main thread, whichever thread
        // calls this delegate.
        mHandler = new Handler(Looper.getMainLooper());
    }

    public void handleNotification(OTBaseObject sender, String notificationName, OTBaseObject payload) {

    }

    public void runInMainThread(Task2 task) {
        // Task2 is not a Runnable, so it is wrapped before the Handler can queue it.
        MainThreadRunnable runnable = MainThreadRunnable.obtain(task);
        mHandler.post(runnable);
    }

    public void runInMainThreadAfterDelay(Task2 task, int i) {
        MainThreadRunnable runnable = MainThreadRunnable.obtain(task);
        // postDelayed reads the delay as milliseconds, so i = 500 runs the task about half a
        // second later.
        mHandler.postDelayed(runnable, i);
    }

    @Override
    public void runInMainThread(Runnable runnable) {
        mHandler.post(runnable);
    }

    public void runInMainThreadAfterDelay(Runnable runnable, int i) {
        mHandler.postDelayed(runnable, i);
    }

    public boolean isMainThread() {
        return Looper.getMainLooper().getThread() == Thread.currentThread();
    }

    public void repaintOnMainThread(boolean b) {
        // This delegate holds no view; like handleNotification it has nothing to do here.
    }

    public void assertBackground(String exceptionDescription)
    {
        // Compares thread identity, just as isMainThread does.
        if( Looper.getMainLooper().getThread() == Thread.currentThread() )
        {
            // The exception is created only to carry a stack trace into the crash report; it is
            // never thrown.
            NetworkOnMainThreadException exception = new NetworkOnMainThreadException();

            CrashlyticsDelegate.Companion.log( exceptionDescription );
            CrashlyticsDelegate.Companion.logException( exception );
        }
    }
}
