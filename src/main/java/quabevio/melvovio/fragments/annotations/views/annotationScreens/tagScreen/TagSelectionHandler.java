/*
 * Provides an item-key Function1 for two tag lists, with caseId telling which element type to
 * expect: AnnotationTagSelection for case 0 and UserTagsTable for every other value.
 */
package quabevio.melvovio.fragments.annotations.views.annotationScreens.tagScreen;

import quabevio.melvovio.fragments.annotations.models.dataModels.AnnotationTagSelection;

import kotlin.jvm.functions.Function1;

import unnamed.UserTagsTable;

public final class TagSelectionHandler implements Function1 {
    public final int caseId;

    public TagSelectionHandler(int i) {
        this.caseId = i;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        switch (this.caseId) {
            case 0:
                // The element is cast before itemKey runs, so a list of the wrong element type
                // fails here.
                return AnnotationEditTagsScreenKt$AnnotationEditTagsScreen$3.itemKey((AnnotationTagSelection) obj);
            default:
                return TagSelectionScreenKt$TagSelectionScreen$3.itemKey((UserTagsTable) obj);
        }
    }
}
