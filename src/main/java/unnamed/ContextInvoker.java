/*
 * Wraps a Context and a kind code as a no-argument Function0, so code expecting a lambda can later
 * call getDefaultPreferences, openWirelessSettings or openConsentSettings with that context.
 */
package unnamed;

import android.content.Context;

import quabevio.melvovio.dataStore.QuabeVioDataStoreKt;
import quabevio.melvovio.settings.views.overview.SettingsOverviewKt;
import quabevio.melvovio.store.views.RecommendedItemsViewKt;

import kotlin.jvm.functions.Function0;

public final class ContextInvoker implements Function0 {
    public final Context context;
    public final int kind;

    public ContextInvoker(Context context, int kind) {
        this.kind = kind;
        this.context = context;
    }

    @Override
    public final java.lang.Object invoke() {
        // Kinds 0 and 1 pick their own target, and any other value calls openConsentSettings. The
        // target's return value is passed back unchanged.
        switch (this.kind) {
            case 0:
                return QuabeVioDataStoreKt.getDefaultPreferences(this.context);
            case 1:
                return RecommendedItemsViewKt.openWirelessSettings(this.context);
            default:
                return SettingsOverviewKt.openConsentSettings(this.context);
        }
    }
}
