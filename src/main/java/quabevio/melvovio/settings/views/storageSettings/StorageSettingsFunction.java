/*
 * Bundles six dialog show and hide callbacks over one MutableState into a single Function0. The
 * constructor index picks which static handler invoke passes the state to, and invoke returns that
 * handler's result.
 */
package quabevio.melvovio.settings.views.storageSettings;

import androidx.compose.runtime.MutableState;

import kotlin.jvm.functions.Function0;

public final class StorageSettingsFunction implements Function0 {
    public final int index;
    public final MutableState state;

    public StorageSettingsFunction(MutableState state, int i) {
        this.index = i;
        this.state = state;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        int i = this.index;
        MutableState state = this.state;
        // Indices 0 to 4 select the explicit cases. Index 5, and any value outside 0 to 4, falls
        // through to hideClearCacheDialog.
        switch (i) {
            case 0:
                return StorageSettingsKt$StorageSettings$2.dismissClearCacheDialog(state);
            case 1:
                return StorageSettingsKt$StorageSettings$2.dismissExternalDialog(state);
            case 2:
                return StorageSettingsKt$StorageSettings$2$1$2.showExternalDialog(state);
            case 3:
                return StorageSettingsKt$StorageSettings$2$1$2.showClearCacheDialog(state);
            case 4:
                return StorageSettingsKt$StorageSettings$2$1$5.hideExternalDialog(state);
            default:
                return StorageSettingsKt$StorageSettings$2$1$8.hideClearCacheDialog(state);
        }
    }
}
