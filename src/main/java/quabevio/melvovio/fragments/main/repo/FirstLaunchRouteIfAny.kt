package quabevio.melvovio.fragments.main.repo

import android.app.Activity

import android.content.Context

import quabevio.melvovio.firstRun.repos.FirstRunSubscriptionPitchAB
import quabevio.melvovio.firstRun.repos.GatherInterestRepo
import quabevio.melvovio.fragments.library.libraryRepo.SubscriptionVolumesRepo
import quabevio.melvovio.fragments.main.data.MainViewFirstLaunchActionsEnum
import quabevio.melvovio.fragments.main.data.MainViewFirstLaunchActionsEnum.FIRST_RUN_TUTORIAL
import quabevio.melvovio.fragments.main.data.MainViewFirstLaunchActionsEnum.FULLSCREEN_AD
import quabevio.melvovio.fragments.main.data.MainViewFirstLaunchActionsEnum.GATHER_INTERESTS
import quabevio.melvovio.fragments.main.data.MainViewFirstLaunchActionsEnum.NONE
import quabevio.melvovio.fragments.main.data.MainViewFirstLaunchActionsEnum.PRIVACY_POPUP
import quabevio.melvovio.fragments.main.data.MainViewFirstLaunchActionsEnum.REQUEST_NOTIFICATIONS_PERMISSION
import quabevio.melvovio.fragments.main.data.MainViewFirstLaunchActionsEnum.SUBSCRIPTION_COMMENTARY_PROMPT
import quabevio.melvovio.fragments.main.data.MainViewFirstLaunchActionsEnum.SUBSCRIPTION_EXPIRED
import quabevio.melvovio.fragments.main.data.MainViewFirstLaunchActionsEnum.SUBSCRIPTION_PITCH_FIRST_RUN_HIDE
import quabevio.melvovio.fragments.subscriptions.repo.SubscriptionExpiredNotificationUtil
import quabevio.melvovio.fragments.updatedfirstrun.util.FirstRunUtil
import quabevio.melvovio.fragments.updatedfirstrun.util.RequestNotificationsPermissionRepo
import quabevio.melvovio.fullscreenAd.repo.FullscreenAdRepo
import quabevio.melvovio.util.ActivityManager
import quabevio.melvovio.util.LastSessionCrashedPersister

import com.sbstrm.appirater.AppiraterDialog

import kotlinx.coroutines.flow.firstOrNull

// if the user hasn't gone through the privacy or firstrun launch screens yet, we'll
// route them there
suspend fun getFirstLaunchRouteIfAny(context: Context): MainViewFirstLaunchActionsEnum {
    // Checks run in priority order and the first match wins, so at most one route comes back per
    // call. Moving a check changes which screen shows when several apply.
    if (FirstRunUtil.shouldRunPrivacyScreens()) {
        return PRIVACY_POPUP
    }

    val requestNotificationsPermissionRepo = RequestNotificationsPermissionRepo()
    if (requestNotificationsPermissionRepo.shouldRequestNotificationsPermission(context)) {
        return REQUEST_NOTIFICATIONS_PERMISSION
    }

    // launch the First Run tutorial if it should get shown
    if (MainViewFirstLaunchRepo.shouldLaunchFirstRunTutorial()) {
        return FIRST_RUN_TUTORIAL
    }

    // launch the gather interests fragment if appropriate
    if (GatherInterestRepo.shouldGatherInterest(context)) {
        return GATHER_INTERESTS
    }

    // launch the FullscreenAdFragment if appropriate
    if (FullscreenAdRepo.fetchAndProcessFeed().firstOrNull() == true &&
        FullscreenAdRepo.getAdForLocation(1) != null) {
        // An empty feed flow gives null, which skips this route. Even a true first emission needs
        // an ad for location 1.
        return FULLSCREEN_AD
    }

    // check if we want to launch the commentary subscription prompt
    if (SubscriptionVolumesRepo.shouldPromptForSubscriptionSelection().firstOrNull() != null) {
        // Any non-null first emission triggers the prompt. An empty flow skips it.
        return SUBSCRIPTION_COMMENTARY_PROMPT
    }

    // check if the subscription has expired and we need to deal with that
    if (SubscriptionExpiredNotificationUtil.shouldShowSubscriptionExpirationChooser(context) != null) {
        return SUBSCRIPTION_EXPIRED
    }

    // check if we want to show the subscription pitch right after first run
    if (FirstRunSubscriptionPitchAB.shouldShowSubscriptionPitchAfterFirstRun().firstOrNull() == true) {
        return SUBSCRIPTION_PITCH_FIRST_RUN_HIDE
    }

    // Reached only when no route applies, so the startup bookkeeping below runs only on a launch
    // that shows nothing.
    val homeActivity =
        ActivityManager.Instance()?.GetAsQuabeVioMainActivity<Activity>()

    // Without a main activity, the launch is not recorded and the crash flag is left unchanged.
    if (homeActivity != null) {
        AppiraterDialog.appLaunched(homeActivity, "startup")
        LastSessionCrashedPersister.setSessionEndedInCrash(homeActivity,false)
    }

    return NONE
}
