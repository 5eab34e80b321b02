/*
 * Adapts one of four composable blocks to the two-argument Kotlin function shape that Compose
 * calls. It forwards the scope and flags captured at construction together with the composer and
 * changed bits passed at call time. The selector picks the block, and any value other than 0, 1 or
 * 2 shows the search spinner.
 */
package unnamed;

import androidx.compose.foundation.layout.ColumnScope;
import androidx.compose.runtime.Composer;

import quabevio.melvovio.fragments.accountStatus.views.deleteAccountScreen.DeleteAccountScreenKt;
import quabevio.melvovio.fragments.help.views.DiagnosticsMenuScreenKt;
import quabevio.melvovio.fragments.search.views.SearchBookContentViewKt;

import kotlin.jvm.functions.Function2;

public final class FancySpinnerUpdater
        implements Function2 {
    // selects which composable is invoked
    public final int selector;

    public final ColumnScope scope;
    public final int flags;

    public FancySpinnerUpdater(ColumnScope columnScope, int flags, int selector) {
        this.selector = selector;
        this.scope = columnScope;
        this.flags = flags;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        Composer composer = (Composer) composerArg;
        // changedArg is unboxed from Integer, so a null here throws NullPointerException.
        int changed = (Integer) changedArg;
        switch (this.selector) {
            case 0:
                return DeleteAccountScreenKt.invokeErrorOccurred(this.scope,
                        this.flags, composer, changed);
            case 1:
                return DeleteAccountScreenKt.invokeRequestReceived(this.scope,
                        this.flags, composer, changed);
            case 2:
                return DiagnosticsMenuScreenKt.invokeLoggingVerbosity(this.scope,
                        this.flags, composer, changed);
            default:
                return SearchBookContentViewKt.aiSmartSearchFancySpinner(
                        this.scope, this.flags, composer, changed);
        }
    }
}
