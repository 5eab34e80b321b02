/*
 * Bundles thirty deferred actions into one Runnable class, with the integer kind fixed at
 * construction picking the action that run performs on the stored target. Some branches cast the
 * target to a concrete type and call an app or library method with it directly. Others hand a
 * class name and member name to LibraryMemberCalls.callLibraryMember with the uncast target, or to
 * LibraryLambdaCallsKt.callLibraryLambda with a cast target. Each instance holds only its kind and
 * target, and run returns nothing, so the called method's result is dropped.
 */
package unnamed;

import android.app.Activity;
import android.os.ConditionVariable;

import androidx.activity.ComponentDialog;
import androidx.activity.FullyDrawnReporter;
import androidx.compose.ui.contentcapture.AndroidContentCaptureManager;
import androidx.compose.ui.platform.AndroidComposeView;
import androidx.compose.ui.platform.AndroidComposeViewAccessibilityDelegateCompat;
import androidx.constraintlayout.helper.widget.Carousel;
import androidx.core.util.Consumer;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.window.layout.adapter.extensions.ExtensionWindowBackendApi0;

import quabevio.melvovio.activities.OTFragmentDialog;
import quabevio.melvovio.activities.OTFragmentPopup;
import quabevio.melvovio.audio.readingplans.events.ReadingPlanAudioNotDownloaded;
import quabevio.melvovio.bridge.reader.AndroidWebTextView;
import quabevio.melvovio.dialogs.DRMDialogFragment;
import quabevio.melvovio.firstRun.FirstRunActivity;
import quabevio.melvovio.fragments.LoginFragment;
import quabevio.melvovio.fragments.audio.EbookPlaybackInfoFragment;
import quabevio.melvovio.fragments.audio.MainDailyReadingController;
import quabevio.melvovio.fragments.drawer.DrawerFragment2;
import quabevio.melvovio.iap.GooglePlayBillingManager;
import quabevio.melvovio.util.LoginManager;
import quabevio.melvovio.views.textEngine.web.AbstractTextEngineWebView;

import com.google.android.exoplayer2.analytics.DefaultAnalyticsCollector;
import com.google.android.exoplayer2.offline.DownloadHelper;
import com.google.android.exoplayer2.ui.DefaultTimeBar;
import com.google.android.material.carousel.CarouselLayoutManager;
import com.google.android.material.motion.MaterialBackOrchestrator;
import com.google.android.material.timepicker.MaterialTimePicker;
import com.google.firebase.installations.FirebaseInstallations;

public final class ConditionRunnable implements Runnable {
    public final int kind;
    public final Object target;

    /**
     * The target comes first and the kind second. Nothing checks that the target matches the type
     * the chosen branch expects.
     */
    public ConditionRunnable(Object obj, int i) {
        this.kind = i;
        this.target = obj;
    }

    @Override
    public final void run() {
        int i = this.kind;
        Object obj = this.target;
        // A target of the wrong type makes the cast in its branch throw ClassCastException when
        // run is called, not at construction.
        switch (i) {
            // App classes are reached through static methods that take the target as their
            // argument rather than being called on it.
            case 0:
                AbstractTextEngineWebView.JavaScriptInterface.handleJavaScriptCallback((AbstractTextEngineWebView.JavaScriptInterface) obj);
                return;
            case 1:
                // The helpers take their arguments in different orders: callLibraryLambda takes
                // the class and member names before the cast target, while callLibraryMember takes
                // the uncast target first.
                LibraryLambdaCallsKt.callLibraryLambda("androidx.compose.ui.platform.AndroidComposeView", "outOfFrameRunnable$lambda$0", (AndroidComposeView) obj);
                return;
            case 2:
                LibraryLambdaCallsKt.callLibraryLambda("androidx.compose.ui.platform.AndroidComposeViewAccessibilityDelegateCompat", "semanticsChangeChecker$lambda$0", (AndroidComposeViewAccessibilityDelegateCompat) obj);
                return;
            case 3:
                LibraryLambdaCallsKt.callLibraryLambda("androidx.compose.ui.contentcapture.AndroidContentCaptureManager", "contentCaptureChangeChecker$lambda$0", (AndroidContentCaptureManager) obj);
                return;
            case 4:
                AndroidWebTextView.invalidateContent((AndroidWebTextView) obj);
                return;
            // Opening the ConditionVariable releases every thread blocked in its block() call, and
            // later block() calls return at once until it is closed again.
            case 5:
                ((ConditionVariable) obj).open();
                return;
            case 6:
                // No cast happens in this branch, so this line itself cannot throw
                // ClassCastException.
                LibraryMemberCalls.callLibraryMember(obj, "androidx.constraintlayout.helper.widget.Carousel", "lambda$updateItems$0");
                return;
            case 7:
                LibraryMemberCalls.callLibraryMember(obj, "com.google.android.material.carousel.CarouselLayoutManager", "refreshKeylineState");
                return;
            case 8:
                LibraryLambdaCallsKt.callLibraryLambda("androidx.activity.ComponentDialog", "onBackPressedDispatcher_delegate$lambda$0$0", (ComponentDialog) obj);
                return;
            case 9:
                DRMDialogFragment.dismissDialog((DRMDialogFragment) obj);
                return;
            case 10:
                LibraryMemberCalls.callLibraryMember(obj, "com.google.android.exoplayer2.analytics.DefaultAnalyticsCollector", "releaseInternal");
                return;
            case 11:
                LibraryMemberCalls.callLibraryMember(obj, "com.google.android.exoplayer2.ui.DefaultTimeBar", "lambda$new$0");
                return;
            case 12:
                LibraryMemberCalls.callLibraryMember(obj, "com.google.android.exoplayer2.offline.DownloadHelper", "lambda$onMediaPrepared$4");
                return;
            case 13:
                DrawerFragment2.refreshDrawer((DrawerFragment2) obj);
                return;
            case 14:
                EbookPlaybackInfoFragment.updatePlaybackInfo((EbookPlaybackInfoFragment) obj);
                return;
            case 15:
                // What ExtensionWindowBackendApi0 reports without window extensions: no display features.
                ((Consumer) obj).accept(new androidx.window.layout.WindowLayoutInfo(java.util.Collections.emptyList()));
                return;
            case 16:
                LibraryMemberCalls.callLibraryMember(obj, "com.google.firebase.installations.FirebaseInstallations", "lambda$getId$1");
                return;
            case 17:
                FirstRunActivity.completeFirstRun((FirstRunActivity) obj);
                return;
            case 18:
                LibraryMemberCalls.callLibraryMember(obj, "androidx.fragment.app.Fragment", "lambda$performCreateView$0");
                return;
            // executePendingTransactions runs queued fragment transactions synchronously, and
            // FragmentManager requires the call to come from the main thread.
            case 19:
                ((FragmentManager) obj).executePendingTransactions();
                return;
            case 20:
                LibraryLambdaCallsKt.callLibraryLambda("androidx.activity.FullyDrawnReporter", "reportRunnable$lambda$0", (FullyDrawnReporter) obj);
                return;
            case 21:
                GooglePlayBillingManager.showBillingError((Activity) obj);
                return;
            // Here the target is a String, passed as the argument of a static call.
            case 22:
                GooglePlayBillingManager.notifyPurchaseResult((String) obj);
                return;
            case 23:
                LoginFragment.onLoginComplete((LoginFragment) obj);
                return;
            // promptToRestart is called on the stored listener itself, so that listener's own
            // implementation decides what happens.
            case 24:
                ((LoginManager.LoginListener) obj).promptToRestart();
                return;
            case 25:
                MainDailyReadingController.dispatchNotDownloaded((ReadingPlanAudioNotDownloaded) obj);
                return;
            case 26:
                LibraryMemberCalls.callLibraryMember(obj, "com.google.android.material.timepicker.MaterialTimePicker", "lambda$onViewCreated$0");
                return;
            case 27:
                ((MaterialBackOrchestrator) obj).startListeningForBackCallbacksWithPriorityOverlay();
                return;
            case 28:
                OTFragmentDialog.dismissDialog((OTFragmentDialog) obj);
                return;
            // Kind 29 lands here, as does any unmatched value such as 42 or -1, and each of them
            // casts the target to OTFragmentPopup.
            default:
                OTFragmentPopup.dismissPopup((OTFragmentPopup) obj);
                return;
        }
    }
}
