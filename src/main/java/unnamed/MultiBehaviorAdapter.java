/*
 * Serves as one object behind many small callbacks: analytics factories, player Bundle creators,
 * constraint-layout easing curves, a text inclusion strategy, a length counter, an identity visual
 * transformation and a few database and result callbacks. Each method that switches reads only its
 * own range of kind values and sends every other value to its default branch. For that reason the
 * kind chosen at construction must match the interface the instance is used through. Methods with
 * no switch ignore kind altogether.
 */
package unnamed;

import android.os.Bundle;
import android.text.Editable;

import androidx.compose.ui.geometry.Rect;
import androidx.compose.ui.text.AnnotatedString;
import androidx.compose.ui.text.TextInclusionStrategy;
import androidx.compose.ui.text.input.TransformedText;
import androidx.compose.ui.text.input.VisualTransformation;
import androidx.constraintlayout.core.state.Interpolator;
import androidx.constraintlayout.core.state.Transition;

import quabevio.melvovio.fragments.textEngine.WebTextEngineFragment;
import quabevio.melvovio.tasks.ResultRunnable;

import com.google.android.exoplayer2.Bundleable;
import com.google.android.exoplayer2.ThumbRating;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.Tracks;
import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionOverride;
import com.google.android.exoplayer2.trackselection.TrackSelectionParameters;
import com.google.android.exoplayer2.video.VideoSize;
import com.google.android.material.textfield.TextInputLayout;

import core.otFoundation.analytics.otAnalyticsBatch;
import core.otFoundation.analytics.otAnalyticsBatchCreator;
import core.otFoundation.analytics.otAnalyticsContext;
import core.otFoundation.analytics.otAnalyticsEvent;
import core.otFoundation.analytics.otAnalyticsExperimentEntity;
import core.otFoundation.analytics.otAnalyticsManager;

public final class MultiBehaviorAdapter implements TextInclusionStrategy, TextInputLayout.LengthCounter, Bundleable.Creator, Interpolator, VisualTransformation, ResultRunnable, ObjectAction, Invoker4, Transform {
    public final int kind;

    /**
     * No range check is made: any int is accepted, and a kind meant for one interface silently
     * takes the default branch in the others.
     */
    public MultiBehaviorAdapter(int kind) {
        this.kind = kind;
    }

    @Override // com.google.android.material.textfield.TextInputLayout.LengthCounter
    public int countLength(Editable editable) {
        // TextInputLayout's default counter: the text's length, 0 for none.
        return editable != null ? editable.length() : 0;
    }

    @Override
    public Object invoke_2() {
        // Kinds 23, 26, 27 and 28 create the batch, context, event and experiment entity objects;
        // every other kind, including 24 and 25, creates the manager.
        switch (this.kind) {
            case 23:
                return otAnalyticsBatch.createInstance();
            case 26:
                return otAnalyticsContext.createInstance();
            case 27:
                return otAnalyticsEvent.createInstance();
            case 28:
                return otAnalyticsExperimentEntity.createInstance();
            default:
                return otAnalyticsManager.createInstance();
        }
    }

    @Override // com.google.android.exoplayer2.Bundleable.Creator
    public Bundleable fromBundle(Bundle bundle) {
        // Kinds 3 to 12 each use a library CREATOR, except kind 10, which calls
        // TrackSelectionParameters.fromBundle directly. Any other kind decodes a VideoSize, so a
        // kind-13 instance used here returns a VideoSize instead of failing.
        switch (this.kind) {
            case 3:
                return ThumbRating.CREATOR.fromBundle(bundle);
            case 4:
                return Timeline.CREATOR.fromBundle(bundle);
            case 5:
                return Timeline.Period.CREATOR.fromBundle(bundle);
            case 6:
                return Timeline.Window.CREATOR.fromBundle(bundle);
            case 7:
                return TrackGroup.CREATOR.fromBundle(bundle);
            case 8:
                return TrackGroupArray.CREATOR.fromBundle(bundle);
            case 9:
                return TrackSelectionOverride.CREATOR.fromBundle(bundle);
            case 10:
                return TrackSelectionParameters.fromBundle(bundle);
            case 11:
                return Tracks.CREATOR.fromBundle(bundle);
            case 12:
                return Tracks.Group.CREATOR.fromBundle(bundle);
            default:
                return VideoSize.CREATOR.fromBundle(bundle);
        }
    }

    @Override // androidx.constraintlayout.core.state.Interpolator
    public float getInterpolation(float f) {
        // Kinds 13 to 18 map to mode numbers 0, 6, 4, 3, 2 and 5, which are not in order, and
        // every other kind uses mode 1. The interpolator is fetched with a null string argument on
        // every call.
        switch (this.kind) {
            case 13:
                return Transition.getInterpolator(0, null).getInterpolation(f);
            case 14:
                return Transition.getInterpolator(6, null).getInterpolation(f);
            case 15:
                return Transition.getInterpolator(4, null).getInterpolation(f);
            case 16:
                return Transition.getInterpolator(3, null).getInterpolation(f);
            case 17:
                return Transition.getInterpolator(2, null).getInterpolation(f);
            case 18:
                return Transition.getInterpolator(5, null).getInterpolation(f);
            default:
                return Transition.getInterpolator(1, null).getInterpolation(f);
        }
    }

    @Override // androidx.compose.ui.text.TextInclusionStrategy
    public boolean isIncluded(Rect rect, Rect rect2) {
        // Kind 0 uses the library's AnyOverlap strategy; every other kind uses ContainsAll.
        switch (this.kind) {
            case 0:
                return TextInclusionStrategy.Companion.getAnyOverlap().isIncluded(rect, rect2);
            default:
                return TextInclusionStrategy.Companion.getContainsAll().isIncluded(rect, rect2);
        }
    }

    @Override // quabevio.melvovio.tasks.ResultRunnable
    public void run(Object obj) {
        // Ignores kind and casts the result to Long; a result that is not a Long throws
        // ClassCastException.
        WebTextEngineFragment.handleResultId((Long) obj);
    }

    @Override
    public Object invoke(Object obj) {
        // Ignores kind; the argument must be a DatabaseFile or the cast fails.
        return otAnalyticsContext.createFromFile((DatabaseFile) obj);
    }

    @Override
    public Object invoke_4(Object obj, Object obj2) {
        // Ignores kind; the arguments are the database access object first and the Long second.
        return otAnalyticsBatchCreator.newBatch((DatabaseAccess) obj, (Long) obj2);
    }

    @Override // androidx.compose.ui.text.input.VisualTransformation
    public TransformedText filter(AnnotatedString annotatedString) {
        // Ignores kind and delegates to the library's None transformation, which leaves the text
        // unchanged.
        return VisualTransformation.Companion.getNone().filter(annotatedString);
    }
}
