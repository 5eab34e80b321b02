/*
 * Holds no state and only returns the result of StoreRepo$getProductSet$1.onCloseHandler().
 */
package quabevio.melvovio.store.repos;

import kotlin.jvm.functions.Function0;

public final class StoreProductSetThunk
implements Function0 {
    @Override
    public final Object invoke() {
        return StoreRepo$getProductSet$1.onCloseHandler();
    }
}
