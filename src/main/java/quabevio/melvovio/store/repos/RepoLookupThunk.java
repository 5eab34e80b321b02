/*
 * Wraps a captured object as a no-argument Kotlin function whose kind code picks one of three
 * teardown calls. Kind 0 passes the object to the owned-documents unregisterListener, kind 1
 * passes it to cancelJob, and any other kind passes it to the wishlist unregisterListener.
 */
package quabevio.melvovio.store.repos;

import kotlin.jvm.functions.Function0;

import kotlinx.coroutines.Job;

public final class RepoLookupThunk
implements Function0 {
    /**
     * Kind is fixed at construction and must agree with source, because each branch casts source
     * to its own type and a mismatch throws ClassCastException.
     */
    public final int kind;
    public final Object source;

    public RepoLookupThunk(Object obj, int n) {
        this.kind = n;
        this.source = obj;
    }

    @Override
    public final Object invoke() {
        int n = this.kind;
        Object object = this.source;
        switch (n) {
            default: {
                return WishlistRepo$Companion$getWishLists$1.unregisterListener((WishlistRepo$Companion$getWishLists$1$coreNotificationListener$1)object);
            }
            case 1: {
                return StoreOwnedProductsRepo$getOwnedInAppProducts$1.cancelJob((Job)object);
            }
            case 0: 
        }
        return StoreOwnedProductsRepo$getOwnedDocuments$1.unregisterListener((StoreOwnedProductsRepo$getOwnedDocuments$1$coreNotificationListener$1)object);
    }
}
