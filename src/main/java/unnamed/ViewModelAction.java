/*
 * No-argument lambda that hands one CategoryCreationOrEditViewModel to one of three static helpers
 * on that class, chosen by mode, and returns whatever that helper returns.
 */
package unnamed;

import quabevio.melvovio.fragments.annotations.viewModels.CategoryCreationOrEditViewModel;

import kotlin.jvm.functions.Function0;

public final class ViewModelAction implements Function0 {

    public final CategoryCreationOrEditViewModel viewModel;
    public final int mode;

    /**
     * The mode is passed second but stored first, and like the view model it never changes after
     * construction.
     */
    public ViewModelAction(CategoryCreationOrEditViewModel categoryCreationOrEditViewModel, int i) {
        this.mode = i;
        this.viewModel = categoryCreationOrEditViewModel;
    }

    @Override
    public final Object invoke() {
        // Mode 0 calls e and mode 1 calls c. Every other value, including negatives, calls a, and
        // each helper receives the same view model.
        switch (this.mode) {
            case 0:
                CategoryCreationOrEditViewModel CategoryCreationOrEditViewModel_viewModel = this.viewModel;
                return CategoryCreationOrEditViewModel.e(CategoryCreationOrEditViewModel_viewModel);
            case 1:
                CategoryCreationOrEditViewModel CategoryCreationOrEditViewModel_viewModel_i = this.viewModel;
                return CategoryCreationOrEditViewModel.c(CategoryCreationOrEditViewModel_viewModel_i);
            default:
                CategoryCreationOrEditViewModel CategoryCreationOrEditViewModel_viewModel_j = this.viewModel;
                return CategoryCreationOrEditViewModel.a(CategoryCreationOrEditViewModel_viewModel_j);
        }
    }
}
