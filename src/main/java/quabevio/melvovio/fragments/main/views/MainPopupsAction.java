/*
 * Lets a no-argument callback hand the stored Nav3Controller to a goBack helper. Variant 0 selects
 * the helper in one popup class and every other value selects the one in another, so both branches
 * share the same controller and call shape.
 */
package quabevio.melvovio.fragments.main.views;

import quabevio.melvovio.common.navigation.Nav3Controller;

import kotlin.jvm.functions.Function0;

public final class MainPopupsAction implements Function0 {
    public final int variant;
    public final Nav3Controller navController;

    public MainPopupsAction(Nav3Controller nav3Controller, int i) {
        this.variant = i;
        this.navController = nav3Controller;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        int i = this.variant;
        Nav3Controller nav3Controller = this.navController;
        switch (i) {
            case 0:
                return MainViewPopupsKt$MainViewPopups$10$1.goBack(nav3Controller);
            default:
                return MainViewPopupsKt$MainViewPopups$3$1.goBack(nav3Controller);
        }
    }
}
