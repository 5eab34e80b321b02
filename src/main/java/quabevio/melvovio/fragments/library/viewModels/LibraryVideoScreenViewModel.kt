/*
 * Builds the starting state for a video product screen and exposes it as a read-only StateFlow.
 * The constructor loads the video document and its file context, then fills either the track
 * collections with their collapsed flags or a flat track list, depending on whether the context
 * has collections. The collapsed flags live in one mutable list shared with the state model. UI
 * changes write into that list in place, and onCleared saves it to preferences under the product
 * id.
 */
package quabevio.melvovio.fragments.library.viewModels

import androidx.lifecycle.ViewModel
import quabevio.melvovio.QuabeVioApplication
import quabevio.melvovio.fragments.library.events.LibraryEventBus
import quabevio.melvovio.fragments.library.events.navigate.LibraryOpenVideo
import quabevio.melvovio.fragments.library.libraryRepo.LibraryPreferences
import quabevio.melvovio.fragments.library.libraryRepo.VideoScreenRepo
import quabevio.melvovio.fragments.library.models.LibraryViewModeEnum
import quabevio.melvovio.fragments.library.stateModels.LibraryVideoScreenStateModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import unnamed.CollectionEntity
import unnamed.CollectionsDatabase
import unnamed.DocumentProduct
import unnamed.TrackItem

class LibraryVideoScreenViewModel(
    productId:Long,
    isGrid:Boolean,
    libraryViewMode: LibraryViewModeEnum,
) : ViewModel() {
    private val _videoScreenStateModel: MutableStateFlow<LibraryVideoScreenStateModel>

    private val productId = productId
    private val vidDoc: DocumentProduct?
    private val vidContext: CollectionsDatabase?
    private val trackCollections: List<CollectionEntity>
    private val tracks: List<TrackItem>
    private val initialCollapsedState: MutableList<Boolean>
    val videoScreenStateModel: StateFlow<LibraryVideoScreenStateModel>

    init {
        vidDoc = VideoScreenRepo.getVideoDocument(productId)
        // With no document there is no context, so collections, tracks and collapsed flags all end
        // up empty and hasCollections is false.
        vidContext = if (vidDoc != null) {
            vidDoc.library.getVideoFile(vidDoc.GetObjectId())
        } else {
            null
        }

        trackCollections = if (vidContext != null && vidContext.hasCollections()) {
            VideoScreenRepo.getTrackCollections(vidContext)
        } else {
            listOf()
        }

        // This list and trackCollections exclude each other, so only one of the two is loaded for
        // a given context.
        tracks = if (vidContext != null && !vidContext.hasCollections()) {
            VideoScreenRepo.getTracks(vidContext)
        } else {
            listOf()
        }

        // Saved flags are used as loaded, even if their count differs from the number of
        // collections, and with none saved there is one false per collection, so three collections
        // give [false, false, false].
        initialCollapsedState = if (vidContext != null && vidContext.hasCollections()) {
            LibraryPreferences.LIBRARY_VIDEO_SCREEN_TRACK_COLLECTIONS_COLLAPSED_STATE
                .getListOfBooleanForLong(QuabeVioApplication.getInstance(), productId)
                ?.toMutableList()
                ?:trackCollections.map { false }.toMutableList()
        } else {
            mutableListOf()
        }

        _videoScreenStateModel = MutableStateFlow(
            LibraryVideoScreenStateModel(
                productId = this.productId,
                vidDoc = vidDoc,
                trackCollections = this.trackCollections,
                initialCollapsedState = this.initialCollapsedState,
                tracks = this.tracks,
                hasCollections = vidContext?.hasCollections() ?: false,
                isGrid = isGrid,
                libraryViewMode = libraryViewMode,
                onPlayVideo = ::onPlayVideo,
                onCollapsedStateChange = { i: Int, bol: Boolean ->
                    if (i < this.initialCollapsedState.size) {
                        // The shared list is updated in place without emitting a new state, and
                        // the bound check above drops any index past its end, such as 5 when there
                        // are three flags.
                        this.initialCollapsedState[i] = bol
                    }
                }
            )
        )

        videoScreenStateModel = _videoScreenStateModel.asStateFlow()
    }

    private fun updateVideoStateModel(
        trackCollections: List<CollectionEntity>? = null,
        tracks: List<TrackItem>? = null,
    ) = _videoScreenStateModel.update { currentState ->
        currentState.copy(
            trackCollections = trackCollections ?: currentState.trackCollections,
            tracks = tracks ?: currentState.tracks,
        )
    }

    private fun onPlayVideo(otVideoTrack: TrackItem) {
        // Nothing is posted if the event bus returns null, and the url comes from the track's url
        // string.
        LibraryEventBus.getDefault()?.post(
            LibraryOpenVideo(
                videoProductId = otVideoTrack.GetProductId(),
                trackId = otVideoTrack.GetObjectId(),
                url = otVideoTrack.GetString("url")
            )
        )
    }

    /**
     * Saves the flags as last changed, which is an empty list for products without collections.
     */
    public override fun onCleared() {
        LibraryPreferences.LIBRARY_VIDEO_SCREEN_TRACK_COLLECTIONS_COLLAPSED_STATE
            .setListOfBooleanForLong(QuabeVioApplication.getInstance(), this.productId, this.initialCollapsedState)
    }
}
