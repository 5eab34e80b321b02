/*
 * Adapts a one-argument callback to saveCacheSetting, passing on the Boolean it receives together
 * with the Context and CoroutineScope captured at construction.
 */
package quabevio.melvovio.settings.views.storageSettings;

import android.content.Context;

import kotlin.jvm.functions.Function1;

import kotlinx.coroutines.CoroutineScope;

public final class StorageSettingsToggle implements Function1 {
    public final CoroutineScope scope;

    public StorageSettingsToggle(Context context, CoroutineScope coroutineScope) {
        this.scope = coroutineScope;
        this.context = context;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        // The argument must be a non-null Boolean, because anything else fails the cast or the
        // unboxing with an exception.
        boolean booleanValue = ((Boolean) obj).booleanValue();
        return StorageSettingsKt$StorageSettings$2$1$1$2.saveCacheSetting(this.scope, this.context, booleanValue);
    }

    public final Context context;
}
