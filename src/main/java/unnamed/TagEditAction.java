/*
 * Wraps a tag creation or edit view model as a no-argument callback: kind 0 calls onSaveTag and
 * any other kind calls onCancelTag, each given the model, and the callback returns that call's
 * result.
 */
package unnamed;

import quabevio.melvovio.fragments.annotations.viewModels.TagCreationOrEditViewModel;

import kotlin.jvm.functions.Function0;

public final class TagEditAction implements Function0 {
    public final int kind;
    public final TagCreationOrEditViewModel model;

    public TagEditAction(TagCreationOrEditViewModel tagCreationOrEditViewModel, int i) {
        this.kind = i;
        this.model = tagCreationOrEditViewModel;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return TagCreationOrEditViewModel.onSaveTag(this.model);
            default:
                return TagCreationOrEditViewModel.onCancelTag(this.model);
        }
    }
}
