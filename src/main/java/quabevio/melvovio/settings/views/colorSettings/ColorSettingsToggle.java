/*
 * Casts each argument to Boolean and returns what
 * ComposableSingletons$ColorSettingsKt$1.invoke$lambda$2 gives for it.
 */
package quabevio.melvovio.settings.views.colorSettings;

import kotlin.jvm.functions.Function1;

public final class ColorSettingsToggle implements Function1 {
    public ColorSettingsToggle() {
    }

    @Override
    public final Object invoke(Object obj) {
        return ComposableSingletons$ColorSettingsKt$1.invoke$lambda$2((Boolean) obj);
    }
}
