/*
 * Renders one store list row: a cover image, a title and subtitle column, and a call-to-action
 * chosen from the product's buy state and download state. The ProductListItem feeds every step.
 * Its product form picks the image style. Its license or credits give the subtitle. Its id is
 * looked up in the download listener map, falling back to DownloadManager2, and bundle children
 * are merged into one status. CallToActionButton then branches on BuyButtonStateEnum into
 * OwnsButton, BuyButton or BasicBuyButton. WhatsIncludedItem repeats the same pipeline for a set
 * volume, and the only shared input is the listener map passed in by the caller.
 */
package quabevio.melvovio.store.views.common

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ChevronRight
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

import quabevio.melvovio.R
import quabevio.melvovio.common.getNonScaledSp
import quabevio.melvovio.fragments.subscriptions.repo.SubscriptionUtil
import quabevio.melvovio.store.data.BookSetVolume
import quabevio.melvovio.store.data.BuyButtonStateEnum
import quabevio.melvovio.store.data.OwnsButtonStateEnum
import quabevio.melvovio.store.data.ProductFormEnum
import quabevio.melvovio.store.data.ProductListItem
import quabevio.melvovio.store.data.StoreImageEnum
import quabevio.melvovio.store.repos.StoreDownloadStateData
import quabevio.melvovio.store.repos.StoreRepo
import quabevio.melvovio.themes.QuabeVioTheme

import core.otBook.library.otLibrary
import unnamed.DownloadManager2
import unnamed.LibraryItemAccess as DocumentLicenseInfo

/**
 * Lays out image, description and button in a full-width row with SpaceBetween; tapping anywhere
 * outside a button invokes onNavigateToProductDetails. All other callbacks pass straight down to
 * CallToActionButton, so this composable holds no logic of its own beyond choosing the status.
 */
@Composable
fun ProductListItem(
    productListItem: ProductListItem,
    downloadListener: Map<Long, StoreDownloadStateData>,
    saleText: String?,
    hideSubscriptionInfo: Boolean,
    promoText: String?,
    onCancelDownload: () -> Unit,
    onDownload: () -> Unit,
    onOpen: () -> Unit,
    onRegisterAndDownloadFreeProduct: () -> Unit,
    onNavigateToProductDetails: () -> Unit,
    backgroundColor: Color = QuabeVioTheme.colors.otLibraryBackground
) {
    Row(
        modifier = Modifier
            .background(backgroundColor)
            .fillMaxWidth()
            .clickable { onNavigateToProductDetails() },
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.SpaceBetween
    ) {
        // AUDIO, SUBSCRIPTION, VIDEO and FEATURE use the LIST_AUDIO image style, and every other
        // form, including a null form, uses LIST. A missing cover URL is passed as an empty string
        // rather than null.
        StoreImageServerUrl(
            productListItem.coverImageUrl ?: "",
            if (productListItem.productForm == ProductFormEnum.AUDIO || productListItem.productForm == ProductFormEnum.SUBSCRIPTION || productListItem.productForm == ProductFormEnum.VIDEO || productListItem.productForm == ProductFormEnum.FEATURE
            ) StoreImageEnum.LIST_AUDIO else StoreImageEnum.LIST,
            ProductFormEnum.shouldAddBookSpine(productListItem.productForm)
        )
        Spacer(modifier = Modifier.width(10.dp))
        // Subscription wording is only considered when subscription info is shown and isFree is
        // exactly false; a null isFree counts as free. For example, isFree = false with an active
        // license gives the active label, while isFree = null always gives the credits line. The
        // final elvis covers the case where the library has no matching license text.
        val subscriptionText = if (hideSubscriptionInfo || productListItem.isFree != false) getProductDescription(productListItem) else getOptionalSubscriptionText(productListItem)?.let { subscriptionText ->
            stringResource(subscriptionText)
        } ?: getProductDescription(productListItem)
        // Modifier.weight(1f) lets the text column take all width left after the image and the
        // button, so long titles wrap or ellipsize instead of pushing the button off.
        ProductListItemDescription(
            title = productListItem.title,
            subtitle = subscriptionText,
            isAudio = productListItem.productForm == ProductFormEnum.AUDIO,
            modifier = Modifier.weight(1f)
        )
        Spacer(modifier = Modifier.width(10.dp))
        // A live listener entry wins over the manager's stored status, so in-flight progress
        // pushed by the caller is shown before it is persisted.
        var downloadStatus = downloadListener[productListItem.productId]?.documentDownloadState
            ?: DownloadManager2.getInstance().getDownloadStatus(productListItem.productId)
        // For bundles, combine the download states of the component products.
        productListItem.bundledIds?.let { bundledIds ->
            if (bundledIds.isNotEmpty() && downloadStatus != 8 && downloadStatus != 9) {
                val bundledListeners = downloadListener.filterKeys { bundledIds.contains(it) }
                // Listener values are used only when every bundled id has an entry; otherwise all
                // children are re-read from DownloadManager2 rather than mixing the two sources.
                // Duplicate ids in bundledIds make the sizes differ, which also forces the manager
                // path.
                val childStates = if (bundledListeners.size == bundledIds.size) {
                    bundledListeners.values.map { it.documentDownloadState }
                } else {
                    bundledIds.map { DownloadManager2.getInstance().getDownloadStatus(it) }
                }
                downloadStatus = combineBundledDownloadState(childStates)
            }
        }
        val downloadStatusState = remember(downloadStatus) { mutableIntStateOf(downloadStatus) }
        CallToActionButton(
            productListItem = productListItem,
            downloadState = downloadStatusState.intValue,
            saleText = saleText,
            hideSubscriptionInfo = hideSubscriptionInfo,
            promoText = promoText,
            onCancelDownload = onCancelDownload,
            onDownload = onDownload,
            onOpen = onOpen,
            onRegisterAndDownloadFreeProduct = onRegisterAndDownloadFreeProduct,
            onNavigateToProductDetails = onNavigateToProductDetails
        )
    }
}

/**
 * Aggregates the individual download states of the component products of a bundle
 * into a single display state for the bundle's item-level CTA.
 *
 * Precedence:
 *  - Empty list → 1.
 *  - Every child in one of the in-progress states (2, 3, 4, 5, 6, 7, 10, 11), or some children
 *    in-progress while others are 8 or 9 → 7.
 *  - Else if any child is neither 8 nor 9 → 1.
 *  - Else if any child is 9 → 9.
 *  - Else → 8.
 */
private fun combineBundledDownloadState(childStates: List<Int>): Int {
    // Worked cases: [7, 8] gives 7 via the mixed rule; [2, 1] gives 1 because 1 is outside both
    // groups; [8, 9] gives 9; [8, 8] gives 8. A single child outside every listed state therefore
    // pulls the whole bundle to 1.
    if (childStates.isEmpty()) return 1
    val allInProgress = childStates.all { state ->
        state == 7 ||
            state == 10 ||
            state == 2 ||
            state == 4 ||
            state == 5 ||
            state == 3 ||
            state == 6 ||
            state == 11
    }
    val anyInProgress = childStates.any { state ->
        state == 7 ||
            state == 10 ||
            state == 2 ||
            state == 4 ||
            state == 5 ||
            state == 3 ||
            state == 6 ||
            state == 11
    }
    val anyDoneOrPartial = childStates.any { state ->
        state == 8 || state == 9
    }
    return when {
        allInProgress || (anyDoneOrPartial && anyInProgress) -> 7
        childStates.any { state ->
            state != 8 && state != 9
        } -> 1
        childStates.any { state ->
            state == 9
        } -> 9
        else -> 8
    }
}

/**
 * Returns a string resource id, or null when the product is not in the local library or has no
 * active license; callers then fall back to the credits text.
 */
private fun getOptionalSubscriptionText(productListItem: ProductListItem): Int? {
    val document = otLibrary.getInstance().getDocument(productListItem.productId) ?: return null

    val licenseInfo = DocumentLicenseInfo(document)
    val license = licenseInfo.findActiveLicense() ?: return null

    val status = licenseInfo.getAggregateStatus()
    // The nearly-expired check runs before the aggregate status, so an expiring license shows the
    // expiring-soon text even when its status is 1.
    if (SubscriptionUtil.isNearlyExpired(license)) {
        return R.string.subscription_expiring_soon
    }
    // Aggregate status 1 maps to the active label and 2 to the expired label; any other value
    // yields null.
    return if (status == 1) {
        R.string.subscription_active_label
    } else if (status == 2) {
        R.string.subscription_subscription_expired
    } else null
}

/**
 * Stacks up to three lines of text. An optional AUDIO tag and a two-line title in textColor come
 * first, then a two-line subtitle in the tertiary color.
 */
@Composable
private fun ProductListItemDescription(
    title: String?,
    subtitle: String?,
    isAudio: Boolean?,
    modifier: Modifier = Modifier,
    textColor: Color = QuabeVioTheme.colors.otMainForeground
) {
    Column(modifier = modifier, horizontalAlignment = Alignment.Start, verticalArrangement = Arrangement.Top) {
        // isAudio is nullable and only an explicit true shows the tag.
        if (isAudio == true) {
            Text(
                text = stringResource(R.string.library_audio).uppercase(),
                color = QuabeVioTheme.colors.otTertiaryForeground,
                fontSize = 12.getNonScaledSp(),
                letterSpacing = 0.getNonScaledSp(),
                fontFamily = QuabeVioTheme.typography.sourceSansPro,
                lineHeight = 14.getNonScaledSp(),
                maxLines = 1,
                overflow = TextOverflow.Ellipsis
            )
        }
        // Null or blank title and subtitle are skipped entirely, so no empty Text reserves
        // vertical space.
        if (!title.isNullOrBlank()) {
            Text(
                text = title,
                color = textColor,
                fontSize = 14.getNonScaledSp(),
                letterSpacing = 0.getNonScaledSp(),
                fontFamily = QuabeVioTheme.typography.sourceSansPro,
                lineHeight = 16.getNonScaledSp(),
                fontWeight = FontWeight.SemiBold,
                maxLines = 2,
                overflow = TextOverflow.Ellipsis,
            )
        }
        if (!subtitle.isNullOrBlank()) {
            Text(
                text = subtitle,
                color = QuabeVioTheme.colors.otTertiaryForeground,
                fontSize = 13.getNonScaledSp(),
                letterSpacing = 0.getNonScaledSp(),
                fontFamily = QuabeVioTheme.typography.sourceSansPro,
                lineHeight = 16.getNonScaledSp(),
                maxLines = 2,
                overflow = TextOverflow.Ellipsis
            )
        }
    }
}

/**
 * Joins narrator names for AUDIO products and author names otherwise, dropping entries whose name
 * is null. The publisher is used only when the joined result is null. For example, authors = []
 * yields "", not the publisher, and that blank string is later hidden by
 * ProductListItemDescription.
 */
fun getProductDescription(productListItem: ProductListItem): String? {
    return if (productListItem.productForm == ProductFormEnum.AUDIO) {
        productListItem.narrators?.mapNotNull { it.name }?.joinToString(", ")
    } else {
        productListItem.authors?.mapNotNull { it.name }?.joinToString(", ")
    } ?: productListItem.publisher
}

/**
 * Uses the same layout and status logic as ProductListItem, but the title comes from
 * bookSetVolume.volume and is drawn in the accent color on the fixed library background. Changes
 * to the download or subtitle rules must be made in both composables.
 */
@Composable
fun WhatsIncludedItem(
    bookSetVolume: BookSetVolume,
    productListItem: ProductListItem,
    downloadListener: Map<Long, StoreDownloadStateData>,
    saleText: String?,
    hideSubscriptionInfo: Boolean,
    promoText: String?,
    onCancelDownload: () -> Unit,
    onDownload: () -> Unit,
    onOpen: () -> Unit,
    onRegisterAndDownloadFreeProduct: () -> Unit,
    onNavigateToProductDetails: () -> Unit,
) {
    Row(
        modifier = Modifier
            .background(QuabeVioTheme.colors.otLibraryBackground)
            .fillMaxWidth()
            .clickable { onNavigateToProductDetails() },
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.SpaceBetween
    ) {
        StoreImageServerUrl(
            productListItem.coverImageUrl ?: "",
            if (productListItem.productForm == ProductFormEnum.AUDIO || productListItem.productForm == ProductFormEnum.SUBSCRIPTION || productListItem.productForm == ProductFormEnum.VIDEO || productListItem.productForm == ProductFormEnum.FEATURE
            ) StoreImageEnum.LIST_AUDIO else StoreImageEnum.LIST,
            ProductFormEnum.shouldAddBookSpine(productListItem.productForm)
        )
        Spacer(modifier = Modifier.width(10.dp))
        val subscriptionText = if (hideSubscriptionInfo || productListItem.isFree != false) getProductDescription(productListItem) else getOptionalSubscriptionText(productListItem)?.let { subscriptionText ->
            stringResource(subscriptionText)
        } ?: getProductDescription(productListItem)
        ProductListItemDescription(
            title = bookSetVolume.volume,
            subtitle = subscriptionText,
            isAudio = productListItem.productForm == ProductFormEnum.AUDIO,
            modifier = Modifier.weight(1f),
            textColor = QuabeVioTheme.colors.otAccentColor
        )
        Spacer(modifier = Modifier.width(10.dp))
        // Same status resolution as in ProductListItem: a listener entry is used first, then the
        // manager, then bundle children are merged unless the status is 8 or 9.
        var downloadStatus = downloadListener[productListItem.productId]?.documentDownloadState
            ?: DownloadManager2.getInstance().getDownloadStatus(productListItem.productId)
        // For bundles, combine the download states of the component products.
        productListItem.bundledIds?.let { bundledIds ->
            if (bundledIds.isNotEmpty() && downloadStatus != 8 && downloadStatus != 9) {
                val bundledListeners = downloadListener.filterKeys { bundledIds.contains(it) }
                val childStates = if (bundledListeners.size == bundledIds.size) {
                    bundledListeners.values.map { it.documentDownloadState }
                } else {
                    bundledIds.map { DownloadManager2.getInstance().getDownloadStatus(it) }
                }
                downloadStatus = combineBundledDownloadState(childStates)
            }
        }
        val downloadStatusState = remember(downloadStatus) { mutableIntStateOf(downloadStatus) }
        CallToActionButton(
            productListItem = productListItem,
            downloadState = downloadStatusState.intValue,
            saleText = saleText,
            hideSubscriptionInfo = hideSubscriptionInfo,
            promoText = promoText,
            onCancelDownload = onCancelDownload,
            onDownload = onDownload,
            onOpen = onOpen,
            onRegisterAndDownloadFreeProduct = onRegisterAndDownloadFreeProduct,
            onNavigateToProductDetails = onNavigateToProductDetails
        )
    }
}

/**
 * Dispatches on the buy state derived from the product and the hideSubscriptionInfo flag. The
 * download state only matters in the owned branch.
 */
@Composable
private fun CallToActionButton(
    productListItem: ProductListItem,
    downloadState: Int,
    saleText: String?,
    hideSubscriptionInfo: Boolean,
    promoText: String?,
    onCancelDownload: () -> Unit,
    onDownload: () -> Unit,
    onOpen: () -> Unit,
    onRegisterAndDownloadFreeProduct: () -> Unit,
    onNavigateToProductDetails: () -> Unit,
) {
    when (BuyButtonStateEnum.getBuyButtonState(productListItem, hideSubscriptionInfo)) {
        BuyButtonStateEnum.OWNS_INAPP_OR_SUBSCRIPTION -> OwnsButton(
            productListItem,
            downloadState,
            onCancelDownload,
            onDownload,
            onOpen
        )
        // A free product's button calls the register-and-download callback, not onDownload, so
        // registration happens before anything is fetched.
        BuyButtonStateEnum.IS_FREE -> BasicBuyButton(
            label = stringResource(R.string.download),
            onClick = {
                onRegisterAndDownloadFreeProduct()
            }
        )
        // An unavailable product renders no button, and the row then ends at the description
        // column.
        BuyButtonStateEnum.UNAVAILABLE -> {}
        BuyButtonStateEnum.BUY -> BuyButton(
            productListItem,
            saleText,
            promoText,
            onNavigateToProductDetails
        )
    }
}

/**
 * Maps the combined download status, the product form and whether the product is a bundle to one
 * of five button states. Only CANCEL, OPEN and DOWNLOAD invoke a callback.
 */
@Composable
private fun OwnsButton(
    productListItem: ProductListItem,
    ownershipState: Int,
    onCancelDownload: () -> Unit,
    onDownload: () -> Unit,
    onOpen: () -> Unit,
) {
    // A null form is replaced with UNKNOWN so the state lookup always receives a value.
    val productForm = productListItem.productForm ?: ProductFormEnum.UNKNOWN
    // True only when bundledIds is non-null and non-empty.
    val hasBundledIds = productListItem.bundledIds?.isNotEmpty() == true
    when(OwnsButtonStateEnum.getOwnsButtonState(ownershipState, productForm, hasBundledIds)) {
        OwnsButtonStateEnum.CANCEL -> OutlinedButton(
            label = stringResource(R.string.cancel),
            onClick = { onCancelDownload() }
        )
        OwnsButtonStateEnum.OPEN -> OutlinedButton(
            label = stringResource(R.string.open).uppercase(),
            onClick = { onOpen() }
        )
        // INSTALLED is displayed as an outlined button whose click does nothing.
        OwnsButtonStateEnum.INSTALLED -> OutlinedButton(
            label = stringResource(R.string.installed).uppercase(),
            onClick = { }
        )
        OwnsButtonStateEnum.SHOW_NOTHING -> {}
        OwnsButtonStateEnum.DOWNLOAD -> BasicBuyButton(
            label = stringResource(R.string.download),
            onClick = { onDownload() }
        )
    }
}

/**
 * Shows either a chevron or a price button, with an optional struck-through old price under the
 * price.
 */
@Composable
private fun BuyButton(
    productListItem: ProductListItem,
    saleText: String?,
    promoText: String?,
    onNavigateToProductDetails: () -> Unit
) {
    Column(horizontalAlignment = Alignment.CenterHorizontally, modifier = Modifier) {
        // The four results are destructured by position, so their order must match the components
        // of decidePriceToShow's return type. The nullable availability flags count as false
        // unless they are explicitly true.
        val (showBuyButton, showChevron, price, oldPrice) = StoreRepo.decidePriceToShow(
            saleText,
            productListItem.listPrice,
            productListItem.ourPrice,
            promoText,
            false,
            productListItem.webstoreCTAAvailable == true,
            productListItem.isAvailable == true
        )
        if (!showChevron) {
            Icon(
                imageVector = Icons.Default.ChevronRight,
                contentDescription = null,
                tint = QuabeVioTheme.colors.otBlackOrWhiteB3
            )
        } else if (!showBuyButton) {
            BasicBuyButton(
                label = price ?: stringResource(R.string.library_item_buy),
                onClick = { onNavigateToProductDetails() }
            )
        } else {
            BasicBuyButton(
                label = price ?: stringResource(R.string.library_item_buy),
                onClick = { onNavigateToProductDetails() }
            )
            if (oldPrice != null) {
                Spacer(modifier = Modifier.height(2.dp))
                // The Canvas is sized to the old-price Text through matchParentSize, so the line
                // spans exactly the text width at half its height, forming a strikethrough.
                Box(contentAlignment = Alignment.TopStart) {
                    Text(
                        text = oldPrice,
                        color = QuabeVioTheme.colors.otTertiaryForeground,
                        fontSize = 12.getNonScaledSp()
                    )
                    val lineColor = QuabeVioTheme.colors.otDestructiveColor
                    Canvas(modifier = Modifier.matchParentSize()) {
                        // strokeWidth here is in pixels, not dp, so the line's visual thickness
                        // varies with screen density.
                        drawLine(
                            color = lineColor,
                            start = Offset(0f, size.height / 2),
                            end = Offset(size.width, size.height / 2),
                            strokeWidth = 2f
                        )
                    }
                }
            }
        }
    }
}

/**
 * Filled accent button with a minimum size of 96×24 dp. It uppercases the label itself, so callers
 * may pass mixed-case strings.
 */
@Composable
private fun BasicBuyButton(
    label: String,
    onClick: () -> Unit
) {
    Box(
        modifier = Modifier
            .widthIn(min = 96.dp)
            .heightIn(min = 24.dp)
            .background(
                color = QuabeVioTheme.colors.otAccentColor,
                shape = RoundedCornerShape(2.dp)
            )
            .clickable { onClick() },
        contentAlignment = Alignment.Center
    ) {
        Text(
            text = label.uppercase(),
            color = QuabeVioTheme.colors.otWhiteOrBlack,
            fontSize = 12.getNonScaledSp(),
            letterSpacing = 0.getNonScaledSp(),
            fontFamily = QuabeVioTheme.typography.sourceSansPro,
            lineHeight = 12.getNonScaledSp()
        )
    }
}

/**
 * Outlined variant: accent border and text on a white-or-black fill, with the same minimum size as
 * BasicBuyButton so the two kinds line up in the same column.
 */
@Composable
private fun OutlinedButton(
    label: String,
    onClick: () -> Unit
) {
    Box(
        modifier = Modifier
            .widthIn(min = 96.dp)
            .heightIn(min = 24.dp)
            .border(1.dp, QuabeVioTheme.colors.otAccentColor, RoundedCornerShape(2.dp))
            .background(
                color = QuabeVioTheme.colors.otWhiteOrBlack,
                shape = RoundedCornerShape(2.dp)
            )
            .clickable { onClick() },
        contentAlignment = Alignment.Center
    ) {
        // The label is uppercased here as well; the OPEN and INSTALLED callers already uppercase
        // theirs, which is harmless.
        Text(
            text = label.uppercase(),
            color = QuabeVioTheme.colors.otAccentColor,
            fontSize = 12.getNonScaledSp(),
            letterSpacing = 0.getNonScaledSp(),
            fontFamily = QuabeVioTheme.typography.sourceSansPro,
            lineHeight = 12.getNonScaledSp()
        )
    }
}
