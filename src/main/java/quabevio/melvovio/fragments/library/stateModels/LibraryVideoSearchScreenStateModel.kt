/*
 * Bundles the library video search screen's state with the callbacks that report search edits and
 * play requests.
 */
package quabevio.melvovio.fragments.library.stateModels

import quabevio.melvovio.fragments.library.models.LibraryViewModeEnum
import kotlinx.coroutines.flow.StateFlow
import unnamed.TrackItem as LibraryVideoItem

data class LibraryVideoSearchScreenStateModel(
    val searchText: StateFlow<String>,
    val tracks: List<LibraryVideoItem>,
    val loading: Boolean,
    val isGrid: Boolean,
    val libraryViewMode: LibraryViewModeEnum,
    val onSearchTextChanged: (text: String) -> Unit,
    val onPlayVideo: (LibraryVideoItem) -> Unit
)
