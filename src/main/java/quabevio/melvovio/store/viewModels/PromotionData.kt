package quabevio.melvovio.store.viewModels

import quabevio.melvovio.store.data.ProductDetail

/**
 * A loaded giveaway: the product it gives and the disclaimer text (links kept as spans).
 */
data class PromotionData(val productDetail: ProductDetail, val disclaimer: CharSequence)
