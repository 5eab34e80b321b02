/*
 * One callback object implements many library and app listener interfaces and forwards each call
 * to a static handler. The `kind` passed to the constructor matters only for evaluate, fromBundle
 * and onApplyWindowInsets, which switch on it. Every other method ignores it and always forwards
 * to the same target. A caller therefore creates an instance with the kind for its use site and
 * hands it out as the interface that kind was chosen for. A kind that matches no case falls into
 * that method's default branch.
 */
package unnamed;

import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;

import androidx.compose.runtime.ShouldPauseCallback;
import androidx.compose.ui.layout.LayoutNodeSubcompositionsState;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

import quabevio.melvovio.activities.LoginActivity;
import quabevio.melvovio.activities.ManualSyncActivity;
import quabevio.melvovio.activities.NavActivity;
import quabevio.melvovio.activities.OTAudioActivity;
import quabevio.melvovio.activities.OTAudioTabletActivity;
import quabevio.melvovio.activities.OTFragmentActivity;
import quabevio.melvovio.activities.OTFragmentDialog;
import quabevio.melvovio.activities.OTFragmentPopup;
import quabevio.melvovio.fragments.audio.PlaybackFooterFragment;
import quabevio.melvovio.iap.GooglePlayBillingManager;

import com.android.billingclient.api.BillingConfig;
import com.android.billingclient.api.BillingConfigResponseListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.PurchasesResponseListener;
import com.google.android.datatransport.Transformer;
import com.google.android.exoplayer2.Bundleable;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.HeartRating;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.MediaMetadata;
import com.google.android.exoplayer2.PercentageRating;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.analytics.PlayerId;
import com.google.android.exoplayer2.extractor.TrackOutput;
import com.google.android.exoplayer2.extractor.mp3.Mp3Extractor;
import com.google.android.exoplayer2.metadata.id3.Id3Decoder;
import com.google.android.exoplayer2.source.MediaParserExtractorAdapter;
import com.google.android.exoplayer2.source.ProgressiveMediaExtractor;
import com.google.android.exoplayer2.source.chunk.ChunkExtractor;
import com.google.android.exoplayer2.source.chunk.MediaParserChunkExtractor;
import com.google.android.material.carousel.MaskableFrameLayout;
import com.google.android.material.shape.CornerSize;
import com.google.android.material.shape.ShapeAppearanceModel;
import com.google.firebase.messaging.reporting.MessagingClientEventExtension;
import com.xw.repo.BubbleSeekBar;

import java.util.List;

import org.apache.commons.lang3.Functions;

public final class DispatchingCallbacks implements Functions.FailableConsumer, PurchasesResponseListener, BillingConfigResponseListener,
        Bundleable.Creator, Id3Decoder.FramePredicate, ShouldPauseCallback, OnApplyWindowInsetsListener,
        ShapeAppearanceModel.CornerSizeUnaryOperator, ChunkExtractor.Factory, ProgressiveMediaExtractor.Factory,
        Transformer, EventCallback2, BubbleSeekBar.CustomSectionTextArray {
    /**
     * Selector read by the three switching methods: 4 in evaluate; 3, 9 to 13, 25, 26 and 28 in
     * fromBundle; 6, 7 and 18 to 22 in onApplyWindowInsets.
     */
    public final int kind;

    public DispatchingCallbacks(int value) {
        this.kind = value;
    }

    /**
     * Ignores all three arguments for every kind.
     */
    @Override
    public void onEvent(Long l, String str, Boolean bl) {
    }

    @Override
    public void accept(Object throwable) {
        // The argument is cast to Throwable, so any other object raises ClassCastException here.
        Functions.a((Throwable) throwable);
    }

    @Override
    public CornerSize apply(CornerSize cornerSize) {
        // Passes the corner size to MaskableFrameLayout.a and returns its result, whatever the
        // kind.
        return MaskableFrameLayout.a(cornerSize);
    }

    @Override
    public ChunkExtractor createProgressiveMediaExtractor(int trackType, Format format, boolean enableEventMessageTrack, List formats, TrackOutput trackOutput, PlayerId playerId) {
        // All six arguments pass straight through to MediaParserChunkExtractor.a.
        return MediaParserChunkExtractor.a(trackType, format, enableEventMessageTrack, formats, trackOutput, playerId);
    }

    @Override
    public ProgressiveMediaExtractor createProgressiveMediaExtractor(PlayerId analyticsPlayerId) {
        // A new adapter is built on every call and bound to the given player id.
        return new MediaParserExtractorAdapter(analyticsPlayerId);
    }

    @Override
    public boolean evaluate(int argument, int info1, int info2, int h, int i) {
        // Kind 4 defers to the library's NO_FRAMES_PREDICATE. Any other kind, including ones meant
        // for a different interface, defers to Mp3Extractor.b with the same five arguments.
        switch (this.kind) {
            case 4:
                return Id3Decoder.NO_FRAMES_PREDICATE.evaluate(argument, info1, info2, h, i);
            default:
                return Mp3Extractor.b(argument, info1, info2, h, i);
        }
    }

    @Override
    public Bundleable fromBundle(Bundle bundle) {
        // Each listed kind decodes one bundle type. For example, 13 gives MediaMetadata, and 26
        // builds a PlaybackException through its Bundle constructor instead of a CREATOR. Every
        // other kind, such as 0 or 27, decodes Player.Commands, so a wrong kind returns the wrong
        // type rather than failing here.
        switch (kind) {
            case 3:
                return HeartRating.CREATOR.fromBundle(bundle);
            case 9:
                return MediaItem.CREATOR.fromBundle(bundle);
            case 10:
                return MediaItem.ClippingConfiguration.CREATOR.fromBundle(bundle);
            case 11:
                return MediaItem.LiveConfiguration.CREATOR.fromBundle(bundle);
            case 12:
                return MediaItem.RequestMetadata.CREATOR.fromBundle(bundle);
            case 13:
                return MediaMetadata.CREATOR.fromBundle(bundle);
            case 25:
                return PercentageRating.CREATOR.fromBundle(bundle);
            case 26:
                return new PlaybackException(bundle);
            case 28:
                return PlaybackParameters.CREATOR.fromBundle(bundle);
            default:
                return Player.Commands.CREATOR.fromBundle(bundle);
        }
    }

    @Override
    public WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat windowInsetsCompat) {
        // Kinds 6 and 7 apply the login and manual-sync activities' system bar padding, and 18
        // applies the navigation insets. Kinds 19 to 22 use the audio, tablet audio, fragment
        // activity and fragment dialog handlers. Every other kind, 23 included, uses
        // OTFragmentPopup's handler.
        switch (this.kind) {
            case 6:
                return LoginActivity.applySystemBarPadding(view, windowInsetsCompat);
            case 7:
                return ManualSyncActivity.applySystemBarPadding(view, windowInsetsCompat);
            case 18:
                return NavActivity.applyNavInsets(view, windowInsetsCompat);
            case 19:
                return OTAudioActivity.applyWindowInsets(view, windowInsetsCompat);
            case 20:
                return OTAudioTabletActivity.applyWindowInsets(view, windowInsetsCompat);
            case 21:
                return OTFragmentActivity.applyWindowInsets(view, windowInsetsCompat);
            case 22:
                return OTFragmentDialog.applyWindowInsets(view, windowInsetsCompat);
            default:
                return OTFragmentPopup.applyWindowInsets(view, windowInsetsCompat);
        }
    }

    @Override
    public void onBillingConfigResponse(BillingResult result, BillingConfig config) {
        // Billing configuration results go to GooglePlayBillingManager's static handler for every
        // kind.
        GooglePlayBillingManager.onBillingConfigResult(result, config);
    }

    @Override
    public SparseArray onCustomize(int sectionCount, SparseArray array) {
        // Returns whatever PlaybackFooterFragment builds from the section count and array.
        return PlaybackFooterFragment.customizeSectionText(sectionCount, array);
    }

    @Override
    public void onQueryPurchasesResponse(BillingResult result, List purchases) {
        // Purchase query results are handed to the billing manager's purchase verification
        // handler.
        GooglePlayBillingManager.handleVerifyPurchasesResult(result, purchases);
    }

    @Override
    public boolean shouldPause() {
        // Delegates to LayoutNodeSubcompositionsState.a, whatever the kind.
        return LayoutNodeSubcompositionsState.a();
    }

    @Override
    public Object apply(Object val) {
        // Transformer conversion: the value must be a MessagingClientEventExtension and comes back
        // as its serialized byte array. Other types raise ClassCastException.
        return ((MessagingClientEventExtension) val).toByteArray();
    }

}
