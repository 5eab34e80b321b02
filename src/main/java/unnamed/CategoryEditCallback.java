/*
 * Kotlin Function1 that forwards its one argument to a CategoryCreationOrEditViewModel handler
 * chosen by variant. Variant 0 treats the argument as the new name string; any other value unboxes
 * it as a Boolean popup flag.
 */
package unnamed;

import quabevio.melvovio.fragments.annotations.viewModels.CategoryCreationOrEditViewModel;

import kotlin.jvm.functions.Function1;

public final class CategoryEditCallback implements Function1 {
    public final int variant;
    public final CategoryCreationOrEditViewModel viewModel;

    public CategoryEditCallback(final CategoryCreationOrEditViewModel creationOrEditViewModel, final int n) {
        this.variant = n;
        this.viewModel = creationOrEditViewModel;
    }

    @Override
    public final Object invoke(final Object p0) {
        // The argument's runtime type must match the variant, or the cast throws a
        // ClassCastException.
        switch (this.variant) {
            case 0:
                return CategoryCreationOrEditViewModel.onNameChanged(this.viewModel, (String) p0);
            default: {
                final boolean showPopup = (Boolean) p0;
                return CategoryCreationOrEditViewModel.onShowPopupChanged(this.viewModel, showPopup);
            }
        }
    }
}
