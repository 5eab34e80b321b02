/*
 * Stateless Function0 that runs one of two no-argument ScrollSettings helpers, both in the same
 * owning class.
 */
package quabevio.melvovio.settings.views.scrollSettings;

import kotlin.jvm.functions.Function0;

public final class ScrollSettingsAction implements Function0 {
    // Selects which lambda body invoke runs.
    public final int kind;

    public ScrollSettingsAction(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke() {
        // Kind 0 picks the first helper. Every other kind, including negative ones, picks the
        // second.
        switch (this.kind) {
            case 0:
                return ScrollSettingsKt$ScrollSettings$2$1$1.ScrollSettings$lambda$2$lambda$1$lambda$0();
            default:
                return ScrollSettingsKt$ScrollSettings$2$1$1.ScrollSettings$lambda$2$lambda$3$lambda$2();
        }
    }
}
