/*
 * Implements Kotlin's Function0 as one callback type that covers four screen actions. The
 * constructor fixes a kind code and one captured object. On each call, invoke casts that object to
 * the type the chosen static helper needs, then returns that helper's result.
 */
package quabevio.melvovio.fragments.accountStatus.views.overviewScreen;

import androidx.compose.runtime.MutableState;
import androidx.navigation.NavHostController;

public final class AccountStatusOverviewSwitchAction implements kotlin.jvm.functions.Function0 {
    public final int kind;
    public final Object state;

    public AccountStatusOverviewSwitchAction(Object obj, int i) {
        this.kind = i;
        this.state = obj;
    }

    @Override
    public final Object invoke() {
        int i = this.kind;
        Object obj = this.state;
        // Kinds 0 to 2 expect a MutableState. Any other value, such as 3 or -1, takes the
        // NavHostController branch. If the object is the wrong type, the ClassCastException comes
        // at invoke, not at construction.
        switch (i) {
            case 0:
                return AccountStatusOverviewScreenKt$AccountStatusOverviewScreen$1$1$1.a((MutableState) obj);
            case 1:
                return AccountStatusOverviewScreenKt$AccountStatusOverviewScreen$1$1$1.b((MutableState) obj);
            case 2:
                return AccountStatusOverviewScreenKt$AccountStatusOverviewScreen$1$2.b((MutableState) obj);
            default:
                return AccountStatusOverviewScreenKt$AccountStatusOverviewScreen$1$1$1$2$2.a((NavHostController) obj);
        }
    }
}
