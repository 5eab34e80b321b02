/*
 * Stores two loosely typed values and a kind, and on invoke casts them to the types the chosen
 * handler needs. Kind 0 expects a Context holder and a MutableState payload for
 * dismissDialogAndShowLogin. Kind 1 expects a Context and a RecommendedLocation for
 * openSubscriptionOverview. Any other kind expects a Function1 holder and a SaleBanner payload for
 * onSaleBannerClick.
 */
package quabevio.melvovio.store.views;

import android.content.Context;

import androidx.compose.runtime.MutableState;

import quabevio.melvovio.fragments.subscriptions.data.RecommendedLocation;
import quabevio.melvovio.store.data.SaleBanner;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class StoreContextThunk
implements Function0 {
    public final int kind;
    public final Object holder;
    public final Object payload;

    /**
     * The order is payload first, then holder; passing them swapped makes invoke's casts throw
     * ClassCastException.
     */
    public StoreContextThunk(Object payload, Object holder, int n) {
        this.kind = n;
        this.payload = payload;
        this.holder = holder;
    }

    /**
     * Sets kind 1 directly, so objects built here always take the subscription overview branch.
     */
    public StoreContextThunk(Context context, RecommendedLocation recommendedLocation) {
        this.kind = 1;
        this.holder = context;
        this.payload = recommendedLocation;
    }

    @Override
    public final Object invoke() {
        int n = this.kind;
        switch (n) {
            default: {
                return StoreProductListKt$StoreProductList$2.onSaleBannerClick((SaleBanner)this.payload, (Function1)this.holder);
            }
            case 1: {
                return RecommendedItemsViewKt$RecommendedScreen$1$1.openSubscriptionOverview((Context)this.holder, (RecommendedLocation)this.payload);
            }
            case 0: 
        }
        return ProductDetailsViewKt$WishlistSection$1$2.dismissDialogAndShowLogin((Context)this.holder, (MutableState)this.payload);
    }
}
