/*
 * Runs a sync in the background and waits for it to end by watching sync-manager notifications.
 * The constructor creates a SyncUpdateListener, which registers for the start, percent-done and
 * finished notifications; doInBackground then calls kk.a_7().a(true) and polls the shared mDone
 * flag until the finished notification or Cancel sets it. After the task ends, getErrorString
 * turns the outcome into a message for the caller.
 */
package quabevio.melvovio.activities.annotations;

import android.content.Context;
import android.os.AsyncTask;

import quabevio.melvovio.R;
import quabevio.melvovio.util.ActivityManager;

import core.otFoundation.application.otNotificationCenter;

import unnamed.kk;
import unnamed.OTBaseObject;
import unnamed.IntValue;
import unnamed.MutableOTString;
import unnamed.StackLogger;

public class SyncTask extends AsyncTask<Void, Double, Boolean>
{
    private MutableOTString mError = null;
    private SyncDialog mAct;
    /**
     * Written by Cancel and by the notification listener while doInBackground polls it on a worker
     * thread, hence volatile.
     */
    private volatile boolean mDone = false;
    /**
     * When true, the listener writes each sync notification to the stack logger.
     */
    private boolean logging = false;
    private boolean is_canceled = false;

    private SyncUpdateListener mUpdateListener;

    /**
     * Taken when the task is constructed; getErrorString uses it to load its strings.
     */
    private Context context = ActivityManager.Instance().GetAsQuabeVioMainActivity();

    //-------------------------------------------------------
    public SyncTask(SyncDialog act)
    //-------------------------------------------------------
    {
        mAct = act;

        mUpdateListener = new SyncUpdateListener();
    }

    //-------------------------------------------------------
    public void Cancel()
    //-------------------------------------------------------
    {
        // The polling loop sees mDone within about 500 ms and returns; is_canceled makes
        // getErrorString report the sync as canceled.
        mDone = true;
        is_canceled = true;
    }

    //--------------------------------------------------
    class SyncUpdateListener extends OTBaseObject
    //--------------------------------------------------
    {
        //------------------------------------------------------------
        public SyncUpdateListener()
        //------------------------------------------------------------
        {
            otNotificationCenter.Instance().RegisterObjectForNotification(this, "SyncManagerStartedNewSync");
            otNotificationCenter.Instance().RegisterObjectForNotification(this, "SyncManagerPercentDone");
            otNotificationCenter.Instance().RegisterObjectForNotification(this, "SyncManagerFinishedSync");
        }

        //------------------------------------------------------------
        @Override
        public void HandleNotification(OTBaseObject notificationSender, String notificationName, OTBaseObject userData)
            //------------------------------------------------------------
        {
            // Names are matched without regard to case; notifications other than these three only
            // reach the base handler.
            if ("SyncManagerStartedNewSync".equalsIgnoreCase(notificationName))
            {
                if (logging)
                    StackLogger.getInstance().logCallerMessage("--------------------------------------------- " +
                            new MutableOTString("SyncManagerStartedNewSync").toString());
            } else if ("SyncManagerPercentDone".equalsIgnoreCase(notificationName))
            {
                // userData must be an IntValue or null. A null payload leaves the progress string empty.
                IntValue progress = (IntValue) userData;
                String progressStr = "";

                if (progress != null)
                    progressStr += progress.value;

                if (logging)
                    StackLogger.getInstance().logCallerMessage( "--------------------------------------------- " + new MutableOTString("SyncManagerPercentDone").toString() + " " + progressStr );
            } else if ("SyncManagerFinishedSync".equalsIgnoreCase(notificationName))
            {
                if (logging)
                    StackLogger.getInstance().logCallerMessage("--------------------------------------------- " + new MutableOTString("SyncManagerFinishedSync").toString());
                // Setting mDone here is the normal way the doInBackground wait loop ends.
                mDone = true;

            }

            super.HandleNotification(notificationSender, notificationName, userData);
        }
    }

    //------------------------------------------------------------------
    @Override
    protected void onProgressUpdate(Double... percentDone)
    //------------------------------------------------------------------
    {
    }

    //------------------------------------------------------------------
    @Override
    protected Boolean doInBackground(Void... arg0)
    //------------------------------------------------------------------
    {
        Thread.currentThread().getName();
        // The worker thread is renamed with this class and its thread id, which helps tell it
        // apart in thread dumps.
        Thread.currentThread().setName(SyncTask.this.getClass().getName() + " id=" + Thread.currentThread().getId());

        // Both flags are reset at the start of each run, before kk.a_7().a(true) is called.
        mDone = false;
        is_canceled = false;
        kk.a_7().a(true);

        // Wait until the sync manager reports completion or the task is cancelled
        while (!mDone) {
            // Polls every 500 ms; the worker thread sleeps rather than blocking on the
            // notification.
            sleep(500);
        }

        // The result is always TRUE; the real outcome is read later through getErrorString.
        return Boolean.TRUE;
    }

    //------------------------------------------------------------------
    private void sleep(final long ms)
    //------------------------------------------------------------------
    {
        try
        {
            Thread.sleep(ms);
        }catch (InterruptedException e)
        {
            // An interrupt is only printed; the caller's loop keeps polling until mDone is set.
            e.printStackTrace();
        }
    }

    //------------------------------------------------------------------
    @Override
    protected void onCancelled(Boolean result)
    //------------------------------------------------------------------
    {
        // Runs on the main thread after a cancelled run; drops the listener reference and calls
        // kk.a_7().b(false).
        mUpdateListener = null;

        is_canceled = true;
        kk.a_7().b(false);
    }

    //------------------------------------------------------------------
    @Override
    protected void onPostExecute(Boolean result)
    //------------------------------------------------------------------
    {
        mUpdateListener = null;
    }

    //------------------------------------------------------------------
    public String getErrorString()
    //------------------------------------------------------------------
    {
        // Checked in order: a cancel always wins; otherwise a non-null kk.a_7().a_5() is returned
        // as text; otherwise kk.a_7().c() chooses between the success and unknown-error strings.
        if (is_canceled)
            return ( context.getString(R.string.sync_canceled) );

        if (kk.a_7().a_5() == null) {
            if (!kk.a_7().c())
            {
                String unknown_error = context.getString(R.string.unknown_error);
                return ( unknown_error );
            }
            else
                return ( context.getString(R.string.sync_successful) );
        } else {
            return ( kk.a_7().a_5().toString() );
        }
    }

}
