/*
 * Filters a flow of web view events down to OpenDocumentInWebView events. Each collect starts a
 * new collection of the source through OpenDocumentFilterCollector.
 */
package quabevio.melvovio.fragments.reader.viewModels

import quabevio.melvovio.fragments.reader.models.dataModels.IWebViewEvents

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

private class OpenDocumentFilterFlow(private val source: Flow<IWebViewEvents>) : Flow<IWebViewEvents> {
    override suspend fun collect(collector: FlowCollector<IWebViewEvents>) {
        source.collect(OpenDocumentFilterCollector(collector))
    }
}
