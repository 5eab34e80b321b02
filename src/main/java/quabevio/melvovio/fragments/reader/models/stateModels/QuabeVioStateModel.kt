/*
 * Holds one immutable snapshot of reader state: the core and JavaScript interface objects, DOM
 * width and scale, loading, paging and popup flags, and two callbacks.
 */
package quabevio.melvovio.fragments.reader.models.stateModels

import quabevio.melvovio.fragments.reader.models.dataModels.QuabeVioCoreInterface
import quabevio.melvovio.fragments.reader.models.dataModels.QuabeVioJavascriptInterface
import quabevio.melvovio.fragments.reader.view.BibleWebView

/**
 * As a data class, equals and copy cover all nine properties; the two lambda properties count as
 * equal only when they are the same function instance.
 */
data class QuabeVioStateModel(
    val readerCoreInterface: QuabeVioCoreInterface,
    val readerJSInterface: QuabeVioJavascriptInterface,
    val domWidth: Int,
    val domScale: Float,
    val isLoadingContent: Boolean,
    val isPaging: Boolean,
    val showTextSelectionPopup: Boolean,
    val setWebTextView: (BibleWebView) -> Unit,
    val onShowTextSelectionPopup: (Boolean) -> Unit
)
