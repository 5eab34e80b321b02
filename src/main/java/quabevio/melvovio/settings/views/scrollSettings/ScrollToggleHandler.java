/*
 * Adapts a boolean toggle into a call to one of two ScrollSettings helpers. Each helper receives
 * the stored Function0 callback and the new value.
 */
package quabevio.melvovio.settings.views.scrollSettings;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class ScrollToggleHandler implements Function1 {
    public final Function0 callback;

    public ScrollToggleHandler(Function0 function0, int kind) {
        this.kind = kind;
        this.callback = function0;
    }

    @Override
    public final Object invoke(Object obj) {
        // The value is unboxed before the switch, so a null or non-Boolean argument fails even
        // before a helper is chosen.
        boolean enabled = ((Boolean) obj).booleanValue();
        switch (this.kind) {
            case 0:
                return ScrollSettingsKt$ScrollSettings$2$1$2$1$1.ScrollSettings$lambda$2$lambda$5$lambda$4$lambda$3(this.callback, enabled);
            default:
                return ScrollSettingsKt$ScrollSettings$2$1$2$1$2.ScrollSettings$lambda$2$lambda$6$lambda$4$lambda$3(this.callback, enabled);
        }
    }

    // Selects which lambda body invoke runs.
    public final int kind;
}
