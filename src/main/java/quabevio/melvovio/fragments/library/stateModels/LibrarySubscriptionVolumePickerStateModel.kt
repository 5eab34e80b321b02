/*
 * A data class holding the picker's state, handed to the UI with callbacks that carry user actions
 * back out. Most fields are plain values that change by building a new instance. volumesChosen is
 * a SnapshotStateMap and searchText is a StateFlow, so those two can change without a new
 * instance.
 */
package quabevio.melvovio.fragments.library.stateModels

import androidx.compose.runtime.snapshots.SnapshotStateMap
import quabevio.melvovio.fragments.library.models.SubscriptionVolume
import quabevio.melvovio.fragments.library.models.interfaces.ILibraryProduct
import quabevio.melvovio.store.data.Product
import quabevio.melvovio.store.data.ProductListItem
import quabevio.melvovio.store.data.SVFilter
import quabevio.melvovio.store.data.SVFilterItem
import quabevio.melvovio.store.data.SVSortItem
import kotlinx.coroutines.flow.StateFlow
import unnamed.Subscription2

/**
 * onToggleVolumeChosen is the only callback that returns a value, a Boolean.
 * chosenVolumesLockedInSuccess is a nullable Boolean, so it has three states, and null must be
 * kept distinct from false.
 */
data class LibrarySubscriptionVolumePickerStateModel(
    val librarySub: Subscription2?,
    val volumesLockedIn: List<SubscriptionVolume>,
    val volumesChosen: SnapshotStateMap<Long, ILibraryProduct>,
    val lastMonthsChosen: List<Product>,
    val openSlots: Long,
    val loading: Boolean,
    val loadingMoreItems: Boolean,
    val filters: List<SVFilter>?,
    val filterItemsChosen: List<SVFilterItem>,
    val sortOptions: List<SVSortItem>?,
    val sortItemChosen: SVSortItem?,
    val searchText: StateFlow<String>,
    val volumeProducts: List<ProductListItem>?,
    val chosenVolumesLockedInSuccess: Boolean?,

    val onToggleVolumeChosen: (Long, ILibraryProduct) -> Boolean,
    val onLockInChosenVolumes: () -> Unit,
    val onRequestMoreProducts: () -> Unit,
    val onFilterItemsChanged: (List<SVFilterItem>) -> Unit,
    val onSortItemChosen: (SVSortItem) -> Unit,
    val onSearchTextChanged: (String) -> Unit
)
