/*
 * Casts each accepted value to ConsentSettings and forwards it to
 * SettingsActivity$onCreate$1.invokeSuspend$lambda$6; any other type throws ClassCastException.
 */
package quabevio.melvovio.settings;

import unnamed.ConsentSettings;
import unnamed.ValueCallback2;

public final class SettingsCreateConsumer implements ValueCallback2 {
    public SettingsCreateConsumer() {
    }

    @Override
    public final void accept(Object value) {
        SettingsActivity$onCreate$1.invokeSuspend$lambda$6((ConsentSettings) value);
    }
}
