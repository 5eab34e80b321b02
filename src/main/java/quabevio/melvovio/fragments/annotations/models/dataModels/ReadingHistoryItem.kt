package quabevio.melvovio.fragments.annotations.models.dataModels

import unnamed.DocumentProduct
import unnamed.HistoryEvent

/**
 * One reading history entry with the library document it was read in (null when the library has no such
 * document) and whether that document is available on the device.
 */
data class ReadingHistoryItem(
    val otHistory: HistoryEvent,
    val isBookDownloaded: Boolean,
    val associatedDoc: DocumentProduct?
)
