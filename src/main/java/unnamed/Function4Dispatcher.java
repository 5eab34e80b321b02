/*
 * Routes a four-argument call to one of two static functions by variant, capturing no other state,
 * so all inputs come from the caller.
 */
package unnamed;

import android.content.Context;

import androidx.compose.foundation.text.selection.PlatformSelectionBehaviors_androidKt;
import androidx.compose.foundation.text.selection.SelectedTextType;
import androidx.compose.ui.text.intl.LocaleList;

import quabevio.melvovio.store.views.StoreHomeViewKt;

import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.functions.Function4;

public final class Function4Dispatcher implements Function4 {
    public final int variant;

    public Function4Dispatcher(int i) {
        this.variant = i;
    }

    @Override // kotlin.jvm.functions.Function4
    public final Object invoke(Object obj, Object obj2, Object obj3, Object obj4) {
        // Variant 0 needs a CoroutineContext, Context, SelectedTextType and LocaleList. Any other
        // variant needs two Strings, an Integer and a Long; wrong types throw ClassCastException.
        switch (this.variant) {
            case 0:
                return PlatformSelectionBehaviors_androidKt.a((CoroutineContext) obj, (Context) obj2, (SelectedTextType) obj3, (LocaleList) obj4);
            default:
                return StoreHomeViewKt.logHomeItemTap((String) obj, (String) obj2, (Integer) obj3, (Long) obj4);
        }
    }
}
