/*
 * Decides what follows Bible selection. run finishes the first run at once when the chosen product
 * is already installed. Otherwise it starts a download check and replaces the back stack with the
 * necessary download route.
 */
package quabevio.melvovio.firstRun.views

import android.content.Context
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import quabevio.melvovio.firstRun.viewModels.IBibleChooserViewModel
import quabevio.melvovio.fragments.updatedfirstrun.util.FirstRunUtil
import quabevio.melvovio.relatedcontent.FirstRunEntityDbCallback

internal class FirstRunNavigation47(
    private val curContext: Context,
    private val navHostController: NavHostController,
    private val bibleChooserViewModel: IBibleChooserViewModel,
    private val backStackEntry: NavBackStackEntry
) {
    suspend fun run() {
        if (FirstRunUtil.isChosenProductInstalled()) {
            bibleChooserViewModel.finishFirstRun(backStackEntry)
        } else {
            val callback = FirstRunEntityDbCallback()
            FirstRunUtil.checkDownloads("FirstRunNavigation", curContext, callback, true)
            navHostController.navigate(
                FirstRunScreenRoutes.NecessaryDownloadRoute.route
            ) {
                // Popping up to the graph id, inclusively, removes every earlier entry, so back
                // cannot return to previous first-run screens.
                popUpTo(navHostController.graph.id) {
                    inclusive = true
                }
            }
        }
    }
}
