/*
 * One class stands in for thirty different one-argument functions. The constructor captures a
 * target object and a type code, and invoke passes that target and its single argument to the
 * static function the type selects, returning whatever that function returns. Cases 0 to 28 each
 * have their own callee, and every other code, negative ones included, reaches the default. Both
 * values are cast to the callee's parameter types only when invoke runs, so a code paired with the
 * wrong target or argument fails at that point with ClassCastException, not at construction.
 */
package unnamed;

import android.content.Context;

import androidx.compose.foundation.content.ReceiveContentNode;
import androidx.compose.foundation.layout.PaddingKt;
import androidx.compose.foundation.layout.PaddingValues;
import androidx.compose.foundation.layout.RulerAlignmentKt;
import androidx.compose.foundation.lazy.LazyListMeasureKt;
import androidx.compose.foundation.lazy.LazyListMeasuredItemProvider;
import androidx.compose.foundation.lazy.LazyListPrefetchStrategy;
import androidx.compose.foundation.lazy.LazyListState;
import androidx.compose.foundation.lazy.grid.LazyGridPrefetchStrategy;
import androidx.compose.foundation.lazy.grid.LazyGridState;
import androidx.compose.foundation.lazy.staggeredgrid.LazyStaggeredGridIntervalContent;
import androidx.compose.foundation.lazy.staggeredgrid.LazyStaggeredGridState;
import androidx.compose.foundation.lazy.staggeredgrid.StaggeredGridItemSpan;
import androidx.compose.foundation.text.input.internal.RecordingInputConnection;
import androidx.compose.runtime.ControlledComposition;
import androidx.compose.runtime.DisposableEffectScope;
import androidx.compose.runtime.MovableContentState;
import androidx.compose.runtime.MovableContentStateReference;
import androidx.compose.runtime.MutableFloatState;
import androidx.compose.runtime.Recomposer;
import androidx.compose.ui.draganddrop.DragAndDropEvent;
import androidx.compose.ui.geometry.Offset;
import androidx.compose.ui.hapticfeedback.HapticFeedback;
import androidx.compose.ui.layout.Measurable;
import androidx.compose.ui.layout.Placeable;
import androidx.compose.ui.platform.InspectorInfo;
import androidx.compose.ui.text.font.FontVariation;
import androidx.compose.ui.text.font.PlatformFontVariationSettings_androidKt;
import androidx.compose.ui.text.input.EditCommand;
import androidx.compose.ui.unit.Density;
import androidx.navigationevent.NavigationEventDispatcher;
import androidx.navigationevent.NavigationEventTransitionState;
import androidx.navigationevent.compose.NavigationEventHandlerKt;
import androidx.navigationevent.compose.NavigationEventState;
import androidx.navigationevent.compose.RememberNavigationEventDispatcherOwnerKt;

import quabevio.melvovio.common.navigation.Nav3Controller;
import quabevio.melvovio.common.scrolling.RememberScrollPositionViewModel;
import quabevio.melvovio.fragments.annotations.models.dataModels.ReadingHistoryTabsEnum;
import quabevio.melvovio.fragments.annotations.viewModels.ReadingHistoryViewModel;
import quabevio.melvovio.fragments.library.models.LibraryFilter;
import quabevio.melvovio.fragments.library.views.common.LibraryOverflowMenuKt;
import quabevio.melvovio.fragments.main.viewmodel.MainViewPopupListenerViewModel;
import quabevio.melvovio.fragments.main.views.MainViewPopupsKt;
import quabevio.melvovio.fragments.reader.view.popups.PopupCalculations;
import quabevio.melvovio.fragments.study.viewModels.RelatedContentPageViewModel;
import quabevio.melvovio.fragments.urltest.OTURLTestFragment;
import quabevio.melvovio.settings.views.resourceGuideSettings.ResourceGuideSettingsKt;

import java.util.List;

import kotlin.jvm.functions.Function1;
import kotlin.text.MatcherMatchResult$groups$1;

import kotlinx.serialization.PolymorphicSerializer;
import kotlinx.serialization.descriptors.ClassSerialDescriptorBuilder;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.internal.ObjectSerializer;
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptorKt;

public final class DispatchingFunction1 implements Function1 {
    public final Object target;
    public final int type;

    /**
     * target and type are final, so every invocation of the same instance goes to the same callee
     * with the same captured target.
     */
    public DispatchingFunction1(Object target, int i) {
        this.type = i;
        this.target = target;
    }

    @Override
    public final Object invoke(Object obj) {
        // The argument arrives as Object. The casts in each branch state what the caller must hand
        // in, and a null argument passes every cast unchanged.
        switch (type) {
            // Cases 0, 3 and 6 pair a lazy grid, list or staggered-grid state with a Float
            // argument, which is passed on boxed rather than unwrapped.
            case 0:
                return LazyGridState.d((LazyGridState) target, (Float) obj);
            // In cases 1 and 4 the target must be a prefetch strategy and the argument a List.
            case 1:
                return ((LazyGridState.Companion) null).c((LazyGridPrefetchStrategy) target, (List) obj);
            // Cases 2, 5, 7, 11, 18, 25 and 27 take a boxed Integer argument. Case 7 is the only
            // one that captures an Android Context as target.
            case 2:
                return LazyListMeasureKt.c((LazyListMeasuredItemProvider) target, (Integer) obj);
            case 3:
                return LazyListState.d((LazyListState) target, (Float) obj);
            case 4:
                return ((LazyListState.Companion) null).d((LazyListPrefetchStrategy) target, (List) obj);
            case 5:
                return LazyStaggeredGridIntervalContent.c((StaggeredGridItemSpan) target, (Integer) obj);
            case 6:
                return LazyStaggeredGridState.c((LazyStaggeredGridState) target, (Float) obj);
            case 7:
                return LibraryFilter.Companion.generateEditFavorites((Context) target, (Integer) obj);
            // Cases 8 and 26 take a DisposableEffectScope argument. Case 8 captures a
            // MutableFloatState and case 26 a NavigationEventDispatcher.
            case 8:
                return LibraryOverflowMenuKt.disposeFloatStateEffect((MutableFloatState) target, (DisposableEffectScope) obj);
            case 9:
                return MainViewPopupListenerViewModel.bindNav3Controller((MainViewPopupListenerViewModel) target, (Nav3Controller) obj);
            case 10:
                return MainViewPopupsKt.computePopupOffset((PopupCalculations) target, (Density) obj);
            case 11:
                return MatcherMatchResult$groups$1.b((MatcherMatchResult$groups$1) target, (Integer) obj);
            case 12:
                return MovableContentState.a((MovableContentState) target, (MovableContentStateReference) obj);
            case 13:
                return NavigationEventHandlerKt.j((NavigationEventState) target, (NavigationEventTransitionState) obj);
            // Case 14 captures an OTURLTestFragment and requires a String argument.
            case 14:
                return OTURLTestFragment.onUrlSelected((OTURLTestFragment) target, (String) obj);
            // Cases 15 and 19 both take a ClassSerialDescriptorBuilder argument, with an
            // ObjectSerializer or a PolymorphicSerializer as target.
            case 15:
                return ObjectSerializer.a((ObjectSerializer) target, (ClassSerialDescriptorBuilder) obj);
            case 16:
                return PaddingKt.e((PaddingValues) target, (InspectorInfo) obj);
            case 17:
                return PlatformFontVariationSettings_androidKt.a((Density) target, (FontVariation.Setting) obj);
            case 18:
                return PluginGeneratedSerialDescriptorKt.a((SerialDescriptor)target, (Integer)obj);
            case 19:
                return PolymorphicSerializer.b((PolymorphicSerializer)target, (ClassSerialDescriptorBuilder)obj);
            case 20:
                return ReadingHistoryViewModel.onHistoryTabSelected((ReadingHistoryViewModel) target, (ReadingHistoryTabsEnum) obj);
            case 21:
                return ReceiveContentNode.a((ReceiveContentNode) target, (DragAndDropEvent) obj);
            // Case 22 is the only branch that passes the argument uncast, so any object is
            // accepted there. Only the target must be a ControlledComposition.
            case 22:
                return Recomposer.a((ControlledComposition) target, obj);
            // Case 23 calls the same callee class as case 22, but needs a Recomposer target and a
            // Throwable argument.
            case 23:
                return Recomposer.g((Recomposer) target, (Throwable) obj);
            case 24:
                return RecordingInputConnection.a((RecordingInputConnection) target, (EditCommand) obj);
            case 25:
                return RelatedContentPageViewModel.onResourceGuideLastItemIndexChanged((RelatedContentPageViewModel) target, (Integer) obj);
            case 26:
                return RememberNavigationEventDispatcherOwnerKt.a((NavigationEventDispatcher) target, (DisposableEffectScope) obj);
            case 27:
                return RememberScrollPositionViewModel.updateLastItemIndex((RememberScrollPositionViewModel) target, (Integer) obj);
            case 28:
                return ResourceGuideSettingsKt.performLongPressHaptic((HapticFeedback)target, (Offset)obj);
            // Any type outside 0 to 28 lands here, so a mistyped code shows up as a failed cast to
            // Measurable or Placeable.PlacementScope.
            default:
                return RulerAlignmentKt.e((Measurable) target, (Placeable.PlacementScope) obj);
        }
    }
}
