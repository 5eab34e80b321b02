/*
 * Adapts two AnnotationEditTagsViewModel handlers to a one-argument Kotlin function, so one class
 * serves both the search text handler and the tag deletion handler of the same view model.
 */
package unnamed;

import quabevio.melvovio.fragments.annotations.models.dataModels.AnnotationTagSelection;
import quabevio.melvovio.fragments.annotations.viewModels.AnnotationEditTagsViewModel;

import kotlin.jvm.functions.Function1;

public final class AnnotationTagsLambda implements Function1 {
    // Selects which view model handler is run
    public final int kind;
    public final AnnotationEditTagsViewModel viewModel;

    public AnnotationTagsLambda(AnnotationEditTagsViewModel viewModel, int kind) {
        this.kind = kind;
        this.viewModel = viewModel;
    }

    @Override
    public final Object invoke(Object p1) {
        switch (this.kind) {
            case 0:
                return AnnotationEditTagsViewModel.onSearchTextEdited(this.viewModel, (String) p1);
            default:
                return AnnotationEditTagsViewModel.deleteTag(this.viewModel, (AnnotationTagSelection) p1);
        }
    }
}
