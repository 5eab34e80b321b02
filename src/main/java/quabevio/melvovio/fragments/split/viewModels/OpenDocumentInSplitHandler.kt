/*
 * Sends a web view event to SplitWindowViewModel.onOpenDocInSplit only when it is an
 * OpenDocumentInWebView; other event types do nothing, and invoke must run in a coroutine.
 */
package quabevio.melvovio.fragments.split.viewModels

import quabevio.melvovio.fragments.reader.models.dataModels.IWebViewEvents
import quabevio.melvovio.fragments.reader.models.dataModels.OpenDocumentInWebView

internal class OpenDocumentInSplitHandler(private val viewModel: SplitWindowViewModel) {
  suspend fun invoke(event: IWebViewEvents) {
    val openDocumentEvent = event as? OpenDocumentInWebView
    if (openDocumentEvent != null) {
      this.viewModel.onOpenDocInSplit(openDocumentEvent)
    }
  }
}
