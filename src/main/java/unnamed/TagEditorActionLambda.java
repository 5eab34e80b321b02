/*
 * Produces a no-argument Function0 that runs a saveTag call for a tag creation or edit state
 * model. Kind 0 uses AnnotationTopBarSplitKt.saveTag and any other kind uses
 * TagCreationOrEditorScreenKt.saveTag; both receive the captured model and the captured follow-up
 * action.
 */
package unnamed;

import quabevio.melvovio.fragments.annotations.models.stateModels.TagCreationOrEditStateModel;
import quabevio.melvovio.fragments.annotations.views.annotationScreens.splitScreen.AnnotationTopBarSplitKt;
import quabevio.melvovio.fragments.annotations.views.annotationScreens.tagScreen.TagCreationOrEditorScreenKt;

import kotlin.jvm.functions.Function0;

public final class TagEditorActionLambda implements Function0 {
    public final int kind;
    public final TagCreationOrEditStateModel model;
    public final Function0 action;

    /**
     * Argument order is model, action, kind; the kind is stored unchecked.
     */
    public TagEditorActionLambda(TagCreationOrEditStateModel tagCreationOrEditStateModel, Function0 function0, int i) {
        this.kind = i;
        this.model = tagCreationOrEditStateModel;
        this.action = function0;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return AnnotationTopBarSplitKt.saveTag(this.model, this.action);
            default:
                return TagCreationOrEditorScreenKt.saveTag(this.model, this.action);
        }
    }
}
