/*
 * Builds the state for a search screen over one video's tracks. On construction it looks up the
 * video document by product id, resolves its collection context and loads the track list once. The
 * UI gets a state object carrying the current query and two callbacks. Typing writes to the query
 * flow, which a coroutine started in init collects on the IO dispatcher to filter the preloaded
 * tracks by title and publish results with a loading flag. Tapping a track posts an open-video
 * event on the library event bus instead of navigating directly.
 */
package quabevio.melvovio.fragments.library.viewModels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import quabevio.melvovio.fragments.library.events.LibraryEventBus
import quabevio.melvovio.fragments.library.events.navigate.LibraryOpenVideo
import quabevio.melvovio.fragments.library.libraryRepo.VideoScreenRepo
import quabevio.melvovio.fragments.library.models.LibraryViewModeEnum
import quabevio.melvovio.fragments.library.stateModels.LibraryVideoSearchScreenStateModel

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.update

import unnamed.TrackItem

class LibraryVideoSearchScreenViewModel(
    productId: Long,
    isGrid: Boolean,
    libraryViewMode: LibraryViewModeEnum,
) : ViewModel() {

    private val vidDoc = VideoScreenRepo.getVideoDocument(productId = productId)
    /**
     * When no document is found the context is null, and getTracks is then called with null.
     */
    private val vidContext = if (vidDoc != null) vidDoc.library.getVideoCollectionContext(vidDoc.GetObjectId()) else null
    private val allTracks = VideoScreenRepo.getTracks(vidContext = vidContext)

    /**
     * This is declared before the state model because that initializer reads this flow, and Kotlin
     * runs property initializers top to bottom, so reordering them would pass an uninitialized
     * field.
     */
    private val _searchText = MutableStateFlow("")
    private val _searchStateModel = MutableStateFlow(
        LibraryVideoSearchScreenStateModel(
            searchText = _searchText.asStateFlow(),
            tracks = listOf(),
            loading = false,
            isGrid = isGrid,
            libraryViewMode = libraryViewMode,
            onSearchTextChanged = ::onSearchTextChanged,
            onPlayVideo = ::onPlayVideo,
        )
    )

    /**
     * When search text changes, we need to search through existing Tracks in the Video and just return the matching videos (tracks).
     * When a video (track) is clicked, we open the player.
     */

    val searchStateModel = _searchStateModel.asStateFlow()


    init {
        collectSearchTextChanged()
    }

    private fun collectSearchTextChanged() {
        viewModelScope.launch(Dispatchers.IO) {
            _searchText.collectLatest { searchText ->
                if (searchText.isBlank()) {
                    // A blank query returns without touching state, so the tracks and loading flag
                    // from the last non-blank query stay as they were.
                    return@collectLatest
                }
                // show loading
                updateSearchStateModel(loading = true)
                // search

                val tracksSearchResult = getTracksForSearchTerm(
                    searchText = searchText,
                    tracks = allTracks
                )

                updateSearchStateModel(
                    tracks = tracksSearchResult,
                    loading = false,
                )
            }
        }
    }

    /**
     * Keeps tracks whose title contains the query, ignoring case, in their original order; a null
     * title never matches. For example, "oce" matches "Ocean Tour" but not "Mountains".
     */
    private fun getTracksForSearchTerm(
        searchText: String,
        tracks: List<TrackItem>,
    ): List<TrackItem> {
        val searchResults = mutableListOf<TrackItem>()
        tracks.forEach { track ->
            if (track.GetString("title")?.contains(searchText, ignoreCase = true) == true) {
                searchResults.add(track)
            }
        }
        return searchResults
    }

    private fun onPlayVideo(otVideoTrack: TrackItem) {
        // If the default bus is null, the event is dropped and no player opens.
        LibraryEventBus.getDefault()?.post(
            LibraryOpenVideo(
                videoProductId = otVideoTrack.GetProductId(),
                trackId = otVideoTrack.GetObjectId(),
                url = otVideoTrack.GetString("url"),
            )
        )
    }

    private fun onSearchTextChanged(newText: String) {
        _searchText.value = newText
    }

    /**
     * A null argument keeps the current value, so callers pass only the fields they change; update
     * retries the copy if another writer changed the state at the same time.
     */
    private fun updateSearchStateModel(
        tracks: List<TrackItem>? = null,
        loading: Boolean? = null,
    ) {
        _searchStateModel.update { searchStateModel ->
            searchStateModel.copy(
                tracks = tracks ?: searchStateModel.tracks,
                loading = loading ?: searchStateModel.loading
            )
        }
    }
}
