/*
 * Defers one of two save-and-navigate actions for the custom search range screen behind a
 * no-argument Kotlin function. The shared MutableState and onNavigate are passed to both handlers;
 * only the meaning of target changes with the variant.
 */
package quabevio.melvovio.fragments.search.views;

import androidx.compose.runtime.MutableState;

import quabevio.melvovio.fragments.search.stateModels.CreateOrEditSearchRangeStateModel;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class CreateOrEditSearchRangeAction implements Function0 {
    public final int variant;
    public final MutableState state;
    public final Object target;
    public final Function1 onNavigate;

    public CreateOrEditSearchRangeAction(int variant, MutableState state, Object target, Function1 onNavigate) {
        this.variant = variant;
        this.state = state;
        this.target = target;
        this.onNavigate = onNavigate;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        MutableState state = this.state;
        Object target = this.target;
        Function1 onNavigate = this.onNavigate;
        // Variant 0 expects target to be a CreateOrEditSearchRangeStateModel; any other variant
        // expects a Function0, and a wrong type throws ClassCastException when invoked.
        switch (this.variant) {
            case 0:
                return CreateOrEditSearchRangeScreenKt$CreateOrEditCustomSearchRangeScreen$4.saveAsNewFilterAndNavigate(state, (CreateOrEditSearchRangeStateModel) target, onNavigate);
            default:
                return CreateOrEditSearchRangeScreenKt$MoreOptions$1$3.saveAsNewAndNavigate(state, (Function0) target, onNavigate);
        }
    }
}
