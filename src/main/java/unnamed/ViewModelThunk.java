/*
 * Binds an annotation edit view model to a no-argument callback that runs one of three of its
 * actions, chosen by kind.
 */
package unnamed;

import quabevio.melvovio.fragments.annotations.viewModels.AnnotationEditViewModel;

import kotlin.jvm.functions.Function0;

public final class ViewModelThunk implements Function0 {
    public final int kind;
    public final AnnotationEditViewModel viewModel;

    public ViewModelThunk(AnnotationEditViewModel annotationEditViewModel, int i) {
        this.kind = i;
        this.viewModel = annotationEditViewModel;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        int i = this.kind;
        AnnotationEditViewModel annotationEditViewModel = this.viewModel;
        // Kind 0 calls downloadUndownloadedProducts, 1 calls openDocumentAndClose, and any other
        // value calls deleteAnnotation. Each returns the helper's result.
        switch (i) {
            case 0:
                return AnnotationEditViewModel.downloadUndownloadedProducts(annotationEditViewModel);
            case 1:
                return AnnotationEditViewModel.openDocumentAndClose(annotationEditViewModel);
            default:
                return AnnotationEditViewModel.deleteAnnotation(annotationEditViewModel);
        }
    }
}
