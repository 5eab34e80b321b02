package quabevio.melvovio.store.views

import quabevio.melvovio.store.data.ProductDetail2
import quabevio.melvovio.store.data.ProductFormEnum
import quabevio.melvovio.store.data.RelatedSet
import quabevio.melvovio.store.stateModels.BookSetParentStateModel

/**
 * A volume pressed on a book set's page: its product page opens (its id, form and availability),
 * with the set's product id as the source.
 */
fun bookSetParentClick(
    onOpenProduct: (String, Any?, Boolean?, String) -> Unit,
    parentStateModel: BookSetParentStateModel,
    volume: ProductDetail2
) {
    onOpenProduct(
        volume.productId.toString(),
        volume.productForm,
        volume.isAvailable,
        parentStateModel.productDetail?.productId?.toString() ?: ""
    )
}

/**
 * A related set pressed on a product page: the set's product page opens, with the page's product
 * as the source. A set without a product id opens nothing.
 */
fun bookSetSetClick(
    onNavigateToProductDetails: (Long, ProductFormEnum, String, String?) -> Unit,
    productDetail: ProductDetail2,
    relatedSet: RelatedSet
) {
    relatedSet.productId?.let {
        onNavigateToProductDetails(it, ProductFormEnum.UNKNOWN, "product_page", productDetail.productId.toString())
    }
}
