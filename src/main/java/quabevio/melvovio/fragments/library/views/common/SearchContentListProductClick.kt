/*
 * Binds one store product to a click callback, so that calling it reports that product's id and
 * form.
 */
package quabevio.melvovio.fragments.library.views.common

import quabevio.melvovio.fragments.library.models.interfaces.ILibraryProduct
import quabevio.melvovio.store.data.ProductFormEnum

class SearchContentListProductClick(
    private val onProductClicked: (Long?, ProductFormEnum) -> Unit,
    private val product: ILibraryProduct
) : Function0<Unit> {
    override fun invoke() {
        // A null productForm is sent as ProductFormEnum.UNKNOWN, while a null productId is passed
        // on as null for the callback to handle.
        onProductClicked(
            product.productId,
            product.productForm ?: ProductFormEnum.UNKNOWN
        )

    }

}
