/*
 * Wraps one annotation-tag view model and, on each invoke, forwards it to one of three static
 * helpers chosen by a fixed kind, returning that helper's result unchanged.
 */
package unnamed;

import quabevio.melvovio.fragments.annotations.viewModels.AnnotationEditTagsViewModel;

import kotlin.jvm.functions.Function0;

// Lambda holder; kind selects which AnnotationEditTagsViewModel function runs
public final class AnnotationEditTagsInvoker implements Function0 {
    /**
     * Read on every invoke: 0 picks the checked-tag count, 1 the annotation count, and any other
     * value applies the checked tags.
     */
    public final int kind;
    public final AnnotationEditTagsViewModel viewModel;

    public AnnotationEditTagsInvoker(AnnotationEditTagsViewModel viewModel, int kind) {
        super();
        this.kind = kind;
        this.viewModel = viewModel;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return AnnotationEditTagsViewModel.getCheckedTagCount(this.viewModel);
            case 1:
                return AnnotationEditTagsViewModel.getAnnotationCount(this.viewModel);
            default:
                return AnnotationEditTagsViewModel.applyCheckedTags(this.viewModel);
        }
    }
}
