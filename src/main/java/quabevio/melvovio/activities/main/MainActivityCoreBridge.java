/*
 * Takes core notifications for the main activity and re-posts each one to the main thread as a
 * DeferredRunnable; handleRequest then turns DRM notifications into DRMDialog prompts and
 * reading-plan notifications into event bus posts. The activity is held only through a weak
 * reference. When onDestroy runs, pending posts are dropped and the reference is cleared, so any
 * later notification is ignored.
 */
package quabevio.melvovio.activities.main;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import org.greenrobot.eventbus.EventBus;

import quabevio.melvovio.activities.QuabeVioMainActivity;
import quabevio.melvovio.activities.DRMDialog;
import quabevio.melvovio.events.DailyReadingAssignmentStatusChanged;
import quabevio.melvovio.events.ReadingAssignmentChangedEvent;
import quabevio.melvovio.fragments.nrp.events.EventBusRP;
import quabevio.melvovio.util.OTBridgeObject;
import quabevio.melvovio.util.OTBridgeableObject;

import java.lang.ref.WeakReference;

import unnamed.BookItemHolder;
import unnamed.DeferredRunnable;
import unnamed.DocumentProduct;
import unnamed.OTBaseObject;
import unnamed.ReadingPlanAssignment;

/**
 * Receives the core notifications the main activity registers for (DRM blocks and prompts, reading
 * plan progress) and handles each on the main thread while the activity lives.
 */
public class MainActivityCoreBridge implements OTBridgeableObject, DefaultLifecycleObserver {

    /**
     * Weak so that this bridge does not keep a destroyed activity alive; a null get() means the
     * activity is gone.
     */
    private final WeakReference<QuabeVioMainActivity> mActivity;
    /**
     * Bound to the main looper, so each notification is handled on the UI thread, whichever thread
     * the core sent it from.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public MainActivityCoreBridge(QuabeVioMainActivity activity) {
        mActivity = new WeakReference<>(activity);
    }

    @Override
    public OTBridgeObject getCoreBridge() {
        return null;
    }

    @Override
    public void HandleNotification(OTBaseObject sender, String notificationName, OTBaseObject notificationData) {
        // Checked on the calling thread before posting, so nothing is queued for an activity that
        // is already collected or cleared.
        QuabeVioMainActivity activity = mActivity.get();
        if (activity == null) {
            return;
        }
        mHandler.post(new DeferredRunnable(this, notificationName, sender, activity, notificationData));
    }

    @Override
    public void onDestroy(@NonNull LifecycleOwner owner) {
        // A null token removes every pending runnable of this handler, so no queued notification
        // reaches a destroyed activity.
        mHandler.removeCallbacksAndMessages(null);
        mActivity.clear();
    }

    public static void handleRequest(MainActivityCoreBridge bridge, String notificationName, OTBaseObject sender,
                                     QuabeVioMainActivity activity, OTBaseObject notificationData) {
        // A finishing activity gets no dialog and no events, even for a notification that was
        // queued while it was alive.
        if (activity.isFinishing()) {
            return;
        }
        if ("DRMBlockedAccess".equals(notificationName)) {
            DocumentProduct product = productOf(notificationData);
            if (product != null) {
                // The object id is narrowed to int for DRMDialog.
                DRMDialog.DisplayForIssueWithLocalDoc((int) product.GetObjectId(), DRMDialog.DRMInteractionBlockedAccess, activity);
            }
        } else if ("DRMPromptOnAccess".equals(notificationName)) {
            DocumentProduct product = productOf(notificationData);
            if (product != null) {
                DRMDialog.DisplayForIssueWithLocalDoc((int) product.GetObjectId(), DRMDialog.DRMInteractionPromptBeforeUse, activity);
            }
        } else if ("NotifReadingAssignmentBegan".equals(notificationName)
                || "NotifReadingPlanCompleted".equals(notificationName)) {
            // Sticky, so a screen that registers later still receives the latest change.
            EventBus.getDefault().postSticky(new ReadingAssignmentChangedEvent());
        } else if ("DailyReadingAssignmentStatusChanged".equals(notificationName)) {
            // The status event needs the assignment and is posted only when the data is one; the
            // general change event below is posted in either case.
            if (notificationData instanceof ReadingPlanAssignment) {
                EventBusRP.getDefault().post(new DailyReadingAssignmentStatusChanged((ReadingPlanAssignment) notificationData));
            }
            EventBus.getDefault().postSticky(new ReadingAssignmentChangedEvent());
        }
    }

    /**
     * The product may come wrapped in a BookItemHolder or bare; any other data, including null,
     * gives null and shows no dialog.
     */
    private static DocumentProduct productOf(OTBaseObject data) {
        if (data instanceof BookItemHolder) {
            return ((BookItemHolder) data).item;
        }
        if (data instanceof DocumentProduct) {
            return (DocumentProduct) data;
        }
        return null;
    }
}
