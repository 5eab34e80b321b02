/*
 * Implements Kotlin's Function0 by forwarding every call to one static helper and returning its
 * result unchanged; it keeps no state.
 */
package quabevio.melvovio.fragments.accountStatus.views.overviewScreen;

public final class AccountStatusOverviewDefaultAction implements kotlin.jvm.functions.Function0 {
    public AccountStatusOverviewDefaultAction() {
    }

    @Override
    public final Object invoke() {
        return AccountStatusOverviewScreenKt$AccountStatusOverviewScreen$1$2.a();
    }
}
