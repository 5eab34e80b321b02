package com.melvovio.bible.tasks;

import android.content.Context;
import android.os.AsyncTask;

import quabevio.melvovio.consent.firebase.CrashlyticsDelegate;

import core.otBook.library.otLibrary;

import unnamed.DailyReadingManager;

/**
 * The main activity's start-up task: opens the core library off the main thread, rescanning the
 * local files, the reading plans or the reading templates when a restart asked for it. Subclasses
 * act on the result in onPostExecute.
 */
public class InitTask extends AsyncTask<Void, Void, Boolean> {

    protected final Context mContext;
    protected final boolean mRescanReadingPlans;
    protected final boolean mRescanReadingTemplates;
    protected final boolean mRescanLibrary;

    public InitTask(Context context, boolean rescanReadingPlans, boolean rescanReadingTemplates, boolean rescanLibrary) {
        mContext = context;
        mRescanReadingPlans = rescanReadingPlans;
        mRescanReadingTemplates = rescanReadingTemplates;
        mRescanLibrary = rescanLibrary;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        try {
            otLibrary library = otLibrary.Instance();
            if (mRescanLibrary) {
                library.rescanLocalFiles();
            }
            if (mRescanReadingTemplates) {
                // the next template listing finds the template files again
                DailyReadingManager.getInstance().setLastScannedVersion(0);
            }
            if (mRescanReadingPlans) {
                DailyReadingManager manager = DailyReadingManager.getInstance();
                manager.setPlansNeedUpdating(true);
                manager.syncTemplateAssignments();
            }
            return true;
        } catch (Throwable t) {
            CrashlyticsDelegate.Companion.logException(t);
            return false;
        }
    }

    @Override
    public void onPostExecute(Boolean result) {
    }
}
