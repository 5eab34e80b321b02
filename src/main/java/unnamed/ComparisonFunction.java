/*
 * Adapts many different two-argument calls to Kotlin's Function2, so one class can stand in for
 * many callbacks. The constructor stores an integer that picks the target and one captured object.
 * invoke casts the captured object and both call arguments to the chosen target's parameter types,
 * then returns whatever that target returns. Neither field changes after construction, so an
 * instance can be invoked any number of times. A captured object or argument whose type doesn't
 * match its case's cast throws ClassCastException only when invoked, not when the instance is
 * built.
 */
package unnamed;

import android.graphics.RectF;

import androidx.compose.foundation.draganddrop.DragAndDropSourceNode;
import androidx.compose.foundation.gestures.Scrollable2DNode;
import androidx.compose.foundation.gestures.ScrollableNode;
import androidx.compose.foundation.layout.WrapContentElement;
import androidx.compose.foundation.text.BasicTextKt;
import androidx.compose.foundation.text.ContextMenu_androidKt;
import androidx.compose.foundation.text.TextContextMenuItems;
import androidx.compose.foundation.text.input.internal.TextFieldDecoratorModifierNode;
import androidx.compose.foundation.text.input.internal.selection.TextFieldSelectionState;
import androidx.compose.foundation.text.selection.Selectable;
import androidx.compose.foundation.text.selection.SelectionRegistrar;
import androidx.compose.foundation.text.selection.SelectionRegistrarImpl;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.RememberManager;
import androidx.compose.runtime.saveable.SaverScope;
import androidx.compose.runtime.snapshots.Snapshot;
import androidx.compose.runtime.snapshots.SnapshotStateObserver;
import androidx.compose.ui.Alignment;
import androidx.compose.ui.draganddrop.DragAndDropStartTransferScope;
import androidx.compose.ui.geometry.Offset;
import androidx.compose.ui.geometry.Rect;
import androidx.compose.ui.layout.AlignmentLine;
import androidx.compose.ui.layout.LayoutCoordinates;
import androidx.compose.ui.platform.ClipEntry;
import androidx.compose.ui.platform.ClipMetadata;
import androidx.compose.ui.semantics.SemanticsNode;
import androidx.compose.ui.test.BoundsAssertionsKt;
import androidx.compose.ui.text.AndroidParagraph;
import androidx.compose.ui.text.TextInclusionStrategy;
import androidx.compose.ui.unit.Density;
import androidx.compose.ui.unit.IntSize;
import androidx.compose.ui.unit.LayoutDirection;
import androidx.navigation3.scene.SinglePaneScene;

import quabevio.melvovio.fragments.annotations.models.dataModels.AnnotationTagSelection;
import quabevio.melvovio.fragments.annotations.viewModels.AnnotationEditTagsViewModel;
import quabevio.melvovio.fragments.annotations.viewModels.NoteEditorViewModel;
import quabevio.melvovio.fragments.drawer.DrawerFragment2;
import quabevio.melvovio.fragments.library.models.interfaces.ILibraryItem;
import quabevio.melvovio.fragments.library.viewModels.LibrarySplitViewModel;
import quabevio.melvovio.fragments.library.viewModels.LibraryVideoScreenViewModel;
import quabevio.melvovio.fragments.library.views.librarySplitScreens.splitLibraryBookSetScreen.splitLibraryBookSetSearchScreen.SplitLibraryBookSetSearchScreenKt;
import quabevio.melvovio.fragments.split.viewModels.SplitWindowViewModel;

import java.util.Set;

import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CompletableDeferred;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.flow.internal.SafeCollector;
import kotlinx.coroutines.flow.internal.SafeCollector_commonKt;
import kotlinx.coroutines.future.FutureKt;

// Two-argument callback that forwards to one of several targets, chosen by functionId, with a captured value.
public final class ComparisonFunction implements Function2 {
    /**
     * Picks the switch branch in invoke. Values 0 through 19 each map to one named target, and
     * every other int, including negatives, falls to the default branch.
     */
    public final int functionId;
    /**
     * Always passed as the first argument of the target. Its required type depends on functionId;
     * for example, with functionId 7 it must be a DrawerFragment2, or the cast fails when invoked.
     */
    public final Object captured;

    /**
     * The parameters come in the order (value, selector), the reverse of the field declarations.
     * Swapping them won't compile unless the value is itself a boxed Integer, in which case the
     * wrong branch runs.
     */
    public ComparisonFunction(Object obj, int i) {
        this.functionId = i;
        this.captured = obj;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        // Both fields are read into locals once, so every branch below works from the same pair of
        // values.
        int i = this.functionId;
        Object obj3 = this.captured;
        switch (i) {
            case 0:
                return AndroidParagraph.a((TextInclusionStrategy) obj3, (RectF) obj, (RectF) obj2);
            case 1:
                return AnnotationEditTagsViewModel.onTagSelectionToggled((AnnotationEditTagsViewModel) obj3, (AnnotationTagSelection) obj, (Boolean) obj2);
            case 2:
                return BasicTextKt.j((SelectionRegistrar) obj3, (SaverScope) obj, (Long) obj2);
            case 3:
                return BoundsAssertionsKt.k((AlignmentLine) obj3, (Density) obj, (SemanticsNode) obj2);
            case 4:
                return ComposerKt.a((RememberManager) obj3, (Integer) obj, obj2);
            case 5:
                return ContextMenu_androidKt.h((CoroutineScope) obj3, (TextFieldSelectionState) obj, (TextContextMenuItems) obj2);
            case 6:
                return DragAndDropSourceNode.a((DragAndDropSourceNode) obj3, (DragAndDropStartTransferScope) obj, (Offset) obj2);
            case 7:
                return DrawerFragment2.onDrawerIndicesChanged((DrawerFragment2) obj3, (Integer) obj, (Integer) obj2);
            case 8:
                // The first call argument goes to the target uncast, so any value or null is
                // accepted. The second must be a Throwable or null.
                return FutureKt.c((CompletableDeferred) obj3, obj, (Throwable) obj2);
            case 9:
                return LibraryVideoScreenViewModel.onVideoItemStateChanged((LibraryVideoScreenViewModel) obj3, (Integer) obj, (Boolean) obj2);
            case 10:
                return NoteEditorViewModel.onOffsetAndBoundsChanged((NoteEditorViewModel) obj3, (Offset) obj, (Rect) obj2);
            case 11:
                return SafeCollector_commonKt.a((SafeCollector) obj3, (Integer) obj, (CoroutineContext.Element) obj2);
            case 12:
                return Scrollable2DNode.c((Scrollable2DNode) obj3, (Float) obj, (Float) obj2);
            case 13:
                return ScrollableNode.d((ScrollableNode) obj3, (Float) obj, (Float) obj2);
            case 14:
                // The captured value here is a LayoutCoordinates rather than an instance of the
                // target's class, and both call arguments must be Selectable.
                return SelectionRegistrarImpl.d((LayoutCoordinates) obj3, (Selectable) obj, (Selectable) obj2);
            case 15:
                return SinglePaneScene.a((SinglePaneScene) obj3, (Composer) obj, (Integer) obj2);
            case 16:
                return SnapshotStateObserver.a((SnapshotStateObserver) obj3, (Set) obj, (Snapshot) obj2);
            case 17:
                // The target is a function from a screen file, not a method on the view model. The
                // view model travels as the captured value.
                return SplitLibraryBookSetSearchScreenKt.onLibraryItemSelected((LibrarySplitViewModel) obj3, (ILibraryItem) obj, (Integer) obj2);
            case 18:
                return SplitWindowViewModel.onSplitWindowResult((SplitWindowViewModel) obj3, (Boolean) obj, (String) obj2);
            case 19:
                return TextFieldDecoratorModifierNode.w((TextFieldDecoratorModifierNode) obj3, (ClipEntry) obj, (ClipMetadata) obj2);
            // Reached for any functionId outside 0 to 19. The captured value must then be an
            // Alignment, and the two call arguments must be an IntSize and a LayoutDirection.
            default:
                return ((WrapContentElement.Companion) null).c((Alignment) obj3, (IntSize) obj, (LayoutDirection) obj2);
        }
    }
}
