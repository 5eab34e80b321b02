package quabevio.melvovio.fragments.subscriptions.views

import androidx.compose.foundation.ScrollState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember

import quabevio.melvovio.consent.flurry.AnalyticsDelegate
import quabevio.melvovio.fragments.subscriptions.data.BasePlan
import quabevio.melvovio.fragments.subscriptions.data.Subscription
import quabevio.melvovio.fragments.subscriptions.events.SubscriptionEventBus
import quabevio.melvovio.fragments.subscriptions.events.SubscriptionPurchaseEvent
import quabevio.melvovio.fragments.subscriptions.stateModels.SubscriptionOverviewStateModel

import core.otFoundation.analytics.AnalyticsParam
import core.otFoundation.analytics.otAnalyticsManager

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * The analytics flags and firstSeenTime belong to the caller and are read when a purchase starts.
 * screen_duration truncates to whole seconds: 65_900 ms gives 65.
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
    // The flavor event logs -1 as the product id when subscriptionId is null. A null plan at
    // purchase start logs and posts nothing.
    PurchaseDetails(
        selectedSubscription = subscription,
        selectedBasePlan = basePlan,
        subscriptions = overviewStateModel.subscriptions,
        bottomSheetTitle = overviewStateModel.subscriptionSet?.chooseText,
        setSelectedSubscription = { newSub ->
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
                // The selection dialog is shown only while a scroll is in progress that this flag
                // does not mark, so the screen's own scroll does not open it.
                isAutoScrolling.value = true
                // Suspends until the animation ends. The launch returns at once, so the
                // subscription and plan selection below run before the scroll finishes.
                scrollState.animateScrollTo(0)
                isAutoScrolling.value = false
            }
            overviewStateModel.onSubscriptionSelected(newSub)
            val durationToSelect = basePlan.duration
            for (plan in newSub.basePlans) {
                // Keeps the duration the user had picked when the flavor changes; basePlan is the
                // plan captured at this composition. If the new flavor has no plan of that
                // duration, no base plan is selected here.
                if (plan.duration == durationToSelect) {
                    overviewStateModel.onBasePlanSelected(plan)
                    // Only the first plan with a matching duration is selected.
                    break
                }
            }
        },
        setSelectedBasePlan = { plan ->
            analyticsChangedBasePlan.value = true
            AnalyticsDelegate.logEvent(
                "store",
                "subscription_change_product",
                true,
                AnalyticsParam("subscription_buy_source", overviewStateModel.fromLocation.buySource),
                AnalyticsParam("product_id", plan.basePlanId),
                AnalyticsParam("subscription_pitch_variant", otAnalyticsManager.Instance().GetCachedExperimentVariant(20250309)),
            )
            overviewStateModel.onBasePlanSelected(plan)
        },
        onStartPurchase = { plan ->
            plan ?: return@PurchaseDetails
            AnalyticsDelegate.logEvent(
                "store",
                "subscription_start_purchase",
                true,
                AnalyticsParam("subscription_buy_source", overviewStateModel.fromLocation.buySource),
                AnalyticsParam("screen_duration", (System.currentTimeMillis() - firstSeenTime.value) / 1000),
                AnalyticsParam("product_id", plan.basePlanId),
                AnalyticsParam("changed_flavor", analyticsChangedFlavor.value),
                AnalyticsParam("scrolled", analyticsDidScroll.value),
                AnalyticsParam("changed_duration", analyticsChangedBasePlan.value),
                AnalyticsParam("subscription_pitch_variant", otAnalyticsManager.Instance().GetCachedExperimentVariant(20250309)),
            )
            SubscriptionEventBus.getDefault()?.post(SubscriptionPurchaseEvent(selectedBasePlan = plan))
        },
        onMaybeLater = {
            onMaybeLater()
            finish()
        },
        shouldShowSelectionDialog = !isAutoScrolling.value && scrollState.isScrollInProgress,
        isDark = isDark,
        subscriptionFrom = overviewStateModel.fromLocation,
    )
}
