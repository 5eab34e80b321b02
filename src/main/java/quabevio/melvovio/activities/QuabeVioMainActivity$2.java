/*
 * Runs the main screen's startup init task and, when it finishes, either completes the main
 * screen's start or sends the user to first run. If first run is neither pending nor requested, it
 * reads the unbundle event cached by the owning activity. That event decides between a plain
 * library load and a rescan of local files and related-content sections. It then calls the owner's
 * onInitComplete and queues an annotation update in the background; otherwise it starts
 * FirstRunActivity.
 */
package quabevio.melvovio.activities;

import android.content.Context;
import android.content.Intent;

import quabevio.melvovio.QuabeVioApplication;
import quabevio.melvovio.consent.firebase.CrashlyticsDelegate;
import quabevio.melvovio.firstRun.FirstRunActivity;
import quabevio.melvovio.fragments.updatedfirstrun.util.FirstRunUtil;
import quabevio.melvovio.tasks.GenericAsyncTask;

import com.melvovio.bible.services.UnBundleService;
import com.melvovio.bible.tasks.InitTask;

import core.otBook.library.otLibrary;
import core.otRelatedContent.config.RCUserQueryProvider;

import unnamed.AnnotationManager;
import unnamed.LongRangeValue;

class QuabeVioMainActivity$2 extends InitTask {
    final QuabeVioMainActivity owner;

    public QuabeVioMainActivity$2(QuabeVioMainActivity activity, Context context, boolean rescanReadingPlans,
            boolean rescanReadingTemplates, boolean rescanLibrary) {
        super(context, rescanReadingPlans, rescanReadingTemplates, rescanLibrary);
        this.owner = activity;
    }

    private static Object setInitialRange() {
        AnnotationManager manager = AnnotationManager.getInstance();
        manager.getClass();
        // The update request covers the range from 0 to -1 and runs on a background task whose
        // result is discarded.
        LongRangeValue range = new LongRangeValue(0L, -1L);
        manager.serviceLoop.handleUpdateRequest(range);
        return null;
    }

    private static void discardPostExecuteResult(final Object result) {
    }

    @Override
    public void onPostExecute(Boolean result) {
        if (!FirstRunUtil.Companion.shouldRunFirstRun() && FirstRunUtil.Companion.getNewFirstRunCompleted()) {
            UnBundleService.UnBundleFinishedEvent event = QuabeVioMainActivity.getCachedUnBundleEvent(this.owner);
            try {
                if (QuabeVioApplication.getInstance().isNewVersion()) {
                    otLibrary.getInstance().resetFetchingInfoTitles();
                }

                // A plain load is chosen only for an ordinary launch; a missing event, a first run
                // or a version update all take the rescan path.
                if (event != null && !event.isFirstRun() && !event.isVersionUpdate()) {
                    otLibrary.getInstance().loadLibrary();
                }
                else {
                    otLibrary.getInstance().rescanLocalFiles();
                    RCUserQueryProvider.Instance().RescanSections();
                }
            } catch (Throwable t) {
                // A failure while loading or rescanning is logged and does not stop onInitComplete
                // from running.
                CrashlyticsDelegate.Companion.logException(t);
            }
            this.owner.onInitComplete();
            GenericAsyncTask.Companion.runAsync(QuabeVioMainActivity$2::setInitialRange,
                    QuabeVioMainActivity$2::discardPostExecuteResult);
        } else {
            Intent intent = new Intent(this.owner, FirstRunActivity.class);
            this.owner.startActivity(intent);
        }
    }
}
