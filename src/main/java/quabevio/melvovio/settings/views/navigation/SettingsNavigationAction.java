/*
 * Wraps a Function1 callback as a no-argument Function0 for settings navigation entries. Invoke
 * forwards the callback to one of five settingsEntryBuilder helpers, chosen by kind, and returns
 * the helper's result.
 */
package quabevio.melvovio.settings.views.navigation;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class SettingsNavigationAction implements Function0 {
    public final Function1 callback;

    public SettingsNavigationAction(Function1 function1, int kind) {
        this.kind = kind;
        this.callback = function1;
    }

    @Override
    public final Object invoke() {
        // Kinds 0 and 1 both use the settingsEntryBuilder$15 helpers but call different methods.
        // Kinds 2 and 3 use the $16 and $18 helpers.
        switch (this.kind) {
            case 0:
                return SettingsNavigationKt$settingsEntryBuilder$15.settingsEntryBuilder$lambda$26$lambda$25(this.callback);
            case 1:
                return SettingsNavigationKt$settingsEntryBuilder$15.settingsEntryBuilder$lambda$26$lambda$23(this.callback);
            case 2:
                return SettingsNavigationKt$settingsEntryBuilder$16.settingsEntryBuilder$lambda$3(this.callback);
            case 3:
                return SettingsNavigationKt$settingsEntryBuilder$18.settingsEntryBuilder$lambda$6(this.callback);
            default:
                // Default serves kind 4 and any other unlisted value, so kind 7 also reaches the
                // settingsEntryBuilder$9 helper.
                return SettingsNavigationKt$settingsEntryBuilder$9.settingsEntryBuilder$lambda$1(this.callback);
        }
    }

    // Selects which lambda body invoke runs.
    public final int kind;
}
