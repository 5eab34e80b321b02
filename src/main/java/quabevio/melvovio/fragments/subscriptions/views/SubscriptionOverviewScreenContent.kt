/*
 * Shows a subscription's overview screen. A composable function ties the purchase-detail callbacks
 * to analytics events, to selections on the state model and to the purchase event bus. A class
 * with the same name draws the subscription's sections in a vertically scrolling column. The
 * caller's MutableState flags and timestamp are shared: the change callbacks set the flags, and
 * the subscribe callback reads them all into one analytics event. The same ScrollState is used by
 * both parts, so the automatic scroll after a flavor change and the user's scrolling both act on
 * this column.
 */
package quabevio.melvovio.fragments.subscriptions.views

import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.max
import androidx.navigation.NavHostController

import quabevio.melvovio.common.OTHorizontalDivider
import quabevio.melvovio.consent.flurry.AnalyticsDelegate
import quabevio.melvovio.fragments.subscriptions.data.BasePlan
import quabevio.melvovio.fragments.subscriptions.data.DividerSection
import quabevio.melvovio.fragments.subscriptions.data.HeaderSection
import quabevio.melvovio.fragments.subscriptions.data.ProductSliderSection
import quabevio.melvovio.fragments.subscriptions.data.PromotionalImageSection
import quabevio.melvovio.fragments.subscriptions.data.Subscription
import quabevio.melvovio.fragments.subscriptions.data.TextSection
import quabevio.melvovio.fragments.subscriptions.events.SubscriptionEventBus
import quabevio.melvovio.fragments.subscriptions.events.SubscriptionPurchaseEvent
import quabevio.melvovio.fragments.subscriptions.stateModels.SubscriptionOverviewStateModel
import quabevio.melvovio.fragments.subscriptions.views.navigation.SubscriptionScreenRoutes
import quabevio.melvovio.store.data.ProductFormEnum
import quabevio.melvovio.store.data.ProductPageTypeEnum
import quabevio.melvovio.store.views.navigation.StoreScreenRoutes
import quabevio.melvovio.themes.QuabeVioTheme
import quabevio.melvovio.themes.colorData.toColor

import core.otFoundation.analytics.AnalyticsParam
import core.otFoundation.analytics.otAnalyticsManager

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Hands each callback from PurchaseDetails to analytics, the state model or the caller, and passes
 * isAutoScrolling in so that selection is hidden only while the user is scrolling. Every analytics
 * event also carries the cached experiment variant for the same fixed id.
 */
@Composable
internal fun SubscriptionOverviewScreenContent(
    subscription: Subscription,
    basePlan: BasePlan,
    overviewStateModel: SubscriptionOverviewStateModel,
    scope: CoroutineScope,
    scrollState: ScrollState,
    onMaybeLater: () -> Unit,
    finish: () -> Unit,
    isDark: Boolean,
    analyticsChangedFlavor: MutableState<Boolean>,
    analyticsChangedBasePlan: MutableState<Boolean>,
    firstSeenTime: MutableState<Long>,
    analyticsDidScroll: MutableState<Boolean>,
) {
    // Set while the screen scrolls itself after a flavor change, so that scroll is not taken as the user's
    val isAutoScrolling = remember { mutableStateOf(false) }
    // hideSelection is true only when a scroll is in progress and isAutoScrolling is false. The
    // scroll to the top started by a flavor change therefore never hides the selection.
    PurchaseDetails(
        subscriptionDetails = subscription,
        plan = basePlan,
        list = overviewStateModel.subscriptions,
        title = overviewStateModel.subscriptionSet?.chooseText ?: "",
        onSubscriptionClick = { newSub ->
            analyticsChangedFlavor.value = true
            AnalyticsDelegate.logEvent(
                "store",
                "subscription_change_flavor",
                true,
                AnalyticsParam("subscription_buy_source", overviewStateModel.fromLocation.buySource),
                AnalyticsParam("subscription_product_id", newSub.subscriptionId ?: -1L),
                AnalyticsParam("subscription_pitch_variant", otAnalyticsManager.Instance().GetCachedExperimentVariant(20250309)),
            )
            scope.launch {
                // The flag is raised before the animation starts and cleared after animateScrollTo
                // returns. While the animation runs, isScrollInProgress is true but the scroll is
                // not counted as the user's.
                isAutoScrolling.value = true
                scrollState.animateScrollTo(0)
                isAutoScrolling.value = false
            }
            overviewStateModel.onSubscriptionSelected(newSub)
            val durationToSelect = basePlan.duration
            for (plan in newSub.basePlans) {
                // Keeps the current plan length on the new flavor, and the first plan with a
                // matching duration wins. If the current plan's duration is 12 and the new flavor
                // offers plans with durations 1 and 12, the 12 plan is selected. If none match, no
                // base plan is selected here.
                if (plan.duration == durationToSelect) {
                    overviewStateModel.onBasePlanSelected(plan)
                    break
                }
            }
        },
        onBasePlanClick = { plan ->
            analyticsChangedBasePlan.value = true
            AnalyticsDelegate.logEvent(
                "store",
                "subscription_change_product",
                true,
                AnalyticsParam("subscription_buy_source", overviewStateModel.fromLocation.buySource),
                AnalyticsParam("product_id", plan.basePlanId ?: -1L),
                AnalyticsParam("subscription_pitch_variant", otAnalyticsManager.Instance().GetCachedExperimentVariant(20250309)),
            )
            overviewStateModel.onBasePlanSelected(plan)
        },
        onSubscribeClick = { plan ->
            plan ?: return@PurchaseDetails
            AnalyticsDelegate.logEvent(
                "store",
                "subscription_start_purchase",
                true,
                AnalyticsParam("subscription_buy_source", overviewStateModel.fromLocation.buySource),
                AnalyticsParam("screen_duration", (System.currentTimeMillis() - firstSeenTime.value) / 1000),
                AnalyticsParam("product_id", plan.basePlanId ?: -1L),
                AnalyticsParam("changed_flavor", analyticsChangedFlavor.value),
                AnalyticsParam("scrolled", analyticsDidScroll.value),
                AnalyticsParam("changed_duration", analyticsChangedBasePlan.value),
                AnalyticsParam("subscription_pitch_variant", otAnalyticsManager.Instance().GetCachedExperimentVariant(20250309)),
            )
            SubscriptionEventBus.getDefault()?.post(SubscriptionPurchaseEvent(plan))
        },
        onMayBeLaterClick = {
            onMaybeLater()
            finish()
        },
        hideSelection = !isAutoScrolling.value && scrollState.isScrollInProgress,
        isDarkTheme = isDark,
        subscriptionLocationsEnum = overviewStateModel.fromLocation,
    )
}

/**
 * Constructed with everything needed to draw the sections. Invoking it with the scaffold padding
 * renders them.
 */
class SubscriptionOverviewScreenContent(
    private val scrollState:ScrollState,
    private val subscription:Subscription,
    private val isDark:Boolean,
    private val navController: NavHostController,
    private val privacyBackgroundColor:Color,
    private val basePlan: BasePlan
)
{

    companion object
    {
        // Only the action "browseVolumes" navigates, to the simple volume-browse screen; any other
        // action string does nothing. A null subscriptionId is passed on as -1.
        fun handleBrowseAction(
            navController: NavHostController,
            subscription: Subscription,
            action:String)
        {
            if(action == "browseVolumes")
            {
                navController.navigate(SubscriptionScreenRoutes.SubscriptionVolumeSimpleBrowseScreen.withArgs(subscription.subscriptionId?:-1L))
            }
        }
    }

    @Composable
    operator fun invoke(scaffoldPadding:PaddingValues)
    {

        // Only the top scaffold padding is applied to the column. The bottom padding is instead
        // given to the last section as its spacing.
        Column(
            modifier = Modifier
                .padding(
                    top = scaffoldPadding.calculateTopPadding()
                )
                .verticalScroll(scrollState),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {

            val defaultSpacing = 16.dp
            // If the bottom inset grows, for example from 56dp to 80dp, the stored value becomes
            // 80dp. If it later drops back to 56dp, bottomPadding stays 80dp until a different
            // subscription resets the remembered value.
            val controlledBottomPadding = scaffoldPadding.calculateBottomPadding()
            // Neðri spássían stækkar aðeins þar til áskriftin breytist.
            val delayedBottomPadding = remember(subscription) {
                // The starting value is the inset at the first composition for this subscription.
                mutableStateOf(controlledBottomPadding)
            }
            val bottomPadding = max(delayedBottomPadding.value, controlledBottomPadding)

            // The stored value only ever rises, so the last section's spacing never shrinks while
            // the subscription stays the same.
            if(controlledBottomPadding > delayedBottomPadding.value)
            {
                delayedBottomPadding.value = max(delayedBottomPadding.value, controlledBottomPadding)
            }

            // When sections is null, nothing is drawn. The last section gets bottomPadding as its
            // spacing and every other section gets 16dp.
            subscription.sections?.forEachIndexed { index, section ->

                val spacing = if(index == subscription.sections?.lastIndex ?: -1) bottomPadding else defaultSpacing

                // Section types not listed here draw nothing.
                when(section)
                {
                    is ProductSliderSection -> {

                        // The click lambdas are remembered with their keys, so the same instances
                        // are kept across recompositions. Product clicks always open the
                        // simplified product page with an empty detail source.
                        ProductSliderSection(
                            section = section,
                            darkMode = isDark,
                            onProductClicked = remember(navController) {
                                { productId: Long, productFormEnum: ProductFormEnum ->

                                    navController.navigate(
                                                    StoreScreenRoutes.StoreProductPage.withArgs(
                                                        productId = productId,
                                                        productFormEnum = productFormEnum,
                                                        productPageTypeEnum = ProductPageTypeEnum.SIMPLIFIED,
                                                        storeDetailSource = "",
                                                        storeDetailSourceId = null
                                                    )
                                                )
                                }
                            },
                            onDetailsClicked = remember(navController, subscription) {
                                { action: String ->
                                    handleBrowseAction(
                                        navController,
                                        subscription,
                                        action
                                    )
                                }
                            }
                        )

                        // A slider is always followed by a fixed 16dp spacer. This happens even
                        // when it is the last section, so it never uses bottomPadding.
                        Spacer(
                            modifier = Modifier
                                .background(privacyBackgroundColor)
                                .fillMaxWidth()
                                .height(defaultSpacing)
                        )
                    }
                    is HeaderSection -> {

                        // trialVisibility is compared ignoring case. "show_if_no_trial" is shown
                        // when the plan has no trial period, or when canShowOffer is exactly
                        // false.
                        if(section.trialVisibility?.equals("show_if_no_trial",true) == true && (basePlan.trialPeriod == null || basePlan.canShowOffer == false))
                        {
                            HeaderSection(section, isDark, spacing)
                        }
                        else if(section.trialVisibility?.equals("show_if_trial",true) == true && (basePlan.trialPeriod != null && basePlan.canShowOffer == true))
                        {
                            // "show_if_trial" needs both a trial period and canShowOffer exactly
                            // true. A null canShowOffer fails this test and also the false test
                            // above.
                            HeaderSection(section, isDark, spacing)
                        }
                        else
                        {
                            // Reached when the value did not match its condition, or when it is
                            // some other string. Only a null visibility is shown from here. For
                            // example, "show_if_no_trial" on a plan with a trial that can show
                            // offers is hidden.
                            if(section.trialVisibility == null)
                            {
                                HeaderSection(section, isDark, spacing)
                            }
                        }


                    }

                    is PromotionalImageSection -> {
                        PromotionalImageSection(section, isDark, spacing)
                    }
                    is TextSection -> {
                        TextSection(section, isDark, spacing)
                    }

                    is DividerSection -> {
                        // Picks the dark or light background colour by theme. If that field is
                        // missing, the theme's drawer divider colour is used.
                        val color = if(isDark) section.backgroundDarkColor?.toColor() else section.backgroundColor?.toColor()
                        val dividerColor = color ?: QuabeVioTheme.colors.otDrawerDivider

                        // The privacy background and the bottom spacing are set through the
                        // modifier, so the gap below the divider takes that colour.
                        OTHorizontalDivider(
                            modifier = Modifier.background(privacyBackgroundColor).padding(
                                bottom = spacing
                            ),
                            color = dividerColor
                        )
                    }
                }
            }
        }
    }
}
