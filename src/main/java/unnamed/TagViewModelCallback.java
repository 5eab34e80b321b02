/*
 * Turns one of two TagCreationOrEditViewModel operations on the stored view model into a
 * Function1. Kind 0 treats the argument as a String and passes it to onNameChanged. Any other kind
 * unboxes it as a Boolean for setDeleteConfirmDialogVisible, so a null argument there throws.
 */
package unnamed;

import quabevio.melvovio.fragments.annotations.viewModels.TagCreationOrEditViewModel;

import kotlin.jvm.functions.Function1;

public final class TagViewModelCallback implements Function1 {
    public final int kind;
    public final TagCreationOrEditViewModel viewModel;

    public TagViewModelCallback(TagCreationOrEditViewModel tagCreationOrEditViewModel, int kind) {
        this.kind = kind;
        this.viewModel = tagCreationOrEditViewModel;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        Object result;
        switch (this.kind) {
            case 0:
                result = TagCreationOrEditViewModel.onNameChanged(this.viewModel, (String) obj);
                break;
            default:
                result = TagCreationOrEditViewModel.setDeleteConfirmDialogVisible(this.viewModel, ((Boolean) obj).booleanValue());
                break;
        }
        return result;
    }
}
