/*
 * Applies a change to the automatic document-download setting. Enabling asks the library singleton
 * to refresh pending downloads, while disabling cancels every item the download manager still
 * reports as remaining. In both cases the toggle is then logged as an analytics event carrying the
 * new value.
 */
package quabevio.melvovio.fragments.library.viewModels

import quabevio.melvovio.consent.flurry.AnalyticsDelegate
import core.otBook.library.otLibrary
import core.otFoundation.analytics.AnalyticsParam
import unnamed.DownloadFinishedEvent
import unnamed.DownloadManager2
import unnamed.QueryResult2

// Refresh queued downloads if the setting is enabled; cancel them if disabled.
internal fun toggleAutoDownloadDocsPreferenceWork(
    newValue: Boolean
) {
    if (newValue) {
        val scanLib = otLibrary.getInstance()
        scanLib.refreshPendingDownloads()
    }
    else {
        // Stop all downloads
        val downloadManager = DownloadManager2.getInstance()
        val queryResult: QueryResult2 = downloadManager.getRemainingItems()
        for (downloadFinishedEvent in queryResult.iterator()) {
            // Each remaining item is cast to DownloadFinishedEvent only to read the id passed to
            // cancelDownloads.
            downloadManager.cancelDownloads((downloadFinishedEvent as DownloadFinishedEvent).id)
        }
    }

    AnalyticsDelegate.logEvent(
        "library_settings",
        "toggle_auto_downloads",
        AnalyticsParam("enabled", newValue)
    )
}
