/*
 * Renders a store screen that lists products from a StoreProductListStateModel, with a top bar,
 * optional product-form filter tabs and a sale banner pinned at the bottom. StoreProductList is
 * the public entry point. It reads loading, title, products and several flows from the state model
 * and hands them to ProductListTopBar, SaleBannerBottomBar and a LazyColumn of ProductListItem
 * rows. User actions go back out in two ways: download, cancel, filter, register and load-more go
 * through the state model's callbacks, while back, search, open, details and banner clicks go
 * through the caller's lambdas. One LazyListState is shared by the banner visibility check and the
 * paging check, so both follow the same scroll position.
 */
package quabevio.melvovio.store.views

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ChevronRight
import androidx.compose.material3.Icon
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Tab
import androidx.compose.material3.TabRow
import androidx.compose.material3.TabRowDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle

import quabevio.melvovio.R
import quabevio.melvovio.common.AutoSizeFontSizeToFitWidth
import quabevio.melvovio.common.BasicPlainTopBarWithActionButton
import quabevio.melvovio.common.LoadingSpinner
import quabevio.melvovio.common.OTHorizontalDivider
import quabevio.melvovio.common.TopBarShadow
import quabevio.melvovio.common.getNonScaledSp
import quabevio.melvovio.store.data.ProductFormEnum
import quabevio.melvovio.store.data.ProductListItem
import quabevio.melvovio.store.data.SaleBanner
import quabevio.melvovio.store.stateModels.StoreProductListStateModel
import quabevio.melvovio.store.views.common.ProductListItem
import quabevio.melvovio.store.views.common.StoreSearchIcon
import quabevio.melvovio.themes.QuabeVioTheme

/**
 * Draws nothing unless the banner exists, has both a title and a url, and hidden is false. When
 * shown, it is a rounded accent-coloured strip holding the title and a chevron, and the whole
 * strip is one click target.
 */
@Composable
private fun SaleBannerBottomBar(banner: SaleBanner?, hidden: Boolean, onClick: () -> Unit) {
    // The null checks let banner.title be used below as a non-null smart cast.
    if(banner?.title != null && banner.url != null && !hidden) {
        Box(modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.Center) {
            val shape = RoundedCornerShape(2.dp)
            Surface(
                modifier = Modifier
                    .padding(horizontal = 5.dp, vertical = 10.dp)
                    .clickable(onClick = onClick),
                shape = shape,
                color = QuabeVioTheme.colors.otAccentColor,
            ) {
                Row(
                    modifier = Modifier.padding(horizontal = 16.dp, vertical = 5.dp),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // The title is given at most 14 non-scaled sp through maxFontSize.
                    AutoSizeFontSizeToFitWidth(
                        text = banner.title,
                        maxFontSize = getNonScaledSp(14),
                        color = QuabeVioTheme.colors.otWhite,
                        fontFamily = QuabeVioTheme.typography.sourceSansPro,
                        fontWeight = FontWeight.SemiBold,
                    )
                    // A null content description leaves the chevron out of accessibility
                    // announcements, so only the title text describes the banner.
                    Icon(
                        Icons.Default.ChevronRight,
                        null,
                        tint = QuabeVioTheme.colors.otWhite,
                    )
                }
            }
        }
    }
}

/**
 * The header shows a spinner instead of the title while loading. The filter tab selection is kept
 * inside this composable rather than in the state model. Each tap reports the tab's
 * productFormEnum, which may be null, to onFilterByProductForm.
 */
@Composable
private fun ProductListTopBar(
    loading: Boolean,
    title: String,
    onFilterByProductForm: (ProductFormEnum?) -> Unit,
    showFilterTabs: Boolean,
    onBackClick: () -> Unit,
    onSearchClicked: () -> Unit,
) {
    val theme = QuabeVioTheme
    Column(
        modifier = Modifier.background(theme.colors.otLibraryBackground),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        BasicPlainTopBarWithActionButton(
            header = {
                if (loading) {
                    LoadingSpinner(theme.colors.otAccentColor)
                } else {
                    Text(
                        text = title,
                        modifier = Modifier
                            .padding(horizontal = 4.dp)
                            .weight(1f),
                        color = theme.colors.otBlackOrWhiteB3,
                        fontSize = getNonScaledSp(18),
                        fontFamily = theme.typography.sourceSansPro,
                        textAlign = TextAlign.Center,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1
                    )
                }
            },
            onButtonClick = onBackClick,
            trailingIcon = {
                StoreSearchIcon(onSearchClicked, Modifier)
            }
        )
        if(showFilterTabs) {
            // The tab list is read once and kept for as long as this composable stays in
            // composition.
            val tabs = remember { StoreProductListTabsEnum.tabs }
            // Starts at ALL. Because this is remembered local state, it returns to ALL whenever
            // the tab row leaves composition and comes back, for example if showFilterTabs goes
            // false and then true. The state model is not told about that reset.
            var currentTab by remember {mutableStateOf(
                StoreProductListTabsEnum.ALL)}
            TabRow(
                selectedTabIndex = tabs.indexOf(currentTab),
                containerColor = theme.colors.otToolbarBackground,
                indicator = { tabPositions ->
                    with(TabRowDefaults) {
                        // This and PrimaryIndicator below are both drawn at the same tab offset
                        // with the same height and colour, so they overlap in one place.
                        SecondaryIndicator(
                            Modifier
                                .tabIndicatorOffset(tabPositions[tabs.indexOf(currentTab)])
                                .fillMaxWidth(),
                            height = 2.dp,
                            color = theme.colors.otAccentColor
                        )
                        PrimaryIndicator(
                            Modifier
                                .tabIndicatorOffset(tabPositions[tabs.indexOf(currentTab)])
                                .fillMaxWidth(),
                            height = 2.dp,
                            color = theme.colors.otAccentColor
                        )
                    }
                },
                divider = {}) {
                // A tap updates the local selection first and then calls the filter callback.
                // Tapping the tab that is already selected still calls the callback again.
                tabs.forEach { productListTab ->
                    Tab(
                        selected = productListTab == currentTab,
                        onClick = { currentTab = productListTab
                            onFilterByProductForm(productListTab.productFormEnum)},
                        selectedContentColor = theme.colors.otAccentColor,

                        unselectedContentColor = theme.colors.otBlackOrWhiteB3,
                        content = {
                            Text(
                                text = stringResource(productListTab.title),
                                modifier = Modifier.padding(vertical = 5.dp),
                                fontSize = getNonScaledSp(16),
                                fontFamily = theme.typography.sourceSansPro,
                                letterSpacing = getNonScaledSp(0),
                                maxLines = 1,
                                overflow = TextOverflow.Ellipsis
                            )
                        }
                    )
                }
            }
        }
        // Drawn after the optional tabs, so the shadow sits under the whole header block.
        TopBarShadow(theme.colors.otLibraryBackground)
    }
}

/**
 * Shows the product list screen. Whether the sale banner can appear depends on fromSaleBanner.
 * Whether the filter tabs appear depends on showFilterTabs, which defaults to true.
 */
@Composable
fun StoreProductList(
    productListStateModel: StoreProductListStateModel,
    fromSaleBanner: Boolean,
    onBackPressed: () -> Unit,
    onSearchClicked: () -> Unit,
    onOpenProduct: (ProductListItem) -> Unit,
    onNavigateToProductDetails: (ProductListItem) -> Unit,
    onSaleBannerClicked: (String) -> Unit,
    showFilterTabs: Boolean = true,
) {
    // The system back gesture and the top bar's back button both end in onBackPressed.
    BackHandler(onBack = onBackPressed)
    // Shared by the banner visibility check, the paging check and the LazyColumn, so all three
    // read the same scroll position.
    val state = rememberLazyListState()
    Scaffold(
        modifier = Modifier.fillMaxSize(),
        containerColor = QuabeVioTheme.colors.otLibraryBackground,
        topBar = {
            ProductListTopBar(
                productListStateModel.loading,
                productListStateModel.title,
                productListStateModel.onFilterByProductForm,
                showFilterTabs,
                onBackPressed,
                onSearchClicked,
            )
        },
        bottomBar = {
            if (!fromSaleBanner) {
                // Collection starts from null, so no banner is drawn until the flow emits one.
                val value = productListStateModel.saleBanner.collectAsStateWithLifecycle(null).value
                // The banner is hidden while the list is scrolled to its first item
                val isNotAtTop by remember {
                    // Worked case: with items 0 to 6 on screen, the first index is 0, so
                    // isNotAtTop is false and the banner shows. After scrolling so the first
                    // visible index is 3, it becomes true and the banner hides. With nothing laid
                    // out, it is also true. derivedStateOf only triggers recomposition when this
                    // Boolean flips.
                    derivedStateOf {
                        with(state.layoutInfo) {
                            val isAtTop = visibleItemsInfo.firstOrNull()?.index == 0
                            visibleItemsInfo.isEmpty() || !isAtTop
                        }
                    }
                }
                // isNotAtTop is passed as hidden, so the banner is visible only while item 0 is
                // the first one on screen.
                SaleBannerBottomBar(value, isNotAtTop) {
                    // Reads the url again inside the click lambda, since the lambda is typed
                    // against the nullable value.
                    value?.url?.let {
                        onSaleBannerClicked(it)
                    }
                }
            }
        }
    ) { padding ->
        Box {
            // prices, currency and downloadListener are collected without an initial value.
            // ownedInApp starts as an empty set, so no subscription info is hidden until that flow
            // emits.
            val prices = productListStateModel.prices.collectAsStateWithLifecycle().value
            val ownedInApp = productListStateModel.ownedInApp.collectAsStateWithLifecycle(setOf()).value
            val currency = productListStateModel.currency.collectAsStateWithLifecycle().value
            val downloadListener = productListStateModel.downloadListener.collectAsStateWithLifecycle().value
            // True once the last item of the list is on screen, used to page in more products
            val isLastItemVisible by remember {
                // Worked case: with totalItemsCount 20, the flag becomes true when item 19 is the
                // last visible one. With an empty list, lastOrNull is null and the flag is false.
                derivedStateOf {
                    state.layoutInfo.visibleItemsInfo.lastOrNull()?.let {
                        it.index == state.layoutInfo.totalItemsCount - 1
                    } ?: false
                }
            }
            // The Scaffold's inner padding keeps rows clear of the top and bottom bars, and 16dp
            // of horizontal padding is added on top of it.
            LazyColumn(
                modifier = Modifier
                    .padding(padding)
                    .padding(horizontal = 16.dp),
                state = state,
            ) {
                // No key is passed, so rows are tracked by their position in products.
                itemsIndexed(productListStateModel.products) { index, item ->
                    Column(modifier = Modifier.padding(vertical = 5.dp)) {
                        // saleText is looked up in prices by productId. Subscription info is
                        // hidden for any product id contained in ownedInApp. Every row receives
                        // the same currency value and the same downloadListener.
                        ProductListItem(
                            productListItem = item,
                            downloadListener = downloadListener,
                            saleText = prices[item.productId],
                            hideSubscriptionInfo = ownedInApp.contains(item.productId),
                            promoText = currency,
                            onCancelDownload = { productListStateModel.onCancelDownload(item.productId) },
                            onDownload = { productListStateModel.onDownload(item.productId) },
                            onOpen = { onOpenProduct(item) },
                            onRegisterAndDownloadFreeProduct = {
                                productListStateModel.onRegisterAndDownloadFreeProduct(item)
                            },
                            onNavigateToProductDetails = { onNavigateToProductDetails(item) }
                        )
                        Spacer(Modifier.height(5.dp))
                        // A divider goes between rows but not after the last one.
                        if(index != productListStateModel.products.lastIndex) {
                            OTHorizontalDivider()
                        }
                    }
                }
            }
            // This check runs during composition rather than inside an effect, so
            // onLoadMoreProducts is called on each recomposition of this content while the last
            // item is visible. A list short enough to fit on screen requests more as soon as it is
            // laid out.
            if (isLastItemVisible) {
                productListStateModel.onLoadMoreProducts()
            }
            // The no-results text appears only after loading ends with an empty list, and it is
            // centred over the list inside the Box.
            if (!productListStateModel.loading && productListStateModel.products.isEmpty()) {
                Text(
                    text = stringResource(R.string.search_no_results),
                    modifier = Modifier.align(Alignment.Center),
                    color = QuabeVioTheme.colors.otMainForeground,
                    fontSize = getNonScaledSp(18),
                    fontFamily = QuabeVioTheme.typography.sourceSansPro
                )
            }
        }
    }
}
