/*
 * Serves as a no-argument callback that passes the Context and MutableState given at construction
 * to one of two storage actions, chosen by index: 0 picks restartAfterMove, and any other value
 * picks clearCacheAndRestart.
 */
package quabevio.melvovio.settings.views.storageSettings;

import android.content.Context;

import androidx.compose.runtime.MutableState;

import kotlin.jvm.functions.Function0;

public final class StorageSettingsContextAction implements Function0 {
    public final int index;
    public final MutableState state;

    public StorageSettingsContextAction(MutableState state, Context context, int i) {
        this.index = i;
        this.state = state;
        this.context = context;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        // Only 0 is matched explicitly, so every other index, negatives included, takes the
        // default branch.
        switch (this.index) {
            case 0:
                MutableState state = this.state;
                return StorageSettingsKt$StorageSettings$2$1$4.restartAfterMove(this.context, state);
            default:
                MutableState state2 = this.state;
                return StorageSettingsKt$StorageSettings$2$1$7.clearCacheAndRestart(this.context, state2);
        }
    }

    public final Context context;
}
