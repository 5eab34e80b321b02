/*
 * Turns a key lambda that takes an index and an item into an index-only function by reading
 * items[index] first; an out-of-range index throws.
 */
package quabevio.melvovio.fragments.library.views.libraryScreens.manageAudioDownloadsScreen

import quabevio.melvovio.fragments.library.models.AudioBookDownloadItem

class ItemKeyFunction(
    private val key: (Int, AudioBookDownloadItem) -> Any,
    private val items: List<AudioBookDownloadItem>
) : Function1<Int, Any> {
    override fun invoke(index: Int): Any = key.invoke(index, items[index])
}
