/*
 * Bundles three things: the main web view's data as a state flow, a reading-progress stream
 * pairing a book filter with a progress type, and a verse chooser callback that takes a context, a
 * screen offset and an integer.
 */
package quabevio.melvovio.fragments.main.stateModels

import android.content.Context
import androidx.compose.ui.geometry.Offset
import quabevio.melvovio.fragments.main.repo.ReadingProgressType
import quabevio.melvovio.fragments.reader.models.dataModels.WebViewDataModel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow
import unnamed.ContentBookFilter

data class MainWebViewSelectVerseAndProgressStateModel(
    val mainWebViewData: StateFlow<WebViewDataModel>,
    val progress: Flow<Pair<ContentBookFilter, ReadingProgressType>>,
    val onVerseChooserClicked: (Context, Offset, Int) -> Unit
)
