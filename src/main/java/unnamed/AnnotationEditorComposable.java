/*
 * Adapts two annotation editor screens to the composable Function2 shape of (Composer, Integer).
 * The edit state, containing window, callbacks and position are bound at construction. Kind 0
 * routes to the highlight editor, and any other kind routes to the saved passage editor. Both
 * receive the same captured values, followed by the composer and the unboxed int argument.
 */
package unnamed;

import androidx.compose.runtime.Composer;

import quabevio.melvovio.fragments.annotations.models.dataModels.ContainingWindowEnum;
import quabevio.melvovio.fragments.annotations.models.stateModels.AnnotationEditStateModel;
import quabevio.melvovio.fragments.annotations.views.annotationScreens.highlightScreen.AnnotationHighlightEditorScreenKt;
import quabevio.melvovio.fragments.annotations.views.annotationScreens.savedPassagesScreen.AnnotationSavedPassageEditorScreenKt;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class AnnotationEditorComposable implements Function2 {
    public final int kind;
    public final AnnotationEditStateModel model;
    public final ContainingWindowEnum containingWindow;
    public final Function1 function;
    public final Function0 action;
    public final int position;

    /**
     * The argument order differs from the field order: position comes before kind. Both are int,
     * so call sites must pass them in this order, because swapping them still compiles but selects
     * the wrong screen.
     */
    public AnnotationEditorComposable(AnnotationEditStateModel annotationEditStateModel, ContainingWindowEnum containingWindowEnum, Function1 function1, Function0 function0, int position, int kind) {
        this.kind = kind;
        this.model = annotationEditStateModel;
        this.containingWindow = containingWindowEnum;
        this.function = function1;
        this.action = function0;
        this.position = position;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        int kind = this.kind;
        int position = this.position;
        switch (kind) {
            case 0:
                Composer composer = (Composer) obj;
                // The second argument arrives boxed and is unboxed here, so a null would throw
                // NullPointerException.
                int intValue = ((Integer) obj2).intValue();
                return AnnotationHighlightEditorScreenKt.updateEditorScreen(this.model, this.containingWindow, this.function, this.action, position, composer, intValue);
            default:
                Composer composer2 = (Composer) obj;
                int intValue2 = ((Integer) obj2).intValue();
                return AnnotationSavedPassageEditorScreenKt.forwardAnnotationSavedPassageEditorScreen(this.model, this.containingWindow, this.function, this.action, position, composer2, intValue2);
        }
    }
}
