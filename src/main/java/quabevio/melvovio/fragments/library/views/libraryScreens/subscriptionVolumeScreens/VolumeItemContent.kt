/*
 * Renders one entry of a lazy volume list by casting the item at the given index to
 * ProductListItem and passing it to VolumeProduct along with the locked-in ids and chosen-volumes
 * map. A product click opens the store, while an add click toggles the chosen state on the picker
 * state model, which holds the selection.
 */
package quabevio.melvovio.fragments.library.views.libraryScreens.subscriptionVolumeScreens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.ui.Alignment

import quabevio.melvovio.fragments.library.models.interfaces.ILibraryProduct
import quabevio.melvovio.fragments.library.stateModels.LibrarySubscriptionVolumePickerStateModel
import quabevio.melvovio.store.data.ProductFormEnum
import quabevio.melvovio.store.data.ProductListItem

class VolumeItemContent(
    private val items: List<Any>,
    private val volumesLockedIn: Set<Long>,
    private val volumesChosen: SnapshotStateMap<Long, ILibraryProduct>,
    private val navToStore: (storeId: Long, form: ProductFormEnum) -> Unit,
    private val pickerStateModel: LibrarySubscriptionVolumePickerStateModel
) {

    @Composable
    fun LazyItemScope.Content(i: Int) {
        // The cast throws if the entry at i is not a ProductListItem, so items must hold only
        // those.
        val item = items[i] as ProductListItem

        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // The divider is hidden only for index volumeProducts.lastIndex; if volumeProducts is
            // null, the comparison is with null and every row shows a divider.
            VolumeProduct(
                item = item,
                brandNewVolumeProductIds = volumesLockedIn,
                volumesChosen = volumesChosen,
                onProductClick = {
                    if (item.productId != -1L) {
                        // Reached only for ids other than -1; a null productForm is sent as
                        // UNKNOWN.
                        navToStore(
                            item.productId,
                            item.productForm ?: ProductFormEnum.UNKNOWN
                        )
                    }
                },
                onAddClick = { pickerStateModel.onToggleVolumeChosen(item.productId, item) },
                showDivider = i != pickerStateModel.volumeProducts?.lastIndex
            )
        }
    }
}
