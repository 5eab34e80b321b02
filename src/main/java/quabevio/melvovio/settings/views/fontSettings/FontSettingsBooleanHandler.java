/*
 * Stateless Function1 that casts its argument to Boolean and hands it to a single static
 * FontSettings helper.
 */
package quabevio.melvovio.settings.views.fontSettings;

import kotlin.jvm.functions.Function1;

public final class FontSettingsBooleanHandler implements Function1 {
    public FontSettingsBooleanHandler() {
    }

    @Override
    public final Object invoke(Object obj) {
        // A non-Boolean argument throws ClassCastException before the helper runs.
        return FontSettingsKt$FontSettings$3.FontSettings$lambda$3$lambda$2((Boolean) obj);
    }
}
