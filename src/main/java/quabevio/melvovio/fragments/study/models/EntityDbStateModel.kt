/*
 * Holds entity-database download flags plus a callback invoked to request the download.
 */
package quabevio.melvovio.fragments.study.models

data class EntityDbStateModel (
    val needsDownload: Boolean,
    val isDownloading: Boolean,
    val hasInternetConnection: Boolean,
    val initialized: Boolean,
    val onDownloadEntityDb: () -> Unit,
)
