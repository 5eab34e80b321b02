/*
 * Chooses which buy-button state to show for a product from its ownership, price and availability
 * flags.
 */
package quabevio.melvovio.store.data

import quabevio.melvovio.fragments.subscriptions.repo.SubscriptionUtil

enum class BuyButtonStateEnum {
    OWNS_INAPP_OR_SUBSCRIPTION,
    IS_FREE,
    UNAVAILABLE,
    BUY;

    companion object {
        fun getBuyButtonState(product: IProduct, ownedInApp: Boolean): BuyButtonStateEnum {
            // Ownership always wins: any one of product ownership, an in-app purchase or a valid
            // subscription for the product id returns this state.
            if ((product.ownsProduct == true) || ownedInApp || SubscriptionUtil.isSubscriptionValid(product.productId)) return OWNS_INAPP_OR_SUBSCRIPTION

            // Only exact true or false values count, so nulls fall through to BUY. For example,
            // isFree true with isAvailable null gives BUY, and isAvailable false with
            // webstoreCTAAvailable null also gives BUY.
            return if (product.isFree == true && product.isAvailable == true) IS_FREE else if (product.isAvailable == false && product.webstoreCTAAvailable == false) UNAVAILABLE else BUY
        }
    }
}
