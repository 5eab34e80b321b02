/*
 * Renders the store account screen: a top bar with a title or loading spinner, product-form tabs
 * and a search icon, a scrolling list of products, and a restore-purchases button at the bottom.
 * StoreAccountView reads the product list, the loading flag and two flows from
 * StoreAccountStateModel. It routes each user action either to that model's callbacks or to the
 * navigation lambdas passed in. The list and the load-more check share one LazyListState, so
 * reaching the end of the list asks the model for more products. Tab selection is held inside
 * ProductListTopBar and only reported outward through onFilterByProductForm, while
 * SaleBannerBottomBar draws a clickable accent banner when a sale banner has both a title and a
 * url.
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
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Tab
import androidx.compose.material3.TabRow
import androidx.compose.material3.TabRowDefaults
import androidx.compose.material3.TabRowDefaults.tabIndicatorOffset
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import quabevio.melvovio.R
import quabevio.melvovio.common.BasicPlainTopBarWithActionButton
import quabevio.melvovio.common.LoadingSpinner
import quabevio.melvovio.common.OTButton
import quabevio.melvovio.common.OTHorizontalDivider
import quabevio.melvovio.common.AutoSizeFontSizeToFitWidth
import quabevio.melvovio.common.TopBarShadow
import quabevio.melvovio.common.getNonScaledSp
import quabevio.melvovio.store.data.ProductFormEnum
import quabevio.melvovio.store.data.ProductListItem
import quabevio.melvovio.store.data.SaleBanner
import quabevio.melvovio.store.stateModels.StoreAccountStateModel
import quabevio.melvovio.store.views.common.ProductListItem
import quabevio.melvovio.store.views.common.StoreSearchIcon
import quabevio.melvovio.themes.QuabeVioTheme

/**
 * Hosts the whole screen. The system back gesture and the top bar's close icon both end in finish,
 * while the row callbacks from ProductListItem go either to the state model or to onOpenProduct
 * and onNavigateToProductDetails.
 */
@Composable
fun StoreAccountView(
    stateModel: StoreAccountStateModel,
    finish: () -> Unit,
    onSearchClicked: () -> Unit,
    onOpenProduct: (ProductListItem) -> Unit,
    onNavigateToProductDetails: (ProductListItem) -> Unit,
) {
    // Intercepts the system back gesture so it runs the same finish callback as the close icon,
    // instead of the default back handling.
    BackHandler {
        finish()
    }

    // Hoisted above the Scaffold so the LazyColumn and the load-more check below observe the same
    // scroll and layout information.
    val scrollState = rememberLazyListState()

    Scaffold(
        modifier = Modifier.fillMaxSize(),
        containerColor = QuabeVioTheme.colors.otLibraryBackground,
        topBar = {
            ProductListTopBar(
                loading = stateModel.loading,
                title = stringResource(R.string.account),
                vector = Icons.Default.Close,
                onFilterByProductForm = stateModel.onFilterByProductForm,
                onBack = finish,
                onSearchClicked = onSearchClicked
            )
        },
        bottomBar = {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.Top
            ) {
                // Restoring purchases is delegated entirely to the state model, and the button
                // keeps a fixed, non-scaled 16sp font.
                OTButton(
                    text = stringResource(R.string.store_restore_purchases),
                    onClick = stateModel.onRestorePurchases,
                    modifier = Modifier.padding(horizontal = 16.dp, vertical = 5.dp),
                    textColor = QuabeVioTheme.colors.otWhiteOrBlack,
                    fontSize = 16.getNonScaledSp()
                )
            }
        }
    ) { contentPadding ->
        Box(
            modifier = Modifier
                .fillMaxSize(),
            contentAlignment = Alignment.TopStart
        ) {
            // Starts as an empty set until the flow emits, so every row renders as not owned at
            // first; collection pauses while the lifecycle is below STARTED.
            val ownedInApp by stateModel.ownedInApp.collectAsStateWithLifecycle(emptySet())
            // Collected without an initial value, which the library only allows for a StateFlow,
            // so the current download state is available from the first frame.
            val downloadListener by stateModel.downloadListener.collectAsStateWithLifecycle()

            LazyColumn(
                modifier = Modifier
                    .padding(contentPadding)
                    .padding(horizontal = 16.dp),
                state = scrollState
            ) {
                // Rows are identified by position only; index is used to decide whether a divider
                // follows the row.
                itemsIndexed(stateModel.products) { index, product ->
                    Column(
                        modifier = Modifier
                            .padding(vertical = 5.dp),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start
                    ) {
                        // Ownership is a membership test of this row's productId in the collected
                        // set, so it updates whenever ownedInApp emits.
                        val owned = ownedInApp.contains(product.productId)
                        // Each callback closes over this row's product. Cancel, download and
                        // register-and-download go to the state model, while open and details go
                        // to the navigation lambdas supplied by the caller.
                        ProductListItem(
                            product,
                            downloadListener,
                            null,
                            owned,
                            null,
                            { stateModel.onCancelDownload(product.productId) },
                            { stateModel.onDownload(product.productId) },
                            { onOpenProduct(product) },
                            { stateModel.onRegisterAndDownloadFreeProduct(product) },
                            { onNavigateToProductDetails(product) }
                        )
                        Spacer(modifier = Modifier.height(5.dp))
                        // Dividers go only between rows: with three products lastIndex is 2, so
                        // rows 0 and 1 get a divider and row 2 does not.
                        if (index != stateModel.products.lastIndex) {
                            OTHorizontalDivider()
                        }
                    }
                }
            }

            // True once the last item of the list has been laid out
            val lastVisibleIndex by remember {
                // derivedStateOf limits recomposition to changes of the boolean result rather than
                // every scroll frame. On an empty list lastOrNull() is null and totalItemsCount -
                // 1 is -1, so the result is false; with 20 items and index 19 visible it is true.
                derivedStateOf {
                    with(scrollState) {
                        layoutInfo.visibleItemsInfo.lastOrNull()?.index == layoutInfo.totalItemsCount - 1
                    }
                }
            }

            // The call sits in the composition body rather than in an effect. It is therefore made
            // again on every recomposition of this Box while the flag stays true, so
            // onLoadMoreProducts can receive repeated calls until the list grows or scrolls away
            // from its end.
            if (lastVisibleIndex) stateModel.onLoadMoreProducts()

            // The no-results text appears only when loading has finished, so it is not shown while
            // a load is in progress.
            if (!stateModel.loading && stateModel.products.isEmpty()) {
                Text(
                    modifier = Modifier.align(Alignment.Center),
                    text = stringResource(R.string.search_no_results),
                    color = QuabeVioTheme.colors.otMainForeground,
                    fontSize = 18.getNonScaledSp(),
                    fontFamily = QuabeVioTheme.typography.sourceSansPro
                )
            }
        }
    }
}

/**
 * Top bar made of a header row and a tab row. The selected tab lives in local remembered state,
 * not in the state model, so it starts at ALL whenever this composable enters composition.
 */
@Composable
private fun ProductListTopBar(
    loading: Boolean,
    title: String,
    vector: ImageVector,
    onFilterByProductForm: (ProductFormEnum?) -> Unit,
    onBack: () -> Unit,
    onSearchClicked: () -> Unit
) {
    Column(
        modifier = Modifier
            .background(QuabeVioTheme.colors.otLibraryBackground),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        BasicPlainTopBarWithActionButton(
            header = {
                if (loading) {
                    // While loading, the spinner replaces the title entirely.
                    LoadingSpinner(
                        color = QuabeVioTheme.colors.otAccentColor
                    )
                } else {
                    Text(
                        modifier = Modifier
                            .padding(horizontal = 4.dp)
                            .weight(1F),
                        text = title,
                        color = QuabeVioTheme.colors.otBlackOrWhiteB3,
                        fontSize = 18.getNonScaledSp(),
                        fontFamily = QuabeVioTheme.typography.sourceSansPro,
                        textAlign = TextAlign.Center,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                    )
                }
            },
            onButtonClick = onBack,
            icon = vector,
            trailingIcon = { StoreSearchIcon(onSearchClicked, Modifier) }
        )
        // The tab list is read once and remembered, so later recompositions reuse the same list.
        val tabs = remember { StoreProductListTabsEnum.tabs }
        val selectedTab = remember { mutableStateOf(StoreProductListTabsEnum.ALL) }
        // Position of the selected tab in tabs, passed to TabRow; the indicator lambda repeats the
        // same lookup to place its indicators.
        val selectedIndex = tabs.indexOf(selectedTab.value)
        TabRow(
            selectedTabIndex = selectedIndex,
            containerColor = QuabeVioTheme.colors.otToolbarBackground,
            indicator = { tabPositions ->
                TabRowDefaults.SecondaryIndicator(
                    modifier = Modifier
                        .tabIndicatorOffset(tabPositions[tabs.indexOf(selectedTab.value)])
                        .fillMaxWidth(),
                    height = 2.dp,
                    color = QuabeVioTheme.colors.otAccentColor,
                )
                TabRowDefaults.PrimaryIndicator(
                    modifier = Modifier
                        .tabIndicatorOffset(tabPositions[tabs.indexOf(selectedTab.value)])
                        .fillMaxWidth(),
                    height = 2.dp,
                    color = QuabeVioTheme.colors.otAccentColor,
                )
            },
            divider = {}
        ) {
            tabs.forEach { tab ->
                val selected = tab == selectedTab.value
                // Keying remember on tab and onFilterByProductForm keeps the same click lambda
                // across recompositions and rebuilds it only when either of them changes.
                val onClick = remember(tab, onFilterByProductForm) {
                    {
                        // Selection is updated before the filter is reported, so the tab
                        // highlights regardless of what the callback does; productFormEnum may be
                        // null, as the callback's parameter type allows.
                        selectedTab.value = tab
                        onFilterByProductForm(tab.productFormEnum)
                    }
                }
                Tab(
                    selected = selected,
                    onClick = onClick,
                    selectedContentColor = QuabeVioTheme.colors.otAccentColor,
                    unselectedContentColor = QuabeVioTheme.colors.otBlackOrWhiteB3
                ) {
                    Text(
                        modifier = Modifier
                            .padding(vertical = 5.dp),
                        text = stringResource(tab.title),
                        fontSize = 16.getNonScaledSp(),
                        fontFamily = QuabeVioTheme.typography.sourceSansPro,
                        letterSpacing = 0.getNonScaledSp(),
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1
                    )
                }
            }
        }

        // Drawn after the tab row, so the shadow sits at the bottom edge of the whole top bar.
        TopBarShadow(QuabeVioTheme.colors.otLibraryBackground)
    }
}


/**
 * Shows nothing unless the banner has a title and a url and the splash screen is not showing; the
 * whole accent surface is clickable and runs onClick.
 */
@Composable
private fun SaleBannerBottomBar(
    saleBanner: SaleBanner?,
    isSplashScreenShowing: Boolean,
    onClick: () -> Unit
) {
    // These null checks also smart-cast saleBanner and its title, which lets the title be passed
    // below as a non-null value.
    if (saleBanner?.title != null && saleBanner.url != null && !isSplashScreenShowing) {
        Box(
            modifier = Modifier.fillMaxWidth(),
            contentAlignment = Alignment.Center
        ) {
            Surface(
                modifier = Modifier
                    .padding(horizontal = 5.dp, vertical = 10.dp)
                    .clickable(onClick = onClick),
                shape = RoundedCornerShape(2.dp),
                color = QuabeVioTheme.colors.otAccentColor
            ) {

                Row(
                    modifier = Modifier
                        .padding(horizontal = 16.dp, vertical = 5.dp),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // Font size shrinks from at most a non-scaled 14sp to fit the available width,
                    // next to a decorative chevron that has no content description.
                    AutoSizeFontSizeToFitWidth(
                        text = saleBanner.title,
                        maxFontSize = 14.getNonScaledSp(),
                        color = QuabeVioTheme.colors.otWhite,
                        fontFamily = QuabeVioTheme.typography.sourceSansPro,
                    )
                    Icon(
                        imageVector = Icons.Default.ChevronRight,
                        contentDescription = null,
                        tint = QuabeVioTheme.colors.otWhite
                    )
                }

            }
        }
    }
}
