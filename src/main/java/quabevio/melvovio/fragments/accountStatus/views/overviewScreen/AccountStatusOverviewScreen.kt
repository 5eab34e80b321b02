/*
 * Builds the account status overview for the signed-in user inside a Scaffold whose width is
 * capped on wide screens. The caller passes a state model with the username, the sign-out callback
 * and which subscription section to show, and a nav controller that is used only to reach the
 * delete-account route. The dropdown's open flag and the trial offer's dismissed flag live in
 * plain `remember`, so both reset whenever this composable leaves and re-enters composition. The
 * subscription section gets its view models in two ways: the trial offer uses one scoped to the
 * main activity, and the info panel uses the nearest ViewModelStoreOwner.
 */
package quabevio.melvovio.fragments.accountStatus.views.overviewScreen

import quabevio.melvovio.activities.QuabeVioMainActivity
import androidx.activity.compose.BackHandler
import androidx.activity.viewModels
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.absolutePadding
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.outlined.Logout
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.MoreHoriz
import androidx.compose.material.icons.outlined.PersonRemove
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController
import quabevio.melvovio.R
import quabevio.melvovio.common.BasicTopBarWithShadowAndActionButton
import quabevio.melvovio.common.CommonDropDownMenuItem
import quabevio.melvovio.fragments.accountStatus.models.AccountStatusOverviewSubscriptionViewEnum
import quabevio.melvovio.fragments.accountStatus.navigation.AccountStatusScreenRoutes
import quabevio.melvovio.fragments.accountStatus.stateModels.AccountStatusOverviewStateModel
import quabevio.melvovio.fragments.library.viewModels.ResourceGuideSubscriptionAdViewModel
import quabevio.melvovio.fragments.library.viewModels.ResourceGuideSubscriptionAdViewModelFactory
import quabevio.melvovio.fragments.library.views.RGSubscriptionMarketingView
import quabevio.melvovio.fragments.subscriptions.viewModels.SubscriptionInfoViewModel
import quabevio.melvovio.fragments.subscriptions.viewModels.SubscriptionInfoViewModelFactory
import quabevio.melvovio.fragments.subscriptions.views.SubscriptionInfoComponent
import quabevio.melvovio.themes.QuabeVioTheme
import quabevio.melvovio.util.ActivityManager
import core.otFoundation.logging.otSessionStatus

/**
 * Account overview screen. System back and the close icon both call finish. The username row opens
 * account switching, the menu leads to account deletion or signs out, and the section below the divider depends
 * on subscriptionViewEnum.
 */
@Composable
fun AccountStatusOverviewScreen(
    finish: () -> Unit,
    overviewStateModel: AccountStatusOverviewStateModel,
    accountNavController: NavHostController,
    onSwitchAccount : () -> Unit
) {
    // One lambda serves both BackHandler and the top bar's `search` slot, so the two ways out
    // cannot drift apart.
    val onBackPressed = { finish() }
    BackHandler(onBack = onBackPressed)

    // screenWidthDp is an Int in dp. On a 600 dp screen the first branch applies: the width is
    // capped at 550 dp, and the 25 dp side padding inside that cap leaves 500 dp of content. On a
    // 400 dp phone the second branch sets the width to exactly 400 dp.
    val configurationWidth = LocalConfiguration.current.screenWidthDp
    val overviewModifier = if (configurationWidth > 550)
        Modifier
            .widthIn(max = 550.dp)
            .padding(horizontal = 25.dp)
    else Modifier
        .width(configurationWidth.dp)

    // The full-size Box with TopCenter alignment centres the capped Scaffold horizontally; without
    // it the 550 dp column would sit against the start edge.
    Box(modifier = Modifier
        .fillMaxSize()
        , contentAlignment = Alignment.TopCenter) {
        Scaffold(modifier = overviewModifier,
            containerColor = QuabeVioTheme.colors.otLibraryBackground,
            topBar = {
                BasicTopBarWithShadowAndActionButton(
                    header = stringResource(R.string.setting_olive_tree_account),
                    search = onBackPressed,
                    action = Icons.Default.Close,
                    trailing = {
                        val isDropDownExpanded = remember { mutableStateOf(false) }
                        Box(
                            modifier = Modifier
                                .absolutePadding(right = 16.dp)
                                .clickable(onClick = { isDropDownExpanded.value = true }),
                            contentAlignment = Alignment.TopStart
                        ) {
                            // The icon and the DropdownMenu share the clickable Box, so the menu
                            // opens anchored to the icon. Tapping outside the menu calls
                            // onDismissRequest, which clears the flag again.
                            Icon(
                                Icons.Default.MoreHoriz,
                                stringResource(R.string.more),
                                tint = QuabeVioTheme.colors.otBlackOrWhiteB3
                            )
                            DropdownMenu(
                                modifier = Modifier.background(QuabeVioTheme.colors.otTertiaryBackground),
                                expanded = isDropDownExpanded.value,
                                onDismissRequest = { isDropDownExpanded.value = false },
                            ) {
                                // Pushes the delete screen onto accountNavController, using the
                                // route string held by AccountStatusScreenRoutes.
                                CommonDropDownMenuItem(
                                    itemName = stringResource(R.string.delete_account),
                                    icon = Icons.Outlined.PersonRemove,
                                    onClick = { accountNavController.navigate(route = AccountStatusScreenRoutes.AccountStatusDeleteAccountScreen.route) }
                                )
                                // The sign-out callback is handed over unchanged. This screen
                                // neither calls finish nor navigates after it, so what happens
                                // next is up to the state model's owner.
                                CommonDropDownMenuItem(
                                    itemName = stringResource(R.string.log_out),
                                    icon = Icons.AutoMirrored.Outlined.Logout,
                                    onClick = overviewStateModel.onSignOut
                                )
                            }

                        }
                    }
                )
            }) { scaffoldInnerPadding ->
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(scaffoldInnerPadding),
                Arrangement.Top,
                horizontalAlignment = Alignment.Start) {

                // `clickable` comes after both paddings, so the touch target is the area inside
                // them. The 16 dp at each side and the 15/9 dp above and below do not trigger
                // onSwitchAccount.
                Row(modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp)
                    .padding(top = 15.dp, bottom = 9.dp)
                    .clickable(onClick = onSwitchAccount),
                    Arrangement.Start,
                    Alignment.Top) {
                    Text(text = stringResource(R.string.logged_as),
                        color = QuabeVioTheme.colors.otThemedText,
                        fontSize = 17.sp,
                        fontFamily = QuabeVioTheme.typography.sourceSansPro
                    )
                    Spacer(modifier = Modifier.width(7.dp))
                    // weight(1f) gives the username all the width left after the label and the 7
                    // dp spacer. TextAlign.Right then pushes short names to the far edge, and long
                    // names wrap within that space.
                    Text(text = overviewStateModel.username,
                        textAlign = TextAlign.Right,
                        modifier = Modifier.weight(1f),
                        color = QuabeVioTheme.colors.otThemedText,
                        fontSize = 17.sp,
                        fontFamily = QuabeVioTheme.typography.sourceSansPro
                    )
                }

                HorizontalDivider(
                    modifier = Modifier.fillMaxWidth().padding(vertical = 3.dp),
                    color = QuabeVioTheme.colors.otDrawerDivider
                )
                // Any enum value other than TRIAL and INFO draws nothing below the divider.
                when (overviewStateModel.subscriptionViewEnum) {
                    AccountStatusOverviewSubscriptionViewEnum.TRIAL -> {
                        // The dismissal is kept only in `remember`, not in saved state. The offer
                        // therefore shows again after the screen is recreated or re-enters
                        // composition.
                        val rgTrialOfferViewModelDismissed = remember { mutableStateOf(false) }
                        // The `viewModels` delegate on the main activity scopes the ad view model
                        // to that activity. Its state is shared with anything else that uses the
                        // same activity-scoped instance, and it outlives this composable.
                        val fragmentActivity = ActivityManager.Instance().GetAsQuabeVioMainActivity<QuabeVioMainActivity>()
                        val rgViewModel by fragmentActivity.viewModels<ResourceGuideSubscriptionAdViewModel> {
                            ResourceGuideSubscriptionAdViewModelFactory()
                        }
                        // Once RGSubscriptionMarketingView calls onCancel, the whole row is
                        // dropped from the layout rather than hidden in place.
                        if(!rgTrialOfferViewModelDismissed.value) {
                            Row(
                                modifier = Modifier.fillMaxWidth(),
                                Arrangement.Start,
                                Alignment.Top
                            ) {
                                RGSubscriptionMarketingView(rgViewModel = rgViewModel , onCancel = {rgTrialOfferViewModelDismissed.value = true})
                            }
                        }
                    }
                    AccountStatusOverviewSubscriptionViewEnum.INFO -> {
                        // This call runs during composition, not inside an effect. The session key
                        // is therefore written again every time the INFO branch recomposes, each
                        // time with the same "account_details" value.
                        otSessionStatus.Instance().LogStateForKeyAsString(
                            "subscription_buy_source",
                            "account_details",
                        );
                        // viewModel() resolves against LocalViewModelStoreOwner, such as the
                        // current navigation entry, unlike the activity scope used in the trial
                        // branch. The factory runs only when that owner has no instance yet.
                        val subscriptionInfoViewModel = viewModel<SubscriptionInfoViewModel>(factory = SubscriptionInfoViewModelFactory())
                        // collectAsStateWithLifecycle collects only while the lifecycle is at
                        // least STARTED. Reading `.value` here makes each new emission recompose
                        // this branch with fresh state for SubscriptionInfoComponent.
                        val subInfoStateModel = subscriptionInfoViewModel.infoStateModel.collectAsStateWithLifecycle().value
                        SubscriptionInfoComponent(subInfoStateModel)
                    }
                    else -> {}
                }
            }
        }
    }
}
