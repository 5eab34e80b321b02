/*
 * Wraps one theme choice from the quick settings dropdown as a no-argument Function0, so a click
 * handler can hold it and run it later. The constructor stores a selector, a Function1 and a
 * Function0. When invoke runs, it passes callback first and function second to the static method
 * that the selector names.
 */
package quabevio.melvovio.fragments.displaySettings.views;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

// Runs the QuickSettingsThemeDropdown lambda picked by selector
public final class QuickSettingsThemeDispatchAction implements Function0 {
    public final int selector;
    public final Function1 function;
    public final Function0 callback;

    public QuickSettingsThemeDispatchAction(int selector, Function1 function, Function0 callback) {
        this.selector = selector;
        this.function = function;
        this.callback = callback;
    }

    @Override
    public final Object invoke() {
        // Selectors 0 to 3 pick automatic, light, sepia and night. Any other value, not just 4,
        // falls through to the black theme.
        switch (selector) {
            case 0:
                return DisplaySettingsViewsKt$QuickSettingsThemeDropdown$1.selectAutomaticTheme(callback, function);
            case 1:
                return DisplaySettingsViewsKt$QuickSettingsThemeDropdown$1.selectLightTheme(callback, function);
            case 2:
                return DisplaySettingsViewsKt$QuickSettingsThemeDropdown$1.selectSepiaTheme(callback, function);
            case 3:
                return DisplaySettingsViewsKt$QuickSettingsThemeDropdown$1.selectNightTheme(callback, function);
            default:
                return DisplaySettingsViewsKt$QuickSettingsThemeDropdown$1.selectBlackTheme(callback, function);
        }
    }
}
