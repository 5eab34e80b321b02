/*
 * Wraps a downstream collector and forwards only OpenDocumentInWebView values, silently dropping
 * every other value.
 */
package quabevio.melvovio.fragments.reader.viewModels

import quabevio.melvovio.fragments.reader.models.dataModels.OpenDocumentInWebView

import kotlinx.coroutines.flow.FlowCollector

internal class OpenDocumentFilterCollector<T>(private val collector: FlowCollector<T>) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        if (value is OpenDocumentInWebView) {
            collector.emit(value)
        }
    }
}
