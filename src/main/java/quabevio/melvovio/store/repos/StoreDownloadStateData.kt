/*
 * Pairs a download's state code with its progress percent for the store.
 */
package quabevio.melvovio.store.repos

data class StoreDownloadStateData(
    val documentDownloadState: Int,
    val progressPercent: Int,
)
