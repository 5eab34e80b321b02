/*
 * Defers one of many two-argument calls as a Runnable. The constructor stores a kind, a target
 * object and an argument, and run switches on the kind to cast both objects and invoke the
 * matching method. Some kinds call app or library methods directly. Others hand the class and
 * member names as strings to LibraryMemberCalls or LibraryLambdaCallsKt. The field named fragment
 * holds whatever target the kind needs, and several kinds pass it as the second parameter. The
 * stored types must match the kind, or run fails with ClassCastException.
 */
package unnamed;

import android.app.job.JobParameters;
import android.graphics.Typeface;
import android.location.Location;
import android.media.AudioTrack;

import androidx.activity.ComponentActivity;
import androidx.activity.OnBackPressedDispatcher;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.location.LocationManagerCompat;
import androidx.core.util.Consumer;
import androidx.fragment.app.DefaultSpecialEffectsController;
import androidx.fragment.app.SpecialEffectsController;
import androidx.fragment.app.strictmode.FragmentStrictMode;
import androidx.fragment.app.strictmode.Violation;
import androidx.lifecycle.DispatchQueue;
import androidx.window.embedding.ExtensionEmbeddingBackend;

import quabevio.melvovio.audio.readingplans.events.AudioReadingPlanAssignmentInfoEvent;
import quabevio.melvovio.audio.readingplans.events.AudioReadingPlanProgress;
import quabevio.melvovio.audio.readingplans.events.FinishedAudioReadingPlanDayEvent;
import quabevio.melvovio.audio.readingplans.events.StartingAudioReadingPlanAssignmentEvent;
import quabevio.melvovio.audio.readingplans.events.StartingAudioReadingPlanDayEvent;
import quabevio.melvovio.dialogs.DRMDialogFragment;
import quabevio.melvovio.fragments.audio.MainDailyReadingController;
import quabevio.melvovio.fragments.audio.PlaybackDailyReadingController;
import quabevio.melvovio.fragments.nrp.ReadingPlanPreferredTranslations;
import quabevio.melvovio.fragments.reader.view.BibleWebView;
import quabevio.melvovio.store.fragments.PromotionFragment;
import quabevio.melvovio.store.viewModels.PromotionData;
import quabevio.melvovio.views.textEngine.web.AbstractTextEngineWebView;

import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService;
import com.google.android.exoplayer2.audio.AudioRendererEventListener;
import com.google.android.exoplayer2.audio.DefaultAudioSink;
import com.google.android.exoplayer2.drm.OfflineLicenseHelper;
import com.google.android.exoplayer2.offline.DownloadHelper;
import com.google.android.exoplayer2.util.ConditionVariable;
import com.google.android.exoplayer2.util.NetworkTypeObserver;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.common.util.concurrent.SettableFuture;
import com.google.firebase.messaging.ImageDownload;

import java.io.IOException;
import java.util.ArrayList;

import org.greenrobot.eventbus.util.AsyncExecutor;

public final class DispatchingRunnable implements Runnable {
	/**
	 * Values 0 to 28 each have their own case. Every other value, for example 29 or -1, goes to
	 * the font callback branch.
	 */
	public final int kind;
	public final Object arg;
	/**
	 * This field holds the first stored object, whatever its type. Depending on the kind, that is
	 * a web view, policy, violation, event, Boolean, consumer or callback, not only a fragment.
	 */
	public final Object fragment;

	/**
	 * This constructor is for kinds whose argument is a String, such as the script text of cases 0
	 * and 3. Its parameter order puts the kind in the middle, unlike the other constructor.
	 */
	public DispatchingRunnable(Object target, int i, String text) {
		this.kind = i;
		this.arg = text;
		this.fragment = target;
	}

	/**
	 * This is the general form: target first, then argument, then kind.
	 */
	public DispatchingRunnable(Object target, Object argument, int i) {
		this.kind = i;
		this.fragment = target;
		this.arg = argument;
	}

	@Override
	public final void run() {
		switch (this.kind) {
			case 0:
				// Cases 0 and 3 pass the web view and the String from the first constructor to a
				// static helper on that view class.
				AbstractTextEngineWebView.evaluateScript((AbstractTextEngineWebView) this.fragment, (String) this.arg);
				break;
			case 1:
				// Cases 1, 2, 9 and 20 do not call the member themselves. They pass the target and
				// argument to LibraryMemberCalls together with the library class and member names.
				LibraryMemberCalls.callLibraryMember(this.fragment, "org.greenrobot.eventbus.util.AsyncExecutor", "lambda$execute$0", this.arg);
				break;
			case 2:
				LibraryMemberCalls.callLibraryMember(this.fragment, "com.google.android.exoplayer2.audio.AudioRendererEventListener$EventDispatcher", "lambda$decoderReleased$5", this.arg);
				break;
			case 3:
				BibleWebView.evaluateOnPage((BibleWebView) this.fragment, (String) this.arg);
				break;
			case 4:
				// Cases 4, 6, 7, 8 and 11 use LibraryLambdaCallsKt, which takes the class and
				// lambda names first and then the two stored objects.
				LibraryLambdaCallsKt.callLibraryLambda("androidx.activity.ComponentActivity", "onBackPressedDispatcher_delegate$lambda$0$1$0", (ComponentActivity) this.fragment, (OnBackPressedDispatcher) this.arg);
				break;
			case 5:
				// The target must be a NotificationPoster and the argument the DRMDialogFragment,
				// in that order, or the casts fail.
				DRMDialogFragment.handleRegistrationResult((NotificationPoster) this.fragment, (DRMDialogFragment) this.arg);
				break;
			case 6:
				LibraryLambdaCallsKt.callLibraryLambda("com.google.android.exoplayer2.audio.DefaultAudioSink", "lambda$releaseAudioTrackAsync$0", (AudioTrack) this.fragment, (ConditionVariable) this.arg);
				break;
			case 7:
				LibraryLambdaCallsKt.callLibraryLambda("androidx.fragment.app.DefaultSpecialEffectsController", "collectEffects$lambda$2", (DefaultSpecialEffectsController) this.fragment, (SpecialEffectsController.Operation) this.arg);
				break;
			case 8:
				LibraryLambdaCallsKt.callLibraryLambda("androidx.lifecycle.DispatchQueue", "dispatchAndEnqueue$lambda$0$0", (DispatchQueue) this.fragment, (Runnable) this.arg);
				break;
			case 9:
				LibraryMemberCalls.callLibraryMember(this.fragment, "com.google.android.exoplayer2.offline.DownloadHelper", "lambda$onMediaPreparationFailed$5", this.arg);
				break;
			case 10:
				((DownloadHelper.Callback) this.arg).onPrepared((DownloadHelper) this.fragment);
				break;
			case 11:
				LibraryLambdaCallsKt.callLibraryLambda("androidx.window.embedding.ExtensionEmbeddingBackend$SplitListenerWrapper", "accept$lambda$1", this.fragment, this.arg);
				break;
			case 12:
				((FragmentStrictMode.Policy) this.fragment).getListener$fragment_release().onViolation((Violation) this.arg);
				break;
			case 13:
				// The argument order is swapped here: arg is passed first and fragment second.
				// Cases 17, 21, 23 to 26 and 28 do the same, with the event or flag in fragment
				// and the controller or fragment in arg.
				// The PENALTY_DEATH step of FragmentStrictMode: log, then rethrow on the host thread.
				android.util.Log.e("FragmentStrictMode", "Policy violation with PENALTY_DEATH in " + (String) this.arg, (Violation) this.fragment);
				// No break follows because the throw already leaves run. The violation propagates
				// to whatever thread executes this runnable.
				throw (Violation) this.fragment;
			case 14:
				// The image is downloaded synchronously on the calling thread, and the task is
				// completed either way. It gets setResult with the download's value or
				// setException with any Exception thrown, so whoever waits on the task sees an
				// outcome.
				try {
					((TaskCompletionSource) this.arg).setResult(((ImageDownload) this.fragment).blockingDownload());
				} catch (Exception e) {
					((TaskCompletionSource) this.arg).setException(e);
				}
				break;
			case 15:
				((JobInfoSchedulerService) this.fragment).jobFinished((JobParameters) this.arg, false);
				break;
			case 16:
				((Consumer) this.fragment).accept((Location) this.arg);
				break;
			case 17:
				// Cases 17 to 25 forward audio reading plan events to the main or playback daily
				// reading controller. Only cases 18 and 22 pass the controller first.
				MainDailyReadingController.dispatchFinishedDay((FinishedAudioReadingPlanDayEvent) this.fragment, (MainDailyReadingController) this.arg);
				break;
			case 18:
				MainDailyReadingController.dispatchStartingAssignment((MainDailyReadingController) this.fragment, (StartingAudioReadingPlanAssignmentEvent) this.arg);
				break;
			case 19:
				((NetworkTypeObserver.Listener) this.arg).onNetworkTypeChanged(((NetworkTypeObserver) this.fragment).getNetworkType());
				break;
			case 20:
				LibraryMemberCalls.callLibraryMember(this.fragment, "com.google.android.exoplayer2.drm.OfflineLicenseHelper", "lambda$releaseManagerOnHandlerThread$4", this.arg);
				break;
			case 21:
				PlaybackDailyReadingController.dispatchAssignmentInfo((AudioReadingPlanAssignmentInfoEvent) this.fragment, (PlaybackDailyReadingController) this.arg);
				break;
			case 22:
				PlaybackDailyReadingController.dispatchProgress((PlaybackDailyReadingController) this.fragment, (AudioReadingPlanProgress) this.arg);
				break;
			case 23:
				PlaybackDailyReadingController.dispatchStartingAssignment((StartingAudioReadingPlanAssignmentEvent) this.fragment, (PlaybackDailyReadingController) this.arg);
				break;
			case 24:
				PlaybackDailyReadingController.dispatchFinishedDay((FinishedAudioReadingPlanDayEvent) this.fragment, (PlaybackDailyReadingController) this.arg);
				break;
			case 25:
				PlaybackDailyReadingController.dispatchStartingDay((StartingAudioReadingPlanDayEvent) this.fragment, (PlaybackDailyReadingController) this.arg);
				break;
			case 26:
				Boolean result = (Boolean) this.fragment;
				PromotionFragment.onRegisteredLibraryResult((PromotionFragment) this.arg, result);
				break;
			case 27:
				PromotionFragment.updateViewsOnMain((PromotionFragment) this.fragment, (PromotionData) this.arg);
				break;
			case 28:
				// Here arg holds the translation String and fragment holds
				// ReadingPlanPreferredTranslations, and the String is passed first.
				ReadingPlanPreferredTranslations.updatePreferredTranslation((String) this.arg, (ReadingPlanPreferredTranslations) this.fragment);
				break;
			default:
				((ResourcesCompat.FontCallback) this.fragment).onFontRetrieved((Typeface) this.arg);
				break;
		}
	}
}
