/*
 * Runs one of eight dialog, edit-mode or selection updates for the search-range and history
 * screens from a single stored target. Here invoke discards each handler's return value and always
 * returns Unit.INSTANCE, so callers get the Kotlin unit value whatever the branch.
 */
package quabevio.melvovio.fragments.search.views;

import androidx.compose.runtime.MutableState;

import quabevio.melvovio.fragments.search.stateModels.SetSearchRangeStateModel;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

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
        // Variants 0 to 6 cast target to a MutableState; the default, reached by 7 or any other
        // value, casts it to a SetSearchRangeStateModel, so passing a MutableState with variant 7
        // throws ClassCastException.
        switch (this.variant) {
            case 0:
                CreateOrEditSearchRangeScreenKt.showCannotEditDialog((MutableState) target);
                return Unit.INSTANCE;
            case 1:
                CreateOrEditSearchRangeScreenKt.hideCannotEditDialog((MutableState) target);
                return Unit.INSTANCE;
            case 2:
                SearchHistoryKt.hideClearDialog((MutableState) target);
                return Unit.INSTANCE;
            case 3:
                SearchHistoryKt.showClearDialog((MutableState) target);
                return Unit.INSTANCE;
            case 4:
                SearchHistoryKt.cancelClearDialog((MutableState) target);
                return Unit.INSTANCE;
            case 5:
                SetSearchRangeScreenKt.dismissDeleteDialog((MutableState) target);
                return Unit.INSTANCE;
            case 6:
                SetSearchRangeScreenKt.toggleEditMode((MutableState) target);
                return Unit.INSTANCE;
            default:
                DefaultFiltersItem.clearFilterSelection((SetSearchRangeStateModel) target);
                return Unit.INSTANCE;
        }
    }
}
