/*
 * Holds a bookmark list's title, observable sort order and records, plus callbacks to re-sort or
 * delete one.
 */
package quabevio.melvovio.audioV2.stateModels

import kotlinx.coroutines.flow.Flow
import unnamed.ManagedTableRecord

data class BookmarksAudioStateModel(
    val title: String,
    val sortOrder: Flow<Int>,
    val audioAnnotations: List<ManagedTableRecord>,
    val onChangeSort: (Int) -> Unit,
    val onDelete: (ManagedTableRecord) -> Unit
)
