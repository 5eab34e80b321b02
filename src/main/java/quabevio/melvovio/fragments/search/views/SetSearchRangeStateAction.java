package quabevio.melvovio.fragments.search.views;

import androidx.compose.runtime.MutableState;

import quabevio.melvovio.fragments.search.stateModels.SetSearchRangeStateModel;

import kotlin.jvm.functions.Function0;

/**
 * Eight dialog and edit-mode actions share this class; target is a MutableState for variants 0 to
 * 6.
 */
public final class SetSearchRangeStateAction implements Function0 {
    public final int variant;
    public final Object target;

    public SetSearchRangeStateAction(Object target, int variant) {
        this.variant = variant;
        this.target = target;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        Object target = this.target;
        // Any value outside 0 to 6 reaches the default branch, which needs a
        // SetSearchRangeStateModel. An out-of-range variant built with a MutableState therefore
        // throws ClassCastException.
        switch (this.variant) {
            case 0:
                return CreateOrEditSearchRangeScreenKt$CreateOrEditCustomSearchRangeScreen$1$1$1.showCannotEditDialog((MutableState) target);
            case 1:
                return CreateOrEditSearchRangeScreenKt$CreateOrEditCustomSearchRangeScreen$5.hideCannotEditDialog((MutableState) target);
            case 2:
                return SearchHistoryKt$SearchHistory$1.hideClearDialog((MutableState) target);
            case 3:
                return SearchHistoryKt$SearchHistory$1$1.showClearDialog((MutableState) target);
            case 4:
                return SearchHistoryKt$SearchHistory$1$4.cancelClearDialog((MutableState) target);
            case 5:
                return SetSearchRangeScreenKt$SearchRangeFilter$2$4.dismissDeleteDialog((MutableState) target);
            case 6:
                return SetSearchRangeScreenKt$SetSearchRangeScreen$1$1.toggleEditMode((MutableState) target);
            default:
                return SetSearchRangeScreenKt$SetSearchRangeScreen$2$1$1$1$3.clearFilterSelection((SetSearchRangeStateModel) target);
        }
    }
}
