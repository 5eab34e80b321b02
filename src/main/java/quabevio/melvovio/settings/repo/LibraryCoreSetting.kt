/*
 * Groups four library flags into an immutable value, each mapped to a numeric id.
 */
package quabevio.melvovio.settings.repo

data class LibraryCoreSetting(
    val autoDownloadBooks: Boolean,
    val autoDownloadDocsOverCellData: Boolean,
    val showFurthestLocationPopup: Boolean,
    val showExpiredSubscriptionContent: Boolean,
) {
    companion object {
        /**
         * These ids are const and inlined, so this earlier reference still sees 1279, 1286, 1316
         * and 1365, not zero.
         */
        val ids = setOf(autoDownloadBooksId, autoDownloadDocsOverCellDataId, showFurthestLocationPopupId, showExpiredSubscriptionContentId)
        const val autoDownloadBooksId = 1279
        const val autoDownloadDocsOverCellDataId = 1286
        const val showFurthestLocationPopupId = 1316
        const val showExpiredSubscriptionContentId =
            1365
    }
}
