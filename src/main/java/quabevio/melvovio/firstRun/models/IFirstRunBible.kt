package quabevio.melvovio.firstRun.models

import androidx.compose.runtime.MutableState

/**
 * A Bible offered in first run, built in or from the store. Selection and download progress are
 * state holders, so a cell that reads them recomposes when they change.
 */
interface IFirstRunBible {
    val productId: Long
    val title: String
    val isAudio: Boolean

    /** A url, or a drawable id for the generic cover. */
    val getThumbnailData: Any

    /** False for a Bible that must stay selected once chosen. */
    val allowDeselect: Boolean

    /** The text Bibles an audio Bible needs; selected with it when first run finishes. */
    val relatedTextProducts: List<Long>

    val isSelected: MutableState<Boolean>

    /** Set once the user deselects the Bible, so it is stored as not wanted. */
    var wasRemoved: Boolean

    val isDownloading: MutableState<Boolean>
    val downloadProgress: MutableState<Float>
}
