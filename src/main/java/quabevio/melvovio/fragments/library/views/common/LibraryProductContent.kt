/*
 * Draws one store product as a list row: the product at the index sits in a theme-colored Surface,
 * padded 16 dp sideways, rendered by LibraryProductItemView in list rather than grid form, and
 * followed by a vertically padded divider or, for the last index of storeContent, a 7 dp spacer. A
 * tap calls onProductClicked with the product's id and form.
 */
package quabevio.melvovio.fragments.library.views.common

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import quabevio.melvovio.common.OTHorizontalDivider
import quabevio.melvovio.fragments.library.models.LibraryViewModeEnum
import quabevio.melvovio.fragments.library.models.interfaces.ILibraryProduct
import quabevio.melvovio.fragments.library.views.libraryItemTemplates.LibraryProductItemView
import quabevio.melvovio.store.data.ProductFormEnum
import quabevio.melvovio.themes.QuabeVioTheme

class LibraryProductContent(
    private val items: List<ILibraryProduct>,
    private val onProductClicked: (Long?, ProductFormEnum?) -> Unit,
    private val libraryViewMode: LibraryViewModeEnum,
    private val storeContent: List<ILibraryProduct?>,
) {
    /**
     * Indexes items directly, so an index outside items throws IndexOutOfBoundsException; the
     * scope parameter is not read.
     */
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        val libraryProduct = items[index]
        // Zero tonal and shadow elevation keep the otWhiteOrBlack color flat, with no elevation
        // tint or shadow.
        Surface(
            color = QuabeVioTheme.colors.otWhiteOrBlack,
            tonalElevation = 0.dp,
            shadowElevation = 0.dp,
        ) {
            Column(
                modifier = Modifier.padding(horizontal = 16.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                // Keyed on the callback and the product, so the click lambda is rebuilt only when
                // either changes; productId and productForm are read when the lambda runs, and the
                // callback accepts null for either.
                val clickAction: () -> Unit = remember(onProductClicked, libraryProduct) {
                    { onProductClicked(libraryProduct.productId, libraryProduct.productForm) }
                }
                // Shown as a list row, never pre-selected.
                LibraryProductItemView(
                    product = libraryProduct,
                    onProductClicked = clickAction,
                    isSelected = false,
                    isGrid = false,
                    libraryViewMode = libraryViewMode,
                )
                // With four entries in storeContent, indices 0 to 2 get a divider with 7 dp above
                // and below, and index 3 gets the 7 dp spacer.
                if (index != storeContent.lastIndex) {
                    OTHorizontalDivider(Modifier.padding(vertical = 7.dp))
                } else {
                    Spacer(Modifier.height(7.dp))
                }
            }
        }
    }
}
