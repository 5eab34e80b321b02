/*
 * Draws one cover image per chosen volume inside a FlowRow. It reads only the map's values, never
 * its keys, and skips any entry whose product is null or whose productId is null, zero or
 * negative. Each image is sized to the fixed subscription volume slot, so the flow row wraps tiles
 * of equal size.
 */
package quabevio.melvovio.fragments.library.views.libraryScreens.subscriptionVolumeScreens

import androidx.compose.foundation.layout.FlowRowScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp

import quabevio.melvovio.fragments.library.models.LibraryImageEnum
import quabevio.melvovio.fragments.library.models.interfaces.ILibraryProduct
import quabevio.melvovio.fragments.library.views.common.LibraryImage
import quabevio.melvovio.fragments.library.views.common.getGenericMissingResource
import quabevio.melvovio.store.data.ProductFormEnum
import quabevio.melvovio.store.util.StoreUtils

internal class LockInVolumesProductImages(
    private val volumesChosen: Map<Long, ILibraryProduct?>,
) {
    @Composable
    operator fun FlowRowScope.invoke() {
        volumesChosen.values.forEach { product ->
            if (product?.productId != null && product.productId > 0) {
                val productId = product.productId
                LibraryImage(
                    productId = productId,
                    imagePath = StoreUtils.requestBitmapUrlForProductForm(productId, product.productForm ?: ProductFormEnum.E_TEXT),
                    errorRes = getGenericMissingResource(ProductFormEnum.getDocumentTypeForEnum(product.productForm ?: ProductFormEnum.E_TEXT)),
                    documentType = ProductFormEnum.getDocumentTypeForEnum(product.productForm ?: ProductFormEnum.E_TEXT),
                    width = LibraryImageEnum.SUBSCRIPTION_VOLUME_SLOT.width.dp,
                    height = LibraryImageEnum.SUBSCRIPTION_VOLUME_SLOT.height.dp,
                )
            }
        }
    }
}
