/*
 * Bundles the observable list of bibles with callbacks for moving an entry from one index to
 * another, finalizing the order and toggling whether a bible is shown.
 */
package quabevio.melvovio.fragments.compareBibles.stateModels

import androidx.compose.runtime.snapshots.SnapshotStateList
import quabevio.melvovio.fragments.compareBibles.data.CompareBibleData

data class CompareBiblesReorderStateModel(
    val biblesToShow: SnapshotStateList<CompareBibleData>,
    val onMoveBible: (fromIndex: Int, toIndex: Int) -> Unit,
    val onFinalizeOrder: () -> Unit,
    val onShowBibleToggled: (compareBibleData: CompareBibleData, isChecked: Boolean) -> Unit,
)
