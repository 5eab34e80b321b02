/*
 * Defers one of fourteen toolbar handlers behind a zero-argument Kotlin function. Each handler is
 * called with the same toolbar view model and the two integers captured at construction. Mode 0
 * maps to toolbarActionFirst, 1 to toolbarActionSecond, and so on, so the handler's ordinal is
 * mode plus one.
 */
package unnamed;

import quabevio.melvovio.fragments.main.viewmodel.IMainToolbarViewModel;
import quabevio.melvovio.fragments.main.views.MainToolbarViewsKt;

import kotlin.jvm.functions.Function0;

public final class MainToolbarSupplier implements Function0 {
    public final int mode;
    public final IMainToolbarViewModel viewModel;
    /**
     * Both integers pass unchanged, in the same order, to whichever handler runs; their meaning
     * belongs to that handler.
     */
    public final int firstArg;
    public final int secondArg;

    /**
     * Mode is stored without a range check and is only interpreted when invoke runs.
     */
    public MainToolbarSupplier(IMainToolbarViewModel viewModel, int firstArg, int secondArg, int mode) {
        this.mode = mode;
        this.viewModel = viewModel;
        this.firstArg = firstArg;
        this.secondArg = secondArg;
    }

    @Override
    public final Object invoke() {
        // Mode is final, so a given instance always calls the same handler, however many times it
        // is invoked.
        switch (this.mode) {
            case 0:
                return MainToolbarViewsKt.toolbarActionFirst(this.viewModel, this.firstArg, this.secondArg);
            case 1:
                return MainToolbarViewsKt.toolbarActionSecond(this.viewModel, this.firstArg, this.secondArg);
            case 2:
                return MainToolbarViewsKt.toolbarActionThird(this.viewModel, this.firstArg, this.secondArg);
            case 3:
                return MainToolbarViewsKt.toolbarActionFourth(this.viewModel, this.firstArg, this.secondArg);
            case 4:
                return MainToolbarViewsKt.toolbarActionFifth(this.viewModel, this.firstArg, this.secondArg);
            case 5:
                return MainToolbarViewsKt.toolbarActionSixth(this.viewModel, this.firstArg, this.secondArg);
            case 6:
                return MainToolbarViewsKt.toolbarActionSeventh(this.viewModel, this.firstArg, this.secondArg);
            case 7:
                return MainToolbarViewsKt.toolbarActionEighth(this.viewModel, this.firstArg, this.secondArg);
            case 8:
                return MainToolbarViewsKt.toolbarActionNinth(this.viewModel, this.firstArg, this.secondArg);
            case 9:
                return MainToolbarViewsKt.toolbarActionTenth(this.viewModel, this.firstArg, this.secondArg);
            case 10:
                return MainToolbarViewsKt.toolbarActionEleventh(this.viewModel, this.firstArg, this.secondArg);
            case 11:
                return MainToolbarViewsKt.toolbarActionTwelfth(this.viewModel, this.firstArg, this.secondArg);
            case 12:
                return MainToolbarViewsKt.toolbarActionThirteenth(this.viewModel, this.firstArg, this.secondArg);
            // Mode 13 reaches toolbarActionFourteenth, but so does any negative value or any value
            // above 13, such as -1 or 20, because they all fall to default.
            default:
                return MainToolbarViewsKt.toolbarActionFourteenth(this.viewModel, this.firstArg, this.secondArg);
        }
    }
}
