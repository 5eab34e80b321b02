/*
 * Bundles many single-method callbacks into one class whose only state is kind. Methods that
 * switch on kind pick a branch from it, and any value not listed takes the default branch. The
 * remaining methods ignore kind and always do the same thing, mostly delegating to a library's
 * no-op object or to a static helper elsewhere in the app.
 */
package unnamed;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.SurfaceView;
import android.view.View;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

import quabevio.melvovio.ForgroundBackgroundTracker;
import quabevio.melvovio.activities.DialogActivity;
import quabevio.melvovio.activities.DrivingActivity;
import quabevio.melvovio.fragments.webstore.DownloadIndicator;
import quabevio.melvovio.tasks.AsyncRunnable;
import quabevio.melvovio.tasks.ResultRunnable;

import coil.EventListener;
import coil.request.ImageRequest;

import com.google.android.datatransport.Transformer;
import com.google.android.exoplayer2.Bundleable;
import com.google.android.exoplayer2.DeviceInfo;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.google.android.exoplayer2.drm.DrmSessionEventListener;
import com.google.android.exoplayer2.drm.DrmSessionManager;
import com.google.android.exoplayer2.extractor.Extractor;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelector;
import com.google.android.exoplayer2.util.Consumer;
import com.google.android.exoplayer2.util.DebugViewProvider;
import com.google.android.exoplayer2.util.FlagSet;
import com.google.android.exoplayer2.util.ListenerSet;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;
import com.google.firebase.crashlytics.internal.model.CrashlyticsReport;
import com.google.firebase.crashlytics.internal.model.serialization.CrashlyticsReportJsonTransform;
import com.google.firebase.platforminfo.LibraryVersionComponent;

import core.otBook.library.drm.DRMManager;
import core.otFoundation.application.android.IoC;

import java.lang.reflect.Constructor;
import java.nio.charset.Charset;
import java.lang.reflect.InvocationTargetException;

public final class SwitchDispatchAdapter implements CallbackB, Transformer, DebugViewProvider, ListenerSet.IterationFinishedEvent, Consumer, Bundleable.Creator, OnApplyWindowInsetsListener, TrackSelector.InvalidationListener, DrmSessionManager.DrmSessionReference, EventListener.Factory, ListenerSet.Event, Continuation, LibraryVersionComponent.VersionExtractor, AsyncRunnable, ResultRunnable {

    /**
     * Read by accept, then, invoke(Object), onApplyWindowInsets, extract, getConstructor and
     * fromBundle; every other method ignores it.
     */
    public final int kind;

    public SwitchDispatchAdapter(int kind) {
        this.kind = kind;
    }

    @Override // com.google.android.exoplayer2.util.Consumer
    public final void accept(Object obj) {
        int kind = this.kind;
        DrmSessionEventListener.EventDispatcher eventDispatcher = (DrmSessionEventListener.EventDispatcher) obj;
        // kind 4 reports keys restored, 5 keys removed, and any other value keys loaded.
        switch (kind) {
            case 4:
                eventDispatcher.drmKeysRestored();
                return;
            case 5:
                eventDispatcher.drmKeysRemoved();
                return;
            default:
                eventDispatcher.drmKeysLoaded();
                return;
        }
    }

    @Override // com.google.android.gms.tasks.Continuation
    public final Object then(Task task) {
        // The task argument isn't read, so success and failure give the same value; only kind 21
        // differs from the default.
        switch (this.kind) {
            case 21:
                // The bound-service fallback's result: -1.
                return Integer.valueOf(-1);
            default:
                // The started-service fallback's result: 403.
                return Integer.valueOf(403);
        }
    }

    @Override // com.google.android.datatransport.Transformer
    public final Object apply(Object obj) {
        // Serializes the report to JSON text and encodes it as UTF-8 bytes; input of any other
        // type fails the cast.
        return new CrashlyticsReportJsonTransform().reportToJson((CrashlyticsReport) obj).getBytes(Charset.forName("UTF-8"));
    }

    @Override // com.google.android.exoplayer2.util.ListenerSet.IterationFinishedEvent
    public final void invoke(Object obj, FlagSet flagSet) {
        // The collector's listener set starts with an iteration-finished event that does nothing.
        AnalyticsListener analyticsListener = (AnalyticsListener) obj;
    }

    @Override // com.google.android.exoplayer2.util.ListenerSet.Event
    public final void invoke(Object obj) {
        int kind = this.kind;
        Player.Listener listener = (Player.Listener) obj;
        // Only kind 19 is silent; every other kind notifies onRenderedFirstFrame.
        switch (kind) {
            case 19:
                // ExoPlayer 2.19's Player.Listener has no onSeekProcessed any more; a finished seek
                // reaches listeners through onPositionDiscontinuity.
                return;
            default:
                listener.onRenderedFirstFrame();
                return;
        }
    }

    @Override // androidx.core.view.OnApplyWindowInsetsListener
    public final WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat windowInsetsCompat) {
        // kind 12 uses the dialog activity's padding, 14 the download indicator's, and anything
        // else the driving activity's.
        switch (this.kind) {
            case 12:
                return DialogActivity.applySystemBarPadding(view, windowInsetsCompat);
            case 14:
                return DownloadIndicator.applyWindowInsetPadding(view, windowInsetsCompat);
            default:
                return DrivingActivity.applyDrivingInsets(view, windowInsetsCompat);
        }
    }

    @Override // com.google.android.exoplayer2.trackselection.TrackSelector.InvalidationListener
    public final void onTrackSelectionsInvalidated() {
        // DownloadHelper's track selector is initialised with a listener that does nothing.
    }

    @Override // com.google.android.exoplayer2.drm.DrmSessionManager.DrmSessionReference
    public final void release() {
        // Releasing just forwards to the library's EMPTY reference.
        DrmSessionManager.DrmSessionReference.EMPTY.release();
    }

    @Override // quabevio.melvovio.tasks.AsyncRunnable
    public final Object run() {
        // Both run methods forward to ForgroundBackgroundTracker whatever the kind.
        return ForgroundBackgroundTracker.logSession();
    }

    @Override // quabevio.melvovio.tasks.ResultRunnable
    public final void run(Object obj) {
        ForgroundBackgroundTracker.consumeValue(obj);
    }

    @Override // com.google.firebase.platforminfo.LibraryVersionComponent.VersionExtractor
    public final String extract(Object obj) {
        int kind = this.kind;
        Context context = (Context) obj;
        switch (kind) {
            // ApplicationInfo has minSdkVersion only from API 24 (N), so older devices, or a null
            // info, get an empty string.
            case 23: {
                // Minimum SDK level.
                ApplicationInfo info = context.getApplicationInfo();
                return info != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? String.valueOf(info.minSdkVersion) : "";
            }
            case 24: {
                // Installer package.
                String installer = context.getPackageManager().getInstallerPackageName(context.getPackageName());
                // Spaces and slashes become underscores, e.g. "a b/c" becomes "a_b_c"; when there
                // is no installer, the result is an empty string.
                return installer != null ? installer.replace(' ', '_').replace('/', '_') : "";
            }
            case 25: {
                // Device form factor.
                PackageManager pm = context.getPackageManager();
                // The checks run in order, so a device reporting several features gets the first
                // match: tv before watch, auto and embedded. A device with none of them gets an
                // empty string.
                if (pm.hasSystemFeature("android.hardware.type.television")) return "tv";
                if (pm.hasSystemFeature("android.hardware.type.watch")) return "watch";
                if (pm.hasSystemFeature("android.hardware.type.automotive")) return "auto";
                if (pm.hasSystemFeature("android.hardware.type.embedded")) return "embedded";
                return "";
            }
            default: {
                // Target SDK level.
                ApplicationInfo info = context.getApplicationInfo();
                return info != null ? String.valueOf(info.targetSdkVersion) : "";
            }
        }
    }

    @Override // coil.EventListener.Factory
    public final EventListener create(ImageRequest imageRequest) {
        // Every request gets the no-op listener.
        return EventListener.NONE;
    }

    @Override // unnamed.CallbackB
    public final Object invoke_2() {
        LazyValue lazyValue = DRMManager.instanceHolder;
        // Builds the DRM manager from the dependency graph and registers it for lifecycle events.
        // It then loads manifests for ids -1, 0 and the account manager's user id, in that order,
        // refreshes its registration, and returns it.
        DRMManager drmManager = IoC.Graph().DrmManager();
        AppLifecycleObserver.getInstance().addListener(drmManager);
        drmManager.loadManifest(-1L);
        drmManager.loadManifest(0L);
        drmManager.loadManifest(drmManager.accountManager.getUserId());
        drmManager.refreshRegistration();
        return drmManager;
    }

    @Override // com.google.android.exoplayer2.util.DebugViewProvider
    public final SurfaceView getDebugPreviewSurfaceView(int width, int height) {
        // Delegates to the library's NONE provider with the same size.
        return DebugViewProvider.NONE.getDebugPreviewSurfaceView(width, height);
    }

    // DefaultExtractorsFactory.ExtensionLoader is private in ExoPlayer 2.19, so the supplier
    // interface can't be named here; the two extension constructors are looked up the same way.
    public final Constructor getConstructor() throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        // kind 7 looks up the MIDI extractor's no-argument constructor. Any other kind looks up
        // the FLAC extractor's constructor taking an int, but only when FlacLibrary.isAvailable()
        // returns TRUE, and otherwise returns null. A missing extension class raises
        // ClassNotFoundException to the caller.
        switch (this.kind) {
            case 7:
                return Class.forName("com.google.android.exoplayer2.decoder.midi.MidiExtractor").asSubclass(Extractor.class).getConstructor();
            default:
                if (Boolean.TRUE.equals(Class.forName("com.google.android.exoplayer2.ext.flac.FlacLibrary").getMethod("isAvailable").invoke(null))) {
                    return Class.forName("com.google.android.exoplayer2.ext.flac.FlacExtractor").asSubclass(Extractor.class).getConstructor(Integer.TYPE);
                }
                return null;
        }
    }

    @Override // com.google.android.exoplayer2.Bundleable.Creator
    public final Bundleable fromBundle(Bundle bundle) {
        // kind 9 restores track selector parameters, 10 a selection override, 11 device info, 18 a
        // playback exception, and any other kind a Format.
        switch (this.kind) {
            case 9:
                return DefaultTrackSelector.Parameters.CREATOR.fromBundle(bundle);
            case 10:
                return DefaultTrackSelector.SelectionOverride.CREATOR.fromBundle(bundle);
            case 11:
                return DeviceInfo.CREATOR.fromBundle(bundle);
            case 18:
                return ExoPlaybackException.CREATOR.fromBundle(bundle);
            default:
                return Format.CREATOR.fromBundle(bundle);
        }
    }
}
