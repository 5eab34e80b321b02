package quabevio.melvovio.fragments.library.views.libraryItemTemplates

import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember

import quabevio.melvovio.fragments.library.models.LibraryViewModeEnum
import quabevio.melvovio.fragments.library.models.interfaces.ILibraryProduct
import quabevio.melvovio.fragments.library.views.libraryItemTemplates.product.LibraryListStoreProduct
import quabevio.melvovio.fragments.library.views.libraryItemTemplates.product.LibraryPhoneGridStoreProduct
import quabevio.melvovio.fragments.library.views.libraryItemTemplates.product.LibraryTabletGridStoreProduct

/**
 * Entry point for displaying products in the library.
 *
 * Picks the list layout when not in grid mode, the phone grid layout in grid mode outside
 * fullscreen, and the tablet grid layout in grid mode while in fullscreen.
 */

@Composable
fun LibraryProductItemView(
    product: ILibraryProduct,
    onProductClicked: () -> Unit,
    isSelected: Boolean,
    isGrid: Boolean,
    libraryViewMode: LibraryViewModeEnum,
    showDetails: Boolean = false,
    highlight: Boolean = true,
) {

    val isFullscreen = libraryViewMode == LibraryViewModeEnum.FULLSCREEN
    // Seeded from isSelected only on first composition; later changes to isSelected do not reset
    // it, and only a click clears it.
    val state = remember {  mutableStateOf(isSelected)}
    // Keyed on onProductClicked so the click lambda keeps the same identity across recompositions
    // until the callback itself changes.
    val onClick = remember(onProductClicked) {
        {
            onProductClicked()
            // Consume the highlighted state
            state.value = false
        }
    }


    // Grid mode and fullscreen together pick one of three layouts; outside grid mode the view mode
    // is ignored.
    if (!isGrid) {
        // List layout
        LibraryListStoreProduct(product, onClick, state.value, showDetails, highlight)
    } else if (isGrid && !isFullscreen) {
        // Phone grid layout
        LibraryPhoneGridStoreProduct(product, onClick, state.value, showDetails, highlight)
    } else if (isGrid && isFullscreen) {
        // Fullscreen mode on tablet
        LibraryTabletGridStoreProduct(product, onClick, state.value, showDetails, highlight)
    }
}
