/*
 * Shows a table reader screen inside the app theme. invoke gets a BibleWebViewViewModel from a
 * factory that is given the product looked up by productId and the table link data. It then
 * collects the view model's reader state and renders BibleWebViewTable with it inside a themed Box
 * padded clear of system bars. The table's close callback finishes the owning activity.
 */
package quabevio.melvovio.fragments.reader

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.safeDrawingPadding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel

import quabevio.melvovio.fragments.reader.view.BibleWebViewTable
import quabevio.melvovio.fragments.reader.viewModels.BibleWebViewViewModel
import quabevio.melvovio.fragments.reader.viewModels.BibleWebViewViewModelFactory
import quabevio.melvovio.themes.QuabeVioTheme

import core.otBook.library.otLibrary

internal class BibleWebViewTableTheme(
    private val productId: Long,
    private val tableHyperLinkData: String,
    private val activity: BibleWebViewTableActivity
) {

    @Composable
    fun invoke() {
        // viewModel returns the instance already held by the current ViewModelStoreOwner when one
        // exists, so the factory and its product lookup only matter on first creation.
        val vm = viewModel<BibleWebViewViewModel>(
                factory = BibleWebViewViewModelFactory(
                        otLibrary.getInstance().getProductById(productId),
                        null,
                        6,
                        tableHyperLinkData = tableHyperLinkData
                )
        )
        QuabeVioTheme {
            Box(
                    modifier = Modifier
                            .background(QuabeVioTheme.colors.otMainBackground)
                            .safeDrawingPadding()
            ) {
                // collectAsStateWithLifecycle collects only while the lifecycle is at least
                // STARTED, so state keeps its last value while the screen is stopped.
                val state by vm.readerStateModel.collectAsStateWithLifecycle()
                BibleWebViewTable(quabeVioStateModel = state) {
                    activity.finish()
                }
            }
        }
    }
}
