/*
 * Adapts one incoming value plus a stored Function1 callback into a call to a settingsEntryBuilder
 * helper. Kind decides both the helper and how the argument is unboxed: a String, a Long or an
 * Integer.
 */
package quabevio.melvovio.settings.views.navigation;

import kotlin.jvm.functions.Function1;

public final class SettingsNavigationValueHandler implements Function1 {
    public final Function1 callback;

    public SettingsNavigationValueHandler(Function1 function1, int kind) {
        this.kind = kind;
        this.callback = function1;
    }

    @Override
    public final Object invoke(Object obj) {
        // Each branch casts obj to the type its helper needs, so a wrong type throws
        // ClassCastException. A null reaching the Long or Integer branches throws
        // NullPointerException on unboxing.
        switch (this.kind) {
            case 0:
                // Only this branch passes the value before the callback. All the others pass the
                // callback first.
                return SettingsNavigationKt$settingsEntryBuilder$11.settingsEntryBuilder$lambda$28((String) obj, this.callback);
            case 1:
                // Kind 1 alone unboxes a long. Kinds 2 and 3 share one owning class but differ in
                // method.
                return SettingsNavigationKt$settingsEntryBuilder$17.settingsEntryBuilder$lambda$2(this.callback, ((Long) obj).longValue());
            case 2:
                return SettingsNavigationKt$settingsEntryBuilder$2.settingsEntryBuilder$lambda$4(this.callback, ((Integer) obj).intValue());
            case 3:
                return SettingsNavigationKt$settingsEntryBuilder$2.settingsEntryBuilder$lambda$5(this.callback, ((Integer) obj).intValue());
            default:
                return SettingsNavigationKt$settingsEntryBuilder$5.settingsEntryBuilder$lambda$7(this.callback, ((Integer) obj).intValue());
        }
    }

    // Selects which lambda body invoke runs.
    public final int kind;
}
