/*
 * A stateless Function1 for navigation option setup. Kind 0 receives a NavOptionsBuilder for
 * configureNavOptions, and any other kind receives a PopUpToBuilder for configurePopUpTo.
 */
package quabevio.melvovio.common.verseChooser.viewmodels;

import androidx.navigation.NavOptionsBuilder;
import androidx.navigation.PopUpToBuilder;

import kotlin.jvm.functions.Function1;

public final class NavOptionsDispatcher implements Function1 {
    public final int kind;

    public NavOptionsDispatcher(int i) {
        this.kind = i;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object p0) {
        // The argument must be the builder type its kind expects, or the cast throws
        // ClassCastException.
        switch (this.kind) {
            case 0:
                return VerseChooserViewModel$reloadInitialState$1$1.configureNavOptions$lambda$1((NavOptionsBuilder) p0);
            default:
                return VerseChooserViewModel$reloadInitialState$1$1.configurePopUpTo$lambda$0((PopUpToBuilder) p0);
        }
    }
}
