/*
 * An event carrying a document, location and parsing history to open; only consumed is mutable,
 * and it starts false.
 */
package quabevio.melvovio.fragments.reader.models.dataModels

import unnamed.DocumentProduct
import unnamed.BookLocation
import unnamed.Fragment2

data class OpenDocumentInWebView(
    val doc: DocumentProduct?,
    val location: BookLocation?,
    val parsingHistoryData: Fragment2?,
    var consumed: Boolean = false
) : IWebViewEvents
