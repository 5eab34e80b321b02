/*
 * Wraps a downstream collector and passes on only OpenDocumentInWebView events, dropping every
 * other IWebViewEvents value; OpenDocumentEventFilterFlow uses it to collect its upstream.
 */
package quabevio.melvovio.fragments.split.viewModels

import quabevio.melvovio.fragments.reader.models.dataModels.IWebViewEvents
import quabevio.melvovio.fragments.reader.models.dataModels.OpenDocumentInWebView

import kotlinx.coroutines.flow.FlowCollector

class OpenDocumentEventFilterCollector(private val downstream: FlowCollector<IWebViewEvents>) : FlowCollector<IWebViewEvents> {
  override suspend fun emit(value: IWebViewEvents) {
    // The as? cast gives null for any other event type, so that event is skipped.
    val openDocumentEvent = value as? OpenDocumentInWebView
    if (openDocumentEvent != null) {
      this.downstream.emit(openDocumentEvent)
    }
  }
}
