/*
 * A Kotlin Function1 that binds one highlighter creation or edit view model to one of its change
 * handlers, chosen by kind, and returns that handler's result.
 */
package unnamed;

import quabevio.melvovio.fragments.annotations.viewModels.HighlighterCreationOrEditViewModel;

import kotlin.jvm.functions.Function1;

public final class HighlighterViewModelFunction implements Function1 {
    public final int kind;
    public final HighlighterCreationOrEditViewModel viewModel;

    public HighlighterViewModelFunction(HighlighterCreationOrEditViewModel creationOrEditViewModel, int value) {
        this.kind = value;
        this.viewModel = creationOrEditViewModel;
    }

    @Override
    public final Object invoke(Object o) {
        HighlighterCreationOrEditViewModel hcoe = null;
        Object obj = null;
        // Kind 0 takes a String name, 1 an Integer brush type, 2 a Long intensity, and any other
        // kind a Long thickness. The argument is cast to that type, so for kind 2 the value 5L
        // calls onIntensityChanged(viewModel, 5), while an Integer would raise ClassCastException.
        switch (kind) {
            case 0:
                hcoe = this.viewModel;
                obj = HighlighterCreationOrEditViewModel.onNameChanged(hcoe, (String) o);
                break;
            case 1:
                hcoe = this.viewModel;
                obj = HighlighterCreationOrEditViewModel.onBrushTypeChanged(hcoe, ((Integer) o).intValue());
                break;
            case 2:
                hcoe = this.viewModel;
                obj = HighlighterCreationOrEditViewModel.onIntensityChanged(hcoe, ((Long) o).longValue());
                break;
            default:
                hcoe = this.viewModel;
                obj = HighlighterCreationOrEditViewModel.onThicknessChanged(hcoe, ((Long) o).longValue());
                break;
        }
        return obj;
    }
}
