/*
 * Builds the first-run navigation with Jetpack Compose Navigation. FirstRunNavigation gets the
 * account and subscription view models, installs a back handler keyed to the current route, and
 * hosts a NavHost that starts at the Bible chooser. Inside that host, firstRun registers the
 * first-run destinations and subscriptions adds its own graph, whose completion callback jumps to
 * the finish route. Every destination gets the same view model instances, so any state those
 * instances hold is shared across screens. Routes with arguments declare them as path
 * placeholders, and the back handler matches against those same patterns.
 */
package quabevio.melvovio.firstRun.views

import androidx.activity.OnBackPressedDispatcher
import androidx.activity.OnBackPressedDispatcherOwner
import androidx.activity.addCallback
import androidx.compose.animation.EnterTransition
import androidx.compose.animation.ExitTransition
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideOutHorizontally
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.NavType
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.navArgument
import quabevio.melvovio.account.repo.AccountRepo
import quabevio.melvovio.account.viewmodels.AccountViewModel
import quabevio.melvovio.account.viewmodels.AccountViewModelFactory
import quabevio.melvovio.account.viewmodels.IAccountViewModel
import quabevio.melvovio.consent.flurry.AnalyticsDelegate
import quabevio.melvovio.firstRun.viewModels.IBibleChooserViewModel
import quabevio.melvovio.firstRun.viewModels.IGatherInterestViewModel
import quabevio.melvovio.fragments.subscriptions.data.SubscriptionLocationsEnum
import quabevio.melvovio.fragments.subscriptions.repo.SubscriptionFeedParser
import quabevio.melvovio.fragments.subscriptions.viewModels.ShowSubscriptionAtLocationViewModel
import quabevio.melvovio.fragments.subscriptions.viewModels.ShowSubscriptionAtLocationViewModelFactory
import quabevio.melvovio.fragments.subscriptions.views.navigation.subscriptions
import core.otFoundation.analytics.AnalyticsParam

/**
 * The caller supplies the controller and two view models; the other two view models come from the
 * surrounding ViewModelStoreOwner. The default dispatcher argument casts the local context, so
 * that context must be an OnBackPressedDispatcherOwner or the cast throws ClassCastException.
 */
@Composable
fun FirstRunNavigation(
    bibleChooserViewModel: IBibleChooserViewModel,
    gatherInterestViewModel: IGatherInterestViewModel,
    navHostController: NavHostController,
    onBackPressedDispatcher: OnBackPressedDispatcher = (LocalContext.current as OnBackPressedDispatcherOwner).onBackPressedDispatcher,
) {
    //
    // account view model
    val acctViewModelFactory = AccountViewModelFactory(AccountRepo())
    // The factory and its AccountRepo are built on every recomposition, but viewModel only uses
    // the factory when the store has no AccountViewModel yet. Screens then see the model only
    // through the IAccountViewModel interface.
    val accountViewModel: IAccountViewModel =
        viewModel<AccountViewModel>(factory = acctViewModelFactory)

    // remember has no keys, so this holds the dispatcher seen at first composition even if a
    // different one is passed later.
    val backPressedCallback =
        remember {
            // Despite the value's name, what is remembered is the dispatcher itself; the callback
            // is created and added below.
            onBackPressedDispatcher
        }

    //
    // Show Subscriptions view model
    val showSubscriptionsVM = viewModel<ShowSubscriptionAtLocationViewModel>(
        factory = ShowSubscriptionAtLocationViewModelFactory(
            SubscriptionLocationsEnum.FIRST_RUN,
        ),
    )

    // Back is swallowed on the finish, download and Bible chooser screens; on every other route it
    // pops one back-stack entry. The route checks use endsWith against each screen's route pattern.
    DisposableEffect(backPressedCallback, navHostController) {
        // The callback is registered enabled, so while this composable is composed every back
        // press lands here and never falls through to the activity's default handling. On the
        // three listed routes a back press therefore does nothing at all.
        val callback = backPressedCallback.addCallback(onBackPressed = {
            if (navHostController.currentBackStackEntry?.destination?.route?.endsWith(
                    FirstRunScreenRoutes.FinishFirstRunRoute.route + "/{launchedFrom}"
                ) == true
            ) {
                // back is ignored while finishing the first run
            } else if (navHostController.currentBackStackEntry?.destination?.route?.endsWith(
                    FirstRunScreenRoutes.NecessaryDownloadRoute.route
                ) == true
            ) {
                // back is ignored while downloading
            } else if (navHostController.currentBackStackEntry?.destination?.route?.endsWith(
                    FirstRunScreenRoutes.BibleChooserRoute.route
                ) == true
            ) {
                // back is ignored on the first screen
            } else {
                // On any other route, one entry is popped; for example, back on the help-me-choose
                // screen returns to the Bible chooser beneath it.
                navHostController.popBackStack()
            }
        })
        // Removing the callback on dispose, and on any key change before re-adding, stops an old
        // callback from holding the old controller and staying in the dispatcher.
        onDispose { callback.remove() }
    }

    // Both builders below add to one graph, so their route strings must not collide.
    NavHost(
        navController = navHostController,
        startDestination = FirstRunScreenRoutes.BibleChooserRoute.route
    ) {
        firstRun(
            navHostController = navHostController,
            bibleChooserViewModel = bibleChooserViewModel,
            gatherInterestViewModel = gatherInterestViewModel,
            accountViewModel = accountViewModel,
            showSubscriptionViewModel = showSubscriptionsVM,
        )

        // The arguments are positional. The first callback goes to the finish screen with a fixed
        // launchedFrom value, and the second pops one entry; when each fires is decided inside
        // subscriptions.
        subscriptions(
            navHostController,
            {
                // withArgs must produce a route that matches the finish destination's
                // "/{launchedFrom}" pattern, or navigate cannot resolve it.
                navHostController.navigate(
                    FirstRunScreenRoutes.FinishFirstRunRoute.withArgs(
                        "subscription_trial_flow"
                    )
                )
            },
            { navHostController.popBackStack() },
            true,
        )
    }
}

/**
 * Registers eight destinations that all share the passed-in view models and controller. The Bible
 * chooser enters from the left, with an offset of minus its full width; every other screen enters
 * from the right. No screen animates when it is covered or uncovered, and popped screens slide
 * out.
 */
fun NavGraphBuilder.firstRun(
    navHostController: NavHostController,
    bibleChooserViewModel: IBibleChooserViewModel,
    gatherInterestViewModel: IGatherInterestViewModel,
    accountViewModel: IAccountViewModel,
    showSubscriptionViewModel: ShowSubscriptionAtLocationViewModel,
    ) {
    //
    // Bible chooser screen
    //
    composable(
        FirstRunScreenRoutes.BibleChooserRoute.route,
        enterTransition = { slideInHorizontally(initialOffsetX = { -it }) },
        exitTransition = { ExitTransition.None },
        popEnterTransition = { EnterTransition.None },
        popExitTransition = { slideOutHorizontally() },

        content = { FirstRunScreenContent(bibleChooserViewModel, gatherInterestViewModel, navHostController)(this, it) })

    //
    // help me choose screen
    //
    composable(
        FirstRunScreenRoutes.HelpMeChooseRoute.route,
        enterTransition = { slideInHorizontally(initialOffsetX = { it }) },
        exitTransition = { ExitTransition.None },
        popEnterTransition = { EnterTransition.None },
        popExitTransition = { slideOutHorizontally(targetOffsetX = { it }) },

        content = {
            HelpMeChooseScreen(bibleChooserViewModel) { changeYN, startTimer, scrolled ->
                AnalyticsDelegate.logEvent(
                    "first_run",
                    "close_help_me_choose",
                    true,
                    AnalyticsParam("changed_selection", changeYN),
                    AnalyticsParam("duration", System.currentTimeMillis() - startTimer),
                    AnalyticsParam("scrolled", scrolled)
                )
                // Logging happens before the pop so the duration covers the whole visit; for
                // example, a startTimer of 1000 read at 4500 logs 3500 ms.
                navHostController.popBackStack()
            }
        })

    //
    // interest screen
    //
    composable(
        route = FirstRunScreenRoutes.GatherInterestRoute.route,
        enterTransition = { slideInHorizontally(initialOffsetX = { it }) },
        exitTransition = { ExitTransition.None },
        popEnterTransition = { EnterTransition.None },
        popExitTransition = { slideOutHorizontally(targetOffsetX = { it }) },

        content = { FirstRunInterestsDestination(gatherInterestViewModel, navHostController)(this, it) }
    )

    //
    // account screen
    //
    composable(
        route = FirstRunScreenRoutes.CreateAccountRoute.route,
        enterTransition = { slideInHorizontally(initialOffsetX = { it }) },
        exitTransition = { ExitTransition.None },
        popEnterTransition = { EnterTransition.None },
        popExitTransition = { slideOutHorizontally(targetOffsetX = { it }) },
        content = {
            FirstRunAccountDestination(
                accountViewModel = accountViewModel,
                bibleChooserViewModel = bibleChooserViewModel,
                navHostController = navHostController,
                showSubscriptionViewModel = showSubscriptionViewModel,
            )(this, it)
        },
    )

    //
    // login screen
    //
    composable(
        route = FirstRunScreenRoutes.LoginRoute.route + "/{showSkip}/{directLogin}",
        arguments = listOf(
            navArgument("showSkip") {
                // BoolType parses the path segment as a boolean, so only true or false values fit
                // here.
                type = NavType.BoolType
                nullable = false
                defaultValue = false
            },
            navArgument("directLogin") {
                // Same rules as showSkip; the two segments are read by position, showSkip first.
                type = NavType.BoolType
                nullable = false
                defaultValue = false
            })
        ,
        enterTransition = { slideInHorizontally(initialOffsetX = { it }) },
        exitTransition = { ExitTransition.None },
        popEnterTransition = { EnterTransition.None },
        popExitTransition = { slideOutHorizontally(targetOffsetX = { it }) },
        content = {
            FirstRunNavigation28(
                accountViewModel = accountViewModel,
                navHostController = navHostController,
                showSubscriptionViewModel = showSubscriptionViewModel,
                bibleChooserViewModel = bibleChooserViewModel,
            ).invoke(this, it)
        },
    )

    //
    // subscriptions loading
    //
    composable(
        route = FirstRunScreenRoutes.SubscriptionsLoadingRoute.route + "/{launchedFrom}",
        arguments = listOf(
            navArgument("launchedFrom") {
                // There is no default value, so every navigation here must fill the launchedFrom
                // segment.
                type = NavType.StringType
                nullable = false
            },
        )
        ,
        enterTransition = { slideInHorizontally(initialOffsetX = { it }) },
        exitTransition = { ExitTransition.None },
        popEnterTransition = { EnterTransition.None },
        popExitTransition = { slideOutHorizontally(targetOffsetX = { it }) },

        content = { backStackEntry ->
            val launchedFrom: String? =
                backStackEntry.arguments?.getString(
                    "launchedFrom",
                    ""
                )

            val showAd by showSubscriptionViewModel.showSubscriptionAd.collectAsStateWithLifecycle()

            // The marketing feed this screen waits for, asked for with the first run's choices
            // (its Bibles and interests); the decision comes once it is fetched.
            LaunchedEffect(Unit) {
                // Keyed on Unit, this runs once each time the destination enters composition, not
                // on recomposition.
                SubscriptionFeedParser.initializeFeed()
            }

            LaunchedEffect(showAd) {
                // Keyed on showAd, this restarts whenever the flow emits a new value, cancelling
                // the previous run, so SubscriptionsLaunchedEffect always acts on the latest
                // value.
                SubscriptionsLaunchedEffect(
                    showAdSubscription = showAd,
                    navHostController = navHostController,
                    launchedFrom = launchedFrom,
                )
            }

            SubscriptionsLoadingScreen()
        })

    //
    // download screen
    //
    composable(
        route = FirstRunScreenRoutes.NecessaryDownloadRoute.route,
        enterTransition = { slideInHorizontally(initialOffsetX = { it }) },
        exitTransition = { ExitTransition.None },
        popEnterTransition = { EnterTransition.None },
        popExitTransition = { slideOutHorizontally(targetOffsetX = { it }) },
        content = { FirstRunNavigation40(bibleChooserViewModel, navHostController).invoke(this, it) }
    )

    //
    // finish first run screen
    //
    composable(route = FirstRunScreenRoutes.FinishFirstRunRoute.route + "/{launchedFrom}",
        arguments = listOf(
            navArgument("launchedFrom") {
                // Required like the loading screen's argument; the back handler matches this same
                // "/{launchedFrom}" pattern to swallow back presses here.
                type = NavType.StringType
                nullable = false
            },
        )
        ,
        enterTransition = { slideInHorizontally(initialOffsetX = { it }) },
        exitTransition = { ExitTransition.None },

        popEnterTransition = { EnterTransition.None },
        popExitTransition = { slideOutHorizontally(targetOffsetX = { it }) },

        content = { backStackEntry ->
            val context = LocalContext.current
            LaunchedEffect(Unit) {
                // The content draws no UI of its own; it only starts this work once, passing the
                // back-stack entry along so the launchedFrom argument stays available to it.
                FirstRunNavigation47(context, navHostController, bibleChooserViewModel, backStackEntry).run()
            }
        }
    )
}
