package quabevio.melvovio.fragments.main.repo

import android.app.Activity

import android.content.Context

import quabevio.melvovio.QuabeVioApplication
import quabevio.melvovio.dataStore.QuabeVioDataStore
import quabevio.melvovio.firstRun.repos.GatherInterestRepo
import quabevio.melvovio.fragments.library.libraryRepo.SubscriptionVolumesRepo
import quabevio.melvovio.fragments.main.data.MainViewFirstLaunchActionsEnum
import quabevio.melvovio.fragments.main.data.MainViewFirstLaunchActionsEnum.ENDOWMENT_LOOKUP_TUTORIAL
import quabevio.melvovio.fragments.main.data.MainViewFirstLaunchActionsEnum.ENDOWMENT_RESOURCE_GUIDE_TUTORIAL
import quabevio.melvovio.fragments.main.data.MainViewFirstLaunchActionsEnum.ENDOWMENT_WELCOME
import quabevio.melvovio.fragments.main.data.MainViewFirstLaunchActionsEnum.FIRST_RUN_TUTORIAL
import quabevio.melvovio.fragments.main.data.MainViewFirstLaunchActionsEnum.FULLSCREEN_AD
import quabevio.melvovio.fragments.main.data.MainViewFirstLaunchActionsEnum.GATHER_INTERESTS
import quabevio.melvovio.fragments.main.data.MainViewFirstLaunchActionsEnum.NONE
import quabevio.melvovio.fragments.main.data.MainViewFirstLaunchActionsEnum.PRIVACY_POPUP
import quabevio.melvovio.fragments.main.data.MainViewFirstLaunchActionsEnum.REQUEST_NOTIFICATIONS_PERMISSION
import quabevio.melvovio.fragments.main.data.MainViewFirstLaunchActionsEnum.SUBSCRIPTION_COMMENTARY_PROMPT
import quabevio.melvovio.fragments.main.data.MainViewFirstLaunchActionsEnum.SUBSCRIPTION_EXPIRED
import quabevio.melvovio.fragments.split.models.SplitWindowTabsEnum
import quabevio.melvovio.fragments.split.repo.SplitWindowRepo
import quabevio.melvovio.fragments.subscriptions.repo.SubscriptionExpiredNotificationUtil
import quabevio.melvovio.fragments.updatedfirstrun.util.FirstRunUtil
import quabevio.melvovio.fragments.updatedfirstrun.util.RequestNotificationsPermissionRepo
import quabevio.melvovio.fullscreenAd.repo.FullscreenAdRepo
import quabevio.melvovio.util.ActivityManager
import quabevio.melvovio.util.LastSessionCrashedPersister

import com.sbstrm.appirater.AppiraterDialog

import core.otBook.library.otLibrary

import java.util.Calendar

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.firstOrNull

import unnamed.ManagedObject
import unnamed.DateTimeValue

object MainViewFirstLaunchRepo {

    /**
     * Starts at NONE, so collectors see no action until the first getNextFirstLaunchAction call
     * publishes a result.
     */
    internal val _firstLaunch = MutableStateFlow(NONE)
    val firstLaunch: StateFlow<MainViewFirstLaunchActionsEnum> = _firstLaunch.asStateFlow()

    /**
     * Kept in memory only, so it resets when the process restarts. Only getNextFirstLaunchAction
     * sets it.
     */
    internal var alreadyLaunchedActionThisSession = false

    /**
     * Returns the next first launch action, or [NONE] if no actions are needed.
     *
     * note that if privacy screens need accepting, it will return just that and postpone all other
     * first launch logic.
     */
    internal suspend fun getFirstLaunchRouteIfAny(context: Context) = withContext(Dispatchers.IO) {
        // The first check that passes wins, so the order of these checks is the priority order.
        // Privacy acceptance blocks every later action.
        if (FirstRunUtil.shouldRunPrivacyScreens()) {
            return@withContext PRIVACY_POPUP
        }
        if (RequestNotificationsPermissionRepo().shouldRequestNotificationsPermission(context)) {
            return@withContext REQUEST_NOTIFICATIONS_PERMISSION
        }
        // ensure that endowment tutorial is first to show before other tutorials
        if (QuabeVioDataStore.needsToShowEndowmentWelcome(context)) {
            return@withContext ENDOWMENT_WELCOME
        }
        // old tutorials should be shown after endowment welcome
        if (shouldLaunchFirstRunTutorial()) {
            return@withContext FIRST_RUN_TUTORIAL
        }
        if (shouldShowEndowmentResourceGuideTutorial(context)) {
            return@withContext ENDOWMENT_RESOURCE_GUIDE_TUTORIAL
        }
        if (shouldShowEndowmentLookupTutorial(context)) {
            return@withContext ENDOWMENT_LOOKUP_TUTORIAL
        }
        if (GatherInterestRepo.shouldGatherInterest(context)) {
            return@withContext GATHER_INTERESTS
        }
        // Both conditions must hold: the feed must report true and an ad must exist for location
        // 1.
        if (FullscreenAdRepo.fetchAndProcessFeed().firstOrNull() == true &&
            FullscreenAdRepo.getAdForLocation(1) != null
        ) {
            return@withContext FULLSCREEN_AD
        }

        SubscriptionVolumesRepo.shouldPromptForSubscriptionSelection().firstOrNull()?.let {
            return@withContext SUBSCRIPTION_COMMENTARY_PROMPT
        }

        if (SubscriptionExpiredNotificationUtil.shouldShowSubscriptionExpirationChooser(context) != null) {
            return@withContext SUBSCRIPTION_EXPIRED
        }

        // Reached only when every check above declined. Skipped when no main activity is
        // available.
        ActivityManager.Instance()?.GetAsQuabeVioMainActivity<Activity>()?.let { activity ->
            AppiraterDialog.appLaunched(
                activity,
                "startup"
            )
            LastSessionCrashedPersister.setSessionEndedInCrash(activity, false)
        }
        // no first launch
        return@withContext NONE
    }

    /**
     * Helper to check if the current date is within a window relative to endowment start date.
     *
     * @param endowment The endowment volume metadata containing the start_date column.
     * @param startDayOffset The start of the window (inclusive).
     * @param endDayOffsetExclusive The end of the window (exclusive).
     */
    private fun isInEndowmentDayWindow(
        endowment: ManagedObject,
        startDayOffset: Int,
        endDayOffsetExclusive: Int
    ): Boolean {
        // convert the stored start date to java ms
        val endowmentDate = endowment.getInt64AtColumnNamed("start_date")
        val startDateMs = (DateTimeValue(endowmentDate.toDouble(), 1).epochSeconds() * 1000).toLong()

        // calculate the start and end of the tutorial window relative to the endowment
        val tutorialStartMs = Calendar.getInstance().apply {
            // Days are added as calendar days in the default time zone, so a window day can be 23
            // or 25 hours across a daylight saving change.
            timeInMillis = startDateMs
            add(Calendar.DAY_OF_MONTH, startDayOffset)
        }.timeInMillis

        val tutorialEndMs = Calendar.getInstance().apply {
            timeInMillis = startDateMs
            add(Calendar.DAY_OF_MONTH, endDayOffsetExclusive)
        }.timeInMillis

        val now = System.currentTimeMillis()
        // Start is inclusive and end is exclusive. With offsets 3 and 8, days 3 through 7 after
        // the start date qualify.
        return now >= tutorialStartMs && now < tutorialEndMs
    }

    /**
     * Shows the first run tutorial if this is the first time
     * then returns whether the first run tutorial was shown or not
     * if it was, then the [FIRST_RUN_TUTORIAL] flow should be honored
     */
    internal fun shouldLaunchFirstRunTutorial(): Boolean {
        val instance = QuabeVioApplication.getInstance()
        // The first-run tutorial never starts while the endowment welcome is still pending.
        if (QuabeVioDataStore.needsToShowEndowmentWelcome(instance)) {
            return false
        }
        if (FirstRunUtil.shouldDoTutorial() || FirstRunUtil.shouldDoSubTutorial()) {
            // Fire-and-forget: the tutorial runs later on the main dispatcher, and this method
            // returns without waiting for it.
            MainScope().launch {
                firstRunTutorialSuspend()
            }
            // True only for the full tutorial. A sub tutorial still launches but does not route to
            // FIRST_RUN_TUTORIAL.
            return FirstRunUtil.shouldDoTutorial()
        }
        return false
    }

    /**
     * Readies the main view for a due first-run tutorial: the split window is closed so the
     * tutorial's marks (library, reading plans, study centre, bottom bar) are on screen, and a due
     * sub tutorial is marked as run, so it is readied once.
     */
    private suspend fun firstRunTutorialSuspend() {
        SplitWindowRepo().updateSplitWindowOpen(false)
        if (FirstRunUtil.shouldDoSubTutorial()) {
            FirstRunUtil.setShouldRunSubTutorial(false)
        }
    }

    /**
     * Endowment tutorial for the lookup panel.
     * Shown 9–11 days after endowment if they haven't already opened the tab.
     */
    internal suspend fun shouldShowEndowmentLookupTutorial(context: Context): Boolean {
        // check persistent flag FIRST, if dismissed, never show again
        if (QuabeVioDataStore.hasShownEndowmentLookupTutorial(context)) return false

        // Without an endowment volume there is no start date, so no tutorial.
        val endowment = otLibrary.getInstance().GetActiveEndowment() ?: return false

        // Offsets 9 and 12 cover days 9, 10 and 11 after the start date.
        if (!isInEndowmentDayWindow(
                endowment,
                9,
                12
            )
        ) return false

        // check current state
        val currentSplitData = SplitWindowRepo().getSplitWindowData().first()

        // if user opened the tab, they learned it. dismiss permanently.
        if (currentSplitData.isOpen && currentSplitData.tab == SplitWindowTabsEnum.LOOKUP) {
            // Persisting the flag makes the first check return false on every later call.
            QuabeVioDataStore.setEndowmentLookupTutorialShown(context)
            return false
        }

        return true
    }

    /**
     * Endowment tutorial for the resource guide.
     * Shown 3–7 days after endowment if they haven't already opened the tab.
     */
    internal suspend fun shouldShowEndowmentResourceGuideTutorial(context: Context): Boolean {
        // check persistent flag first, if dismissed, never show again
        if (QuabeVioDataStore.hasShownEndowmentResourceGuideTutorial(context)) return false

        val endowment = otLibrary.getInstance().GetActiveEndowment() ?: return false

        // Offsets 3 and 8 cover days 3 through 7 after the start date.
        if (!isInEndowmentDayWindow(
                endowment,
                3,
                8
            )
        ) return false

        // check current state
        val currentSplitData = SplitWindowRepo().getSplitWindowData().first()

        // if user opened the tab, they learned it, dismiss permanently.
        if (currentSplitData.isOpen && currentSplitData.tab == SplitWindowTabsEnum.RESOURCE_GUIDE) {
            QuabeVioDataStore.setEndowmentResourceGuideTutorialShown(context)
            return false
        }

        return true
    }

    /**
     * Recomputes the next first launch action and publishes it to [firstLaunch].
     */
    fun getNextFirstLaunchAction() {
        // Each call launches an independent coroutine. Overlapping calls are not serialized, so
        // whichever finishes last sets the value.
        MainScope().launch(Dispatchers.IO) {
            val action = getFirstLaunchRouteIfAny(QuabeVioApplication.getInstance())
            // only one annoying action per session
            if (action.dontBeAnnoying && alreadyLaunchedActionThisSession) {
                // Publishing NONE also replaces any action published earlier.
                _firstLaunch.value = NONE
                return@launch
            }
            // NONE never marks the session, so a quiet start still allows one annoying action
            // later.
            if (action != NONE) alreadyLaunchedActionThisSession = true
            _firstLaunch.value = action
        }
    }
}
