/*
 * Draws the store home screen in Compose from a StoreHomeStateModel. StoreHomeView puts a top bar
 * with close and search actions around HomeView, which walks the feed rows in order and hands each
 * row, by its type, to a carousel, subscription marketing, medium ad, featured product or product
 * list renderer. HomeView collects prices, owned products, currency and download state from the
 * model's flows once and passes them down, so every product row uses the same values and
 * recomposes when a flow emits. Taps go back out through callbacks: navigation, download, cancel
 * and free registration on the model, and open and details on the caller. Most taps also send an
 * analytics event through HomeView's logHomeItemTap.
 */
package quabevio.melvovio.store.views

import android.content.Context
import android.net.Uri
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.snapping.rememberSnapFlingBehavior
import androidx.compose.foundation.interaction.DragInteraction
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.absolutePadding
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Card
import androidx.compose.material3.CardColors
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import quabevio.melvovio.R
import quabevio.melvovio.common.BasicTopBarWithDividerAndActionButton
import quabevio.melvovio.common.OTButton
import quabevio.melvovio.common.OTHorizontalDivider
import quabevio.melvovio.common.OTTextOnlyButton
import quabevio.melvovio.common.getNonScaledSp
import quabevio.melvovio.consent.flurry.AnalyticsDelegate
import quabevio.melvovio.fragments.library.viewModels.BannerSubscriptionViewModelFactory
import quabevio.melvovio.fragments.library.viewModels.StoreHomeSubscriptionViewModel
import quabevio.melvovio.fragments.library.views.BannerSubscriptionAd
import quabevio.melvovio.fragments.subscriptions.SubscriptionLauncher
import quabevio.melvovio.fragments.subscriptions.data.SubscriptionLocationsEnum
import quabevio.melvovio.fragments.subscriptions.views.navigation.SubscriptionScreenRoutes
import quabevio.melvovio.store.data.BuyButtonStateEnum
import quabevio.melvovio.store.data.OwnsButtonStateEnum
import quabevio.melvovio.store.data.ProductDetailSourceEnum
import quabevio.melvovio.store.data.ProductFormEnum
import quabevio.melvovio.store.data.ProductListItem
import quabevio.melvovio.store.data.StoreImageEnum
import quabevio.melvovio.store.data.StoreItem
import quabevio.melvovio.store.data.StoreRow
import quabevio.melvovio.store.data.StoreRowTypeEnum
import quabevio.melvovio.store.repos.StoreDownloadStateData
import quabevio.melvovio.store.repos.StoreRepo
import quabevio.melvovio.store.stateModels.StoreHomeStateModel
import quabevio.melvovio.store.viewModels.RecommendedSubscriptionAdViewModel
import quabevio.melvovio.store.viewModels.RecommendedSubscriptionAdViewModelFactory
import quabevio.melvovio.store.views.common.ProductListItem
import quabevio.melvovio.store.views.common.StoreImageServerUrl
import quabevio.melvovio.themes.QuabeVioTheme
import quabevio.melvovio.util.UIUtils
import coil.compose.AsyncImage
import coil.request.ImageRequest
import core.otFoundation.analytics.AnalyticsParam
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlin.math.max
import unnamed.DownloadManager2

/**
 * Coil loads the item's image and FillBounds stretches it to whatever size the caller's modifier
 * sets, so the caller fixes the width and aspect ratio. The whole image is the click target, and
 * it has no content description.
 */
@Composable
internal fun CarouselItem(
    item: StoreItem,
    onClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    val context = LocalContext.current
    AsyncImage(
        model = ImageRequest.Builder(context)
            .data(item.imageUrl)
            .build(),
        contentDescription = null,
        modifier = modifier.clickable(onClick = onClick),
        contentScale = ContentScale.FillBounds
    )
}


/**
 * Fills all available space and centers a one-line-wide title above a single button, and that
 * button runs onAction directly.
 */
@Composable
internal fun ErrorWithActionButton(title: String, actionText: String, onAction: () -> Unit) {
    Column(
        modifier = Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text(
            modifier = Modifier.fillMaxWidth(),
            text = title,
            color = QuabeVioTheme.colors.otBlackOrWhite8A,
            fontSize = 18.getNonScaledSp(),
            fontFamily = QuabeVioTheme.typography.sourceSansPro,
            textAlign = TextAlign.Center,
        )
        // Leaves a 10dp gap between the title and the button.
        Spacer(modifier = Modifier.height(10.dp))
        OTButton(
            text = actionText, onClick = onAction, modifier = Modifier.align(Alignment.CenterHorizontally),
        )
    }
}

/**
 * Draws a titled, horizontally scrolling row of product cards. The row's position in the feed,
 * index, serves both as the analytics row for See all and as the rowId in every tap log.
 */
@Composable
private fun FeatureProductList(
    row: StoreRow,
    onNavigate: (Context, Uri, analyticSource: String, analyticRow: String) -> Unit,
    onLogTap: (rowType: String, actionType: String, rowId: Int, itemId: Long?) -> Unit,
    index: Int,
    prices: Map<Long, String>,
    ownedInApp: Set<Long>,
    currency: String?,
    downloadState: Map<Long, StoreDownloadStateData>,
    onCancelDownload: (Long) -> Unit,
    onDownload: (Long) -> Unit,
    onRegisterAndDownloadFreeProduct: (ProductListItem) -> Unit,
    onOpenProduct: (ProductListItem) -> Unit,
    onNavigateToProductDetails: (resourceId: Long, type: ProductFormEnum, analyticSource: String, analyticRow: String) -> Unit
) {
    // A row with null or empty items draws nothing, not even its title. Items with no product
    // list item are left out.
    val items = row.items?.mapNotNull { it.getOrCreateProductListItem() } ?: return
    if (items.isEmpty()) return

    val context = LocalContext.current
    Column(
        modifier = Modifier.padding(horizontal = 16.dp).padding(top = 10.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.SpaceBetween
        ) {
            Text(
                text = row.title ?: "",
                modifier = Modifier.weight(1f),
                color = QuabeVioTheme.colors.otBlackOrWhite,
                fontSize = 22.getNonScaledSp(),
                fontFamily = QuabeVioTheme.typography.sourceSansPro,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                fontWeight = FontWeight.SemiBold,
            )
            Spacer(modifier = Modifier.width(4.dp))
            // The button is always drawn, but it acts only when the row has a seeAllTarget. It
            // navigates with the STORE_HOME_PRODUCT_LIST source and the row index as a string,
            // then logs a "see_all" tap with no item id.
            OTTextOnlyButton(
                text = stringResource(R.string.dr_see_all).uppercase(),
                color = QuabeVioTheme.colors.otAccentColor,
                onClick = {
                    row.seeAllTarget?.let {
                        onNavigate(
                            context,
                            it,
                            ProductDetailSourceEnum.STORE_HOME_PRODUCT_LIST.analyticName,
                            index.toString()
                        )
                        onLogTap.invoke(row.type.key, "see_all", index, null)
                    }
                },
                modifier = Modifier.absolutePadding(left = 4.dp),
                fontSize = 16.getNonScaledSp(),
                contentPadding = PaddingValues(0.dp),
            )
        }

        // True when at least one item is not AUDIO, and false only for an all-audio row. For
        // example, two audio items and one book give true. The value is passed as isTall and picks
        // the taller card height for every card in the row.
        val addBottomSpacing = items.all { it.productForm == ProductFormEnum.AUDIO}.not()
        // Copies the row index so it is still reachable once the item lambda declares its own
        // index.
        val rowIndex = index
        // For each item, the download state comes from the model's map entry
        // (documentDownloadState) when one exists, and otherwise from DownloadManager2's status
        // for that product id. A tap on an item's cover or price navigates with row.type.key as
        // the source and "item" as the row. This differs from See all, which uses the
        // STORE_HOME_PRODUCT_LIST source and the row index.
        LazyRow(
            horizontalArrangement = Arrangement.spacedBy(15.dp),
        ) {
            // Inside this block, `index` is the item position and shadows the row index parameter.
            // The item tap log receives the row index; the button state the item's ownership
            // and download state.
            items(items.size) { index ->
                FeatureProductListItem(
                    items[index],
                    isTall = addBottomSpacing,
                    ownedInApp = items[index].productId in ownedInApp,
                    downloadState = downloadState[items[index].productId]?.documentDownloadState
                        ?: DownloadManager2.getInstance().getDownloadStatus(items[index].productId),
                    price = prices[items[index].productId],
                    currency = currency,
                    onCancel = { onCancelDownload.invoke(items[index].productId) },
                    onDownload = { onDownload.invoke(items[index].productId) },
                    onFree = {
                        onRegisterAndDownloadFreeProduct.invoke(items[index])
                    },
                    onOpen = { onOpenProduct.invoke(items[index]) },
                    onClick = {
                        onNavigateToProductDetails.invoke(
                            items[index].productId,
                            items[index].productForm ?: ProductFormEnum.UNKNOWN,
                            row.type.key,
                            "item"
                        )
                        onLogTap.invoke(row.type.key, "item", rowIndex, items[index].productId)
                    }
                )
            }
        }
    }
}

/**
 * Lays out one featured card: the cover, an optional two-line title, and an action button. All
 * sizes come from StoreImageEnum dimensions, chosen by device type and product form.
 */
@Composable
internal fun FeatureProductListItem(
    item: ProductListItem,
    isTall: Boolean,
    ownedInApp: Boolean,
    downloadState: Int,
    price: String?,
    currency: String?,
    onCancel: () -> Unit,
    onDownload: () -> Unit,
    onFree: () -> Unit,
    onOpen: () -> Unit,
    onClick: () -> Unit
) {

    // Audio cards are the audio image width plus a margin (7dp on tablet, 4dp on phone), which is
    // the same size as the square cover Box below. Other forms use the featured image width with
    // no margin.
    val width = if (item.productForm == ProductFormEnum.AUDIO) {
        if (UIUtils.isTablet()) StoreImageEnum.FEATURED_RESOURCE_TABLET_AUDIO.width.dp + 7.dp
        else StoreImageEnum.FEATURED_RESOURCE_PHONE_AUDIO.width.dp + 4.dp
    } else {
        if (UIUtils.isTablet()) {
            StoreImageEnum.FEATURED_RESOURCE_TABLET.width.dp
        } else StoreImageEnum.FEATURED_RESOURCE_PHONE.width.dp
    }

    // Tall rows use the non-audio featured height plus 60dp for the title and button. All-audio
    // rows use the audio height plus its margin plus 70dp. In a tall mixed row, audio cards also
    // take the tall height.
    val height = if (isTall) {
        if (UIUtils.isTablet()) {
            StoreImageEnum.FEATURED_RESOURCE_TABLET.height.dp + 60.dp
        } else StoreImageEnum.FEATURED_RESOURCE_PHONE.height.dp + 60.dp
    } else {
        if (UIUtils.isTablet()) {
            StoreImageEnum.FEATURED_RESOURCE_TABLET_AUDIO.height.dp + 7.dp + 70.dp
        } else {
            StoreImageEnum.FEATURED_RESOURCE_PHONE_AUDIO.height.dp + 4.dp + 70.dp
        }
    }

    // Picks the image size spec passed to StoreImageServerUrl from the four combinations of tablet
    // or phone and audio or other.
    val sie = if (UIUtils.isTablet()) if (item.productForm == ProductFormEnum.AUDIO)
        StoreImageEnum.FEATURED_RESOURCE_TABLET_AUDIO
    else StoreImageEnum.FEATURED_RESOURCE_TABLET
    else if (item.productForm == ProductFormEnum.AUDIO)
        StoreImageEnum.FEATURED_RESOURCE_PHONE_AUDIO
    else StoreImageEnum.FEATURED_RESOURCE_PHONE

    // The fixed height makes every card in a row the same height. In a tall row, Bottom
    // arrangement pushes an audio card's shorter content down to the bottom of that shared height.
    Column(
        modifier = Modifier.widthIn(max = width)
            .height(height),
        verticalArrangement = if (item.productForm == ProductFormEnum.AUDIO && isTall) Arrangement.Bottom
        else Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // For audio, the Box is a square of the audio width plus margin, with the image centered
        // inside it. For other forms, the Box wraps the image. In both cases a tap on the cover
        // runs onClick.
        Box(
            modifier = (
                if (item.productForm == ProductFormEnum.AUDIO) {
                    if (UIUtils.isTablet()) Modifier.size(StoreImageEnum.FEATURED_RESOURCE_TABLET_AUDIO.width.dp + 7.dp)
                        else Modifier.size(StoreImageEnum.FEATURED_RESOURCE_PHONE_AUDIO.width.dp + 4.dp)
                } else Modifier
            ).clickable(onClick = onClick),
            contentAlignment = Alignment.Center,
        ) {
            // Whether a book spine is drawn is decided by ProductFormEnum.shouldAddBookSpine for
            // the item's form.
            StoreImageServerUrl(
                item.coverImageUrl,
                sie,
                ProductFormEnum.shouldAddBookSpine(item.productForm)
            )
            // Two overlays are drawn in order: a frame tinted with the tertiary background that
            // fills the whole box, then a 12dp audio badge in the bottom end corner.
            if (item.productForm == ProductFormEnum.AUDIO) {
                Icon(
                    painter = painterResource(QuabeVioTheme.icons.otAudioRecommendedFrame),
                    contentDescription = null,
                    modifier = Modifier.fillMaxSize(),
                    tint = QuabeVioTheme.colors.otTertiaryBackground
                )
                Icon(
                    painter = painterResource(QuabeVioTheme.icons.otAudioIcon),
                    contentDescription = null,
                    modifier = Modifier.align(Alignment.BottomEnd).size(12.dp),
                    tint = QuabeVioTheme.colors.otBlackOrWhite,
                )
            }
        }
        // Two newlines are appended and the text is clipped to two lines, so a one-line title
        // still takes two lines of height. For example, "Ruth" renders as "Ruth" plus an empty
        // second line, which keeps the button at the same height on every card. A card with no
        // title has no Text at all.
        item.title?.let {
            Text(
                text = "$it\n\n",
                color = QuabeVioTheme.colors.otBlackOrWhite,
                fontSize = if (UIUtils.isTablet()) 14.getNonScaledSp()
                else 12.getNonScaledSp(),
                fontFamily = QuabeVioTheme.typography.sourceSansPro,
                lineHeight = if (UIUtils.isTablet()) 16.getNonScaledSp()
                else 14.getNonScaledSp(),
                overflow = TextOverflow.Clip,
                maxLines = 2
            )
        }
        Spacer(Modifier.height(2.dp))
        // The card width is passed on so the price box can be sized relative to the card.
        FeatureProductListItemButton(
            item, ownedInApp, downloadState, price, currency, onCancel, onDownload, onFree, onOpen, onClick, width
        )
    }
}

/**
 * Chooses the card's single action button from the product's buy state. Depending on that state,
 * the button may be hidden.
 */
@Composable
private fun FeatureProductListItemButton(
    item: ProductListItem,
    ownedInApp: Boolean,
    downloadState: Int,
    price: String?,
    currency: String?,
    onCancel: () -> Unit,
    onDownload: () -> Unit,
    onFree: () -> Unit,
    onOpen: () -> Unit,
    onClick: () -> Unit,
    width: Dp,
) {
    // There are four outcomes: owned (through in-app purchase or subscription), free, unavailable,
    // and every other state, which goes through price selection.
    when (BuyButtonStateEnum.getBuyButtonState(item, ownedInApp)) {
        BuyButtonStateEnum.OWNS_INAPP_OR_SUBSCRIPTION -> {
            // For owned products, the owned button is chosen from the download state, the form
            // (UNKNOWN when null), and whether bundledIds is non-empty (false when it is null).
            val ownsButtonState = OwnsButtonStateEnum.getOwnsButtonState(
                downloadState, item.productForm ?: ProductFormEnum.UNKNOWN,
                item.bundledIds?.isNotEmpty() ?: false
            )
            // Each owned state maps to an action and a label. INSTALLED shows a label whose tap
            // does nothing. SHOW_NOTHING gives an empty pair that is never drawn.
            val (action, text) = when (ownsButtonState) {
                OwnsButtonStateEnum.CANCEL -> Pair(onCancel, stringResource(id = R.string.cancel))
                OwnsButtonStateEnum.DOWNLOAD -> Pair(
                    onDownload,
                    stringResource(id = R.string.download)
                )
                OwnsButtonStateEnum.INSTALLED -> Pair({}, stringResource(id = R.string.installed))
                OwnsButtonStateEnum.OPEN -> Pair(onOpen, stringResource(id = R.string.open))
                OwnsButtonStateEnum.SHOW_NOTHING -> Pair({}, "")
            }
            if (ownsButtonState != OwnsButtonStateEnum.SHOW_NOTHING) {
                // The label is upper-cased, and with no strikethrough the accent box fills the
                // full width.
                FeaturedProductBasicBuyButton(text.uppercase(), false, null, action, width)
            }
        }
        // A free product shows Download, and its tap runs onFree, which FeatureProductList wires
        // to onRegisterAndDownloadFreeProduct.
        BuyButtonStateEnum.IS_FREE -> {
            FeaturedProductBasicBuyButton(
                stringResource(id = R.string.download), false, null,
                onFree,
                width
            )
        }
        // No button is drawn. The card keeps its fixed height, so the space stays empty.
        BuyButtonStateEnum.UNAVAILABLE -> {}
        else -> {
            // The four results of decidePriceToShow are destructured in order. Null
            // webstoreCTAAvailable and isAvailable values are passed as false. iapAvailable then
            // becomes the strikethrough flag and listPrice the subtext.
            val (
                iapAvailable,
                showPrice,
                ourPrice,
                listPrice
            ) = StoreRepo.decidePriceToShow(
                price,
                item.listPrice,
                item.ourPrice,
                currency,
                false,
                item.webstoreCTAAvailable ?: false,
                item.isAvailable ?: false
            )

            // When showPrice is false, nothing is drawn. A null ourPrice falls back to the buy-now
            // label. The tap runs onClick, which is the same details navigation as the cover.
            if (showPrice) {
                FeaturedProductBasicBuyButton(
                    ourPrice ?: stringResource(R.string.store_buy_now),
                    iapAvailable,
                    listPrice,
                    onClick,
                    width
                )
            }
        }
    }
}

/**
 * Draws a clickable row with an accent-colored label box, followed by an optional struck-through
 * subtext.
 */
@Composable
private fun FeaturedProductBasicBuyButton(
    text: String,
    strikethrough: Boolean,
    subtext: String?,
    onClick: () -> Unit,
    buttonWidth: Dp
) {
    Row(
        modifier = Modifier.fillMaxWidth().clickable(onClick = onClick),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.SpaceBetween
    ) {
        // With strikethrough and a subtext, the box width ranges from 60% to 100% of buttonWidth.
        // For example, 120dp gives a box between 72dp and 120dp, leaving room for the subtext.
        // Otherwise the box fills the row. Either way it is at least 24dp tall with 2dp corners.
        Box(
            modifier = (if (strikethrough && subtext != null) {
                Modifier.widthIn(min = buttonWidth * 0.6f, max = buttonWidth)
            } else Modifier.fillMaxWidth()).heightIn(min = 24.dp)
                .background(QuabeVioTheme.colors.otAccentColor, RoundedCornerShape(2.dp)),
            contentAlignment = Alignment.Center
        ) {
            Text(
                text = text,
                color = QuabeVioTheme.colors.otWhiteOrBlack,
                fontSize = if (UIUtils.isTablet()) 14.getNonScaledSp() else 12.getNonScaledSp(),
                fontFamily = QuabeVioTheme.typography.sourceSansPro,
                letterSpacing = 0.getNonScaledSp(),
                lineHeight = if (UIUtils.isTablet()) 14.getNonScaledSp() else 12.getNonScaledSp(),
            )
        }
        // The subtext is drawn only together with strikethrough, so a subtext passed with
        // strikethrough false is not shown.
        if (strikethrough && subtext != null) {
            Text(
                modifier = Modifier.absolutePadding(left = 2.dp),
                text = subtext,
                color = QuabeVioTheme.colors.otBlackOrWhite,
                fontSize = if (UIUtils.isTablet()) 12.getNonScaledSp() else 10.getNonScaledSp(),
                fontFamily = QuabeVioTheme.typography.sourceSansPro,
                letterSpacing = 0.getNonScaledSp(),
                textDecoration = TextDecoration.LineThrough,
                lineHeight = 12.getNonScaledSp(),
                overflow = TextOverflow.Ellipsis, maxLines = 1
            )
        }
    }
}

/**
 * Renders the home feed rows in order. It draws nothing until the model has a feed that contains a
 * row list.
 */
@Composable
internal fun HomeView(
    model: StoreHomeStateModel,
    onOpenProduct: (ProductListItem) -> Unit,
    onNavigateToProductDetails: (resourceId: Long, type: ProductFormEnum, analyticSource: String, analyticRow: String) -> Unit
) {
    val homeFeed = model.storeHomeFeed ?: return
    val rows = homeFeed.rows ?: return
    // ownedInApp starts as an empty set until its flow first emits. The other three states start
    // from their flows' own initial values.
    val prices by model.prices.collectAsStateWithLifecycle()
    val ownedInApp by model.ownedInApp.collectAsStateWithLifecycle(setOf())
    val currency by model.currency.collectAsStateWithLifecycle()
    val downloadState by model.downloadListener.collectAsStateWithLifecycle()
    // Logs a tap on a store home row to analytics
    val logHomeItemTap: (String, String, Int?, Long?) -> Unit = { rowType, actionType, rowId, itemId ->
        val params = mutableListOf(
            AnalyticsParam("rowType", rowType),
            AnalyticsParam("action_type", actionType),
            AnalyticsParam("store_button_source", StoreRepo.getStoreButtonSource()),
            AnalyticsParam("store_button_source_id", StoreRepo.getStoreButtonSourceId()),
        )
        if (rowId != null) {
            // rowId and itemId are optional. A null leaves its parameter out of the event
            // entirely, which is what See all taps rely on for the item id.
            params.add(AnalyticsParam("row_id", rowId))
        }
        if (itemId != null) {
            params.add(AnalyticsParam("item_id", itemId))
        }
        AnalyticsDelegate.logEvent("store", "tap_home_item", *params.toTypedArray())
    }
    // A scrolling Column composes every row at once, not lazily. Only the product rows inside it
    // scroll horizontally and lazily.
    Column(
        modifier = Modifier
            .padding(top = 10.dp)
            .verticalScroll(rememberScrollState()),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // index is the row's position in the full feed list, counting row types that draw nothing.
        // It becomes the analytics row id and is passed to every renderer.
        rows.forEachIndexed { index, storeRow ->
            when (storeRow.type) {
                StoreRowTypeEnum.CAROUSEL -> {
                    InfiniteLoopingCarousel(
                        storeRow, model.handleTargetUri, logHomeItemTap, index
                    )
                }
                StoreRowTypeEnum.SUBSCRIPTION_MARKETING -> {
                    StoreHomeSubscription(
                        storeRow,
                        logHomeItemTap,
                        index,
                    )
                }
                StoreRowTypeEnum.MEDIUM_ADS -> {
                    MediumAds(storeRow, model.handleTargetUri, logHomeItemTap, index)
                }
                StoreRowTypeEnum.FEATURED_PRODUCTS -> {
                    FeatureProductList(
                        storeRow, model.handleTargetUri, logHomeItemTap, index,
                        prices, ownedInApp, currency, downloadState,
                        model.onCancelDownload, model.onDownload,
                        model.onRegisterAndDownloadFreeProduct,
                        onOpenProduct, onNavigateToProductDetails
                    )
                }
                StoreRowTypeEnum.PRODUCT_LIST -> {
                    ProductListCard(
                        storeRow, model.handleTargetUri, logHomeItemTap, index,
                        prices, ownedInApp, currency, downloadState,
                        model.onCancelDownload, model.onDownload,
                        model.onRegisterAndDownloadFreeProduct,
                        onOpenProduct, onNavigateToProductDetails
                    )
                }
                else -> {}
            }
            // The 15dp gap follows every row, including rows that returned early or have an
            // unhandled type.
            Spacer(Modifier.height(15.dp))
        }
    }
}

/**
 * Shows the row's images in a snapping horizontal row that advances itself every five seconds.
 * When it cannot scroll further, it jumps back to the first item.
 */
@Composable
private fun InfiniteLoopingCarousel(
    row: StoreRow,
    onNavigate: (Context, Uri, context: String, indexOfCarousel: String) -> Unit,
    onLogTap: (rowType: String, actionType: String, rowId: Int, itemId: Long?) -> Unit,
    index: Int
) {

    val items = row.items ?: return
    if (items.isEmpty()) return
    val context = LocalContext.current
    val state = rememberLazyListState()
    val behavior = rememberSnapFlingBehavior(state)
    val scope = rememberCoroutineScope()
    // Holds the time of the last drag start in milliseconds. The initial 0 means no drag has
    // happened yet.
    val lastUserScrollTime = remember { mutableLongStateOf(0L) }

    // Runs for as long as this state stays in composition, recording the time of every drag start
    // on the row.
    LaunchedEffect(state) {
        state.interactionSource.interactions.collect { interaction ->
            if (interaction is DragInteraction.Start) {
                val now = System.currentTimeMillis()
                lastUserScrollTime.longValue = now
            }
        }
    }

    // Auto-advance the carousel unless the user scrolled recently
    LaunchedEffect(Unit) {
        // The first advance waits five seconds. The loop runs until the effect leaves composition.
        delay(5000)
        while (true) {
            val now = System.currentTimeMillis()
            // A drag that started 1000ms or less ago skips this tick. For example, a drag at 9.5s
            // and a tick at 10s gives 500ms, so the tick is skipped and the next advance happens
            // at 15s.
            val userScrolledRecently = (now - lastUserScrollTime.longValue) <= 1000

            if (!state.isScrollInProgress && !userScrolledRecently) {
                // When the list cannot scroll forward, the next item is 0. Otherwise it is the
                // first visible item plus one. If several items fit on screen, the jump back can
                // happen before the last index becomes the first visible item.
                val nextIndex =
                    if (!state.canScrollForward && row.items!!.isNotEmpty()) 0
                    else state.firstVisibleItemIndex + 1
                // The animation runs in a separate coroutine, so the loop's five-second delay
                // starts immediately instead of waiting for the scroll to finish.
                scope.launch {
                    state.animateScrollToItem(nextIndex)
                }
            }
            delay(5000)
        }
    }

    // The card's width to height ratio. It is used both to derive the card width and in each
    // item's aspectRatio modifier.
    val aspectRatio = 1.7647059f
    val config = LocalConfiguration.current
    val density = LocalDensity.current

    // A card is one third of the screen height tall, and its width follows from the ratio.
    // Converting to pixels and back cancels the density. For example, an 800dp tall screen gives
    // about 470.6dp.
    val screenHeightPx = with(density) { config.screenHeightDp.dp.toPx() }
    val cardWidthDp = with(density) { (screenHeightPx / 3 * aspectRatio).toDp() }

    // The width is capped at the screen width, and phones subtract 30dp. For example, on a 400 by
    // 800dp phone, 470.6 is capped to 400 and becomes 370dp wide, about 209.7dp tall.
    val effectiveWidth = minOf(config.screenWidthDp.toFloat(), cardWidthDp.value).dp
    val widthForRow = if (UIUtils.isTablet()) effectiveWidth
    else (effectiveWidth - 30.dp)

    // Items are centered, and the snap fling behavior is built from the same state that the
    // auto-advance loop drives.
    LazyRow(
        modifier = Modifier.fillMaxWidth(),
        state = state,
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically,
        flingBehavior = behavior,
    ) {
        // Every item navigates to the row's seeAllTarget with the "carousel" source and the item's
        // position, so items differ only in the index they report.
        items(items.size) { index ->
            CarouselItem(
                items[index],
                onClick = {
                    onNavigate.invoke(
                        context, row.seeAllTarget!!, "carousel", index
                            .toString()
                    )
                },
                modifier = Modifier.width(widthForRow).aspectRatio(aspectRatio),
            )
        }
    }
}

/**
 * Draws an 8:3 ad image with its title on a single ellipsized strip along the bottom. The width
 * applies to the Box, while the caller's modifier applies only to the image.
 */
@Composable
internal fun MediumAdItem(
    item: StoreItem,
    width: Dp,
    onClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    val context = LocalContext.current
    Box(
        modifier = Modifier.width(width).clickable(onClick = onClick),
        contentAlignment = Alignment.TopStart
    ) {
        AsyncImage(
            model = ImageRequest.Builder(context)
                .data(item.imageUrl)
                .build(),
            contentDescription = null,
            modifier = modifier.aspectRatio(8f / 3f),
            contentScale = ContentScale.FillBounds
        )
        Text(
            modifier = Modifier.align(Alignment.BottomStart)
                .background(QuabeVioTheme.colors.otBlack8A).fillMaxWidth().padding(horizontal = 5.dp),
            text = item.title ?: "",
            color = QuabeVioTheme.colors.otWhite,
            fontSize = 16.getNonScaledSp(),
            fontFamily = QuabeVioTheme.typography.sourceSansPro,
            textAlign = TextAlign.Left,
            overflow = TextOverflow.Ellipsis, maxLines = 1
        )
    }
}

@Composable
private fun MediumAds(
    row: StoreRow,
    onNavigate: (Context, Uri, context: String, indexOfCarousel: String) -> Unit,
    onLogTap: (rowType: String, actionType: String, rowId: Int, itemId: Long?) -> Unit,
    index: Int
) {
    val items = row.items ?: return
    if (items.isEmpty()) return
    val context = LocalContext.current
    // The width is 30% of the screen width, but at least 280dp. For example, 600dp gives 180,
    // which is raised to 280. A 1280dp screen gives 384dp.
    val width = with(LocalConfiguration.current) {
        max(this.screenWidthDp * .3, 280.0).toFloat().dp
    }
    LazyRow(
        modifier = Modifier.padding(horizontal = 16.dp),
        horizontalArrangement = Arrangement.Center
    ) {
        // Every ad navigates to the row's seeAllTarget with the "medium_ads" source and the item's
        // position.
        items(items.size) { index ->
            MediumAdItem(
                items[index],
                width,
                { onNavigate.invoke(context, row.seeAllTarget!!, "medium_ads", index.toString()) }
            )
        }
    }
}

/**
 * Draws a card with a title, See all, and a divided vertical list of product rows. The empty check
 * runs on the raw items, so a row whose items yield no product list items still draws the card
 * header with no rows.
 */
@Composable
private fun ProductListCard(
    row: StoreRow,
    onNavigate: (Context, Uri, analyticSource: String, analyticRow: String) -> Unit,
    onLogTap: (rowType: String, actionType: String, rowId: Int, itemId: Long?) -> Unit,
    index: Int,
    prices: Map<Long, String>,
    ownedInApp: Set<Long>,
    currency: String?,
    downloadState: Map<Long, StoreDownloadStateData>,
    onCancelDownload: (Long) -> Unit,
    onDownload: (Long) -> Unit,
    onRegisterAndDownloadFreeProduct: (ProductListItem) -> Unit,
    onOpenProduct: (ProductListItem) -> Unit,
    onNavigateToProductDetails: (resourceId: Long, type: ProductFormEnum, analyticSource: String, analyticRow: String) -> Unit
) {

    val items = row.items ?: return
    if (items.isEmpty()) return
    val context = LocalContext.current
    // CardColors arguments are positional: container, content, disabled container, and disabled
    // content.
    Card(
        modifier = Modifier.fillMaxWidth().padding(horizontal = 7.dp),
        colors = CardColors(
            QuabeVioTheme.colors.otTertiaryBackground,
            QuabeVioTheme.colors.otBlackOrWhite,
            QuabeVioTheme.colors.otGrayedOutColor,
            QuabeVioTheme.colors.otGrayedOutColor
        )
    ) {
        Column {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    modifier = Modifier.padding(start = 5.dp),
                    text = row.title ?: "",
                    color = QuabeVioTheme.colors.otBlackOrWhite,
                    fontSize = 22.getNonScaledSp(),
                    fontFamily = QuabeVioTheme.typography.sourceSansPro,
                    overflow = TextOverflow.Ellipsis
                )
                // Behaves like See all in the featured row: it acts only with a seeAllTarget, and
                // logs "see_all" with the row index.
                OTTextOnlyButton(
                    stringResource(id = R.string.dr_see_all).uppercase(),
                    QuabeVioTheme.colors.otAccentColor,
                    onClick = {
                        row.seeAllTarget?.let {
                            onNavigate.invoke(
                                context, it, ProductDetailSourceEnum.STORE_HOME_PRODUCT_LIST.analyticName
                                , index.toString()
                            )
                            onLogTap.invoke(row.type.key, "see_all", index, null)
                        }
                    },
                    Modifier.padding(4.dp),
                    fontSize = 16.getNonScaledSp(),
                    contentPadding = PaddingValues(0.dp)
                )
            }
            // One list row per item with a product list item, divided as the store's lists are.
            val products = items.mapNotNull { it.getOrCreateProductListItem() }
            // The whole download map goes to each row. The price entry is passed as saleText,
            // ownership as hideSubscriptionInfo, and currency as promoText. Item taps use the
            // STORE_HOME_PRODUCT_LIST source and the row index, unlike featured rows.
            products.forEachIndexed { position, product ->
                ProductListItem(
                    productListItem = product,
                    downloadListener = downloadState,
                    saleText = prices[product.productId],
                    hideSubscriptionInfo = product.productId in ownedInApp,
                    promoText = currency,
                    onCancelDownload = { onCancelDownload.invoke(product.productId) },
                    onDownload = { onDownload.invoke(product.productId) },
                    onOpen = { onOpenProduct.invoke(product) },
                    onRegisterAndDownloadFreeProduct = { onRegisterAndDownloadFreeProduct.invoke(product) },
                    onNavigateToProductDetails = {
                        onNavigateToProductDetails.invoke(
                            product.productId,
                            product.productForm ?: ProductFormEnum.UNKNOWN,
                            ProductDetailSourceEnum.STORE_HOME_PRODUCT_LIST.analyticName,
                            index.toString()
                        )
                        onLogTap.invoke(row.type.key, "item", index, product.productId)
                    },
                    backgroundColor = QuabeVioTheme.colors.otTertiaryBackground
                )
                // Dividers go only between rows, never after the last one.
                if (position != products.lastIndex) {
                    OTHorizontalDivider()
                }
            }
        }
    }
}

/**
 * row.display picks one of two subscription ad sources. Any other value leaves only the empty
 * padded Box.
 */
@Composable
private fun StoreHomeSubscription(
    row: StoreRow,
    onLogTap: (rowType: String, actionType: String, rowId: Int, itemId: Long?) -> Unit,
    index: Int
) {

    Box(modifier = Modifier.padding(horizontal = 8.dp), contentAlignment = Alignment.TopStart) {
        when (row.display) {
            "library_bar" -> {
                // The view model is created through a factory with the STORE_HOME location. The ad
                // shows only when the flag is true and the banner data is non-null, and the flag
                // starts false until its flow emits.
                val model: StoreHomeSubscriptionViewModel =
                    viewModel(factory = BannerSubscriptionViewModelFactory(SubscriptionLocationsEnum.STORE_HOME))
                val showSubscriptionAd by model.showSubscriptionAd.collectAsStateWithLifecycle(false)
                val bar = model.storeHome.collectAsStateWithLifecycle().value
                if (showSubscriptionAd && bar != null) {
                    val context = LocalContext.current
                    // Logs with the fixed row type "subscription_marketing" and no item id, then
                    // opens the subscription overview for the ad's flavor and the model's
                    // location.
                    val launch = {
                        onLogTap.invoke("subscription_marketing", "item", index, null)
                        SubscriptionLauncher.launchSubscriptionActivity(
                            context,
                            SubscriptionScreenRoutes.SubscriptionOverviewScreen.withArgs(
                                bar.flavor,
                                fromLocationEnum = model.location
                            )
                        )
                    }
                    BannerSubscriptionAd(storeHome = bar, onAdPress = launch)
                }
            }

            "resource_guide" -> {
                // Follows the same steps as the library bar branch, but with the recommended
                // location data and its own view model. Here the context is read before the
                // visibility check.
                val model: RecommendedSubscriptionAdViewModel =
                    viewModel(factory = RecommendedSubscriptionAdViewModelFactory(SubscriptionLocationsEnum.STORE_HOME))
                val showSubscriptionAd by model.showSubscriptionAd.collectAsStateWithLifecycle(false)
                val bar = model.recommendedLocation.collectAsStateWithLifecycle().value
                val context = LocalContext.current

                if (showSubscriptionAd && bar != null) {
                    val launch = {
                        onLogTap.invoke("subscription_marketing", "item", index, null)
                        SubscriptionLauncher.launchSubscriptionActivity(
                            context,
                            SubscriptionScreenRoutes.SubscriptionOverviewScreen.withArgs(
                                bar.flavor,
                                fromLocationEnum = model.location
                            )
                        )
                    }

                    RecommendedSubscriptionAd(location = bar, onPress = launch)
                }
            }
        }
    }
}

/**
 * The public entry point for the store home screen. The top bar's close icon calls finish, the
 * search icon calls onSearchClicked, and the content is the home feed.
 */
@Composable
fun StoreHomeView(
    stateModel: StoreHomeStateModel,
    onSearchClicked: () -> Unit,
    onOpenProduct: (ProductListItem) -> Unit,
    onNavigateToProductDetails: (resourceId: Long, type: ProductFormEnum, analyticSource: String, analyticRow: String) -> Unit,
    finish: () -> Unit,
) {

    val context = LocalContext.current
    val backGroundColor = QuabeVioTheme.colors.otLibraryBackground

    Scaffold(
        topBar = {
            BasicTopBarWithDividerAndActionButton(
                title = stringResource(id = R.string.store),
                onBackArrow = finish,
                Icons.Default.Close,
                trailing = {
                    IconButton(onClick = onSearchClicked) {
                        Icon(Icons.Default.Search, contentDescription = null)
                    }
                }
            )
        },
        containerColor = backGroundColor
    ) { contentPadding ->
        Column(modifier = Modifier.padding(contentPadding)) {
            // The Scaffold's content padding is applied so the feed starts below the top bar.
            HomeView(stateModel, onOpenProduct, onNavigateToProductDetails)
        }
    }
}
