/*
 * Once the new first run is complete, this fetches the first-launch route from
 * MainViewFirstLaunchRepo and publishes it through that repo's _firstLaunch value, keeping
 * MainViewBackHandler.inPopup in step with it.
 */
package quabevio.melvovio.fragments.main.repo

import quabevio.melvovio.QuabeVioApplication
import quabevio.melvovio.fragments.main.data.MainViewFirstLaunchActionsEnum
import quabevio.melvovio.fragments.main.util.MainViewBackHandler
import quabevio.melvovio.fragments.updatedfirstrun.util.FirstRunUtil

suspend fun getNextFirstLaunchAction() {
    if (FirstRunUtil.getNewFirstRunCompleted()) {
        val context = QuabeVioApplication.getInstance()
        val mvflae = MainViewFirstLaunchRepo.getFirstLaunchRouteIfAny(context)
        // This branch is taken only when the action is flagged dontBeAnnoying and an action was
        // already launched this session.
        if (mvflae.dontBeAnnoying && (!mvflae.dontBeAnnoying || MainViewFirstLaunchRepo.alreadyLaunchedActionThisSession)) {
            MainViewFirstLaunchRepo._firstLaunch.value = MainViewFirstLaunchActionsEnum.NONE
            MainViewBackHandler.inPopup = false
        } else {
            // Setting this flag makes later calls in the same session suppress any dontBeAnnoying
            // action.
            MainViewFirstLaunchRepo.alreadyLaunchedActionThisSession = true
            MainViewFirstLaunchRepo._firstLaunch.value = mvflae
            // inPopup is true for every action except NONE.
            MainViewBackHandler.inPopup = mvflae != MainViewFirstLaunchActionsEnum.NONE
        }
    }
}
