package quabevio.melvovio.fragments.library.models

import quabevio.melvovio.fragments.library.models.interfaces.ILibraryProduct
import quabevio.melvovio.store.data.ProductFormEnum
import quabevio.melvovio.store.util.StoreUtils

// this class holds simple information about the products which are included in a bookset
data class BookSetVolumeProduct(
    override val productId: Long,
    override val title: String,
    override val productForm: ProductFormEnum = ProductFormEnum.E_TEXT
): ILibraryProduct {
    /**
     * Recomputed on every read from productId and productForm.
     */
    override val coverImageUrl: String?
        get() = StoreUtils.requestBitmapUrlForProductForm(productId, productForm)

    /**
     * Volume entries never carry a publisher.
     */
    override val publisher: String?
        get() = null
}
