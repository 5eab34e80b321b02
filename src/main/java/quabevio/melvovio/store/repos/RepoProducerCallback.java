/*
 * Adapts a ValueCallback2 to a coroutine ProducerScope, routing each value given to invoke_3 into
 * one store response handler chosen by a kind code set at construction. Kinds 0 to 6 each select a
 * StoreRepo handler that takes a CachedHttpResponse. Any other kind treats the value as an
 * ObjectList and sends it through the wishlist handler. The same scope goes to the handler on
 * every call.
 */
package quabevio.melvovio.store.repos;

import kotlinx.coroutines.channels.ProducerScope;

import unnamed.ValueCallback2;
import unnamed.ObjectList;
import unnamed.CachedHttpResponse;

public final class RepoProducerCallback
implements ValueCallback2 {
    public final int kind;
    public final ProducerScope scope;

    public RepoProducerCallback(ProducerScope producerScope, int n) {
        this.kind = n;
        this.scope = producerScope;
    }

    @Override
    public final void invoke_3(Object object) {
        int n = this.kind;
        ProducerScope producerScope = this.scope;
        // Kind 0 leaves the switch through its empty case and reaches the categories handler
        // below. For example, kind 4 goes to the product-set handler, while kind 7 or -1 falls to
        // default, the wishlist path. A value of the wrong type for the chosen branch throws
        // ClassCastException.
        switch (n) {
            default: {
                WishlistRepo$Companion$getWishLists$1.sendWishListsToScope(producerScope, (ObjectList)object);
                return;
            }
            case 6: {
                StoreRepo$getStoreListBanner$1.onStoreListBannerResponse(producerScope, (CachedHttpResponse)object);
                return;
            }
            case 5: {
                StoreRepo$getStoreHome$1.onStoreHomeResponse(producerScope, (CachedHttpResponse)object);
                return;
            }
            case 4: {
                StoreRepo$getProductSet$1.onProductSetResponse(producerScope, (CachedHttpResponse)object);
                return;
            }
            case 3: {
                StoreRepo$getProductListItems$1.onProductListItemsResponse(producerScope, (CachedHttpResponse)object);
                return;
            }
            case 2: {
                StoreRepo$getProductDetails$1.onProductDetailsResponse(producerScope, (CachedHttpResponse)object);
                return;
            }
            case 1: {
                StoreRepo$getHandoffToken$1.onHandoffTokenResponse(producerScope, (CachedHttpResponse)object);
                return;
            }
            case 0: 
        }
        StoreRepo$getCategories$1.onCategoriesResponse(producerScope, (CachedHttpResponse)object);
    }
}
