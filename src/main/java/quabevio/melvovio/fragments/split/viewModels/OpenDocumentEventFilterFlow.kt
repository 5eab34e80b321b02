/*
 * Narrows an upstream IWebViewEvents flow to OpenDocumentInWebView events by collecting it through
 * OpenDocumentEventFilterCollector.
 */
package quabevio.melvovio.fragments.split.viewModels

import quabevio.melvovio.fragments.reader.models.dataModels.IWebViewEvents

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class OpenDocumentEventFilterFlow(private val upstream: Flow<IWebViewEvents>) : Flow<IWebViewEvents> {
  override suspend fun collect(collector: FlowCollector<IWebViewEvents>) {
    // Each collect call wraps the caller's collector in a new filter.
    this.upstream.collect(OpenDocumentEventFilterCollector(collector))
  }
}
