/*
 * Each interface method casts the stored arg to the type it expects and calls into it, or passes
 * arg with a class name and a member name to LibraryMemberCalls.callLibraryMember. The interfaces
 * come from Android, ExoPlayer, Material, Firebase, okhttp, Compose and app code. Nothing checks
 * the pairing at construction, so the creator must match each variant number with an arg of the
 * right type. A mismatch shows up only as a ClassCastException when the callback fires. Methods
 * without a switch ignore variant.
 */
package unnamed;

import android.animation.Animator;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.Display;
import android.view.View;

import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.accessibility.AccessibilityManagerCompat;
import androidx.lifecycle.viewmodel.compose.SavedStateHandleSaverKt;
import androidx.webkit.WebViewCompat;
import androidx.webkit.WebViewOutcomeReceiver;
import androidx.webkit.WebViewStartUpResult;

import quabevio.melvovio.fragments.library.viewModels.SubscriptionVolumesViewModel;
import quabevio.melvovio.fragments.nrp.ReadingPlanInfoFragment;
import quabevio.melvovio.fragments.nrp.ReadingPlanStatusFragment;
import quabevio.melvovio.fragments.nrp.ReadingPlansEnableFragment;
import quabevio.melvovio.fragments.nrp.util.ImageListener;
import quabevio.melvovio.fragments.nrp.views.ReadingPlanDaySelector;
import quabevio.melvovio.fragments.textEngine.WebTextEngineFragment;
import quabevio.melvovio.store.data.IProduct;
import quabevio.melvovio.store.fragments.PromotionFragment;
import quabevio.melvovio.store.repos.StoreOwnedProductsRepo;
import quabevio.melvovio.tasks.AsyncRunnable;
import quabevio.melvovio.tasks.ResultRunnable;

import com.google.android.datatransport.runtime.scheduling.jobscheduling.Uploader;
import com.google.android.datatransport.runtime.scheduling.persistence.ClientHealthMetricsStore;
import com.google.android.datatransport.runtime.scheduling.persistence.EventStore;
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard;
import com.google.android.exoplayer2.MediaMetadata;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleBasePlayer;
import com.google.android.exoplayer2.Tracks;
import com.google.android.exoplayer2.trackselection.ExoTrackSelection;
import com.google.android.exoplayer2.trackselection.RandomTrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelectionUtil;
import com.google.android.exoplayer2.util.FlagSet;
import com.google.android.exoplayer2.util.ListenerSet;
import com.google.android.exoplayer2.video.VideoFrameReleaseHelper;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;
import com.google.android.material.animation.AnimatableView;
import com.google.android.material.internal.ViewUtils;
import com.google.android.material.search.SearchBar;
import com.google.android.material.search.SearchView;
import com.google.firebase.crashlytics.internal.common.SessionReportingCoordinator;
import com.google.firebase.crashlytics.internal.common.Utils;

import core.otRelatedContent.config.RCSectionConfig;
import core.otRelatedContent.entity.RCVerseRange;
import core.otRelatedContent.query.RCBibleInfoQueryLocation;
import core.otRelatedContent.results.RCEntitySection;
import core.otRelatedContent.results.RCTagsSection;

import java.util.concurrent.CountDownLatch;

import kotlin.properties.ReadOnlyProperty;
import kotlin.reflect.KProperty;

import okhttp3.Call;
import okhttp3.EventListener;
import okhttp3.internal.Util;

/**
 * Shared callback holder: wraps one object and forwards each callback to it; where an interface
 * serves several targets, {@code variant} selects the target.
 */
public final class CallbackAdapter implements ValueCallback2, ObjectAction, Invoker4, Transform,
        TrackSelectionUtil.AdaptiveTrackSelectionFactory, AsyncRunnable, ResultRunnable, ImageListener,
        ReadOnlyProperty, AccessibilityManagerCompat.TouchExplorationStateChangeListener, AnimatableView.Listener,
        ViewUtils.OnApplyWindowInsetsListener, Continuation, ListenerSet.IterationFinishedEvent,
        SynchronizationGuard.CriticalSection, EventListener.Factory,
        WebViewCompat.WebViewStartUpCallback {
    /**
     * Variant numbers share one space across every method that switches on them: 0, 1, 4, 7, 9,
     * 10, 16, 17, 18, 20, 22 and 23 have branches, and any other value takes each method's default
     * branch.
     */
    public final int variant;
    /**
     * The wrapped target or payload. Its runtime type must match the cast made by whichever
     * callback fires.
     */
    public final Object arg;

    public CallbackAdapter(Object obj, int i) {
        this.variant = i;
        this.arg = obj;
    }

    @Override
    public EventListener create(Call call) {
        // The factory okhttp's Util.asFactory makes: every call gets the same listener.
        return (EventListener) this.arg;
    }

    /**
     * Ignores variant. Delegates with the definition and a RandomTrackSelection$Factory member
     * name, and casts whatever that call returns to ExoTrackSelection.
     */
    @Override
    public ExoTrackSelection createAdaptiveTrackSelection(ExoTrackSelection.Definition definition) {
        return (ExoTrackSelection) LibraryMemberCalls.callLibraryMember(this.arg, "com.google.android.exoplayer2.trackselection.RandomTrackSelection$Factory", "lambda$createTrackSelections$0", definition);
    }

    @Override
    public Object execute() {
        // Variant 22 cleans up the EventStore and 23 loads metrics from the
        // ClientHealthMetricsStore. Any other value delegates to an Uploader member by name, so
        // arg must suit that member.
        switch (this.variant) {
            case 22:
                return ((EventStore) this.arg).cleanUp();
            case 23:
                return ((ClientHealthMetricsStore) this.arg).loadClientMetrics();
            default:
                return LibraryMemberCalls.callLibraryMember(this.arg, "com.google.android.datatransport.runtime.scheduling.jobscheduling.Uploader", "lambda$logAndUpdateState$6");
        }
    }

    /**
     * The receiver and the property arguments play no part in the result.
     */
    @Override
    public Object getValue(Object obj, KProperty kProperty) {
        switch (this.variant) {
            default:
                // The read-only delegate saveable() hands out: it always gives the value it was made with.
                return this.arg;
        }
    }

    @Override
    public Object invoke_2() {
        // Variant 1 passes arg to RCBibleInfoQueryLocation.loadRanges, 4 passes it to
        // RCTagsSection.buildItems, and any other value passes it to RCVerseRange.queryBounds. A
        // variant paired with the wrong arg type throws ClassCastException here.
        switch (this.variant) {
            case 1:
                return RCBibleInfoQueryLocation.loadRanges((RCBibleInfoQueryLocation) this.arg);
            case 4:
                return RCTagsSection.buildItems((RCTagsSection) this.arg);
            default:
                return RCVerseRange.queryBounds((RCVerseRange) this.arg);
        }
    }

    /**
     * When the watched view's animation ends, the wrapped Animator is started, which chains a
     * second animation after the first.
     */
    @Override
    public void onAnimationEnd() {
        ((Animator) this.arg).start();
    }

    /**
     * Delegates the view, the insets and the relative padding to a SearchView member, and returns
     * the insets that member produces.
     */
    @Override
    public WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat compat,
            ViewUtils.RelativePadding padding) {
        return (WindowInsetsCompat) LibraryMemberCalls.callLibraryMember(this.arg, "com.google.android.material.search.SearchView", "lambda$setUpToolbarInsetListener$4", view, compat, padding);
    }

    /** VideoFrameReleaseHelper.DisplayHelper.Listener's call (that interface is private to the helper). */
    public void onDefaultDisplayChanged(Display display) {
        // Passes the new Display to a VideoFrameReleaseHelper member named for refresh-rate
        // updates.
        LibraryMemberCalls.callLibraryMember(this.arg, "com.google.android.exoplayer2.video.VideoFrameReleaseHelper", "updateDefaultDisplayRefreshRateParams", display);
    }

    @Override
    public void onLoadFinished(Bitmap bitmap) {
        // Variant 9 forwards the bitmap to ReadingPlanInfoFragment.setBackgroundBitmap and 10 to
        // ReadingPlanStatusFragment.onBlurredImageReady. Any other value forwards it to
        // ReadingPlansEnableFragment.applyBlurredBackground, so arg must be the matching fragment.
        switch (this.variant) {
            case 9:
                ReadingPlanInfoFragment.setBackgroundBitmap((ReadingPlanInfoFragment) this.arg, bitmap);
                return;
            case 10:
                ReadingPlanStatusFragment.onBlurredImageReady((ReadingPlanStatusFragment) this.arg, bitmap);
                return;
            default:
                ReadingPlansEnableFragment.applyBlurredBackground((ReadingPlansEnableFragment) this.arg, bitmap);
                return;
        }
    }

    /**
     * Relays the start-up result to the wrapped receiver without inspecting it.
     */
    @Override
    public void onSuccess(WebViewStartUpResult result) {
        ((WebViewOutcomeReceiver) this.arg).onResult(result);
    }

    @Override
    public void onTouchExplorationStateChanged(boolean z7) {
        // Every variant reaches the default, which passes the touch-exploration flag to a
        // SearchBar member by name.
        switch (this.variant) {
            default:
                LibraryMemberCalls.callLibraryMember(this.arg, "com.google.android.material.search.SearchBar", "lambda$new$0", z7);
                return;
        }
    }

    @Override
    public Object run() {
        // Variant 7 treats arg as a Context for ReadingPlanDaySelector.runRescheduleAllAlarms. Any
        // other value treats arg as the WebTextEngineFragment whose backgroundTask result is
        // returned.
        switch (this.variant) {
            case 7:
                return ReadingPlanDaySelector.runRescheduleAllAlarms((Context) this.arg);
            default:
                return WebTextEngineFragment.backgroundTask((WebTextEngineFragment) this.arg);
        }
    }

    @Override
    public Object then(Task task) {
        // Variant 16 forwards the finished task to a SessionReportingCoordinator member and
        // returns that member's result. The latch branch returns null whether the task succeeded
        // or failed.
        switch (this.variant) {
            case 16:
                return LibraryMemberCalls.callLibraryMember(this.arg, "com.google.firebase.crashlytics.internal.common.SessionReportingCoordinator", "onReportSendComplete", task);
            default:
                // The continuation Utils.awaitEvenIfOnMainThread adds: release the waiting latch.
                ((CountDownLatch) this.arg).countDown();
                return null;
        }
    }

    @Override
    public Object invoke(Object obj) {
        // Ignores variant. The argument is cast to Long but not unboxed, so a null reaches
        // createBookConfig unchanged.
        return RCSectionConfig.createBookConfig((RCSectionConfig) this.arg, (Long) obj);
    }

    @Override
    public void run(Object obj) {
        // Ignores variant. Casts the argument to Boolean and passes it with the selector in arg to
        // postReminderRemoved.
        ReadingPlanDaySelector.postReminderRemoved((ReadingPlanDaySelector) this.arg, (Boolean) obj);
    }

    @Override
    public Object invoke_4(Object obj, Object obj2) {
        // Ignores variant. Casts the two arguments to DatabaseAccess and Long and passes them,
        // with the RCEntitySection in arg, to createEntity.
        return RCEntitySection.createEntity((RCEntitySection) this.arg, (DatabaseAccess) obj, (Long) obj2);
    }

    @Override
    public void invoke_3(Object obj) {
        // (ValueCallback2; the player events of 17 and 18 come here too, ListenerSet.Event's
        // invoke(Object) clashing with Transform's.) Variant 0 expects a PromotionFragmentAction. Variants 17 and 18 hand Tracks or
        // MediaMetadata to a player listener, and 20 pairs an IProduct with a Boolean. The default
        // assumes a SubscriptionVolumesViewModel receiving a Boolean.
        switch (this.variant) {
            case 0:
                PromotionFragment.handleSelection((PromotionFragmentAction) this.arg, (VolumeSelection) obj);
                return;
            // The roles swap here: arg carries the event data and obj is the listener being
            // notified.
            case 17:
                ((Player.Listener) obj).onTracksChanged((Tracks) this.arg);
                return;
            case 18:
                ((Player.Listener) obj).onMediaMetadataChanged((MediaMetadata) this.arg);
                return;
            // The repository is reached through its INSTANCE field, so arg holds only the product.
            case 20:
                StoreOwnedProductsRepo.INSTANCE.onProductRegistered((IProduct) this.arg, (Boolean) obj);
                return;
            default:
                ((SubscriptionVolumesViewModel) this.arg).onVolumesStateChanged((Boolean) obj);
                return;
        }
    }

    /**
     * Wraps the accumulated flags in a Player.Events and reports them to the listener in obj,
     * together with the SimpleBasePlayer held in arg.
     */
    @Override
    public void invoke(Object obj, FlagSet flagSet) {
        ((Player.Listener) obj).onEvents((SimpleBasePlayer) this.arg, new Player.Events(flagSet));
    }
}
