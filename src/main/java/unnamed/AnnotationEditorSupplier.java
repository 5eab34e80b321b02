/*
 * Wraps a tag-edit action and an annotation edit state in a zero-argument Kotlin function so the
 * call can be deferred. Mode 0 calls the highlight editor's handler; any other mode calls the
 * saved-passage editor's handler.
 */
package unnamed;

import quabevio.melvovio.fragments.annotations.models.stateModels.AnnotationEditStateModel;
import quabevio.melvovio.fragments.annotations.views.annotationScreens.highlightScreen.AnnotationHighlightEditorScreenKt;
import quabevio.melvovio.fragments.annotations.views.annotationScreens.savedPassagesScreen.AnnotationSavedPassageEditorScreenKt;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class AnnotationEditorSupplier implements Function0 {
    public final int mode;
    public final Function1 action;
    public final AnnotationEditStateModel model;

    public AnnotationEditorSupplier(Function1 action, AnnotationEditStateModel model, int mode) {
        this.mode = mode;
        this.action = action;
        this.model = model;
    }

    @Override
    public final Object invoke() {
        // Only 0 is matched explicitly, so any other value, such as 1 or 7, takes the
        // saved-passage handler instead of failing.
        switch (this.mode) {
            case 0:
                return AnnotationHighlightEditorScreenKt.openEditTagsAction(this.action, this.model);
            default:
                return AnnotationSavedPassageEditorScreenKt.openEditTagsScreenAction(this.action, this.model);
        }
    }
}
