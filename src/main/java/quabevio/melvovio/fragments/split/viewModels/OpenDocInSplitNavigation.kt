package quabevio.melvovio.fragments.split.viewModels

import quabevio.melvovio.fragments.reader.models.dataModels.OpenDocumentInWebView
import quabevio.melvovio.fragments.reader.view.navigation.BibleWebViewNavKey
import unnamed.BookLocation

/**
 * Navigates the parallel reader to the document carried by an [OpenDocumentInWebView].
 *
 * 1. If `parsingHistoryData` is set, navigate to BibleWebView with the id it
 *    carries and hand it over as the starting history data.
 * 2. Otherwise navigate to BibleWebView with the opened doc's id (or the
 *    location's product id, or -1) and the optional starting location.
 */
internal suspend fun SplitWindowViewModel.navigateToOpenedDoc(openDoc: OpenDocumentInWebView) {
    // A failure while navigating is caught here, so the caller never sees an exception.
    try {
        val parsing = openDoc.parsingHistoryData
        val controller = parNav3Controller ?: return
        // History data takes precedence over the location, and its own docId is used as the target
        // id.
        if (parsing != null) {
            val newId = parsing.productId
            controller.onNavigate(
                BibleWebViewNavKey.BibleWebView(productId = newId, location = null as BookLocation?, parsingHistory = parsing)
            )
        } else {
            val location = openDoc.location
            // The id falls back from the doc's object id to the location's product id, then to -1
            // when neither is set.
            val id = openDoc.doc?.GetObjectId() ?: location?.productId ?: -1L
            controller.onNavigate(BibleWebViewNavKey.BibleWebView(productId = id, location = location))
        }
    } catch (_: Exception) {
        // Navigation failures are ignored.
    }
}
