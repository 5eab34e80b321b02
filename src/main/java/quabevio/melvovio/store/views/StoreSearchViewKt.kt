/*
 * Builds the store search screen, with a search bar on top and a paged list of products below. The
 * search text, prices, ownership set, currency and download listener come from flows on the state
 * model and are collected with the lifecycle, so each row re-renders when any of them emits. Row
 * callbacks pass the product or its id back to the state model or to the navigation lambdas given
 * by the caller. When the list's last item becomes visible the state model is asked for more
 * products, and a spinner is drawn over the list while its loading flag is set.
 */
package quabevio.melvovio.store.views

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle

import quabevio.melvovio.R
import quabevio.melvovio.common.LoadingSpinnerInBoxScope
import quabevio.melvovio.common.OTHorizontalDivider
import quabevio.melvovio.common.OTSearchBar
import quabevio.melvovio.store.data.ProductListItem
import quabevio.melvovio.store.stateModels.StoreSearchStateModel
import quabevio.melvovio.store.views.common.ProductListItem
import quabevio.melvovio.themes.QuabeVioTheme

@Composable
private fun StoreSearchTopBar(
    searchText: String,
    onSearchTextChanged: (String) -> Unit,
    onBackPressed: () -> Unit,
) {
    // The column takes the same background color as the scaffold's container, so the bar blends
    // with the screen behind it.
    Column(
        modifier =
            Modifier
                .background(QuabeVioTheme.colors.otLibraryBackground),
    ) {
        OTSearchBar(
            searchPlaceHolder = stringResource(R.string.search),
            text = searchText,
            textChanged = onSearchTextChanged,
            onBackPressed = onBackPressed,
            modifier = Modifier.fillMaxWidth(),
        )
    }
}

@Composable
fun StoreSearchView(
    stateModel: StoreSearchStateModel,
    onBackPressed: () -> Unit,
    onOpenProduct: (ProductListItem) -> Unit,
    onNavigateToProductDetails: (ProductListItem) -> Unit
) {
    // System back presses go to the same onBackPressed callback as the search bar's back action.
    BackHandler(onBack = onBackPressed)

    // The list state is created here, not inside the LazyColumn, so the end-of-list check below
    // can read its layout info.
    val state = rememberLazyListState()

    Scaffold(
        modifier = Modifier.fillMaxSize(),
        topBar = {
            StoreSearchTopBar(
                searchText = stateModel.searchText.collectAsStateWithLifecycle().value,
                onSearchTextChanged = stateModel.onSearchTextChanged,
                onBackPressed = onBackPressed,
            )
        },
        containerColor = QuabeVioTheme.colors.otLibraryBackground,
    ) { scaffoldPaddingValues ->

        Box(
            Modifier,
        ) {

            val prices by stateModel.prices.collectAsStateWithLifecycle()
            // The initial empty set means no product hides its subscription info until the flow's
            // first emission.
            val ownedInApp by stateModel.ownedInApp.collectAsStateWithLifecycle(initialValue = emptySet())
            val currency by stateModel.currency.collectAsStateWithLifecycle()
            val downloadListener by stateModel.downloadListener.collectAsStateWithLifecycle()

            LazyColumn(
                modifier = Modifier
                    .padding(scaffoldPaddingValues)
                    .padding(horizontal = 16.dp),
                state = state,
            ) {
                // Item i of stateModel.products becomes row i, and the index is used only to
                // decide whether a divider follows.
                itemsIndexed(stateModel.products) { index, product ->

                    Column(
                        modifier = Modifier.padding(vertical = 5.dp)
                    ) {

                        ProductListItem (
                            productListItem = product,
                            downloadListener = downloadListener,
                            saleText = prices[product.productId],
                            hideSubscriptionInfo = ownedInApp.contains(product.productId),
                            promoText = currency,
                            onCancelDownload = remember(stateModel, product) {
                                {
                                    stateModel.onCancelDownload(product.productId)
                                }
                            },
                            onDownload = remember(stateModel, product) {
                                {
                                    stateModel.onDownload(product.productId)
                                }
                            },
                            onOpen = remember(onOpenProduct, product) {
                                {
                                    onOpenProduct(product)
                                }
                            },
                            onRegisterAndDownloadFreeProduct = remember(stateModel, product) {
                                {
                                    stateModel.onRegisterAndDownloadFreeProduct(product)
                                }
                            },
                            onNavigateToProductDetails = remember(
                                onNavigateToProductDetails,
                                product
                            ) {
                                {
                                    onNavigateToProductDetails(product)
                                }
                            },
                        )

                        Spacer(Modifier.height(5.dp))

                        // With three products, lastIndex is 2, so dividers follow rows 0 and 1 but
                        // not row 2.
                        val lastItem = index == stateModel.products.lastIndex
                        if (!lastItem) {
                            OTHorizontalDivider()
                        }
                    }
                }
            }

            val isLastItemVisible by remember {
                // Layout info changes on every scroll, but derivedStateOf triggers recomposition
                // only when this boolean flips. With 20 items and row 19 visible, 19 == 19 gives
                // true. With an empty list, lastOrNull() is null and null == -1 is false, so
                // nothing is requested.
                derivedStateOf {
                    state.layoutInfo.visibleItemsInfo.lastOrNull()?.index ==
                        state.layoutInfo.totalItemsCount - 1
                }
            }

            // Request the next page once the end of the list is reached.
            if (isLastItemVisible) {
                // The call runs during composition, whenever this Box composes while the flag is
                // true.
                stateModel.onLoadMoreProducts()
            }

            if (stateModel.loading) {
                // Placed after the LazyColumn inside the Box, the spinner is drawn on top of the
                // list.
                LoadingSpinnerInBoxScope (
                    color = QuabeVioTheme.colors.otAccentColor
                )
            }
        }
    }
}
