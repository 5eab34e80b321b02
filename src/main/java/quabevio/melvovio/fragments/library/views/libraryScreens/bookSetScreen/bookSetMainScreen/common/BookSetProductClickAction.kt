/*
 * Builds a click handler for an upsell volume in a book set that logs an analytics event before
 * reporting the product.
 */
package quabevio.melvovio.fragments.library.views.libraryScreens.bookSetScreen.bookSetMainScreen.common

import quabevio.melvovio.consent.flurry.AnalyticsDelegate
import quabevio.melvovio.fragments.library.models.BookSet
import quabevio.melvovio.fragments.library.models.interfaces.ILibraryProduct
import quabevio.melvovio.store.data.ProductFormEnum

import core.otFoundation.analytics.AnalyticsParam

/**
 * Only a lambda is returned, so nothing is logged until it runs. was_volume_badged is true only
 * when upgradeTabUpsellsSeen is non-null and lacks the product id; a null set yields false. A null
 * productForm is reported as UNKNOWN.
 */
private fun BookSetProductClickAction(
    product: ILibraryProduct,
    bookSet: BookSet,
    upgradeTabUpsellsSeen: Set<Long>?,
    onProductClicked: (Long, ProductFormEnum) -> Unit,
) = {
    AnalyticsDelegate.logEvent(
        "library",
        "open_bookset_upsell_volume",
        AnalyticsParam("product_id", product.productId),
        AnalyticsParam("bookset_product_id", bookSet.productId),
        AnalyticsParam(
            "was_volume_badged",
            upgradeTabUpsellsSeen?.contains(product.productId) == false,
        ),
    )
    onProductClicked(product.productId, product.productForm ?: ProductFormEnum.UNKNOWN)
}
