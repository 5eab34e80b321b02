/*
 * A Function0 that calls one of two onClick handlers, where index 0 selects the first and any
 * other index the second, and returns that handler's result.
 */
package quabevio.melvovio.settings.views.syncSettings;

import kotlin.jvm.functions.Function0;

public final class SyncSettingsAction implements Function0 {
    public final int index;

    public SyncSettingsAction(int i) {
        this.index = i;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        int i = this.index;
        if (i == 0) {
            return SyncSettingsKt$SyncSettings$3$1$1.onClick();
        }
        return SyncSettingsKt$SyncSettings$3$1$2.onClick();
    }
}
