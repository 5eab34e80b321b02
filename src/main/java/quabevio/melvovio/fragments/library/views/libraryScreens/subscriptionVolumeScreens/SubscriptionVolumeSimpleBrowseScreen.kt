/*
 * Shows a searchable, paged list of subscription volume products, where tapping a row opens that
 * product's store page. The main composable reads the search text, the product list and the
 * loading flags from the state model. While the list is null it shows a full-size spinner.
 * Otherwise populateProductList fills a LazyColumn with one VolumeProduct row per item. The same
 * LazyListState is passed to isLastItemVisible, so more products are requested once the end of the
 * list scrolls into view. All navigation goes through navigateBack and navigateToProductPage.
 */
package quabevio.melvovio.fragments.library.views.libraryScreens.subscriptionVolumeScreens

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.absolutePadding
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ChevronRight
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.NavHostController

import quabevio.melvovio.R
import quabevio.melvovio.common.LoadingSpinnerFillSizeAndCenter
import quabevio.melvovio.common.LoadingSpinnerInBoxScope
import quabevio.melvovio.common.OTSearchBar
import quabevio.melvovio.fragments.library.models.LibraryImageEnum
import quabevio.melvovio.fragments.library.stateModels.SubscriptionVolumeSimpleBrowseStateModel
import quabevio.melvovio.fragments.library.views.common.LibraryImage
import quabevio.melvovio.fragments.library.views.common.getGenericMissingResource
import quabevio.melvovio.store.data.ProductFormEnum
import quabevio.melvovio.store.data.ProductListItem
import quabevio.melvovio.store.data.ProductPageTypeEnum
import quabevio.melvovio.store.util.StoreUtils
import quabevio.melvovio.store.views.navigation.StoreScreenRoutes
import quabevio.melvovio.themes.QuabeVioTheme

@Composable
fun SubscriptionVolumeSimpleBrowseScreen(
    browseStateModel: SubscriptionVolumeSimpleBrowseStateModel, navController: NavHostController
) {
    // One lambda serves both the search bar's back action and the BackHandler, so both leave the
    // screen the same way.
    val navBack = { navigateBack(navController) }
    // Passed down to every row so that a click can open the store page for that row's id and form.
    val navToStore = { id: Long, form: ProductFormEnum ->
        navigateToProductPage(
            navController, id, form
        )
    }

    // The back handler is registered but disabled
    BackHandler(false) {
        navBack()
    }

    // Layout
    Scaffold(topBar = {
        OTSearchBar(
            stringResource(R.string.author_title_or_publisher),
            browseStateModel.searchText.collectAsStateWithLifecycle().value,
            browseStateModel.onSearchTextChanged,
            navBack
        )
    }, containerColor = QuabeVioTheme.colors.otLibraryBackground
    ) { paddingValues ->

        // Show a spinner if products is null
        if (browseStateModel.volumeProducts == null) {
            // Only a null list shows this spinner. A non-null empty list goes to the else branch
            // and renders an empty LazyColumn.
            LoadingSpinnerFillSizeAndCenter(QuabeVioTheme.colors.otAccentColor)
        } else {
            // The Box lets the loading spinner below be drawn over the list instead of beside it.
            Box {
                // Hoisting the state here lets isLastItemVisible read the same scroll position
                // that the LazyColumn updates.
                val lazyListState = rememberLazyListState()
                LazyColumn(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(paddingValues),
                    state = lazyListState
                ) {
                    // populateProductList dereferences volumeProducts with !!, which holds only
                    // because this call sits in the non-null branch.
                    populateProductList(browseStateModel, navToStore)
                }

                if (browseStateModel.loading) {
                    LoadingSpinnerInBoxScope(QuabeVioTheme.colors.otAccentColor)
                }

                // Request more products once the last item has scrolled into view
                val lastItemVisible by remember {
                    // derivedStateOf only changes lastItemVisible when the boolean flips, not on
                    // every scroll offset, so this Box recomposes on transitions only.
                    derivedStateOf {
                        isLastItemVisible(lazyListState)
                    }
                }
                if (lastItemVisible) {
                    // This is invoked from composition, so it runs on each recomposition of this
                    // block while lastItemVisible is true.
                    browseStateModel.requestMoreProducts.invoke()
                }
            }
        }
    }
}

// A helper function to add items depending on the list and callback
private fun LazyListScope.populateProductList(
    model: SubscriptionVolumeSimpleBrowseStateModel, navToStore: (Long, ProductFormEnum) -> Unit
) {
    // Populate the list
    val volumes = model.volumeProducts!!
    // The index is used only to decide whether the row gets a divider.
    itemsIndexed(volumes) { index, product ->
        val callback = remember(product, navToStore) {
            {
                // Items with productId -1 get a callback that does nothing, and VolumeProduct
                // draws nothing for them either.
                if (product.productId != -1L) {
                    // A null form becomes UNKNOWN for navigation, while VolumeProduct substitutes
                    // E_TEXT for the same null when drawing the image.
                    navToStore.invoke(
                        product.productId, product.productForm ?: ProductFormEnum.UNKNOWN
                    )
                }
            }
        }
        Column {
            // Every row except the last gets a divider. With 5 items, lastIndex is 4, so rows 0 to
            // 3 are divided.
            VolumeProduct(product, callback, index != model.volumeProducts!!.lastIndex)
        }
    }
    // This extra item raises totalItemsCount by one, so isLastItemVisible then waits for this
    // trailing item rather than the last product.
    if (model.loadingMoreItems) {
        item {
        }
    }
}

// Helper function to determine if the last item is visible
private fun isLastItemVisible(state: LazyListState): Boolean {
    // visibleItemsInfo is ordered by index, so its last entry is the furthest-down item on screen.
    val lastVisibleItem = state.layoutInfo.visibleItemsInfo.lastOrNull()
    // With 20 items, this is true once index 19 is laid out. With no items, lastOrNull gives null,
    // and null never equals -1, so nothing is requested.
    return (lastVisibleItem?.index == state.layoutInfo.totalItemsCount - 1)
}

// A single row in a list of volume products.
@Composable
private fun VolumeProduct(item: ProductListItem, callback: () -> Unit, hasDivider: Boolean) {
    // Returning early gives the row no height and no divider, so such items take no space in the
    // list.
    if (item.productId == -1L) {
        return
    }
    Column {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(vertical = 7.dp, horizontal = 16.dp)
                .clickable(onClick = callback),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The same fallback form drives the image URL, the missing-image placeholder and the
            // document type, so all three stay consistent.
            val form = item.productForm ?: ProductFormEnum.E_TEXT
            // Width and height come from SUBSCRIPTION_VOLUME_SLOT, which keeps every thumbnail in
            // the list the same size.
            LibraryImage(
                item.productId,
                StoreUtils.requestBitmapUrlForProductForm(item.productId, form),
                getGenericMissingResource(form),
                ProductFormEnum.getDocumentTypeForEnum(form),
                LibraryImageEnum.SUBSCRIPTION_VOLUME_SLOT.width.dp,
                LibraryImageEnum.SUBSCRIPTION_VOLUME_SLOT.height.dp
            )
            Spacer(Modifier.width(7.dp))

            // weight(1f) gives the text column whatever width is left after the image, spacers and
            // chevron, so long text is ellipsized instead of pushing the chevron out.
            Column(modifier = Modifier.weight(1f)) {

                // A null title renders as an empty Text, which still takes up a line of height.
                val title = item.title ?: ""
                Text(
                    text = title,
                    color = QuabeVioTheme.colors.otMainForeground,
                    fontSize = 16.sp,
                    fontFamily = QuabeVioTheme.typography.sourceSansPro,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 2
                )

                // Concat all the authors by mapping them to strings, filtering
                // out the nulls, and joining the rest with a comma.
                val authors = item.authors?.map { narrator -> narrator.name }
                    ?.filterNotNull()
                    ?.joinToString(", ") ?: ""

                // Author names are joined as, for example, "A, B". A null authors list shows an
                // empty string.
                Text(
                    text = authors,
                    color = QuabeVioTheme.colors.otTertiaryForeground,
                    fontSize = 14.sp,
                    fontFamily = QuabeVioTheme.typography.sourceSansPro,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 2
                )
            }

            Spacer(Modifier.width(7.dp))
            // The chevron has a null contentDescription because it repeats what the clickable row
            // already offers.
            Icon(
                imageVector = Icons.Default.ChevronRight,
                contentDescription = null,
                tint = QuabeVioTheme.colors.otMainForeground
            )
        }

        // Draw a small divider anywhere a divider is requested
        if (hasDivider) {
            // The 63 dp left inset starts the divider past the thumbnail area.
            HorizontalDivider(
                modifier = Modifier.absolutePadding(left = 63.dp),
                color = QuabeVioTheme.colors.otDrawerDivider
            )
        }
    }
}

private fun navigateBack(controller: NavHostController) {
    // The Boolean returned by popBackStack is ignored.
    controller.popBackStack()
}

private fun navigateToProductPage(
    controller: NavHostController, id: Long, form: ProductFormEnum
) {
    // The route is built with the VOLUME_SIMPLE_BROWSE page type, an empty string and null as its
    // last two arguments.
    controller.navigate(
        StoreScreenRoutes.StoreProductPage.withArgs(
            id, form, ProductPageTypeEnum.VOLUME_SIMPLE_BROWSE, "", null
        )
    )
}
