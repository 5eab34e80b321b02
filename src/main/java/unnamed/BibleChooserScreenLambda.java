/*
 * Packages a Compose restart callback. When the runtime invokes it with a Composer and an Integer,
 * the captured view model, three actions and changed flags are replayed into one of two
 * BibleChooserScreenKt functions. Both branches pass identical captured values and differ only in
 * the target function.
 */
package unnamed;

import androidx.compose.runtime.Composer;

import quabevio.melvovio.firstRun.viewModels.IBibleChooserViewModel;
import quabevio.melvovio.firstRun.views.BibleChooserScreenKt;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class BibleChooserScreenLambda implements Function2 {
    // Selects which composable the call is forwarded to
    public final int kind;
    public final IBibleChooserViewModel viewModel;
    public final Function0 primaryAction;
    public final Function0 secondaryAction;
    public final Function0 tertiaryAction;
    /**
     * Captured at creation and passed through unchanged; the runtime's Integer argument is
     * forwarded separately, after the Composer.
     */
    public final int changed;

    public BibleChooserScreenLambda(IBibleChooserViewModel viewModel, Function0 primaryAction, Function0 secondaryAction, Function0 tertiaryAction, int changed, int kind) {
        this.kind = kind;
        this.viewModel = viewModel;
        this.primaryAction = primaryAction;
        this.secondaryAction = secondaryAction;
        this.tertiaryAction = tertiaryAction;
        this.changed = changed;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        switch (this.kind) {
            case 0:
                Composer composer = (Composer) p1;
                // p2 is unboxed with intValue, so a null second argument throws
                // NullPointerException.
                return BibleChooserScreenKt.restartBibleChooserScreen(this.viewModel, this.primaryAction, this.secondaryAction, this.tertiaryAction, this.changed, composer, ((Integer) p2).intValue());
            default:
                Composer composer2 = (Composer) p1;
                return BibleChooserScreenKt.restartBibleChooserContent(this.viewModel, this.primaryAction, this.secondaryAction, this.tertiaryAction, this.changed, composer2, ((Integer) p2).intValue());
        }
    }
}
