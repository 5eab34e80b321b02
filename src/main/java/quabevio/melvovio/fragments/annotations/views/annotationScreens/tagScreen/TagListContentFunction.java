/*
 * Supplies the content lambda that receives a LazyListScope, choosing by caseId between the
 * edit-tags list builder and the tag-selection list builder. Each branch needs a different state
 * model type in value, while the captured Function1 goes to both unchanged.
 */
package quabevio.melvovio.fragments.annotations.views.annotationScreens.tagScreen;

import androidx.compose.foundation.lazy.LazyListScope;

import quabevio.melvovio.fragments.annotations.models.stateModels.AnnotationEditTagsStateModel;
import quabevio.melvovio.fragments.annotations.models.stateModels.TagSelectionStateModel;

import kotlin.jvm.functions.Function1;

public final class TagListContentFunction implements Function1 {
    public final int caseId;
    public final Function1 function;
    public final Object value;

    /**
     * The parameter order differs from the sibling classes: caseId comes first here, then the
     * value, then the function.
     */
    public TagListContentFunction(int i, Object obj, Function1 function1) {
        this.caseId = i;
        this.value = obj;
        this.function = function1;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        switch (this.caseId) {
            case 0:
                // The argument is cast inside the branch, so a caller passing anything other than
                // a LazyListScope fails here.
                LazyListScope LazyColumn = (LazyListScope) obj;
                return AnnotationEditTagsScreenKt$AnnotationEditTagsScreen$3.buildTagList((AnnotationEditTagsStateModel) this.value, this.function, LazyColumn);
            default:
                LazyListScope LazyColumn2 = (LazyListScope) obj;
                return TagSelectionScreenKt$TagSelectionScreen$3.populateTagList((TagSelectionStateModel) this.value, this.function, LazyColumn2);
        }
    }
}
