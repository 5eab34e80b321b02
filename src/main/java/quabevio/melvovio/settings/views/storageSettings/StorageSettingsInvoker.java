/*
 * A stateless Function0 whose invoke just returns the result of noOpAction.
 */
package quabevio.melvovio.settings.views.storageSettings;

import kotlin.jvm.functions.Function0;

public final class StorageSettingsInvoker implements Function0 {
    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        return StorageSettingsKt$StorageSettings$2$1$1.noOpAction();
    }
}
