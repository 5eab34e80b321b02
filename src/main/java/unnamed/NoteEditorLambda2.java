/*
 * Holds seven object slots and a changed value so that a screen composable can be called later as
 * a two-argument (Composer, Integer) function. The variant picks one of four targets, and each
 * target reads the same slots as different types. Variant 1 reads typed state models. Variant 0
 * reads six of the slots as Function0 callbacks. The default reads lists, a map, a string and
 * Function1 values. In every case invoke appends the Composer and the unboxed integer as the last
 * two arguments.
 */
package unnamed;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.internal.ComposableLambdaImpl;

import quabevio.melvovio.fragments.annotations.models.dataModels.AnnotationItem;
import quabevio.melvovio.fragments.annotations.models.dataModels.ContainingWindowEnum;
import quabevio.melvovio.fragments.annotations.models.stateModels.NoteEditorPurchaseStateModel;
import quabevio.melvovio.fragments.annotations.models.stateModels.NoteEditorStateModel;
import quabevio.melvovio.fragments.annotations.models.stateModels.NoteEditorToolbarStateModel;
import quabevio.melvovio.fragments.annotations.models.stateModels.QuillEditorStateModel;
import quabevio.melvovio.fragments.annotations.views.annotationScreens.highlightScreen.AnnotationHighlightEditorScreenKt;
import quabevio.melvovio.fragments.annotations.views.annotationScreens.notesScreen.AnnotationNoteEditorScreenKt;
import quabevio.melvovio.fragments.library.models.LibraryFilter;
import quabevio.melvovio.fragments.library.views.librarySplitScreens.SplitParallelTopBarKt;

import java.util.List;
import java.util.Map;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class NoteEditorLambda2 implements Function2 {
    /**
     * Forwarded to every target as the argument just before the Composer.
     */
    public final int changed;
    public final Object callback;
    public final Object containingWindow;
    public final int variant;
    public final Object onAction;
    public final Object purchaseState;
    public final Object quillState;
    public final Object state;
    public final Object toolbarState;

    /**
     * The typed constructor always sets variant 1, the only case that casts the slots back to
     * these same types. Its parameter order matches the order that case passes them to
     * noteEditorScreen.
     */
    public NoteEditorLambda2(NoteEditorStateModel state, NoteEditorToolbarStateModel toolbarState,
            QuillEditorStateModel quillState, NoteEditorPurchaseStateModel purchaseState,
            ContainingWindowEnum containingWindow, Function1 callback, Function0 onAction, int changed) {
        this.variant = 1;
        this.state = state;
        this.toolbarState = toolbarState;
        this.quillState = quillState;
        this.purchaseState = purchaseState;
        this.containingWindow = containingWindow;
        this.callback = callback;
        this.onAction = onAction;
        this.changed = changed;
    }

    /**
     * The second argument is stored in onAction rather than toolbarState, because variants 0, 2
     * and the default read the slots in the order obj to obj7. For example, in the default case
     * obj2 becomes the List read from onAction. i is the changed value and i2 the variant.
     */
    public NoteEditorLambda2(Object obj, Object obj2, Object obj3, Object obj4, Object obj5, Object obj6, Object obj7, int i, int i2) {
        this.variant = i2;
        this.state = obj;
        this.onAction = obj2;
        this.toolbarState = obj3;
        this.quillState = obj4;
        this.purchaseState = obj5;
        this.containingWindow = obj6;
        this.callback = obj7;
        this.changed = i;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // Variant 2 forwards the seven raw objects uncast to ComposableLambdaImpl.c, with a
        // ComposableLambdaImpl in the first slot. Any variant other than 0, 1 or 2 goes to
        // SplitParallelTopBarKt.recomposeRootSplitLibraryTopBar.
        switch (this.variant) {
            case 0:
                return AnnotationHighlightEditorScreenKt.updateMoreOptionsIcon((AnnotationItem) this.state, (Function0) this.onAction, (Function0) this.toolbarState, (Function0) this.quillState, (Function0) this.purchaseState, (Function0) this.containingWindow, (Function0) this.callback, this.changed, (Composer) obj, ((Integer) obj2).intValue());
            case 1:
                return AnnotationNoteEditorScreenKt.noteEditorScreen((NoteEditorStateModel) this.state, (NoteEditorToolbarStateModel) this.toolbarState, (QuillEditorStateModel) this.quillState, (NoteEditorPurchaseStateModel) this.purchaseState, (ContainingWindowEnum) this.containingWindow, (Function1) this.callback, (Function0) this.onAction, this.changed, (Composer) obj, ((Integer) obj2).intValue());
            case 2:
                return ComposableLambdaImpl.c((ComposableLambdaImpl) this.state, this.onAction, this.toolbarState, this.quillState, this.purchaseState, this.containingWindow, this.callback, this.changed, (Composer) obj, ((Integer) obj2).intValue());
            default:
                return SplitParallelTopBarKt.recomposeRootSplitLibraryTopBar((LibraryFilter) this.state, (List) this.onAction, (Map) this.toolbarState, (String) this.quillState, (List) this.purchaseState, (Function1) this.containingWindow, (Function1) this.callback, this.changed, (Composer) obj, ((Integer) obj2).intValue());
        }
    }
}
