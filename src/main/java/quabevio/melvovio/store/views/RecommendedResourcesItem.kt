/*
 * Renders the recommended product at one index of a lazy list. Its click navigates to product
 * details, passing the item's id, its product form, the source product id and the item itself.
 */
package quabevio.melvovio.store.views

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

import quabevio.melvovio.store.data.ProductFormEnum
import quabevio.melvovio.store.data.RecommendedProduct

@Composable
internal fun LazyItemScope.RecommendedResourcesItem(
    items: List<RecommendedProduct>,
    onNavigateToProductDetails: (
        productId: Long,
        productForm: ProductFormEnum,
        sourceProductId: Long,
        product: RecommendedProduct,
    ) -> Unit,
    sourceProductId: Long,
    index: Int,
) {
    // index must be within items, or this throws IndexOutOfBoundsException.
    val item = items[index]

    // Remember the click handler so it is only recreated when its inputs change
    val onClick = remember(onNavigateToProductDetails, item, sourceProductId) {
        {
            // createProductFormEnum runs on each click, not at composition.
            onNavigateToProductDetails(item.productId, item.createProductFormEnum(), sourceProductId, item)
        }
    }

    RecommendedProductItem(product = item, onClick = onClick)
}
