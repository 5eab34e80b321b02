/*
 * Shows one first-launch step at a time, chosen by the action value that MainViewFirstLaunchRepo
 * publishes as a flow. Each branch shows a dialog, tutorial or permission prompt, or opens another
 * screen, and calls MainViewFirstLaunchRepo.getNextFirstLaunchAction when its step is done so the
 * next action can be emitted. A new value recomposes this function into the matching branch, so
 * the steps run in the order the repo gives them. GATHER_INTERESTS never advances, and
 * SUBSCRIPTION_EXPIRED advances only when a trial dialog is found. StudyBibleTutorial is composed
 * after the step in every state.
 */
package quabevio.melvovio.fragments.main.views

import quabevio.melvovio.views.tutorials.endowment.EndowmentLookupTutorial
import quabevio.melvovio.views.tutorials.endowment.EndowmentResourceGuideTutorial
import android.Manifest
import android.os.Build
import android.os.Bundle
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import quabevio.melvovio.activities.OTFragmentActivity
import quabevio.melvovio.common.RequestPermission
import quabevio.melvovio.consent.flurry.AnalyticsDelegate
import quabevio.melvovio.firstRun.GatherInterestStandaloneFragment
import quabevio.melvovio.firstRun.repos.FirstRunSubscriptionPitchAB
import quabevio.melvovio.fragments.library.views.libraryScreens.subscriptionVolumeScreens.SubscriptionVolumeReselectPrompt
import quabevio.melvovio.fragments.main.data.MainViewFirstLaunchActionsEnum
import quabevio.melvovio.fragments.main.repo.MainViewFirstLaunchRepo
import quabevio.melvovio.fragments.subscriptions.SubscriptionLauncher
import quabevio.melvovio.fragments.subscriptions.data.SubscriptionLocationsEnum
import quabevio.melvovio.fragments.subscriptions.repo.SubscriptionExpiredNotificationUtil
import quabevio.melvovio.fragments.subscriptions.views.navigation.SubscriptionScreenRoutes
import quabevio.melvovio.fragments.updatedfirstrun.util.FirstRunUtil
import quabevio.melvovio.fragments.updatedfirstrun.util.RequestNotificationsPermissionRepo
import quabevio.melvovio.fullscreenAd.viewModels.FullscreenAdViewModel
import quabevio.melvovio.fullscreenAd.viewModels.FullscreenAdViewModelFactory
import quabevio.melvovio.fullscreenAd.views.FullscreenAdComposable
import quabevio.melvovio.store.data.ProductDetailSourceEnum
import quabevio.melvovio.util.url.UrlUtil
import quabevio.melvovio.views.tutorials.firstRun.FirstRunTutorialChoreographer
import quabevio.melvovio.views.tutorials.firstRun.PrivacyPopup
import quabevio.melvovio.views.tutorials.repo.TutorialRepo
import quabevio.melvovio.views.tutorials.studyBible.navigation.StudyBibleTutorial
import core.otFoundation.analytics.AnalyticsParam

@Composable
fun MainViewFirstLaunch() {
    // The flow is collected only while the lifecycle is at least STARTED, and it is read through a
    // delegate, so each new action recomposes this function into another branch.
    val firstLaunchAction by MainViewFirstLaunchRepo.firstLaunch.collectAsStateWithLifecycle()
    // The scope is tied to this composable and is cancelled when it leaves the composition; only
    // PrivacyPopup receives it.
    val scope = rememberCoroutineScope()
    val context = LocalContext.current

    when (firstLaunchAction) {
        // This branch launches the activity once per entry into this branch and does not advance
        // the queue.
        MainViewFirstLaunchActionsEnum.GATHER_INTERESTS -> {
            LaunchedEffect(Unit) {
                // An empty Bundle, so the fragment is launched with no arguments.
                val bundle = Bundle()
                OTFragmentActivity.launch(context, GatherInterestStandaloneFragment::class.java, bundle)
            }
        }

        MainViewFirstLaunchActionsEnum.FULLSCREEN_AD -> {
            // The ViewModel is kept by the nearest ViewModelStoreOwner, so recomposition reuses
            // the same instance and the factory is used only when it is first created.
            val viewModel =
                viewModel<FullscreenAdViewModel>(factory = FullscreenAdViewModelFactory(1))
            val showDialog by viewModel.showDialog.collectAsStateWithLifecycle()
            // On dismiss the repo is advanced before the ViewModel handles the dismissal. A tapped
            // link goes through UrlUtil with the ad id as text, or null when the ad has no id.
            FullscreenAdComposable(
                show = showDialog,
                ad = viewModel.ad,
                onDismiss = {
                    //queue up the next item to fire
                    MainViewFirstLaunchRepo.getNextFirstLaunchAction()

                    viewModel.onDismiss(it)
                },
                onAdShow = viewModel::onAdShow,
                onLoadOtUrl = { url ->
                    val urlUtil = UrlUtil(context)
                    urlUtil.handleCustomUrl(url, null, "fullscreen_ad", viewModel.adId?.toString(), ProductDetailSourceEnum.FULLPAGE_AD.analyticName, viewModel.adId?.toString())
                },
                onAdLinkTapped = viewModel::onAdLinkTapped,
            )
        }

        MainViewFirstLaunchActionsEnum.REQUEST_NOTIFICATIONS_PERMISSION -> {
            // POST_NOTIFICATIONS is a runtime permission only from API 33, so older devices skip
            // this step straight away without prompting or logging.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                // Logs the prompt outcome with source "startup_cold". A grant logs true and a
                // denial logs false.
                val logAnalyticResult: (Boolean) -> Unit = { promptResult ->
                    AnalyticsDelegate.logEvent(
                        "settings", "respond_to_notifications_prompt",
                        AnalyticsParam("source", "startup_cold"),
                        AnalyticsParam("result", promptResult)
                    )
                }

                //mark it as already shown so we don't request it again
                LaunchedEffect(Unit) {
                    // The flag is stored once each time this branch is entered, as soon as the
                    // branch is composed, whatever the user answers.
                    val requestNotificationsPermissionRepo = RequestNotificationsPermissionRepo()
                    requestNotificationsPermissionRepo.setAlreadyRequestedNotificationsPermission(
                        context,
                        true
                    )
                }

                // Both callbacks advance the repo, so the sequence goes on whether the permission
                // is granted or denied.
                RequestPermission(
                    permission = Manifest.permission.POST_NOTIFICATIONS,
                    onGranted = { promptResult ->
                        if (promptResult) {
                            // Only a grant is logged here. A false result is not logged in this
                            // callback, only through onDenied.
                            logAnalyticResult(true)
                        }

                        MainViewFirstLaunchRepo.getNextFirstLaunchAction()
                    },
                    onDenied = {
                        logAnalyticResult(false)

                        MainViewFirstLaunchRepo.getNextFirstLaunchAction()
                    }
                )
            } else {
                //skip it
                MainViewFirstLaunchRepo.getNextFirstLaunchAction()
            }
        }

        MainViewFirstLaunchActionsEnum.ENDOWMENT_WELCOME -> {
            // The welcome screen is shown until it is dismissed, and then the repo moves to the
            // next action.
            EndowmentWelcomeComposable(onDismiss = { MainViewFirstLaunchRepo.getNextFirstLaunchAction() })
        }

        MainViewFirstLaunchActionsEnum.ENDOWMENT_RESOURCE_GUIDE_TUTORIAL -> {
            // Advances only when the tutorial reports that it has finished.
            EndowmentResourceGuideTutorial(onFinished = { MainViewFirstLaunchRepo.getNextFirstLaunchAction() })
        }

        MainViewFirstLaunchActionsEnum.ENDOWMENT_LOOKUP_TUTORIAL -> {
            // Same as the resource guide tutorial: the repo advances only through onFinished.
            EndowmentLookupTutorial(onFinished = { MainViewFirstLaunchRepo.getNextFirstLaunchAction() })
        }

        MainViewFirstLaunchActionsEnum.PRIVACY_POPUP -> {
            //call the privacy popup
            PrivacyPopup(onPrivacyPopupFinished = {
                //queue up the next item to fire
                MainViewFirstLaunchRepo.getNextFirstLaunchAction()
            }, scope = scope)
        }

        MainViewFirstLaunchActionsEnum.FIRST_RUN_TUTORIAL -> {
            // The tutorial type is read when this branch is composed, not stored in state, so a
            // later change shows only if this composable recomposes.
            val firstRunTutorialEnum = FirstRunUtil.firstRunTutorialEnum
            // The anchor positions are read from TutorialRepo when this branch is composed and are
            // passed to the choreographer.
            FirstRunTutorialChoreographer(
                firstRunTutorialEnum = firstRunTutorialEnum,
                libraryPosition = TutorialRepo.libraryPosition,
                readingPlansPosition = TutorialRepo.readingPlansPosition,
                openStudyCenterPosition = TutorialRepo.openStudyCenterPosition,
                bottomStudyBarPosition = TutorialRepo.bottomBarPosition,
                tutorialFinished = { MainViewFirstLaunchRepo.getNextFirstLaunchAction() }
            )
        }

        MainViewFirstLaunchActionsEnum.SUBSCRIPTION_COMMENTARY_PROMPT -> {
            // The function reference makes the same advance call that the lambdas in the other
            // branches make.
            SubscriptionVolumeReselectPrompt(onDismiss = MainViewFirstLaunchRepo::getNextFirstLaunchAction)
        }

        MainViewFirstLaunchActionsEnum.SUBSCRIPTION_EXPIRED -> {
            // A null result means no expiration chooser is due. This branch then composes nothing
            // and does not advance, so the action stays on SUBSCRIPTION_EXPIRED.
            val activeTrialDialog =
                SubscriptionExpiredNotificationUtil.shouldShowSubscriptionExpirationChooser(context)
            if (activeTrialDialog != null) {

                // The chosen dialog is recorded before the subscription screen opens.
                SubscriptionExpiredNotificationUtil.putLastShowedTrialDialog(
                    context,
                    activeTrialDialog
                )
                // The subscription overview opens with the dialog's subscription id and billing id
                // preselected, and EXPIRATION_WARNING is passed as the source.
                SubscriptionLauncher.launchSubscriptionActivity(
                    context,
                    SubscriptionScreenRoutes.SubscriptionOverviewScreen.withArgs(
                        prefSubscriptionId = activeTrialDialog.GetSubscriptionId(),
                        prefBasePlanId = activeTrialDialog.GetBillingId(),
                        fromLocationEnum = SubscriptionLocationsEnum.EXPIRATION_WARNING
                    )
                )

                // Advances only on the non-null path, after the screen has been launched.
                MainViewFirstLaunchRepo.getNextFirstLaunchAction()
            }
        }

        MainViewFirstLaunchActionsEnum.SUBSCRIPTION_PITCH_FIRST_RUN_HIDE -> {
            //show the subscription pitch screen so they can see it after first run
            //once it's shown, mark it as shown
            // The effect runs the launch and these two calls once per entry into this branch.
            LaunchedEffect(Unit) {
                // The overview opens with no preselected plan, and FIRST_RUN is passed as the
                // source.
                SubscriptionLauncher.launchSubscriptionActivity(
                    context,
                    SubscriptionScreenRoutes.SubscriptionOverviewScreen.withArgs(
                        fromLocationEnum = SubscriptionLocationsEnum.FIRST_RUN
                    )
                )
                // The repo advances first, and then the pitch is marked as shown, both inside the
                // same effect.
                MainViewFirstLaunchRepo.getNextFirstLaunchAction()
                FirstRunSubscriptionPitchAB.setSubscriptionPitchAfterFirstRunShown()
            }
        }

        // NONE composes nothing in the step slot.
        MainViewFirstLaunchActionsEnum.NONE -> {
            //default case where we don't have any dialogs
        }
    }

    // Composed after the step in every state, including NONE.
    StudyBibleTutorial()
}
