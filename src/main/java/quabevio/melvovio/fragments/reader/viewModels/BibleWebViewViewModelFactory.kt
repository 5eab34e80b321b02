/*
 * Builds BibleWebViewViewModel instances for a ViewModelProvider, handing each new instance the
 * document, location, window id and the optional cross-reference, history and link values held by
 * this factory.
 */
package quabevio.melvovio.fragments.reader.viewModels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import unnamed.BookLocation
import unnamed.DocumentProduct
import unnamed.Fragment2

class BibleWebViewViewModelFactory(
    private val doc: DocumentProduct?,
    private val otDocumentLocation: BookLocation?,
    private val windowId: Int,
    private val xRefSourceProductId: Long = -1L,
    private val parsingHistoryData: Fragment2? = null,
    private val tableHyperLinkData: String? = null,
) : ViewModelProvider.Factory {

    /**
     * Each call constructs a fresh view model from the same constructor values; whether an
     * existing instance is reused is decided by the ViewModelProvider, not here.
     */
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return when {
            // True when the requested class is BibleWebViewViewModel itself or one of its
            // supertypes, so the cast below cannot fail.
            modelClass.isAssignableFrom(BibleWebViewViewModel::class.java) -> {
                modelClass.cast(
                    BibleWebViewViewModel(
                        otDocument = doc,
                        otDocumentLocation = otDocumentLocation,
                        windowId = windowId,
                        xRefSourceProductId = xRefSourceProductId,
                        parsingHistoryData = parsingHistoryData,
                        tableHyperLinkData = tableHyperLinkData,
                    )
                ) as T
            }

            else -> throw IllegalArgumentException("Unknown View Model Class")
        }
    }
}
