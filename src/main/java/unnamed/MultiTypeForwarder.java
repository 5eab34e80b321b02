/*
 * One class implements twenty-two callback interfaces, from the platform, AndroidX, ExoPlayer,
 * Firebase, Play Billing, coil, jsoup and the app itself, so an instance can be handed to
 * whichever API wants a callback. Each instance holds one target. Most callback methods ignore
 * type, cast target to the class that callback needs and forward the callback's arguments to a
 * method on or about it. Type only matters in run, invoke_3 and the two-argument invoke, where one
 * interface serves several targets. An instance works only for the callbacks whose cast matches
 * its target; calling any other method throws ClassCastException.
 */
package unnamed;

import android.app.Activity;
import android.graphics.Canvas;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.activity.OnBackPressedDispatcher;
import androidx.activity.compose.ActivityResultRegistryKt;
import androidx.activity.result.ActivityResultCallback;
import androidx.compose.runtime.State;
import androidx.compose.ui.platform.FocusFinderCompat;
import androidx.core.view.accessibility.AccessibilityViewCommand;
import androidx.core.view.inputmethod.InputConnectionCompat;
import androidx.core.view.inputmethod.InputContentInfoCompat;
import androidx.fragment.app.FragmentKt;
import androidx.fragment.app.FragmentResultListener;
import androidx.navigation.NavController;
import androidx.navigation.ui.NavigationUI;
import androidx.navigationevent.OnBackCompletedFallback;

import quabevio.melvovio.audio.AudioItemChange;
import quabevio.melvovio.audio.util.AudioTextUtil;
import quabevio.melvovio.audioV2.repos.AudioTextRepo;
import quabevio.melvovio.consent.TrustRegionHolder;
import quabevio.melvovio.firstRun.FirstRunActivity;
import quabevio.melvovio.fragments.LoginFragment;
import quabevio.melvovio.fragments.LoginOTContainerFragment;
import quabevio.melvovio.fragments.library.models.ManageAudioData;
import quabevio.melvovio.fragments.library.viewModels.LibraryViewModel;
import quabevio.melvovio.fragments.updatedfirstrun.ConsentUpdateActivity;
import quabevio.melvovio.iap.GooglePlayBillingManager;
import quabevio.melvovio.iap.events.EventPostPurchaseEvent;
import quabevio.melvovio.store.fragments.PromotionFragment;

import coil.EventListener;
import coil.ImageLoader;
import coil.request.ImageRequest;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.QueryProductDetailsResult;
import com.google.android.exoplayer2.analytics.PlayerId;
import com.google.android.exoplayer2.extractor.BinarySearchSeeker;
import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.google.android.exoplayer2.extractor.FlacStreamMetadata;
import com.google.android.exoplayer2.offline.DownloadManager;
import com.google.android.exoplayer2.offline.ProgressiveDownloader;
import com.google.android.exoplayer2.scheduler.RequirementsWatcher;
import com.google.android.exoplayer2.source.ProgressiveMediaExtractor;
import com.google.android.exoplayer2.source.BundledExtractorsAdapter;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.upstream.cache.CacheWriter;
import com.google.android.material.bottomsheet.BottomSheetDragHandleView;
import com.google.android.material.canvas.CanvasCompat;
import com.google.android.material.carousel.MaskableFrameLayout;
import com.google.android.material.navigation.NavigationBarView;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.crashlytics.internal.CrashlyticsNativeComponentDeferredProxy;
import com.google.firebase.iid.internal.FirebaseInstanceIdInternal;
import com.google.firebase.inject.Deferred;
import com.google.firebase.inject.Provider;
import com.google.firebase.messaging.FirebaseMessaging;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import org.jsoup.nodes.Element;
import org.jsoup.nodes.Node;
import org.jsoup.select.NodeFilter;
import org.jsoup.select.NodeVisitor;

public final class MultiTypeForwarder implements ActivityResultCallback, BiAction, ValueCallback2, AccessibilityViewCommand, Deferred.DeferredHandler, RequirementsWatcher.Listener, NodeVisitor, NodeFilter, FirebaseInstanceIdInternal.NewTokenListener, VoidAction, BinarySearchSeeker.SeekTimestampConverter, FocusFinderCompat.UserSpecifiedFocusComparator.NextFocusGetter, FragmentResultListener, ProductDetailsResponseListener, EventListener.Factory, InputConnectionCompat.OnCommitContentListener, AudioItemChange, CanvasCompat.CanvasOperation, NavigationBarView.OnItemSelectedListener, OnBackCompletedFallback, CacheWriter.ProgressListener, ProgressiveMediaExtractor.Factory {

    /**
     * Read only by run, invoke_3 and invoke(Object, Object). In every other callback the value has
     * no effect.
     */
    public final int type;

    /**
     * The callback's owner or captured value. Its runtime class must match the cast in whichever
     * method the API calls, for example a NavController for onNavigationItemSelected.
     */
    public final Object target;

    public MultiTypeForwarder(Object obj, int type) {
        this.type = type;
        this.target = obj;
    }

    @Override // coil.EventListener.Factory
    public EventListener create(ImageRequest imageRequest) {
        // The builder's fixed event listener, the same for every request.
        return (EventListener) this.target;
    }

    @Override // com.google.android.exoplayer2.source.ProgressiveMediaExtractor.Factory
    public ProgressiveMediaExtractor createProgressiveMediaExtractor(PlayerId playerId) {
        return new BundledExtractorsAdapter((ExtractorsFactory) this.target);
    }

    @Override // androidx.compose.ui.platform.FocusFinderCompat.UserSpecifiedFocusComparator.NextFocusGetter
    public View get(View view, View otherView) {
        return FocusFinderCompat.a((FocusFinderCompat) this.target, view, otherView);
    }

    @Override // com.google.firebase.inject.Deferred.DeferredHandler
    public void handle(Provider provider) {
        CrashlyticsNativeComponentDeferredProxy.b((CrashlyticsNativeComponentDeferredProxy) this.target, provider);
    }

    @Override // org.jsoup.select.NodeFilter
    public NodeFilter.FilterResult head_2(Node node, int depth) {
        return Element.a((AtomicBoolean) this.target, node, depth);
    }

    @Override // unnamed.Action
    public void invoke() {
        FirstRunActivity.onFirstRunAction((FirstRunActivity) this.target);
    }

    @Override // quabevio.melvovio.audio.AudioItemChange
    public void itemChanged(int index) {
        LibraryViewModel.startAudioBookDownloadAt((ManageAudioData) this.target, index);
    }

    @Override // androidx.activity.result.ActivityResultCallback
    public void onActivityResult(Object obj) {
        // The launcher's callback is the latest onResult held in the State.
        ((Function1) ((State) this.target).getValue()).invoke(obj);
    }

    @Override // androidx.navigationevent.OnBackCompletedFallback
    public void onBackCompletedFallback() {
        OnBackPressedDispatcher.a((OnBackPressedDispatcher) this.target);
    }

    @Override // androidx.core.view.inputmethod.InputConnectionCompat.OnCommitContentListener
    public boolean onCommitContent(InputContentInfoCompat inputContentInfoCompat, int flags, Bundle bundle) {
        return InputConnectionCompat.a((View) this.target, inputContentInfoCompat, flags, bundle);
    }

    @Override // androidx.fragment.app.FragmentResultListener
    public void onFragmentResult(String str, Bundle bundle) {
        ((Function2) this.target).invoke(str, bundle);
    }

    @Override // com.google.android.material.navigation.NavigationBarView.OnItemSelectedListener
    public boolean onNavigationItemSelected(MenuItem menuItem) {
        return NavigationUI.onNavDestinationSelected(menuItem, (NavController) this.target);
    }

    @Override // com.google.firebase.iid.internal.FirebaseInstanceIdInternal.NewTokenListener
    public void onNewToken(String str) {
        FirebaseMessaging.j((FirebaseMessaging) this.target, str);
    }

    @Override // com.android.billingclient.api.ProductDetailsResponseListener
    public void onProductDetailsResponse(BillingResult billingResult, QueryProductDetailsResult queryProductDetailsResult) {
        GooglePlayBillingManager.onInAppProductDetailsResult((Activity) this.target, billingResult, queryProductDetailsResult);
    }

    @Override // com.google.android.exoplayer2.upstream.cache.CacheWriter.ProgressListener
    public void onProgress(long requestLength, long bytesCached, long newBytesCached) {
        ProgressiveDownloader.a((ProgressiveDownloader) this.target, requestLength, bytesCached, newBytesCached);
    }

    @Override // com.google.android.exoplayer2.scheduler.RequirementsWatcher.Listener
    public void onRequirementsStateChanged(RequirementsWatcher requirementsWatcher, int notMetRequirements) {
        DownloadManager.b((DownloadManager) this.target, requirementsWatcher, notMetRequirements);
    }

    @Override // androidx.core.view.accessibility.AccessibilityViewCommand
    public boolean perform(View view, AccessibilityViewCommand.CommandArguments commandArguments) {
        return BottomSheetDragHandleView.a((BottomSheetDragHandleView) this.target, view, commandArguments);
    }

    @Override // com.google.android.material.canvas.CanvasCompat.CanvasOperation
    public void run(Canvas canvas) {
        switch (this.type) {
            case 23:
                MaskableFrameLayout.b((MaskableFrameLayout) this.target, canvas);
                return;
            default:
                NavigationView.a((NavigationView) this.target, canvas);
                return;
        }
    }

    @Override // com.google.android.exoplayer2.extractor.BinarySearchSeeker.SeekTimestampConverter
    public long timeUsToTargetTime(long timeUs) {
        return ((FlacStreamMetadata) this.target).getSampleNumber(timeUs);
    }

    @Override // org.jsoup.select.NodeVisitor
    public void head(Node node, int depth) {
        Element.c((StringBuilder) this.target, node, depth);
    }

    @Override // unnamed.ValueCallback2
    public void invoke_3(Object obj) {
        switch (this.type) {
            case 3:
                ((TrustRegionHolder.Companion) this.target).invoke((ConsentSettings) obj);
                return;
            case 5:
                ConsentUpdateActivity.postToUiThread((ConsentUpdateActivity) this.target, (ConsentSettings) obj);
                return;
            case 18:
                LibraryViewModel.acceptSubscriptionPurchase((EventPostPurchaseEvent) this.target, (Boolean) obj);
                return;
            case 20:
                LibraryViewModel.applyUpdatesNeeded((LibraryViewModel) this.target, (TrackList) obj);
                return;
            case 21:
                LoginFragment.onNewUserStatusChanged((LoginFragment) this.target, (ConsentSettings) obj);
                return;
            case 22:
                LoginOTContainerFragment.notifyOnUiThread((LoginOTContainerFragment) this.target, (ConsentSettings) obj);
                return;
            // Covers every type not listed above, passing obj as a Boolean to
            // PromotionFragment.onProductRegisteredResult.
            default:
                PromotionFragment.onProductRegisteredResult((PromotionFragment) this.target, (Boolean) obj);
                return;
        }
    }

    @Override // unnamed.BiAction
    public void invoke(Object context, Object row) {
        // Both branches cast context to DataContext and row to RowCursor. Type 1 hands them to
        // AudioTextRepo along with the target list; any other type goes to the AudioTextUtil.
        switch (this.type) {
            case 1:
                AudioTextRepo.collectAudioTextRow((ArrayList) this.target, (DataContext) context, (RowCursor) row);
                return;
            default:
                AudioTextUtil.handleAudioTextRow((AudioTextUtil) this.target, (DataContext) context, (RowCursor) row);
                return;
        }
    }
}
