package quabevio.melvovio.fragments.subscriptions.views

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.border
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.foundation.ScrollState
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.NavHostController
import quabevio.melvovio.consent.flurry.AnalyticsDelegate
import quabevio.melvovio.firstRun.views.FR_FURTHEST_SCREEN
import quabevio.melvovio.fragments.subscriptions.data.Subscription
import quabevio.melvovio.fragments.subscriptions.stateModels.SubscriptionOverviewStateModel
import quabevio.melvovio.themes.QuabeVioTheme
import quabevio.melvovio.themes.colorData.MelvoVioCustomColors
import quabevio.melvovio.themes.colorData.toColor
import quabevio.melvovio.util.ReadingModeThemeEnum
import quabevio.melvovio.util.ReadingModeUtils
import quabevio.melvovio.util.UIUtils
import core.otFoundation.analytics.AnalyticsParam
import core.otFoundation.analytics.otAnalyticsManager

private const val FEATURE_LIST_EDGE_MARGIN_DP = 24f

@Composable
fun SubscriptionOverviewScreen(
    overviewStateModel: SubscriptionOverviewStateModel,
    navController: NavHostController,
    finish: () -> Unit,
    navigateToDownloadsScreenIfFirstRun: (() -> Unit)?,
    isFromFirstRun: Boolean
) {
    // remember keeps the first-composition time across recompositions, so the duration covers the
    // whole visit.
    val screenStart = remember { mutableStateOf(System.currentTimeMillis()) }
    val flavorChanged = remember { mutableStateOf(false) }
    val scrolled = remember { mutableStateOf(false) }
    val resubscriptionAttempted = remember { mutableStateOf(false) }
    val scrollState = rememberScrollState()
    val context = LocalContext.current
    val isDarkTheme = ReadingModeThemeEnum.isDarkTheme(
        ReadingModeUtils.getInstance().readingMode.collectAsStateWithLifecycle().value
    )

    // Keyed on Unit, so it runs once each time the screen enters composition, not on every
    // recomposition.
    LaunchedEffect(Unit) {
        if (isFromFirstRun) {
            FR_FURTHEST_SCREEN.setFurthest(FR_FURTHEST_SCREEN.SUBSCRIPTION_PURCHASE)
        }
    }

    // Keyed on the model and first-run flag. The MutableStates are read when the lambda runs, so
    // it always logs their current values.
    val handleMaybeLater = remember(overviewStateModel, isFromFirstRun) {
        {
            logMaybeLater(
                model = overviewStateModel,
                screenStart = screenStart,
                flavorChanged = flavorChanged,
                scrolled = scrolled,
                isFromFirstRun = isFromFirstRun
            )
        }
    }
    // Rebuilt when any callback changes, so back presses never call a stale finish or navigation
    // lambda.
    val handleBack = remember(handleMaybeLater, navigateToDownloadsScreenIfFirstRun, finish) {
        {
            onBackPressed(handleMaybeLater, navigateToDownloadsScreenIfFirstRun, finish)
        }
    }

    BackHandler(onBack = handleBack)

    val subscription = overviewStateModel.subscription
    // With no subscription or no base plans there is nothing to offer, so the screen closes
    // without drawing anything.
    if (subscription == null || subscription.basePlans.isEmpty()) {
        finish()
        return
    }
    // With no base plan selected, nothing is drawn, but unlike the check above, finish() is not
    // called.
    val plan = overviewStateModel.basePlan ?: return

    val isScrolledState = remember {
        derivedStateOf { markScrolled(scrollState, scrolled) }
    }

    // Uses the subscription's color for the current theme and falls back to opaque white when that
    // color is missing.
    val background = if (isDarkTheme) {
        subscription.privacyBackgroundDarkColor?.toColor()
    } else {
        subscription.privacyBackgroundColor?.toColor()
    } ?: Color(0xffffffff)

    val coroutineScope = rememberCoroutineScope()

    // Tablets get a thin border around the screen. Other devices use a plain modifier.
    Scaffold(
        modifier = if (UIUtils.isTablet()) Modifier.border(
            1.dp,
            MelvoVioCustomColors.OT_BLACK_1
        ) else Modifier,
        topBar = {
            SubscriptionOverviewTopBar(
                background = background,
                isDarkTheme = isDarkTheme,
                subscription = subscription,
                model = overviewStateModel,
                navigateToDownloadsScreenIfFirstRun = navigateToDownloadsScreenIfFirstRun,
                finish = finish,
                context = context
            )
        },
        bottomBar = {
            SubscriptionOverviewBottomBar(
                subscription = subscription,
                basePlan = plan,
                model = overviewStateModel,
                coroutineScope = coroutineScope,
                scrollState = scrollState,
                handleMaybeLater = handleMaybeLater,
                finish = finish,
                isDarkTheme = isDarkTheme,
                flavorChanged = flavorChanged,
                resubscriptionAttempted = resubscriptionAttempted,
                screenStart = screenStart,
                scrolled = scrolled
            )
        }) {
        SubscriptionOverviewBody(
            paddingValues = it,
            scrollState = scrollState,
            subscription = subscription,
            isDarkTheme = isDarkTheme,
            navController = navController,
            background = background,
            basePlan = plan
        )
    }
}

/**
 * The flag only ever moves to true. Scrolling back to the top later does not clear it, so
 * analytics reports whether the user ever scrolled.
 */
private fun markScrolled(scrollState: ScrollState, scrolled: MutableState<Boolean>) {
    if (scrollState.value > 0) {
        scrolled.value = true
    }
}

// Reports that the user left the subscription pitch without buying.
private fun logMaybeLater(
    model: SubscriptionOverviewStateModel,
    screenStart: MutableState<Long>,
    flavorChanged: MutableState<Boolean>,
    scrolled: MutableState<Boolean>,
    isFromFirstRun: Boolean
) {
    // This checks every offered subscription, not just the selected one. One intro offer anywhere
    // makes the user count as eligible.
    val atLeastOneSubscriptionHasTrial =
        model.subscriptions.any { it.atLeastOneBasePlanHasAnIntroOffer() }

    // Integer division truncates to whole seconds, e.g. 2,999 ms gives 2.
    val screenDuration =
        (System.currentTimeMillis() - screenStart.value) / 1_000
    AnalyticsDelegate.logEvent(
        "store",
        "subscription_maybe_later",
        true,
        AnalyticsParam("subscription_buy_source", model.fromLocation.buySource),
        AnalyticsParam("screen_duration", screenDuration),
        AnalyticsParam("changed_flavor", flavorChanged.value),
        AnalyticsParam("eligible_for_intro_offer", atLeastOneSubscriptionHasTrial),
        AnalyticsParam("scrolled", scrolled.value),
        AnalyticsParam(
            "subscription_pitch_variant",
            otAnalyticsManager.Instance().GetCachedExperimentVariant(20250309)
        )
    )
    // From first run, leaving here also completes the subscription step, with downloads as the
    // next screen.
    if (isFromFirstRun) {
        AnalyticsDelegate.logEvent(
            "first_run",
            "complete_screen",
            AnalyticsParam("prev_screen", "subscription_purchase"),
            AnalyticsParam("next_screen", "downloads"),
            AnalyticsParam(
                "furthest_screen",
                FR_FURTHEST_SCREEN.furthestScreen.analyticsName
            )
        )
    }
}

private fun onBackPressed(
    handleMaybeLater: () -> Unit,
    navigateToDownloadsScreenIfFirstRun: (() -> Unit)?,
    finish: () -> Unit
) {
    // The maybe-later event is logged before leaving so it still records the screen time, the
    // flavor flag and the scroll flag.
    handleMaybeLater()
    // invoke() returns Unit, which is never null, so finish() runs only when no first-run
    // navigation lambda was passed.
    navigateToDownloadsScreenIfFirstRun?.invoke() ?: finish()
}

@Composable
private fun ColumnScope.SubscriptionSelection(
    subscriptions: List<Subscription>,
    onSubscriptionClicked: (Subscription) -> Unit,
    selected: Subscription,
    privacyTextColor: Color,
    promotionTag: String?,
    background: Color,
    rightColor: Color,
    separatorColor: Color,
    selectedLogoBackground: Color,
    unselectedLogoBackground: Color
) {
    // The promotion line appears only when a tag is given.
    if (promotionTag != null) {
        Text(
            text = promotionTag,
            color = privacyTextColor,
            fontSize = 18.sp,
            fontFamily = QuabeVioTheme.typography.sourceSansPro,
            textAlign = TextAlign.Center
        )
    }
    LazyRow(
        modifier = Modifier.fillMaxWidth().padding(horizontal = FEATURE_LIST_EDGE_MARGIN_DP.dp),
        horizontalArrangement = Arrangement.Center
    ) {
        items(subscriptions) {
            SubscriptionItem(
                subscription = it,
                selected = selected,
                onSubscriptionClicked = onSubscriptionClicked,
                background = background,
                rightColor = rightColor,
                separatorColor = separatorColor,
                selectedLogoBackground = selectedLogoBackground,
                unselectedLogoBackground = unselectedLogoBackground
            )
        }
    }
}
