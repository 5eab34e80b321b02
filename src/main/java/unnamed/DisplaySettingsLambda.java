/*
 * Zero-argument callback bound to a display-settings view model. Invoking it raises the font size
 * when kind is 0 and lowers it for any other kind, returning the helper's result.
 */
package unnamed;

import quabevio.melvovio.fragments.displaySettings.viewModels.IDisplaySettingsViewModel;
import quabevio.melvovio.fragments.displaySettings.views.DisplaySettingsViewsKt;

import kotlin.jvm.functions.Function0;

public final class DisplaySettingsLambda implements Function0 {
    public final int kind;
    public final IDisplaySettingsViewModel model;

    public DisplaySettingsLambda(IDisplaySettingsViewModel iDisplaySettingsViewModel, int i) {
        this.kind = i;
        this.model = iDisplaySettingsViewModel;
    }

    @Override 
    public final Object invoke() {
        IDisplaySettingsViewModel iDisplaySettingsViewModel = this.model;
        // Any kind other than 0, not only 1, means a decrease.
        switch (this.kind) {
            case 0:
                return DisplaySettingsViewsKt.increaseFontSize(iDisplaySettingsViewModel);
            default:
                return DisplaySettingsViewsKt.decreaseFontSize(iDisplaySettingsViewModel);
        }
    }
}
