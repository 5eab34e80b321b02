/*
 * Wraps one captured object as a one-argument function. For kind 0 the object is a
 * NavHostController, given a NavOptionsBuilder through navigateWithOptions. For any other kind it
 * is a MutableState, given a Boolean through setFlagState.
 */
package quabevio.melvovio.store.views;

import androidx.compose.runtime.MutableState;
import androidx.navigation.NavHostController;
import androidx.navigation.NavOptionsBuilder;

import kotlin.jvm.functions.Function1;

public final class StoreNavActionFunction
implements Function1 {
    public final int kind;
    public final Object target;

    public StoreNavActionFunction(Object object, int n) {
        this.kind = n;
        this.target = object;
    }

    @Override
    public final Object invoke(Object object) {
        int n = this.kind;
        // Each branch casts this value, so it must match the kind chosen at construction.
        Object captured = this.target;
        switch (n) {
            default: {
                return ProductDetailsViewKt$ProductDetailsView$2.setFlagState((MutableState)captured, (Boolean)object);
            }
            case 0: 
        }
        return MainStoreScreenKt$MainStoreScreen$1.navigateWithOptions((NavHostController)captured, (NavOptionsBuilder)object);
    }
}
