package quabevio.melvovio.fragments.library.views.libraryScreens.manageAudioDownloadsScreen

import quabevio.melvovio.fragments.library.models.AudioBookDownloadItem

class ItemTypeFunction(
    private val items: List<AudioBookDownloadItem>
) : Function1<Int, Any?> {
    // No content type is set; the item is only looked up.
    override fun invoke(index: Int): Any? {
        // An index outside items still throws here, before null is returned.
        items[index]
        return null
    }
}
