/*
 * Builds the store's main screen: a Scaffold with a bottom tab bar, a NavHost holding the five tab
 * navigation graphs, and a full-screen ad drawn over them when allowed. The selected tab is a
 * MutableState held in composition. The bottom bar, selectTab and the back handler all write to
 * it, so the highlighted tab follows navigation. Tab switches navigate with single-top and saved,
 * restorable state, popping back to the graph's start destination. Back pops the store back stack
 * and works out the selected tab again, or calls finish when nothing is below.
 */
package quabevio.melvovio.store.views

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawingPadding
import androidx.compose.material3.Icon
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavDestination.Companion.hierarchy
import androidx.navigation.NavGraph.Companion.findStartDestination
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost

import quabevio.melvovio.common.getNonScaledSp
import quabevio.melvovio.consent.flurry.AnalyticsDelegate
import quabevio.melvovio.fullscreenAd.repo.FullscreenAdRepo
import quabevio.melvovio.fullscreenAd.viewModels.FullscreenAdViewModel
import quabevio.melvovio.fullscreenAd.viewModels.FullscreenAdViewModelFactory
import quabevio.melvovio.fullscreenAd.views.FullscreenAdComposable
import quabevio.melvovio.store.data.ProductDetailSourceEnum
import quabevio.melvovio.store.views.navigation.StoreTabsEnum
import quabevio.melvovio.store.views.navigation.storeAccountNavGraph
import quabevio.melvovio.store.views.navigation.storeCategoriesNavGraph
import quabevio.melvovio.store.views.navigation.storeHomeNavGraph
import quabevio.melvovio.store.views.navigation.storeRecommendedNavGraph
import quabevio.melvovio.store.views.navigation.storeWishlistNavGraph
import quabevio.melvovio.themes.QuabeVioTheme
import quabevio.melvovio.util.UIUtils
import quabevio.melvovio.util.url.UrlUtil

import core.otFoundation.analytics.AnalyticsParam

// Container composable for the store.
@Composable
fun MainStoreScreen(
    navController: NavHostController,
    hideNavigationTabs: Boolean,
    hideFullscreenAd: Boolean,
    onOpenDocInMain: (Long) -> Unit,
    onPurchaseProduct: (productId: Long, title: String, imageUrl: String) -> Unit,
    finish: () -> Unit,
) {
    // Read here during composition because the ad link callback below runs outside composition,
    // where LocalContext cannot be read.
    val context = LocalContext.current
    // Starts at HOME to match the NavHost start destination below. It is held in composition, so
    // it follows tab switches made through these callbacks and back navigation.
    val selectedTab = remember { mutableStateOf(StoreTabsEnum.HOME) }
    // Passed to every nav graph so screens inside the store can switch tabs and still keep
    // selectedTab in step with the navigation.
    val navigateToTab: (StoreTabsEnum) -> Unit = { tab -> selectTab(selectedTab, navController, tab) }
    // A null previousBackStackEntry means the current destination is the only one left in the
    // store back stack, so back leaves through finish instead of popping.
    val onBack: () -> Unit = {
        if (navController.previousBackStackEntry != null) {
            navController.popBackStack()
            // Read after popBackStack so the hierarchy belongs to the destination that is now on
            // top.
            val hierarchy = navController.currentDestination?.hierarchy
            // Picks the first tab, in enum order, whose route is the new destination or one of its
            // parent graphs. If no tab route matches, selectedTab keeps its old value.
            StoreTabsEnum.values().firstOrNull { tab -> hierarchy?.any { it.route == tab.route } == true }
                ?.let { selectedTab.value = it }
        } else {
            finish()
        }
    }

    // Intercept the system back button so we pop within the store NavHost
    BackHandler(onBack = onBack)

    Scaffold(
        modifier = Modifier.fillMaxSize()
            .background(color = QuabeVioTheme.colors.otLibraryBackground)
            .safeDrawingPadding(),
        bottomBar = {
            if(!hideNavigationTabs){
                // Does the same navigation as selectTab and also logs a switch_tab event. Here the
                // state is set before navigating, and in selectTab after, so a change to the
                // navigate options should be made in both places.
                BottomBar(selectedTab.value, { tab ->
                    AnalyticsDelegate.logEvent(
                        "store", "switch_tab", *arrayOf(AnalyticsParam("tab",
                            tab.analyticsName
                        ))
                    )
                    selectedTab.value = tab
                    navController.navigate(tab.route) {
                        launchSingleTop = true
                        restoreState = true
                        // Popping to the start destination with saveState keeps the back stack
                        // from growing across tab switches. The popped tab's stack is saved, and
                        // restoreState brings it back when that tab is chosen again.
                        // launchSingleTop stops a second copy when the current tab is tapped
                        // again.
                        popUpTo(navController.graph.findStartDestination().id) {
                            saveState = true
                        }
                    }
                })
            }

        },
        containerColor = QuabeVioTheme.colors.otLibraryBackground
    ) { innerPadding ->
        NavHost(navController, startDestination = StoreTabsEnum.HOME.route, modifier = Modifier.padding(innerPadding)) {
            // Every graph gets the same callbacks. Passing onBack lets in-screen back buttons use
            // the same pop-and-resync path as the system back button.
            storeHomeNavGraph(navController, navigateToTab, onOpenDocInMain, onPurchaseProduct, onBack, finish)
            storeCategoriesNavGraph(navController, navigateToTab, onOpenDocInMain, onPurchaseProduct, onBack, finish)
            storeRecommendedNavGraph(navController, navigateToTab, onOpenDocInMain, onPurchaseProduct, onBack, finish)
            storeWishlistNavGraph(navController, navigateToTab, onOpenDocInMain, onPurchaseProduct, onBack, finish)
            storeAccountNavGraph(navController, navigateToTab, onOpenDocInMain, onPurchaseProduct, onBack, finish)
        }
    }
    // The ad is considered only while the tab bar is shown and the caller has not suppressed it.
    if (!hideNavigationTabs && !hideFullscreenAd) {
        // Full-screen ad
        val adRepo = FullscreenAdRepo
        // Starts as false, so nothing is drawn until the flow emits true. Collection pauses while
        // the lifecycle is below STARTED.
        val isLoaded by adRepo.fetchAndProcessFeed().collectAsStateWithLifecycle(false)
        if (isLoaded) {
            // A null result means there is no ad for location 16, and nothing further is composed.
            val adForLocation = adRepo.getAdForLocation(16)
            if (adForLocation != null) {
                val viewModelFactory = FullscreenAdViewModelFactory(16)
                // Scoped to the current ViewModelStoreOwner, so the factory runs once and later
                // recompositions get the same instance. checkNotNull throws IllegalStateException
                // when there is no owner. Creation extras come from the owner's defaults when it
                // provides them, otherwise they are empty.
                val viewModel =
                    viewModel<FullscreenAdViewModel>(
                        viewModelStoreOwner = checkNotNull(LocalViewModelStoreOwner.current) {
                            "No ViewModelStoreOwner was provided via LocalViewModelStoreOwner"
                        }, factory = viewModelFactory, extras =
                            if (LocalViewModelStoreOwner.current is HasDefaultViewModelProviderFactory) {
                                (LocalViewModelStoreOwner.current as HasDefaultViewModelProviderFactory).defaultViewModelCreationExtras
                            } else {
                                CreationExtras.Empty
                            }
                    )
                // Collected as state so that onDismiss changing showDialog recomposes the dialog.
                val showDialog by viewModel.showDialog.collectAsStateWithLifecycle()
                FullscreenAdComposable(
                    showDialog, viewModel.ad, {
                        viewModel.onDismiss(it)
                    }, viewModel::onAdShow, { url ->
                        val urlUtil = UrlUtil(context)
                        // A tapped ad link is routed through UrlUtil with the "fullscreen_ad"
                        // source. The ad id is passed as a string, or null when adId is null.
                        urlUtil.handleCustomUrl(url, null,
                            "fullscreen_ad",
                            viewModel.adId?.toString(),
                            ProductDetailSourceEnum.FULLPAGE_AD.analyticName,
                            viewModel.adId?.toString()
                        )
                    }, viewModel::onAdLinkTapped
                )
            }
        }
    }
}

/**
 * Draws one item per tab, in the order from getTabsInOrder. Tablets get centered items with 10dp
 * horizontal padding, and phones spread them with SpaceAround. A click reports the tab to
 * onTabSelected, and the highlight comes from comparing each tab with selectedTab.
 */
@Composable
private fun BottomBar(
    selectedTab: StoreTabsEnum,
    onTabSelected: (StoreTabsEnum) -> Unit
) {
    Row(
        modifier = Modifier.background(QuabeVioTheme.colors.storeNavBarColors.backgroundColor).fillMaxWidth(),
        horizontalArrangement = if (UIUtils.isTablet()) Arrangement.Center else Arrangement.SpaceAround,
        verticalAlignment = Alignment.Top
    ) {
        val horizontalPadding = if (UIUtils.isTablet()) 10.dp else 0.dp
        StoreTabsEnum.getTabsInOrder().forEach { screen ->
            val current = screen == selectedTab
            // remember inside forEach is tied to call position, so each tab keeps its own
            // interaction source as long as the tab order stays the same. A null indication
            // disables the press ripple.
            val interactionSource = remember { MutableInteractionSource() }
            OTNavigationItem(
                screen,
                current,
                modifier = Modifier.clickable(
                    interactionSource,
                    indication = null,
                    onClick = {
                        onTabSelected(screen)
                    }).padding(horizontal = horizontalPadding, vertical = 4.dp)
            )
        }
    }
}

/**
 * Shows a tab's icon and label, both tinted with the selected or unselected bottom-bar color. The
 * title string is also used as the icon's content description.
 */
@Composable
private fun OTNavigationItem(
    item: StoreTabsEnum,
    current: Boolean,
    modifier: Modifier = Modifier,
) {
    Row(modifier = modifier, horizontalArrangement = Arrangement.Center, verticalAlignment = Alignment.Top) {
        Column (horizontalAlignment = Alignment.CenterHorizontally) {
            val iconColor = if (current) {
                QuabeVioTheme.colors.composeBottomBarColors.iconSelectedColor
            } else {
                QuabeVioTheme.colors.composeBottomBarColors.iconUnselectedColor
            }
            Icon(
                painter = painterResource(item.icon), stringResource(item.title),
                tint = iconColor
            )
            val titleText = stringResource(item.title)
            // Non-scaled sp keeps system font scaling from resizing the label. With one line, no
            // wrap, visible overflow and clip off, a long title draws past its bounds instead of
            // being cut off.
            Text(titleText, modifier = Modifier.graphicsLayer { clip=false }.padding(vertical = 7.dp), color = iconColor, fontSize = getNonScaledSp(10), lineHeight = getNonScaledSp(12), overflow = TextOverflow.Visible, softWrap = false, maxLines = 1, )
        }
    }
}

/**
 * Navigates with the same options as the bottom bar, then records the tab. Choosing the current
 * tab again creates no duplicate because of launchSingleTop.
 */
fun selectTab(selectedTab: MutableState<StoreTabsEnum>, navController: NavHostController, tab: StoreTabsEnum) {
    navController.navigate(tab.route) {
        launchSingleTop = true
        restoreState = true
        popUpTo(navController.graph.findStartDestination().id) {
            saveState = true
        }
    }
    selectedTab.value = tab
}
