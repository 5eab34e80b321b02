/*
 * Hosts the library's navigation as a composable by passing its start route, view models and
 * controller unchanged to LibraryNavigation; callers may supply their own NavHostController or use
 * a remembered one.
 */
package quabevio.melvovio.fragments.library.views

import androidx.compose.runtime.Composable
import androidx.navigation.NavHostController
import androidx.navigation.compose.rememberNavController

import quabevio.melvovio.fragments.library.viewModels.LibraryViewModel
import quabevio.melvovio.fragments.library.views.navigation.LibraryNavigation
import quabevio.melvovio.store.viewModels.RecommendedSubscriptionAdViewModel
import quabevio.melvovio.store.viewModels.WishListViewModel

@Composable
fun LibraryScreen(
    startDestination: String,
    libraryViewModel: LibraryViewModel,
    recommendedSubscriptionViewModel: RecommendedSubscriptionAdViewModel,
    wishListViewModel: WishListViewModel,
    controller: NavHostController = rememberNavController()
) {
  // A default controller from rememberNavController keeps the back stack across recompositions of
  // this screen.
  LibraryNavigation(
      startDestination,
      libraryViewModel,
      recommendedSubscriptionViewModel,
      wishListViewModel,
      controller)
}
