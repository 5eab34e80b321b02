/*
 * Takes a String from a one-argument Function1 and forwards it, together with the captured
 * MutableState and AnnotationEditStateModel, to saveTitle.
 */
package quabevio.melvovio.fragments.annotations.views.annotationScreens.savedPassagesScreen;

import androidx.compose.runtime.MutableState;

import quabevio.melvovio.fragments.annotations.models.stateModels.AnnotationEditStateModel;

import kotlin.jvm.functions.Function1;

public final class SavedPassageTitleChangeHandler implements Function1 {
    public final MutableState state;
    public final AnnotationEditStateModel model;

    public SavedPassageTitleChangeHandler(AnnotationEditStateModel annotationEditStateModel, MutableState mutableState) {
        this.state = mutableState;
        this.model = annotationEditStateModel;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        // The cast runs first, so a non-String argument throws before saveTitle is reached; a null
        // argument passes the cast and is forwarded as null.
        String it = (String) obj;
        MutableState state = this.state;
        return AnnotationSavedPassageEditorScreenKt$AnnotationSavedPassageEditorScreen$2.saveTitle(state, this.model, it);
    }
}
