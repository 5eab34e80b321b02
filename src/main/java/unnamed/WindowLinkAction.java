/*
 * Defers fetching window-link tutorial content until it is invoked. Type 0 returns the relink
 * tutorial content from the captured view model, and any other value returns the break-link
 * content.
 */
package unnamed;

import quabevio.melvovio.fragments.split.viewModels.WindowLinkViewModel;

import kotlin.jvm.functions.Function0;

public final class WindowLinkAction implements Function0 {
    public final int type;
    public final WindowLinkViewModel model;

    public WindowLinkAction(WindowLinkViewModel windowLinkViewModel, int i) {
        this.type = i;
        this.model = windowLinkViewModel;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        int i = this.type;
        WindowLinkViewModel windowLinkViewModel = this.model;
        // The view model is read only when invoke runs, not at construction.
        switch (i) {
            case 0:
                return WindowLinkViewModel._get_relinkTutorialContent_$lambda$5(windowLinkViewModel);
            default:
                return WindowLinkViewModel._get_breakLinkTutorialContent_$lambda$3(windowLinkViewModel);
        }
    }
}
