package quabevio.melvovio.fragments.drawer.models

import unnamed.ProductInfo

/**
 * Whether the drawer shows the store item with marketing, and the product it recommends (null when none).
 */
data class StoreItemData(
    val showMarketing: Boolean,
    val recommended: ProductInfo?
)
