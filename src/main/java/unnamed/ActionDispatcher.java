/*
 * Lets one small object stand in for many library and app callbacks, forwarding each interface
 * method to a static helper elsewhere. The integer fixed at construction is its only state and is
 * read only by the methods with several possible targets (bundle restore, the double function, and
 * both run methods); the other methods ignore it. A value that matches no case in a method falls
 * through to that method's default branch, so an unexpected code runs the last helper instead of
 * failing.
 */
package unnamed;

import android.os.Bundle;
import android.view.View;

import androidx.compose.ui.graphics.colorspace.ColorSpaces;
import androidx.compose.ui.graphics.colorspace.DoubleFunction;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

import quabevio.melvovio.QuabeVioApplication;
import quabevio.melvovio.activities.QuabeVioMainActivity;
import quabevio.melvovio.adapters.ArrayLoaderAdapter;
import quabevio.melvovio.adapters.ItemClickHandler;
import quabevio.melvovio.fragments.search.repo.AIQueryRepo;
import quabevio.melvovio.fragments.updatedfirstrun.ConsentUpdateActivity;
import quabevio.melvovio.tasks.AsyncRunnable;
import quabevio.melvovio.tasks.ResultRunnable;

import com.google.android.exoplayer2.Bundleable;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.analytics.PlayerId;
import com.google.android.exoplayer2.audio.AudioAttributes;
import com.google.android.exoplayer2.extractor.TrackOutput;
import com.google.android.exoplayer2.source.ads.AdPlaybackState;
import com.google.android.exoplayer2.source.chunk.BundledChunkExtractor;
import com.google.android.exoplayer2.source.chunk.ChunkExtractor;
import com.google.android.exoplayer2.text.Cue;
import com.google.android.exoplayer2.text.CueGroup;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.cache.CacheKeyFactory;
import com.google.android.exoplayer2.video.ColorInfo;

import java.util.List;

// Shared callback object for several single-method interfaces; callbackType selects the target
public final class ActionDispatcher implements ValueCallback2, Bundleable.Creator, ItemClickHandler, ResultRunnable, AsyncRunnable, ChunkExtractor.Factory, CacheKeyFactory, DoubleFunction, OnApplyWindowInsetsListener {
    /**
     * Codes are grouped by method: 1, 2, 4, 20 and 28 for fromBundle; 21 to 25 for invoke; 7, 8,
     * 10 and 12 for run(); 5, 6, 9, 11, 13, 14 and 15 for run(Object). For example, an instance
     * built with 3 and used as a bundle creator reaches the default case and restores a CueGroup.
     */
    public final int callbackType;

    /**
     * No range check is done, so any int is accepted and resolved only when a dispatching method
     * runs.
     */
    public ActionDispatcher(int i) {
        this.callbackType = i;
    }

    @Override
    public String buildCacheKey(DataSpec dataSpec) {
        // Delegates to ExoPlayer's default key builder, so the key depends only on the DataSpec
        // and never on callbackType.
        return CacheKeyFactory.DEFAULT.buildCacheKey(dataSpec);
    }

    @Override
    public ChunkExtractor createProgressiveMediaExtractor(int i, Format format, boolean z, List list, TrackOutput trackOutput, PlayerId playerId) {
        // Forwards every argument unchanged to the bundled extractor factory; callbackType plays
        // no part here.
        return BundledChunkExtractor.a(i, format, z, list, trackOutput, playerId);
    }

    @Override
    public Bundleable fromBundle(Bundle bundle) {
        // Code 2 restores an ad group rather than a whole ad playback state; any unlisted code,
        // such as 0 or 3, restores a CueGroup.
        switch (this.callbackType) {
            case 1:
                return AdPlaybackState.CREATOR.fromBundle(bundle);
            case 2:
                return AdPlaybackState.AdGroup.CREATOR.fromBundle(bundle);
            case 4:
                return AudioAttributes.CREATOR.fromBundle(bundle);
            case 20:
                return ColorInfo.CREATOR.fromBundle(bundle);
            case 28:
                return Cue.CREATOR.fromBundle(bundle);
            default:
                return CueGroup.CREATOR.fromBundle(bundle);
        }
    }

    @Override
    public double invoke(double d) {
        // Codes 21 to 25 each pick one transfer function; every other code, including those meant
        // for other methods, uses the default one.
        switch (this.callbackType) {
            case 21:
                return ColorSpaces.b(d);
            case 22:
                return ColorSpaces.e(d);
            case 23:
                return ColorSpaces.c(d);
            case 24:
                return ColorSpaces.f(d);
            case 25:
                return ColorSpaces.d(d);
            default:
                return ColorSpaces.a(d);
        }
    }

    @Override
    public WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat windowInsetsCompat) {
        // The returned insets come straight from the helper, which decides whether the insets are
        // consumed or passed on to child views.
        return ConsentUpdateActivity.applySystemBarPadding(view, windowInsetsCompat);
    }

    @Override
    public void onItemClicked(Object obj) {
        // The clicked item is passed on as an Object; any type check is left to the helper.
        ArrayLoaderAdapter.onArrayItemClicked(obj);
    }

    @Override
    public Object run() {
        // Code 8 returns the account id; any code other than 7, 8, 10 or 12 runs the alarm
        // rescheduling task and returns its result.
        switch (this.callbackType) {
            case 7:
                return QuabeVioMainActivity.updateSessionStatusItems();
            case 8:
                return QuabeVioMainActivity.getAccountId();
            case 10:
                return QuabeVioMainActivity.warmUpReadingService();
            case 12:
                return QuabeVioMainActivity.logAnonymousSessionStart();
            default:
                return QuabeVioMainActivity.rescheduleAlarmsTask();
        }
    }

    @Override
    public void acceptVolumeSelection(Object obj) {
        // The argument is cast to VolumeSelection, so an object of any other type throws
        // ClassCastException here.
        AIQueryRepo.onVolumeSelection((VolumeSelection) obj);
    }

    @Override
    public void run(Object obj) {
        // Cases 9 and 14 cast the result to Long and Boolean; a result of another type throws
        // ClassCastException, while the other cases pass the object through unchecked.
        switch (this.callbackType) {
            case 5:
                QuabeVioApplication.onStartupTaskResult(obj);
                return;
            case 6:
                QuabeVioApplication.onBackgroundTaskResult(obj);
                return;
            case 9:
                QuabeVioMainActivity.setCrashlyticsUserId((Long) obj);
                return;
            case 11:
                QuabeVioMainActivity.ignoreTelemetryResult(obj);
                return;
            case 13:
                QuabeVioMainActivity.ignoreInitResult(obj);
                return;
            case 14:
                QuabeVioMainActivity.acceptSessionResult((Boolean) obj);
                return;
            case 15:
                QuabeVioMainActivity.acceptNoResult(obj);
                return;
            default:
                QuabeVioMainActivity.ignoreSchedulerResult(obj);
                return;
        }
    }
}
