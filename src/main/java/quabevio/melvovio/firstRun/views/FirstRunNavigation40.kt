/*
 * Shows the necessary downloads step of the first run. invoke records DOWNLOADS as the furthest
 * screen and logs show_download_screen, then renders NecessaryDownloadScreen. That screen's
 * completion callback navigates to the finish route tagged "downloads".
 */
package quabevio.melvovio.firstRun.views

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import quabevio.melvovio.consent.flurry.AnalyticsDelegate
import quabevio.melvovio.firstRun.viewModels.IBibleChooserViewModel

/**
 * Shows the necessary downloads screen.
 */
internal class FirstRunNavigation40(
    private val bibleChooserViewModel: IBibleChooserViewModel,
    private val navHostController: NavHostController
) {
    companion object {
        internal fun navigateToDownloadsFinish(navHostController: NavHostController) {
            navHostController.navigate(FirstRunScreenRoutes.FinishFirstRunRoute.withArgs("downloads"))
        }
    }

    @Composable
    fun invoke(scope: AnimatedContentScope, navBackStackEntry: NavBackStackEntry) {
        // Keyed on Unit, so marking the furthest screen and logging run once when this enters
        // composition, not on every recomposition.
        LaunchedEffect(Unit) {
            FR_FURTHEST_SCREEN.setFurthest(FR_FURTHEST_SCREEN.DOWNLOADS)
            AnalyticsDelegate.logEvent(
                "first_run",
                "show_download_screen",
                true
            )
        }
        NecessaryDownloadScreen(bibleChooserViewModel) { navigateToDownloadsFinish(navHostController) }
    }
}
