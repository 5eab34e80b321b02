/*
 * Renders one product from a search-result list as a grid cell. Invoke looks up the product at the
 * given index and draws it with LibraryProductItemView. Clicks are forwarded as the product's id
 * and form.
 */
package quabevio.melvovio.fragments.library.views.common

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable

import quabevio.melvovio.fragments.library.models.LibraryViewModeEnum
import quabevio.melvovio.fragments.library.models.interfaces.ILibraryProduct
import quabevio.melvovio.fragments.library.views.libraryItemTemplates.LibraryProductItemView
import quabevio.melvovio.store.data.ProductFormEnum

class SearchProductItemContent(
    private val items: List<ILibraryProduct>,
    private val onProductClicked: (productId: Long, productForm: ProductFormEnum) -> Unit,
    private val libraryViewMode: LibraryViewModeEnum,
) {

    @Composable
    operator fun invoke(scope: LazyGridItemScope, index: Int) {
        // Index must lie within items, or the lookup throws.
        val libraryProduct = items[index]
        // A null productForm is passed on as UNKNOWN, so the callback always gets a non-null form.
        // The cell is never marked selected and always uses grid layout.
        LibraryProductItemView(
            product = libraryProduct,
            onProductClicked = { onProductClicked(libraryProduct.productId, libraryProduct.productForm ?: ProductFormEnum.UNKNOWN) },
            isSelected = false,
            isGrid = true,
            libraryViewMode = libraryViewMode,
        )
    }
}
