/*
 * Builds the store's product page in Compose. ProductDetailsView passes its arguments straight to
 * ProductDetailsScreen. That screen holds the page's UI state (scroll position, whether the buy
 * sheet is open, whether the top bar shows the header details) and shares these states with the
 * top bar, content and sheet builders it invokes. Every web purchase goes through one remembered
 * lambda that launches redirectToBuyOnWeb in the screen's coroutine scope. The summary chooses
 * between open, free download and buy. The buy button and the sheet choose between an in-app
 * purchase and the web store from the product's call-to-action details. The wish-list button calls
 * WishlistRepo, or asks a signed-out user to create an account.
 */
package quabevio.melvovio.store.views

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import android.content.Context
import android.net.Uri
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

import quabevio.melvovio.R
import quabevio.melvovio.common.OTButton
import quabevio.melvovio.common.nonScaledSp
import quabevio.melvovio.store.data.CtaBuyButtonActionEnum
import quabevio.melvovio.store.data.CtaDetail
import quabevio.melvovio.store.data.ProductDetail2
import quabevio.melvovio.store.data.ProductFormEnum
import quabevio.melvovio.store.data.RecommendedProduct
import quabevio.melvovio.store.data.StoreImageEnum
import quabevio.melvovio.store.repos.WishlistRepo
import quabevio.melvovio.store.stateModels.StoreProductPageStateModel
import quabevio.melvovio.store.views.common.StoreImageServerUrl
import quabevio.melvovio.themes.QuabeVioTheme
import core.otFoundation.settings.MelvoVioAccountManager
import unnamed.ValueCallback2

/**
 * The store's product page: a top bar that shows the cover and a buy button once the summary has
 * scrolled away, the page itself (phone or tablet layout) and the buy sheet. Navigation and the
 * purchase go out through the callbacks; a web purchase opens the web store.
 */
@Composable
fun ProductDetailsView(
    productPageStateModel: StoreProductPageStateModel,
    onOpen: (productId: Long) -> Unit,
    onNavigateToProductListPage: (url: String, storeDetailSource: String, storeDetailSourceId: String?) -> Unit,
    onNavigateToProductIdsListPage: (productIds: List<Long>, storeDetailSource: String, storeDetailSourceId: String?) -> Unit,
    onNavigateToProductDetails: (productId: Long, productForm: ProductFormEnum, storeDetailSource: String, storeDetailSourceId: String?) -> Unit,
    onPurchaseProduct: (productId: Long, storeDetailSource: String, storeDetailSourceId: String) -> Unit,
    onShowMoreWhatsIncluded: (productId: Long) -> Unit,
    onBackPressed: () -> Unit,
) {
    // A plain pass-through: all state lives in ProductDetailsScreen.
    ProductDetailsScreen(
        productPageStateModel, onOpen, onNavigateToProductListPage, onNavigateToProductIdsListPage,
        onNavigateToProductDetails, onPurchaseProduct, onShowMoreWhatsIncluded, onBackPressed
    )
}

@Composable
private fun ProductDetailsScreen(
    productPageStateModel: StoreProductPageStateModel,
    onOpen: (Long) -> Unit,
    onNavigateToProductListPage: (String, String, String?) -> Unit,
    onNavigateToProductIdsListPage: (List<Long>, String, String?) -> Unit,
    onNavigateToProductDetails: (Long, ProductFormEnum, String, String?) -> Unit,
    onPurchaseProduct: (Long, String, String) -> Unit,
    onShowMoreWhatsIncluded: (Long) -> Unit,
    onBackPressed: () -> Unit,
) {
    val scrollState = rememberScrollState()
    // Remembered here rather than in the top bar or the content, so both read and write the same
    // flag. Opening the sheet from either place shows the same sheet.
    val showBuySheet = remember { mutableStateOf(false) }
    val showHeaderDetails = remember { mutableStateOf(false) }
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // Keyed on the model and context, so the lambda keeps its identity across recompositions and
    // is rebuilt only when one of them changes. rememberCoroutineScope returns the same scope for
    // the whole life of this composition, so the captured scope stays valid.
    val onRedirectToWebstore: (Long) -> Unit = remember(productPageStateModel, context) {
        { productId -> productDetailsView(scope, productPageStateModel, context, productId) }
    }
    Scaffold(
        topBar = {
            ProductDetailsTopBarContent(
                onBackPressed, showHeaderDetails, productPageStateModel, onPurchaseProduct, onRedirectToWebstore, showBuySheet
            ).invoke()
        },
        containerColor = QuabeVioTheme.colors.otSecondaryBackground,
    ) { contentPadding ->
        ProductDetailsContentLambda(
            productPageStateModel,
            onOpen,
            { listId, listName, listSource -> onNavigateToProductListPage(listId, listName, listSource) },
            { productIds, listName, listSource -> onNavigateToProductIdsListPage(productIds, listName, listSource) },
            { productId, form, source, sourceId -> onNavigateToProductDetails(productId, form, source, sourceId) },
            onPurchaseProduct,
            onShowMoreWhatsIncluded,
            onRedirectToWebstore,
            onBackPressed,
            scrollState,
            showBuySheet,
            showHeaderDetails
        ).invoke(contentPadding)
    }
}

/** The cover shown in the top bar once the page's summary has scrolled out of view. */
@Composable
internal fun ProductDetailsHeaderDetails(showHeaderDetails: MutableState<Boolean>, productPageStateModel: StoreProductPageStateModel) {
    Box {
        with(ProductHeaderContent(showHeaderDetails, productPageStateModel)) { Content() }
    }
}

/** The top bar's buy button, shown with the header details. */
@Composable
internal fun ProductDetailsTrailingActions(
    showHeaderDetails: MutableState<Boolean>,
    productPageStateModel: StoreProductPageStateModel,
    onPurchaseProduct: (Long, String, String) -> Unit,
    onRedirectToWebstore: (Long) -> Unit,
    showBuySheet: MutableState<Boolean>,
) {
    Box {
        with(ProductBuyHeaderContent(showHeaderDetails, productPageStateModel, onPurchaseProduct, onRedirectToWebstore, showBuySheet)) { Content() }
    }
}

@Composable
internal fun ColumnScope.ProductDetailsBuySheetContent(
    productPageStateModel: StoreProductPageStateModel,
    onRedirectToWebstore: (Long) -> Unit,
    onPurchaseProduct: (Long, String, String) -> Unit,
    showBuySheet: MutableState<Boolean>,
) {
    // Passes this ColumnScope on, so the sheet's content lays out in the caller's column.
    ProductDetailsSheetContent(productPageStateModel, onRedirectToWebstore, onPurchaseProduct, showBuySheet).invoke(this)
}

/** The ways the product can be bought, from its call-to-action details. */
private class PurchaseOptions(detail: ProductDetail2?) {
    /**
     * Only the first call-to-action of each action counts. A null detail or null ctaDetails leaves
     * both options null.
     */
    val web: CtaDetail? = detail?.ctaDetails?.firstOrNull { it.action == CtaBuyButtonActionEnum.BUY_WEBSTORE }
    val inApp: CtaDetail? = detail?.ctaDetails?.firstOrNull { it.action == CtaBuyButtonActionEnum.BUY_IAP }
}

/**
 * The buy button: with both an in-app and a web option it opens the buy sheet, else it starts
 * the one there is.
 */
@Composable
internal fun TopBarBuyButton(
    productPageStateModel: StoreProductPageStateModel,
    visible: Boolean,
    showBuySheet: () -> Unit,
    purchaseProduct: () -> Unit,
    redirectToWebstore: () -> Unit,
) {
    val detail = productPageStateModel.productDetail
    val options = PurchaseOptions(detail)
    // Starts from an empty set until the flow emits, so the button can show briefly for a product
    // bought in-app.
    val owned by productPageStateModel.ownedInApp.collectAsState(initial = emptySet())
    // The product counts as owned when either the record says so or the in-app owned set holds the
    // page's productId.
    val isOwned = detail?.ownsProduct == true || owned.contains(productPageStateModel.productId)
    // Hidden while the top bar shows no header details, while the detail is loading, and once the
    // product is owned.
    AnimatedVisibility(visible = visible && detail != null && !isOwned, enter = fadeIn(), exit = fadeOut()) {
        OTButton(
            text = stringResource(R.string.store_buy_now),
            onClick = {
                when {
                    // Cases are checked in order: both options open the sheet, in-app only buys
                    // directly, web only redirects, and neither also opens the sheet. The button
                    // is disabled anyway unless isAvailable is true.
                    options.web != null && options.inApp != null -> showBuySheet()
                    options.inApp != null -> purchaseProduct()
                    options.web != null -> redirectToWebstore()
                    else -> showBuySheet()
                }
            },
            modifier = Modifier.padding(end = 8.dp),
            enabled = detail?.isAvailable ?: false,
        )
    }
}

/**
 * One purchase option of the buy sheet: its group title and subtitle, the logo when asked for,
 * and a button with the option's text and the price (the list price struck through when the
 * price is lower).
 */
@Composable
internal fun ModalCTAPurchaseOption(
    ctaDetails: CtaDetail,
    productPrice: String?,
    ourPrice: String?,
    listPrice: String?,
    currency: String?,
    isFadedColor: Boolean,
    isEnabled: Boolean,
    clickAction: () -> Unit,
) {
    // productPrice wins. Otherwise ourPrice is used, prefixed with the currency and a space when
    // there is one: "USD" and "9.99" give "USD 9.99". Both null gives null, and the button then
    // shows its text alone.
    val price = productPrice ?: ourPrice?.let { if (currency != null) "$currency $it" else it }
    Row(
        modifier = Modifier.fillMaxWidth().padding(horizontal = 32.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.SpaceBetween,
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            if (ctaDetails.showLogo == true) {
                productDetailsTreeLogoIcon()
                Spacer(Modifier.width(8.dp))
            }
            Column {
                ctaDetails.groupTitle?.let {
                    Text(text = it, color = QuabeVioTheme.colors.otBlackOrWhite, fontSize = 16.nonScaledSp, fontWeight = FontWeight.W600)
                }
                ctaDetails.groupSubtitle?.let {
                    Text(text = it, color = QuabeVioTheme.colors.otBlackOrWhiteB3, fontSize = 14.nonScaledSp)
                }
                // The prices are compared as strings, so the struck-through list price appears
                // only when both are present and differ textually: "19.99" against "14.99" shows
                // it, equal strings do not.
                if (listPrice != null && ourPrice != null && listPrice != ourPrice) {
                    Text(
                        text = listPrice,
                        color = QuabeVioTheme.colors.otBlackOrWhiteB3,
                        fontSize = 14.nonScaledSp,
                        textDecoration = TextDecoration.LineThrough
                    )
                }
            }
        }
        // Null parts are skipped: "Buy" and "USD 9.99" give "Buy USD 9.99"; with both null the
        // button text is "".
        OTButton(
            text = listOfNotNull(ctaDetails.buttonText, price).joinToString(" "),
            onClick = clickAction,
            modifier = Modifier,
            containerColor = if (isFadedColor) QuabeVioTheme.colors.otAccentColor66 else QuabeVioTheme.colors.otAccentColor,
            enabled = isEnabled,
        )
    }
}

/** A recommended product: its cover, title and price; a tap opens it. */
@Composable
internal fun RecommendedProductItem(product: RecommendedProduct, onClick: () -> Unit) {
    // Audio products use the audio image kind, which has a different cover shape.
    val isAudio = ProductFormEnum.isAudioStyle(product.productForm)
    Column(
        modifier = Modifier.padding(8.dp).width(100.dp).clickable(onClick = onClick),
        horizontalAlignment = Alignment.Start,
    ) {
        StoreImageServerUrl(
            product.coverImage,
            if (isAudio) StoreImageEnum.RECOMMENDED_RESOURCE_PHONE_AUDIO else StoreImageEnum.RECOMMENDED_RESOURCE_PHONE,
            false
        )
        Text(text = product.title ?: "", color = QuabeVioTheme.colors.otBlackOrWhite, fontSize = 14.nonScaledSp, maxLines = 2)
        // Free wins over any price, and a null isFree counts as not free. With no price, no price
        // line is shown.
        val price = if (product.isFree == true) stringResource(R.string.store_free_gift) else product.ourPrice
        price?.let { Text(text = it, color = QuabeVioTheme.colors.otBlackOrWhiteB3, fontSize = 13.nonScaledSp) }
    }
}

/** The phone page: everything in one scrolling column; the summary's visibility goes to setShowSummary. */
@Composable
internal fun PhoneLayout(
    productPageStateModel: StoreProductPageStateModel,
    onOpen: (Long) -> Unit,
    onNavigateToProductListPage: ((String, String, String) -> Unit)?,
    onNavigateToProductIdsListPage: ((List<Long>, String, String) -> Unit)?,
    onNavigateToProductDetails: (Long, ProductFormEnum, String, String) -> Unit,
    onPurchaseProduct: (Long) -> Unit,
    onShowMoreWhatsIncluded: (Long) -> Unit,
    onRedirectToWebstore: (Long) -> Unit,
    onBackPressed: (() -> Unit)?,
    scrollState: ScrollState,
    setShowSummary: (Boolean) -> Unit,
) {
    // Nothing is drawn until the detail has loaded.
    val detail = productPageStateModel.productDetail ?: return
    // The threshold is in raw pixels rather than dp, so it covers a different share of the summary
    // on screens of different density. A scroll of 601 counts as gone and 600 does not.
    val summaryGone = scrollState.value > SUMMARY_HEIGHT_PX
    // SideEffect reports the value after every successful composition. Reading scrollState.value
    // above makes this layout recompose as the page scrolls, so the caller follows the scroll.
    SideEffect { setShowSummary(summaryGone) }
    Column(modifier = Modifier.fillMaxWidth().verticalScroll(scrollState)) {
        ProductSummary(productPageStateModel, detail, onOpen, onPurchaseProduct, onRedirectToWebstore)
        ProductBody(productPageStateModel, detail, onNavigateToProductIdsListPage, onNavigateToProductDetails, onShowMoreWhatsIncluded)
    }
}

/** The tablet page: the summary beside the scrolling body. */
@Composable
internal fun TabletLayout(
    productPageStateModel: StoreProductPageStateModel,
    onOpen: (Long) -> Unit,
    onNavigateToProductListPage: ((String, String, String) -> Unit)?,
    onNavigateToProductIdsListPage: ((List<Long>, String, String) -> Unit)?,
    onNavigateToProductDetails: (Long, ProductFormEnum, String, String) -> Unit,
    onPurchaseProduct: (Long) -> Unit,
    onShowMoreWhatsIncluded: (Long) -> Unit,
    onRedirectToWebstore: (Long) -> Unit,
    onBackPressed: (() -> Unit)?,
    scrollState: ScrollState,
) {
    val detail = productPageStateModel.productDetail ?: return
    Row(modifier = Modifier.fillMaxWidth()) {
        // The summary sits in a fixed 320 dp column that does not scroll; only the body uses
        // scrollState. This layout never reports the summary's visibility.
        Column(modifier = Modifier.width(320.dp)) {
            ProductSummary(productPageStateModel, detail, onOpen, onPurchaseProduct, onRedirectToWebstore)
        }
        Column(modifier = Modifier.weight(1f).verticalScroll(scrollState)) {
            ProductBody(productPageStateModel, detail, onNavigateToProductIdsListPage, onNavigateToProductDetails, onShowMoreWhatsIncluded)
        }
    }
}

/**
 * Scroll distance in pixels past which the phone layout treats the summary as scrolled away.
 */
private const val SUMMARY_HEIGHT_PX = 600

/** Cover, title, authors, publisher and the open / get / buy button. */
@Composable
private fun ProductSummary(
    productPageStateModel: StoreProductPageStateModel,
    detail: ProductDetail2,
    onOpen: (Long) -> Unit,
    onPurchaseProduct: (Long) -> Unit,
    onRedirectToWebstore: (Long) -> Unit,
) {
    val owned by productPageStateModel.ownedInApp.collectAsState(initial = emptySet())
    val prices by productPageStateModel.prices.collectAsState()
    // Same ownership rule as the top bar's buy button, but checked against this detail's own
    // productId.
    val isOwned = detail.ownsProduct == true || owned.contains(detail.productId)
    val isAudio = ProductFormEnum.isAudioStyle(detail.productForm)
    Column(modifier = Modifier.fillMaxWidth().padding(16.dp), horizontalAlignment = Alignment.CenterHorizontally) {
        StoreImageServerUrl(
            detail.coverImageUrl,
            if (isAudio) StoreImageEnum.FEATURED_RESOURCE_PHONE_AUDIO else StoreImageEnum.FEATURED_RESOURCE_PHONE,
            ProductFormEnum.shouldAddBookSpine(detail.productForm)
        )
        Spacer(Modifier.height(12.dp))
        Text(text = detail.title ?: "", color = QuabeVioTheme.colors.otBlackOrWhite, fontSize = 20.nonScaledSp, fontWeight = FontWeight.W600)
        detail.authors?.mapNotNull { it.name }?.takeIf { it.isNotEmpty() }?.let {
            Text(text = it.joinToString(", "), color = QuabeVioTheme.colors.otBlackOrWhiteB3, fontSize = 15.nonScaledSp)
        }
        detail.publisher?.let {
            Text(text = it, color = QuabeVioTheme.colors.otBlackOrWhiteB3, fontSize = 14.nonScaledSp)
        }
        detail.sampleUrl?.let { sample ->
            Spacer(Modifier.height(8.dp))
            AudioSampleButton(sample)
        }
        Spacer(Modifier.height(12.dp))
        val options = PurchaseOptions(detail)
        // Order matters: an owned free product shows Open, not Download.
        when {
            isOwned -> OTButton(text = stringResource(R.string.store_buy_button_open), onClick = { onOpen(detail.productId) }, modifier = Modifier)
            detail.isFree == true -> OTButton(
                text = stringResource(R.string.store_buy_button_download),
                onClick = { productPageStateModel.onRegisterAndDownloadFreeProductDetail(detail) },
                modifier = Modifier,
                enabled = detail.isAvailable ?: false,
            )
            else -> {
                // A price from the prices flow wins over the record's ourPrice. With neither, ""
                // is used and dropped by the filter below, so the button reads just the buy text.
                val price = prices[detail.productId] ?: detail.ourPrice ?: ""
                // The in-app purchase is preferred whenever it exists. The button is enabled only
                // when the product is available and has at least one way to be bought.
                OTButton(
                    text = listOf(stringResource(R.string.store_buy_now), price).filter { it.isNotEmpty() }.joinToString(" "),
                    onClick = {
                        if (options.inApp != null) onPurchaseProduct(detail.productId) else onRedirectToWebstore(detail.productId)
                    },
                    modifier = Modifier,
                    enabled = (detail.isAvailable ?: false) && (options.inApp != null || options.web != null),
                )
            }
        }
        // Owned products show no wish-list button.
        if (!isOwned) {
            Spacer(Modifier.height(8.dp))
            WishlistSection(productPageStateModel, detail.productId)
        }
    }
}

/** Plays and pauses the product's audio sample; the player is released when the button leaves. */
@Composable
private fun AudioSampleButton(sampleUrl: Uri) {
    val context = LocalContext.current
    val isPlaying = remember { mutableStateOf(false) }
    val duration = remember { mutableLongStateOf(0L) }
    // One player per sample url: a new url builds a new player, and the DisposableEffect keyed on
    // player disposes the old one.
    val player = remember(sampleUrl) {
        // prepare() starts loading the sample as soon as the button is composed, not on the first
        // tap.
        ExoPlayer.Builder(context).build().apply {
            setMediaItem(MediaItem.fromUri(sampleUrl))
            prepare()
        }
    }
    // Keyed on the player, so the listener is attached to exactly the player in use and detached
    // with it.
    DisposableEffect(player) { audioSampleEffect(player, isPlaying, duration, this) }
    OTButton(
        text = stringResource(R.string.store_audio_play_sample),
        onClick = { if (player.isPlaying) player.pause() else player.play() },
        modifier = Modifier,
    )
}

/** Keeps isPlaying and duration in step with the sample player and releases it on dispose. */
fun audioSampleEffect(
    player: ExoPlayer,
    isPlaying: MutableState<Boolean>,
    duration: MutableLongState,
    scope: DisposableEffectScope,
): DisposableEffectResult {
    val listener = AudioSampleListener(isPlaying, player, duration)
    player.addListener(listener)
    return AudioSampleDisposable(player, listener)
}

/** Opens the product on the web store (the page's web purchase). */
fun productDetailsView(scope: CoroutineScope, productPageStateModel: StoreProductPageStateModel, context: Context, productId: Long): Job =
    scope.launch { redirectToBuyOnWeb(productPageStateModel, productId, context) }

/** Description, features, the volumes of a set, related sets and recommendations. */
@Composable
private fun ProductBody(
    productPageStateModel: StoreProductPageStateModel,
    detail: ProductDetail2,
    onNavigateToProductIdsListPage: ((List<Long>, String, String) -> Unit)?,
    onNavigateToProductDetails: (Long, ProductFormEnum, String, String) -> Unit,
    onShowMoreWhatsIncluded: (Long) -> Unit,
) {
    val owned by productPageStateModel.ownedInApp.collectAsState(initial = emptySet())
    val prices by productPageStateModel.prices.collectAsState()
    Column(modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp)) {
        detail.description?.let {
            Text(text = it.toString(), color = QuabeVioTheme.colors.otBlackOrWhite, fontSize = 15.nonScaledSp)
            Spacer(Modifier.height(16.dp))
        }
        detail.features?.values?.forEach { feature ->
            Column(modifier = Modifier.padding(vertical = 6.dp)) {
                Text(text = feature.name ?: "", color = QuabeVioTheme.colors.otBlackOrWhite, fontSize = 15.nonScaledSp, fontWeight = FontWeight.W600)
                feature.description?.let { Text(text = it, color = QuabeVioTheme.colors.otBlackOrWhiteB3, fontSize = 14.nonScaledSp) }
            }
        }
        // Hidden volumes are left out; a null hidden flag counts as shown.
        val volumes = detail.bookSetVolumes?.values?.filter { it.hidden != true }.orEmpty()
        if (volumes.isNotEmpty()) {
            Spacer(Modifier.height(16.dp))
            // The heading doubles as the link to the full list, which opens through
            // onShowMoreWhatsIncluded.
            Text(
                text = stringResource(R.string.store_whats_included),
                color = QuabeVioTheme.colors.otAccentColor,
                fontSize = 16.nonScaledSp,
                modifier = Modifier.clickable { onShowMoreWhatsIncluded(detail.productId) }
            )
            // At most MAX_VOLUMES_SHOWN volumes are listed here; the rest are reached through the
            // heading's link.
            volumes.take(MAX_VOLUMES_SHOWN).forEach { volume ->
                Text(
                    text = listOfNotNull(volume.volume, volume.title).joinToString(" "),
                    color = QuabeVioTheme.colors.otBlackOrWhite,
                    fontSize = 14.nonScaledSp,
                    modifier = Modifier.padding(vertical = 4.dp).clickable {
                        // A volume opens with an UNKNOWN form, the product page as its source and
                        // this product's id as the source id.
                        onNavigateToProductDetails(volume.productId, ProductFormEnum.UNKNOWN, PAGE_SOURCE, detail.productId.toString())
                    }
                )
            }
        }
        detail.relatedSets?.takeIf { it.isNotEmpty() }?.let { sets ->
            Spacer(Modifier.height(16.dp))
            // The related sets get the owned set and the prices, so they can mark owned sets and
            // show current prices. A set without a product id opens nothing.
            RelatedProductsView(sets, owned, prices, null) { set ->
                set.productId?.let { onNavigateToProductDetails(it, ProductFormEnum.UNKNOWN, PAGE_SOURCE, detail.productId.toString()) }
            }
        }
        detail.recommended?.takeIf { it.isNotEmpty() }?.let { recommended ->
            Spacer(Modifier.height(16.dp))
            Text(text = stringResource(R.string.store_recommended_resources), color = QuabeVioTheme.colors.otBlackOrWhite, fontSize = 16.nonScaledSp, fontWeight = FontWeight.W600)
            LazyRow {
                items(recommended) { product ->
                    RecommendedProductItem(product) {
                        // Unlike volumes and sets, a recommended product passes its own form on.
                        onNavigateToProductDetails(product.productId, product.createProductFormEnum(), PAGE_SOURCE, detail.productId.toString())
                    }
                }
            }
        }
        Spacer(Modifier.height(24.dp))
    }
}

private const val MAX_VOLUMES_SHOWN = 5
private const val PAGE_SOURCE = "product_page"

/**
 * The page's wish-list button: "add to wishlist", or "on wishlist" once the account's wish list holds the product
 * (from the page's wish-list flow), a tap taking it off again. A signed-out user is asked to create an account.
 */
@Composable
private fun WishlistSection(productPageStateModel: StoreProductPageStateModel, productId: Long) {
    val context = LocalContext.current
    // Starts empty until the flow emits, so the button first reads "add to wishlist".
    val wishList by productPageStateModel.wishListData.collectAsState(initial = emptyList())
    // Kept as local state, not derived from the list, so a tap's result shows before the list flow
    // catches up.
    val isInWishlist = remember { mutableStateOf(false) }
    val isWishlistLoading = remember { mutableStateOf(false) }
    val showLoginDialog = remember { mutableStateOf(false) }
    // Rerun whenever the wish list changes, overwriting the local state with the list's
    // membership. After a successful toggle, the next emission confirms it or replaces it.
    LaunchedEffect(wishList) { isInWishlist.value = wishList.any { it.productListItem.productId == productId } }
    val colors = QuabeVioTheme.colors.wishListButtonColors
    OTButton(
        text = stringResource(if (isInWishlist.value) R.string.store_on_wishlist else R.string.store_add_to_wishlist),
        onClick = {
            if (MelvoVioAccountManager.getInstance().isLoggedIn()) wishlistSectionState(isWishlistLoading, isInWishlist, productId)
            else showLoginDialog.value = true
        },
        modifier = Modifier,
        textColor = if (isInWishlist.value) colors.onWishListBorderColor else colors.onWishListColor,
        containerColor = if (isInWishlist.value) colors.onWishListColor else colors.addToWishListColor,
        enabled = !isWishlistLoading.value,
    )
    if (showLoginDialog.value) {
        AlertDialog(
            onDismissRequest = { showLoginDialog.value = false },
            text = { Text(stringResource(R.string.store_wishlist_please_create_account)) },
            confirmButton = { Row { WishlistLoginButtonContent(context, showLoginDialog) } },
            dismissButton = { Row { WishlistDismissButtonContent(showLoginDialog) } },
        )
    }
}

/** The wish-list button's tap: the product goes onto the account's wish list, or off it when it is there. */
fun wishlistSectionState(isWishlistLoading: MutableState<Boolean>, isInWishlist: MutableState<Boolean>, productId: Long) {
    // The loading flag disables the button until the callback runs, so a second tap can't start a
    // toggle while one is in flight.
    isWishlistLoading.value = true
    // The direction is captured before the call, so the callback writes the intended result even
    // if isInWishlist changed meanwhile.
    val adding = !isInWishlist.value
    // Only success == true flips the state; false or null leaves it as it was. Loading is cleared
    // in every case.
    val done = ValueCallback2 { success ->
        if (success == true) isInWishlist.value = adding
        isWishlistLoading.value = false
    }
    // Both directions act on the default wish list.
    if (adding) WishlistRepo.addToWishList(WishlistRepo.defaultWishListId, productId, done)
    else WishlistRepo.removeFromWishList(WishlistRepo.defaultWishListId, productId, done)
}

/** Default no-op callbacks of the page's wish-list toggle (MultiCallback ids 1 and 2). */
fun wishlistToggleChanged(checked: Boolean?) {
}

fun wishlistSection(checked: Boolean?) {
}
