/*
 * Opens the document carried by an OpenDocumentInWebView event, using its parsing history data
 * when present and otherwise its doc and location.
 */
package quabevio.melvovio.fragments.reader.viewModels

import quabevio.melvovio.fragments.reader.models.dataModels.IWebViewEvents
import quabevio.melvovio.fragments.reader.models.dataModels.OpenDocumentInWebView

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// Opens the requested document on the main thread once, then marks the event consumed.
internal suspend fun BibleWebViewViewModel.handleOpenDocumentEvent(events: IWebViewEvents) {
    // The cast throws for any other event type, so only OpenDocumentInWebView events may be passed
    // in.
    if (!(events as OpenDocumentInWebView).consumed) {
        withContext(Dispatchers.Main) {
            if (events.parsingHistoryData != null) {
                openDocumentWithHistory(events.parsingHistoryData)
            } else {
                openDocument(events.doc, events.location)
            }
            events.consumed = true
        }
    }
}
