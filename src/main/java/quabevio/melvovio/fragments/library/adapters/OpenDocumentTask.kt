package quabevio.melvovio.fragments.library.adapters

import androidx.fragment.app.Fragment
import quabevio.melvovio.fragments.reader.repo.BibleWebViewRepo
import unnamed.BookLocation
import unnamed.DocumentProduct

/**
 * Opens a document in a reader window from the older screens: window 2 is the split window, any
 * other the main one. With a location the reader opens there, else where the document was left.
 */
object OpenDocumentTask {

    @JvmStatic
    @JvmOverloads
    fun openDocument(document: DocumentProduct?, textEngineId: Int, source: Fragment?, location: BookLocation? = null) {
        if (textEngineId == 2) {
            BibleWebViewRepo.openDocumentInSplitWebView(document, location)
        } else {
            BibleWebViewRepo.openDocumentInMainWebView(document, location)
        }
    }
}
