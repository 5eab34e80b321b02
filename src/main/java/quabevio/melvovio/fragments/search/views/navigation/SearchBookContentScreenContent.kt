/*
 * Shows book-content search for a SearchBookContentScreen key. It builds a view model from the key
 * and the launch window id, registers the view model as an observer of the current lifecycle, and
 * feeds its search and AI states plus the callbacks into SearchBookContentView.
 */
package quabevio.melvovio.fragments.search.views.navigation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation3.runtime.NavKey
import quabevio.melvovio.fragments.search.viewModels.SearchBookContentViewModel
import quabevio.melvovio.fragments.search.viewModels.SearchBookContentViewModelFactory
import quabevio.melvovio.fragments.search.views.SearchBookContentView

class SearchBookContentScreenContent(
   private val launchedFromWindowId: Int,
   private val onNavigate: (NavKey) -> Unit,
   private val onBack: () -> Unit,
) {
   @Composable
   operator fun invoke(searchBook: SearchBookContentScreenNavKey.SearchBookContentScreen) {
      val viewModelFactory = SearchBookContentViewModelFactory(
         searchBook.startingSearch,
         searchBook.productId,
         launchedFromWindowId,
      )

      // viewModel() calls the factory only when no instance exists yet, so a later key's
      // startingSearch does not reach an existing view model.
      val vm = viewModel<SearchBookContentViewModel>(
         factory = viewModelFactory
      )

      val lifecycleOwner = LocalLifecycleOwner.current

      // Lifecycle management
      DisposableEffect(lifecycleOwner) {
          lifecycleOwner.lifecycle.addObserver(vm)
          onDispose {
              lifecycleOwner.lifecycle.removeObserver(vm)
          }
      }

      // Collection runs only while the lifecycle is at least STARTED.
      val searchState by vm.searchStateModel.collectAsStateWithLifecycle()
      val aiState by vm.aiStateModel.collectAsStateWithLifecycle()

      SearchBookContentView(
         searchState,
         aiState,
         onNavigate,
         onBack,
      )
   }
}
