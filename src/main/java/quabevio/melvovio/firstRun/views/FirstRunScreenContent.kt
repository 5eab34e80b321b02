/*
 * Shows the first-run Bible chooser screen and decides where the first-run flow goes after it. The
 * view model watches this screen's lifecycle while the screen is shown. Remembered state records
 * when the screen first appeared and whether it was ever paused, and both go into analytics when
 * the user continues. Continue, login and help-me-choose each navigate the shared
 * NavHostController to a route from FirstRunScreenRoutes. Each path except help-me-choose also
 * logs an analytics event.
 */
package quabevio.melvovio.firstRun.views

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.lifecycle.compose.LifecycleResumeEffect
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import quabevio.melvovio.QuabeVioApplication
import quabevio.melvovio.consent.flurry.AnalyticsDelegate
import quabevio.melvovio.firstRun.viewModels.IBibleChooserViewModel
import quabevio.melvovio.firstRun.viewModels.IGatherInterestViewModel
import quabevio.melvovio.firstRun.views.FirstRunScreenRoutes.CreateAccountRoute
import quabevio.melvovio.firstRun.views.FirstRunScreenRoutes.FinishFirstRunRoute
import quabevio.melvovio.firstRun.views.FirstRunScreenRoutes.GatherInterestRoute
import quabevio.melvovio.firstRun.views.FirstRunScreenRoutes.HelpMeChooseRoute
import quabevio.melvovio.firstRun.views.FirstRunScreenRoutes.LoginRoute
import quabevio.melvovio.fragments.updatedfirstrun.util.FirstRunUtil
import core.otFoundation.analytics.AnalyticsParam

/**
 * The instance is called like a function through invoke, so one object carries the two view models
 * and the nav controller into composition.
 */
class FirstRunScreenContent(
    private val bibleChooserViewModel: IBibleChooserViewModel,
    private val gatherInterestViewModel: IGatherInterestViewModel,
    private val navHostController: NavHostController
) {


    @Composable
    operator fun invoke(
        animatedVisibilityScope: AnimatedContentScope,
        navBackStackEntry: NavBackStackEntry
    ) {
        val context = LocalContext.current
        val lifecycleOwner = LocalLifecycleOwner.current
        // Keyed on lifecycleOwner: if the owner changes, onDispose removes the view model from the
        // old lifecycle before it is added to the new one, so it is never registered with a stale
        // owner.
        DisposableEffect(lifecycleOwner) {
            lifecycleOwner.lifecycle.addObserver(bibleChooserViewModel)
            onDispose {
                lifecycleOwner.lifecycle.removeObserver(bibleChooserViewModel)
            }
        }

        // remember keeps the first-composition time across recompositions, so a screen composed at
        // 10000 ms and continued at 25000 ms logs a duration of 15000.
        val startTime = remember { mutableLongStateOf(System.currentTimeMillis()) }
        // Once set, this flag is never reset here, so one pause marks the whole visit as
        // suspended.
        val analyticsWasSuspended = remember { mutableStateOf(false) }
        // onPauseOrDispose runs when the lifecycle pauses or the effect leaves composition, and
        // either one flips the flag.
        LifecycleResumeEffect(Unit) {
            onPauseOrDispose {
                analyticsWasSuspended.value = true
            }
        }
        BibleChooserScreen(
            bibleChooserViewModel = bibleChooserViewModel,
            onContinue = {
                AnalyticsDelegate.logEvent(
                    "first_run", "bibles_continue", true,
                    AnalyticsParam("selected_count", FirstRunUtil.getProducts().size),
                    AnalyticsParam(
                        "duration",
                        System.currentTimeMillis() - startTime.longValue
                    ),
                    AnalyticsParam(
                        "showed_more_bibles",
                        bibleChooserViewModel.bibleChooserStateFlow.value
                            .moreItems?.isNotEmpty()
                            ?: false
                    ),
                    AnalyticsParam("suspended", analyticsWasSuspended.value),
                )
                bibleChooserViewModel.finishBibleSelection(context)

                if (QuabeVioApplication.getInstance().networkConnected()) {
                    // A null offeredInterests or a non-empty list gives "interests" and
                    // GatherInterestRoute. Only an empty list gives "account" and
                    // CreateAccountRoute.
                    val (nextScreen, nextScreenRoute) = gatherInterestViewModel.gatherInterestStateFlow.value
                        .offeredInterests?.let {
                            if (it.isEmpty())
                                "account" to CreateAccountRoute
                            else
                                "interests" to GatherInterestRoute
                        } ?: ("interests" to GatherInterestRoute)
                    // Navigation comes before the completion event, and the event reuses the
                    // nextScreen label chosen above.
                    navHostController.navigate(nextScreenRoute.route)
                    AnalyticsDelegate.logEvent(
                        "first_run", "complete_screen",
                        AnalyticsParam("prev_screen", "bibles"),
                        AnalyticsParam("next_screen", nextScreen),
                        AnalyticsParam(
                            "furthest_screen",
                            FR_FURTHEST_SCREEN.furthestScreen.analyticsName
                        ),
                    )
                } else {
                    // Without a network the flag asks for a later Bible recheck, and interests and
                    // account creation are skipped.
                    FirstRunUtil.setShouldRecheckFirstRunBiblesWithNetworkNow(true)
                    // Builds "finish_first_run/bibles", so the finish screen receives where it was
                    // launched from.
                    navHostController.navigate(FinishFirstRunRoute.withArgs("bibles"))
                }
            },
            onLogin = {
                AnalyticsDelegate.logEvent(
                    "first_run", "complete_screen",
                    AnalyticsParam("prev_screen", "bibles"),
                    AnalyticsParam("next_screen", "account"),
                    AnalyticsParam(
                        "furthest_screen",
                        FR_FURTHEST_SCREEN.furthestScreen.analyticsName
                    ),
                )
                navHostController.navigate(LoginRoute.withArgs(false, true))
            },
            onHelpMeChoose = { navHostController.navigate(HelpMeChooseRoute.route) }
        )
    }
}
