/*
 * Adapts thirty different one-argument targets to Function1 by storing a receiver and an integer
 * selector. invoke casts the receiver and the incoming argument to the types the chosen static
 * method expects and returns that method's result. The targets span Compose, coroutine,
 * serialization, navigation and app view-model code, so the caller must pair each classId with a
 * target of the matching type, or the cast in invoke throws ClassCastException.
 */
package unnamed;

import android.view.InputEvent;
import android.view.View;

import androidx.compose.foundation.BasicTooltipKt;
import androidx.compose.foundation.BasicTooltipState;
import androidx.compose.foundation.BorderModifierNode;
import androidx.compose.foundation.contextmenu.ContextMenuGestures_androidKt;
import androidx.compose.foundation.contextmenu.ContextMenuState;
import androidx.compose.foundation.draganddrop.CacheDrawScopeDragShadowCallback;
import androidx.compose.foundation.gestures.DragGestureNode;
import androidx.compose.foundation.layout.FlowLayoutKt;
import androidx.compose.foundation.text.AndroidCursorHandle_androidKt;
import androidx.compose.foundation.text.BasicTextFieldKt;
import androidx.compose.foundation.text.contextmenu.provider.BasicTextContextMenuProvider;
import androidx.compose.foundation.text.contextmenu.provider.BasicTextContextMenuProviderKt;
import androidx.compose.foundation.text.input.internal.selection.TextFieldSelectionState;
import androidx.compose.foundation.text.selection.OffsetProvider;
import androidx.compose.runtime.DisposableEffectScope;
import androidx.compose.runtime.collection.MutableVector;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.draw.CacheDrawScope;
import androidx.compose.ui.geometry.Offset;
import androidx.compose.ui.graphics.drawscope.ContentDrawScope;
import androidx.compose.ui.input.pointer.PointerInputChange;
import androidx.compose.ui.layout.Placeable;
import androidx.compose.ui.platform.SoftwareKeyboardController;
import androidx.compose.ui.semantics.SemanticsPropertyReceiver;
import androidx.compose.ui.test.AndroidComposeUiTestEnvironment;
import androidx.compose.ui.test.AndroidInputDispatcher_androidKt;
import androidx.compose.ui.test.IdlingResourceRegistry;
import androidx.compose.ui.tooling.ComposeViewAdapter;
import androidx.compose.ui.tooling.animation.AnimationSearch;
import androidx.compose.ui.tooling.data.Group;
import androidx.compose.ui.viewinterop.AndroidViewBindingKt;
import androidx.fragment.app.FragmentContainerView;
import androidx.fragment.app.FragmentManager;
import androidx.navigation3.runtime.EntryProviderScope;
import androidx.navigation3.runtime.NavEntry;
import androidx.navigation3.scene.BackStackAwareLifecycleNavEntryDecoratorKt;

import quabevio.melvovio.fragments.annotations.models.dataModels.AnnotationOverviewTabsEnum;
import quabevio.melvovio.fragments.annotations.models.dataModels.NoteIcon;
import quabevio.melvovio.fragments.annotations.models.stateModels.AnnotationOverviewStateModel;
import quabevio.melvovio.fragments.annotations.viewModels.AnnotationChangeNoteIconViewModel;
import quabevio.melvovio.fragments.annotations.viewModels.AnnotationCreateHighlightViewModel;
import quabevio.melvovio.fragments.annotations.viewModels.AnnotationEditViewModel;
import quabevio.melvovio.fragments.annotations.viewModels.EnhancedNotesPurchaseViewModel;
import quabevio.melvovio.fragments.annotations.viewModels.HighlighterSelectionViewModel;
import quabevio.melvovio.fragments.annotations.views.annotationScreens.notesScreen.AnnotationNoteEditorScreenKt;
import quabevio.melvovio.fragments.annotations.views.annotationScreens.splitScreen.AnnotationTopBarSplitKt;
import quabevio.melvovio.fragments.library.models.BookSet;
import quabevio.melvovio.fragments.subscriptions.repo.FeatureMarketingFeed;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.CompletableFuture;

import kotlin.collections.AbstractCollection;
import kotlin.collections.AbstractMap;
import kotlin.jvm.functions.Function1;

import kotlinx.coroutines.channels.BroadcastKt;
import kotlinx.coroutines.channels.ReceiveChannel;
import kotlinx.coroutines.future.FutureKt;
import kotlinx.serialization.ContextualSerializer;
import kotlinx.serialization.descriptors.ClassSerialDescriptorBuilder;

public final class MethodRefAdapter implements Function1 {
    /**
     * Fixed at construction; it determines which static method invoke calls and therefore which
     * types target and the argument must have.
     */
    public final int classId;
    /**
     * Passed as the first argument to the selected method; its required type varies by classId,
     * for example an AnnotationChangeNoteIconViewModel for classId 7.
     */
    public final Object target;

    /**
     * The receiver comes first and the selector second, the reverse of the field order.
     */
    public MethodRefAdapter(Object obj, int value) {
        this.classId = value;
        this.target = obj;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        switch (classId) {
            case 0:
                return AbstractCollection.a((AbstractCollection) target, obj);
            case 1:
                return AbstractMap.a((AbstractMap) target, (Map.Entry) obj);
            case 2:
                // The argument must be a boxed Long; a primitive long passed through Function1
                // arrives boxed, while an Integer would fail the cast.
                return AndroidComposeUiTestEnvironment.c((AndroidComposeUiTestEnvironment) target, (Long) obj);
            case 3:
                return AndroidCursorHandle_androidKt.a((OffsetProvider) target, (SemanticsPropertyReceiver) obj);
            case 4:
                return AndroidInputDispatcher_androidKt.a((View) target, (InputEvent) obj);
            case 5:
                return AndroidViewBindingKt.i((FragmentManager) target, (FragmentContainerView) obj);
            case 6:
                return AnimationSearch.AnimateContentSizeSearch.a((AnimationSearch.AnimateContentSizeSearch) target, (Modifier.Element) obj);
            case 7:
                // Cases 7 to 9 pass the view model itself as the first parameter of a static
                // method, followed by the NoteIcon or String the caller supplied.
                return AnnotationChangeNoteIconViewModel.changeNoteIcon((AnnotationChangeNoteIconViewModel) target, (NoteIcon) obj);
            case 8:
                return AnnotationCreateHighlightViewModel.onLabelEdited((AnnotationCreateHighlightViewModel) target, (String) obj);
            case 9:
                return AnnotationEditViewModel.renameAnnotation((AnnotationEditViewModel) target, (String) obj);
            case 10:
                // Cases 10, 13, 14 and 15 all take a DisposableEffectScope, the receiver type of a
                // Compose DisposableEffect body, so these adapters can be used as such bodies.
                return AnnotationNoteEditorScreenKt.disposeSoftwareKeyboard$lambda$22$lambda$21((SoftwareKeyboardController) target, (DisposableEffectScope) obj);
            case 11:
                return AnnotationTopBarSplitKt.onSortTabSelected$lambda$81((AnnotationOverviewStateModel) target, (AnnotationOverviewTabsEnum) obj);
            case 12:
                // Both arguments here are NavEntry instances: the stored one first and the
                // incoming one second.
                return BackStackAwareLifecycleNavEntryDecoratorKt.a((NavEntry) target, (NavEntry) obj);
            case 13:
                return BasicTextContextMenuProviderKt.c((BasicTextContextMenuProvider) target, (DisposableEffectScope) obj);
            case 14:
                return BasicTextFieldKt.f((TextFieldSelectionState) target, (DisposableEffectScope) obj);
            case 15:
                return BasicTooltipKt.f((BasicTooltipState) target, (DisposableEffectScope) obj);
            case 16:
                return ((BookSet.Companion) null).setValidUpsellsOnBookSet((BookSet) target, (Set) obj);
            case 17:
                return BorderModifierNode.c((BorderModifierNode) target, (CacheDrawScope) obj);
            case 18:
                // Cases 18 and 27 take a Throwable with a ReceiveChannel or CompletableFuture as
                // target; a null Throwable passes the cast because casting null never throws.
                return BroadcastKt.a((ReceiveChannel) target, (Throwable) obj);
            case 19:
                return CacheDrawScopeDragShadowCallback.b((CacheDrawScopeDragShadowCallback) target, (ContentDrawScope) obj);
            case 20:
                return ComposeViewAdapter.a((ComposeViewAdapter) target, (Group) obj);
            case 21:
                return ContextMenuGestures_androidKt.a((ContextMenuState) target, (Offset) obj);
            case 22:
                return ContextualSerializer.a((ContextualSerializer) target, (ClassSerialDescriptorBuilder) obj);
            case 23:
                return DragGestureNode.a((DragGestureNode) target, (PointerInputChange) obj);
            case 24:
                // The feed object arrives as the argument, and the purchase view model is the
                // stored target.
                return EnhancedNotesPurchaseViewModel.onMarketingFeedLoaded((EnhancedNotesPurchaseViewModel) target, (FeatureMarketingFeed) obj);
            case 25:
                // As in case 0, the argument goes through uncast.
                return EntryProviderScope.a((EntryProviderScope) target, obj);
            case 26:
                // Here the stored target is a MutableVector and the argument is a placement scope.
                return FlowLayoutKt.f((MutableVector) target, (Placeable.PlacementScope) obj);
            case 27:
                return FutureKt.a((CompletableFuture) target, (Throwable) obj);
            case 28:
                return HighlighterSelectionViewModel.onDeleteHighlighter((HighlighterSelectionViewModel) target, (HighlighterItem) obj);
            // Reached for 29 and for any value outside 0 to 28, including negatives; the argument
            // must then be a String.
            default:
                return IdlingResourceRegistry.a((IdlingResourceRegistry) target, (String) obj);
        }
    }
}
