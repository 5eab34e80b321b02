/*
 * Builds the Compose navigation graph for the library section and hosts it in a NavHost.
 * LibraryNavigation starts the host on one nested graph, and libraryGraph fills that graph with
 * the library destinations, a redirect route, the subscription-volume screens and the store
 * product page. Every destination receives the same view models and the same NavHostController
 * from the caller, so state and back-stack changes are shared across screens. Some destinations
 * parse typed path or query arguments, and two video screens build a view model for their back
 * stack entry with a factory.
 */
package quabevio.melvovio.fragments.library.views.navigation

import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.NavType
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.navArgument
import androidx.navigation.navigation

import quabevio.melvovio.common.navigation.redirectRoute
import quabevio.melvovio.fragments.library.libraryRepo.SubscriptionVolumesRepo
import quabevio.melvovio.fragments.library.views.common.LibraryFirstRunTutorialScreen
import quabevio.melvovio.fragments.library.views.libraryScreens.bookSetScreen.BookSetScreen
import quabevio.melvovio.fragments.library.views.libraryScreens.mainScreen.MainLibraryScreen
import quabevio.melvovio.fragments.library.views.libraryScreens.notificationsScreen.NotificationsScreen
import quabevio.melvovio.fragments.library.views.libraryScreens.searchScreen.SearchScreen
import quabevio.melvovio.fragments.library.views.libraryScreens.subscriptionVolumeScreens.SubscriptionVolumeFilterScreen
import quabevio.melvovio.fragments.library.views.libraryScreens.subscriptionVolumeScreens.SubscriptionVolumeRenewPreviousScreen
import quabevio.melvovio.fragments.library.views.libraryScreens.updatesScreen.UpdatesScreen
import quabevio.melvovio.fragments.library.views.libraryScreens.videoScreen.LibraryVideoScreen
import quabevio.melvovio.fragments.library.views.libraryScreens.videoScreen.LibraryVideoSearchScreen
import quabevio.melvovio.fragments.library.viewModels.LibraryVideoScreenViewModel
import quabevio.melvovio.fragments.library.viewModels.LibraryVideoScreenViewModelFactory
import quabevio.melvovio.fragments.library.viewModels.LibraryVideoSearchScreenViewModel
import quabevio.melvovio.fragments.library.viewModels.LibraryVideoSearchScreenViewModelFactory
import quabevio.melvovio.fragments.library.viewModels.LibraryViewModel
import quabevio.melvovio.store.viewModels.RecommendedSubscriptionAdViewModel
import quabevio.melvovio.store.viewModels.WishListViewModel
import quabevio.melvovio.store.views.navigation.storeProductPage

/**
 * Hosts the library graph in a NavHost driven by the caller's controller. The controller and the
 * three view models are passed unchanged into libraryGraph, so the caller keeps ownership of them.
 */
@Composable
fun LibraryNavigation(
    startDestination: String,
    libraryViewModel: LibraryViewModel,
    recommendedSubscriptionViewModel: RecommendedSubscriptionAdViewModel,
    wishListViewModel: WishListViewModel,
    libraryNavController: NavHostController
) {
    // The NavHost starts on the nested graph's route rather than on a screen, so the nested
    // graph's own start destination decides the first screen shown.
    val graphRoute = LibraryScreenRoutes.LibraryGraphRoute.route
    NavHost(
        navController = libraryNavController,
        startDestination = graphRoute
    ) {
        libraryGraph(
            startDestination = startDestination,
            libraryViewModel = libraryViewModel,
            recommendedSubscriptionViewModel = recommendedSubscriptionViewModel,
            wishListViewModel = wishListViewModel,
            libraryNavController = libraryNavController
        )
    }
}

/**
 * Registers the library destinations as one nested graph on any NavGraphBuilder. startDestination
 * is not used as the graph's start. It goes to redirectRoute, which receives it together with the
 * controller.
 */
fun NavGraphBuilder.libraryGraph(
    startDestination: String,
    libraryViewModel: LibraryViewModel,
    recommendedSubscriptionViewModel: RecommendedSubscriptionAdViewModel,
    wishListViewModel: WishListViewModel,
    libraryNavController: NavHostController
) {
    // The graph always starts on the redirect route, which forwards to the requested start destination
    navigation(startDestination = "navigation_redirect_route", route = LibraryScreenRoutes.LibraryGraphRoute.route) {
        composable(route = LibraryScreenRoutes.MainLibraryScreen.route) {
            LaunchedEffect(Unit) {
            }
            // Children of a Box are drawn in order, so the tutorial declared after
            // MainLibraryScreen is layered over it at the top-start corner.
            Box(contentAlignment = Alignment.TopStart) {
                MainLibraryScreen(
                    libraryViewModel = libraryViewModel,
                    recommendedSubscriptionViewModel = recommendedSubscriptionViewModel,
                    wishListViewModel = wishListViewModel,
                    libraryNavController = libraryNavController
                )
                // The first-run tutorial is shown only while its flag is set and the subscription
                // tutorial flag is not. Both are read through .value during composition, so a
                // change to either recomposes this block.
                if (libraryViewModel.showLibraryFirstRunTutorial.value &&
                    !libraryViewModel.shouldShowSubscriptionTutorial.value
                ) {
                    LibraryFirstRunTutorialScreen(libraryViewModel = libraryViewModel)
                }
            }
        }

        composable(route = LibraryScreenRoutes.SearchScreen.route) {
            SearchScreen(
                model = libraryViewModel,
                controller = libraryNavController
            )
        }

        // productId is a required path segment, and optTabIndexArg is an optional query parameter.
        // For example, "<route>/42" yields productId 42 and optTabIndexArg -1, while
        // "<route>/42?optTabIndexArg=2" yields tab index 2.
        composable(
            route = LibraryScreenRoutes.BookSetScreen.route + "/{productId}?optTabIndexArg={optTabIndexArg}",
            arguments = listOf(
                navArgument("productId") {
                    type = NavType.LongType
                    nullable = false
                },
                navArgument("optTabIndexArg") {
                    type = NavType.IntType
                    // -1 is the value the destination receives when the query parameter is left
                    // out of the route.
                    defaultValue = -1
                    nullable = false
                }
            )
        ) { backStackEntry ->
            val productId = backStackEntry.arguments?.getLong("productId") ?: -1
            // The elvis fallback applies only when the entry has no arguments bundle at all. A
            // missing query parameter is already covered by the declared default.
            val optTabIndexArg = backStackEntry.arguments?.getInt("optTabIndexArg") ?: -1

            BookSetScreen(
                libraryViewModel = libraryViewModel,
                libraryNavController = libraryNavController,
                bookSetId = productId,
                screenIndex = optTabIndexArg
            )
        }

        // Both path segments must be present for a route to match this destination. source arrives
        // as a string and is read below.
        composable(
            route = LibraryScreenRoutes.VideoScreen.route + "/{productId}/{source}",
            arguments = listOf(
                navArgument("productId") {
                    type = NavType.LongType
                    nullable = false
                },
                navArgument("source") {
                    type = NavType.StringType
                    nullable = false
                }
            )
        ) { backStackEntry ->
            val productId = backStackEntry.arguments?.getLong("productId") ?: -1L
            val source = backStackEntry.arguments?.getString("source") ?: "unknown"
            LaunchedEffect(Unit) {
            }
            // viewModel() scopes the instance to this back stack entry, and the factory runs only
            // when the entry has no instance yet. The grid flag and view mode are therefore
            // captured when the entry is first shown, and later changes in libraryViewModel do not
            // reach an existing instance.
            val vm: LibraryVideoScreenViewModel = viewModel(
                factory = LibraryVideoScreenViewModelFactory(
                    productId, libraryViewModel.isGridView.value, libraryViewModel.libraryViewMode.value
                )
            )
            // collectAsStateWithLifecycle collects only while the entry's lifecycle is at least
            // STARTED, so a screen hidden behind another destination stops collecting.
            val videoStateModel by vm.videoScreenStateModel.collectAsStateWithLifecycle()
            LibraryVideoScreen(
                videoStateModel = videoStateModel,
                libraryNavController = libraryNavController
            )
        }

        composable(
            route = LibraryScreenRoutes.VideoSearchScreen.route + "/{productId}",
            arguments = listOf(
                navArgument("productId") {
                    type = NavType.LongType
                    nullable = false
                }
            )
        ) { backStackEntry ->
            val productId = backStackEntry.arguments?.getLong("productId") ?: -1L
            // This follows the same creation rule as the video screen: one search view model per
            // back stack entry, seeded with the productId and the library's current grid flag and
            // view mode.
            val searchVm: LibraryVideoSearchScreenViewModel = viewModel(
                factory = LibraryVideoSearchScreenViewModelFactory(
                    productId, libraryViewModel.isGridView.value, libraryViewModel.libraryViewMode.value
                )
            )
            val searchState by searchVm.searchStateModel.collectAsStateWithLifecycle()
            LibraryVideoSearchScreen(
                searchStateModel = searchState,
                libraryNavController = libraryNavController
            )
        }

        composable(route = LibraryScreenRoutes.NotificationsScreen.route) {
            NotificationsScreen(
                libraryViewModel = libraryViewModel,
                wishListViewModel = wishListViewModel,
                libraryNavController = libraryNavController
            )
        }

        composable(route = LibraryScreenRoutes.SettingsScreen.route) {
            // The entry object is built from the view model and controller and then invoked with
            // this composable's receiver scope and its back stack entry. The storage, offload,
            // unhide and audio-download entries below follow the same pattern.
            SettingsScreenEntry(libraryViewModel, libraryNavController)(this, it)
        }

        composable(route = LibraryScreenRoutes.UpdatesScreen.route) {
            UpdatesScreen(
                libraryViewModel = libraryViewModel,
                libraryNavController = libraryNavController
            )
        }

        composable(route = LibraryScreenRoutes.StorageOverviewScreen.route) {
            StorageOverviewEntry(libraryViewModel, libraryNavController)(this, it)
        }

        composable(route = LibraryScreenRoutes.OffloadResourcesScreen.route) {
            OffloadResourcesEntry(libraryViewModel, libraryNavController)(this, it)
        }

        composable(route = LibraryScreenRoutes.UnhideScreen.route) {
            UnhideScreenEntry(libraryViewModel, libraryNavController)(this, it)
        }

        // Neither argument has a default, so a route only matches here when it carries both a Long
        // product id and an Int layout variant. The entry reads them from the back stack entry it
        // is given.
        composable(
            route = LibraryScreenRoutes.ManageAudioDataScreen.route + "/{productId}/{layoutVariant}",
            arguments = listOf(
                navArgument("productId") {
                    type = NavType.LongType
                    nullable = false
                },
                navArgument("layoutVariant") {
                    type = NavType.IntType
                    nullable = false
                }
            )
        ) {
            ManageAudioDownloadsEntry(libraryViewModel, libraryNavController)(this, it)
        }

        // The redirect destination gets the requested start destination, the controller and a
        // bound reference to onCloseLibrary.
        redirectRoute(startDestination, libraryNavController, libraryViewModel::onCloseLibrary)

        // These destinations are added inside the same nested graph block, so they share the
        // library graph's route scope and back stack.
        subscriptionVolume(
            libraryViewModel = libraryViewModel,
            navController = libraryNavController
        )
    }
}

/**
 * Adds the subscription-volume destinations and the store product page to whichever graph builder
 * it is called on. All of them navigate with the given controller.
 */
private fun NavGraphBuilder.subscriptionVolume(
    libraryViewModel: LibraryViewModel,
    navController: NavHostController,
) {
    composable(
        route = LibraryScreenRoutes.SubscriptionVolumeScreen.route + "/{productId}",
        arguments = listOf(
            navArgument("productId") {
                type = NavType.LongType
                nullable = false
                defaultValue = -1L
            }
        )
    ) {
        // with makes the route object the receiver, so its Content is called with this
        // destination's back stack entry.
        with(SubscriptionVolumeRoute(libraryViewModel, navController)) { Content(it) }
    }

    composable(
        route = LibraryScreenRoutes.SubscriptionVolumePickerScreen.route + "/{productId}",
        arguments = listOf(
            navArgument("productId") {
                type = NavType.LongType
                nullable = false
                defaultValue = -1L
            }
        )
    ) {
        with(SubscriptionVolumePickerRoute(navController)) { Content(it) }
    }

    composable(route = LibraryScreenRoutes.SubscriptionVolumeFilterScreen.route + "") {
        // The filter screen and the renew-previous screen both read the picker view model held in
        // SubscriptionVolumesRepo. The state they display therefore comes from the same shared
        // instance rather than from a view model owned by this entry.
        val subPickerVm = SubscriptionVolumesRepo.subscriptionPickerViewModel
        // When no picker view model has been stored, nothing is drawn and the destination removes
        // itself from the back stack.
        if (subPickerVm != null) {
            val state by subPickerVm.volumesStateModel.collectAsState()
            SubscriptionVolumeFilterScreen(
                pickerStateModel = state,
                navController = navController
            )
        } else {
            // The pop runs inside LaunchedEffect because navigation calls are side effects that
            // must not run during composition. The Unit key makes it run once each time this
            // branch enters composition.
            LaunchedEffect(Unit) {
                navController.popBackStack()
            }
        }
    }

    composable(route = LibraryScreenRoutes.SubscriptionVolumeRenewPreviousScreen.route) {
        // This uses the same shared picker lookup and the same fallback as the filter screen
        // above.
        val subPickerVm = SubscriptionVolumesRepo.subscriptionPickerViewModel
        if (subPickerVm != null) {
            val state by subPickerVm.volumesStateModel.collectAsState()
            SubscriptionVolumeRenewPreviousScreen(
                pickerStateModel = state,
                navController = navController
            )
        } else {
            LaunchedEffect(Unit) {
                navController.popBackStack()
            }
        }
    }

    // The store product page is registered inside the library graph. The first two callbacks do
    // nothing, and the third pops the library controller's back stack.
    storeProductPage(
        navController,
        {},
        { _, _, _ -> },
        { navController.popBackStack() }
    )
}
