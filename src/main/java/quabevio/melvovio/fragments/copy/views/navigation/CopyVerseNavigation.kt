/*
 * Registers the copy-verse destination: each CopyVerseScreen key's JSON verse locations are parsed
 * and given the key's product id, then passed with the window id to a view model whose collected
 * state drives CopyVerseView.
 */
package quabevio.melvovio.fragments.copy.views.navigation

import androidx.compose.runtime.getValue
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation3.runtime.EntryProviderScope
import androidx.navigation3.runtime.NavKey

import quabevio.melvovio.fragments.copy.viewModels.CopyVerseViewModel
import quabevio.melvovio.fragments.copy.viewModels.CopyVerseViewModelFactory
import quabevio.melvovio.fragments.copy.views.CopyVerseView

import core.otBook.location.otVerseLocation

import org.json.JSONObject

import unnamed.JsonObjectWrapper

fun EntryProviderScope<NavKey>.copyVerseScreen(
  launchedFromWindowId: Int,
  onBack: () -> Unit,
) {
  entry<CopyScreenNavKey.CopyVerseScreen> { key ->
    // Verse locations travel through the nav key as JSON strings
    val startVerseLocation = if (key.startVerseLocation.isNotEmpty())
      // An empty string yields null without parsing, and SetProductId runs only when fromJson
      // returns non-null.
      otVerseLocation.fromJson(JsonObjectWrapper(JSONObject(key.startVerseLocation)))
        ?.apply { SetProductId(key.productId) } else null
    val endVerseLocation = if (key.endVerseLocation.isNotEmpty())
      otVerseLocation.fromJson(JsonObjectWrapper(JSONObject(key.endVerseLocation)))
        ?.apply { SetProductId(key.productId) } else null
    val viewModelFactory =
      CopyVerseViewModelFactory(launchedFromWindowId, key.isSharingVerse, startVerseLocation, endVerseLocation)
    // viewModel reuses an instance already stored for this entry, in which case the factory's
    // arguments are not applied again.
    val copyVerseViewModel: CopyVerseViewModel = viewModel(factory = viewModelFactory)
    val copyVerseState by copyVerseViewModel.copyStateModel.collectAsStateWithLifecycle()
    CopyVerseView(copyVerseState, onBack)
  }
}
