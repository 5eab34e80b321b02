/*
 * Builds, for a book set's grid, a composable that draws the cell at a given index of a mixed item
 * list. Resource2 items go to ResourceLibraryItemView with fixed display flags and empty handlers
 * for the callbacks this screen does not use. ILibraryProduct items go to LibraryProductItemView,
 * whose upsell badge depends on observed upsell state for the book set. The caller's callbacks
 * pass straight through, so all user actions are handled outside this code.
 */
package quabevio.melvovio.fragments.library.views.libraryScreens.bookSetScreen.bookSetMainScreen.common

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember

import quabevio.melvovio.fragments.library.libraryRepo.UpsellItemData
import quabevio.melvovio.fragments.library.models.BookSet
import quabevio.melvovio.fragments.library.models.LibraryViewModeEnum
import quabevio.melvovio.fragments.library.models.Resource2
import quabevio.melvovio.fragments.library.models.interfaces.ILibraryItem
import quabevio.melvovio.fragments.library.models.interfaces.ILibraryProduct
import quabevio.melvovio.fragments.library.views.libraryItemTemplates.ResourceLibraryItemView
import quabevio.melvovio.fragments.library.views.libraryItemTemplates.LibraryProductItemView

// Builds the content of one grid cell for the items of a book set.
fun BookSetGridItemContent(
    items: List<Any>,
    libraryViewMode: LibraryViewModeEnum,
    onToggleFavorite: (ILibraryItem) -> Unit,
    onOpenLibraryItem: (ILibraryItem, Int) -> Unit,
    onPlayAudio: (Resource2) -> Unit,
    onManageAudioDownload: (Resource2) -> Unit,
    onLibraryItemClicked: (ILibraryItem) -> Unit,
    onDownloadLibraryItem: (ILibraryItem) -> Unit,
    onCancelDownloadLibraryItem: (ILibraryItem) -> Unit,
    onOffloadLibraryItem: (ILibraryItem) -> Unit,
    getResourceDescription: (ILibraryItem) -> String,
    getResourceCompletionProgress: (ILibraryItem) -> Double,
    upsellItemData: Map<Long, UpsellItemData>,
    bookSet: BookSet,
    onProductClicked: (ILibraryProduct, BookSet) -> Unit
): @Composable LazyGridItemScope.(Int) -> Unit {
    // The index must lie inside items, or List.get throws. An item that is neither Resource2 nor
    // ILibraryProduct matches no branch and leaves the cell empty.
    return { index ->
        // Determine which item this is, be it a Resource2 or an ILibraryProduct
        when(val item = items[index]) {
            is Resource2 -> {
                // Resources are shown with ResourceLibraryItemView
                ResourceLibraryItemView(
                    item,
                    libraryViewMode,
                    true,
                    true,
                    false,
                    0,
                    onToggleFavorite,
                    {},
                    onOpenLibraryItem,
                    onPlayAudio,
                    onManageAudioDownload,
                    onLibraryItemClicked,
                    onDownloadLibraryItem,
                    onCancelDownloadLibraryItem,
                    onOffloadLibraryItem,
                    null,
                    getResourceDescription,
                    getResourceCompletionProgress,
                    {},
                    {}
                )
            }
            is ILibraryProduct -> {
                // The lookup uses the book set's productId, so every product in the set reads the
                // same seen-set. collectAsState makes the cell recompose when that set changes. If
                // there is no entry for the key, bundledItems is null, and `null == false` is
                // false, so no upsell is shown.
                val bundledItems = upsellItemData[bookSet.productId]?.upgradeTabUpsellsSeen?.collectAsState()?.value

                // The click lambda is rebuilt only when one of these keys changes, which keeps a
                // stable instance across recompositions.
                val onProductClick = remember(item, bookSet, bundledItems, onProductClicked) {
                    { onProductClicked(item, bookSet) }
                }
                // Upsell only products not yet seen in the upgrade tab
                LibraryProductItemView(item,
                    onProductClick,
                    bundledItems?.contains(item.productId) == false,
                    true,
                    libraryViewMode,
                    true,
                    false
                )
            }
        }
    }
}
