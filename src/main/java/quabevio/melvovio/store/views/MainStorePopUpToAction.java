/*
 * Casts its argument to PopUpToBuilder and returns the result of popUpToSaveState applied to it;
 * any other argument type throws ClassCastException.
 */
package quabevio.melvovio.store.views;

import androidx.navigation.PopUpToBuilder;

import kotlin.jvm.functions.Function1;

public final class MainStorePopUpToAction
implements Function1 {
    @Override
    public final Object invoke(Object object) {
        return MainStoreScreenKt$MainStoreScreen$1.popUpToSaveState((PopUpToBuilder)object);
    }
}
