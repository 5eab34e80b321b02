/*
 * Builds the Compose screen for a table opened from a reader hyperlink. It looks up the document
 * for productId in the shared library and creates a BibleWebViewViewModel through its factory. It
 * then renders that view model's reader state inside the app theme, and the screen's close action
 * finishes the owning activity.
 */
package quabevio.melvovio.fragments.reader

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.safeDrawingPadding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel

import quabevio.melvovio.fragments.reader.view.BibleWebViewTable
import quabevio.melvovio.fragments.reader.viewModels.BibleWebViewViewModel
import quabevio.melvovio.fragments.reader.viewModels.BibleWebViewViewModelFactory
import quabevio.melvovio.themes.QuabeVioTheme

import core.otBook.library.otLibrary

internal class BibleWebViewTableActivityOnCreateContent(
    private val productId: Long,
    private val tableHyperLinkData: String,
    private val activity: BibleWebViewTableActivity
) {
    @Composable
    fun Content() {

        val viewModelFactory = BibleWebViewViewModelFactory(
            otLibrary.instance.getDocument(productId),
            null,
            6,
            tableHyperLinkData = tableHyperLinkData
        )

        // viewModel() keeps one instance per ViewModelStoreOwner, so the factory is only used when
        // no instance exists yet. The instance survives recomposition and configuration changes.
        val viewModel = viewModel<BibleWebViewViewModel>(factory = viewModelFactory)

        QuabeVioTheme {
            Box(modifier = Modifier
                .background(color = QuabeVioTheme.colors.otMainBackground)
                .safeDrawingPadding(),

                contentAlignment = Alignment.TopStart
            ) {
                // collectAsStateWithLifecycle collects only while the lifecycle is at least
                // STARTED, and each new state recomposes the table.
                viewModel.readerStateModel.collectAsStateWithLifecycle().value.let { state ->
                    BibleWebViewTable(
                        state,
                        activity::finish
                    )
                }
            }
        }
    }
}
