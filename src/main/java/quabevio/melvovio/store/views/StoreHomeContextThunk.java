/*
 * Wraps a Context as a no-argument function that passes it to openLoginActivity for kind 0 or to
 * openWirelessSettings for any other kind, and returns the handler's result.
 */
package quabevio.melvovio.store.views;

import android.content.Context;

import kotlin.jvm.functions.Function0;

public final class StoreHomeContextThunk
implements Function0 {
    public final int kind;
    public final Context context;

    public StoreHomeContextThunk(Context context, int n) {
        this.kind = n;
        this.context = context;
    }

    @Override
    public final Object invoke() {
        int n = this.kind;
        Context context = this.context;
        switch (n) {
            default: {
                return StoreHomeViewKt$StoreHomeView$2.openWirelessSettings(context);
            }
            case 0: 
        }
        return StoreHomeViewKt$StoreHomeView$2.openLoginActivity(context);
    }
}
