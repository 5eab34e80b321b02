/*
 * Renders a store section with a heading and one row per related set that has a product id, title
 * and volume count. RelatedProductsView filters the sets and asks StoreRepo which price and list
 * price to show and which image URL to load. It then passes plain values to RelatedProduct, which
 * lays out the cover, the title with a volume-count subtitle, and either a download button for
 * owned products or the price block from RelatedProductPrice. Tapping the row or the download
 * button calls onRelatedSetClicked with that set.
 */
package quabevio.melvovio.store.views

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.absolutePadding
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import quabevio.melvovio.R
import quabevio.melvovio.common.OTHorizontalDivider
import quabevio.melvovio.store.data.ProductFormEnum
import quabevio.melvovio.store.data.RelatedSet
import quabevio.melvovio.store.data.StoreImageEnum
import quabevio.melvovio.store.repos.StoreRepo
import quabevio.melvovio.store.views.common.StoreImageServerUrl
import quabevio.melvovio.themes.QuabeVioTheme

/**
 * prices and ownedInApp are both keyed by product id. pricesText is only forwarded to
 * StoreRepo.decidePriceToShow for every shown row.
 */
@Composable
fun RelatedProductsView(
    relatedProducts: List<RelatedSet>,
    ownedInApp: Set<Long>,
    prices: Map<Long, String>,
    pricesText: String?,
    onRelatedSetClicked: (RelatedSet) -> Unit,
) {
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        RelatedProductsSectionText()
        Spacer(Modifier.height(12.dp))
        Column(
            modifier = Modifier.absolutePadding(left = 16.dp).fillMaxWidth(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // Spacing and dividers use each entry's position in the full list, not among shown
            // rows, so skipped entries still count toward index and lastIndex. The null check on
            // productId also lets it be used as a non-null Long below.
            relatedProducts.forEachIndexed { index, relatedSet ->
                if (relatedSet.productId == null) return@forEachIndexed

                // Sets without a title or volume count are skipped.
                val title = relatedSet.title
                val volumeCount = relatedSet.volumeCount
                if (title == null || volumeCount == null) return@forEachIndexed

                // Every shown row except the one at position 0 gets 4 dp above it.
                if (index != 0) Spacer(Modifier.height(4.dp))

                // This is null when the prices map has no entry for this id; decidePriceToShow
                // receives that null as is.
                val priceText = prices[relatedSet.productId]

                // The four values are destructured by position, so their order must match the
                // component order of the returned type. Null availability flags count as false,
                // and the fifth argument is fixed to false for this view.
                val (showListPrice, showPrice, priceForLabel, listPriceForLabel) =
                    StoreRepo.decidePriceToShow(
                        priceText,
                        relatedSet.listPrice,
                        relatedSet.ourPrice,
                        pricesText,
                        false,
                        relatedSet.webstoreCTAAvailable ?: false,
                        relatedSet.isAvailable ?: false,
                    )

                // The count is turned into a string before formatting, so the resource's
                // placeholder receives text; for example, a volumeCount of 5 inserts "5".
                val numberOfSetVolumes = stringResource(
                    R.string.library_number_of_volumes,
                ).format(volumeCount.toString())
                // A missing product form shows as UNKNOWN for the spine decision, while the image
                // URL lookup receives the raw, possibly null form. The click lambda is remembered
                // per callback and set, so it keeps the same identity across recompositions while
                // neither changes.
                RelatedProduct(
                    title = title,
                    subtitle = numberOfSetVolumes,
                    productForm = relatedSet.productFormEnum ?: ProductFormEnum.UNKNOWN,
                    imageUrl = StoreRepo.getImageUrlForProductForm(
                        productId = relatedSet.productId,
                        productForm = relatedSet.productFormEnum,
                    ),
                    showPrice = showPrice,
                    owned = ownedInApp.contains(relatedSet.productId),
                    price = priceForLabel,
                    showListPrice = showListPrice,
                    listPrice = listPriceForLabel,
                    onClick = remember(onRelatedSetClicked, relatedSet) {
                        { onRelatedSetClicked(relatedSet) }
                    },
                )
                // Every shown row gets 4 dp below it, so consecutive rows have 8 dp between them,
                // with the divider after the lower spacer.
                Spacer(Modifier.height(4.dp))
                // The divider goes after each row except the one at the list's last index.
                if (index != relatedProducts.lastIndex) OTHorizontalDivider()
            }
        }
    }
}

/**
 * Section heading drawn above the related rows.
 */
@Composable
private fun RelatedProductsSectionText() {
    Text(
        text = stringResource(R.string.store_related_products),
        color = QuabeVioTheme.colors.otBlackOrWhite8A,
        fontFamily = QuabeVioTheme.typography.sourceSansPro,
        fontSize = 17.sp,
    )
}

/**
 * One row holds a cover image, a text column and a trailing action. The trailing action is a
 * download button when owned is true and the price block otherwise.
 */
@Composable
private fun RelatedProduct(
    title: String,
    subtitle: String?,
    productForm: ProductFormEnum,
    imageUrl: String,
    showPrice: Boolean,
    owned: Boolean,
    price: String?,
    showListPrice: Boolean,
    listPrice: String?,
    onClick: () -> Unit,
) {
    // The whole row clicks through this remembered wrapper, while the download button below uses
    // onClick directly; both end in the same callback.
    val wrappedOnClick = remember(onClick) {
        { onClick() }
    }
    Row(
        modifier = Modifier.clickable(onClick = wrappedOnClick),
    ) {
        Box(
            modifier = Modifier.align(Alignment.CenterVertically),
        ) {
            // Whether a book-spine overlay is drawn depends only on productForm.
            StoreImageServerUrl(
                url = imageUrl,
                storeImageEnum = StoreImageEnum.LIST,
                showOverlay = ProductFormEnum.shouldAddBookSpine(productForm),
            )
        }
        Spacer(Modifier.width(8.dp))
        // weight(1f) gives the text column all leftover width, which pushes the trailing button or
        // price to the row's end.
        Column(
            modifier = Modifier
                .align(Alignment.CenterVertically)
                .weight(1f),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            RelatedProductTitle(title = title)
            if (subtitle != null) {
                RelatedProductSubtitle(text = subtitle)
            }
        }
        // For owned products, a button of at least 96 × 24 dp replaces the price entirely. It has
        // its own click handler, so taps on it are handled there rather than by the row.
        if (owned) {
            Box(
                modifier = Modifier
                    .widthIn(min = 96.dp)
                    .heightIn(min = 24.dp)
                    .background(
                        color = QuabeVioTheme.colors.otAccentColor,
                        shape = RoundedCornerShape(2.dp),
                    ).clickable(onClick = onClick),
                contentAlignment = Alignment.Center,
            ) {
                // The label is uppercased using the default locale.
                Text(
                    text = stringResource(
                        R.string.download,
                    ).uppercase(),
                    color = QuabeVioTheme.colors.otWhiteOrBlack,
                    fontSize = 12.sp,
                    fontFamily = QuabeVioTheme.typography.sourceSansPro,
                    letterSpacing = 0.sp,
                    lineHeight = 12.sp,
                )
            }
        } else {
            // The price block is vertically centred in the row, with 4 dp padding on each side.
            RelatedProductPrice(
                showPrice = showPrice,
                price = price,
                showListPrice = showListPrice,
                listPrice = listPrice,
                modifier = Modifier
                    .align(Alignment.CenterVertically)
                    .padding(horizontal = 4.dp),
            )
        }
    }
}

@Composable
private fun RelatedProductTitle(title: String) {
    Text(
        text = title,
        color = QuabeVioTheme.colors.otAccentColor,
        fontSize = 16.sp,
        fontFamily = QuabeVioTheme.typography.sourceSansPro,
        fontWeight = FontWeight.W600,
    )
}

@Composable
private fun RelatedProductSubtitle(text: String) {
    Text(
        text = text,
        color = QuabeVioTheme.colors.otBlackOrWhite8A,
        fontSize = 13.sp,
        fontFamily = QuabeVioTheme.typography.sourceSansPro,
        fontWeight = FontWeight.W400,
    )
}

@Composable
private fun RelatedProductPrice(
    showPrice: Boolean,
    price: String?,
    showListPrice: Boolean,
    listPrice: String?,
    modifier: Modifier,
) {
    // Nothing at all is drawn unless showPrice is true and price is non-null and differs from the
    // text of R.string.library_item_buy. In that case no space is reserved either, so the text
    // column takes the full width.
    if (showPrice && price != null && price != stringResource(R.string.library_item_buy)) {
        Column(
            modifier = modifier,
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            Text(
                text = price,
                color = QuabeVioTheme.colors.otBlackOrWhite,
                fontWeight = FontWeight.W600,
                fontSize = 15.sp,
                fontFamily = QuabeVioTheme.typography.sourceSansPro,
            )
            // The struck-through list price can only appear under a shown price; it is limited to
            // one line, so a long value cannot push the row taller.
            if (showListPrice && listPrice != null) {
                Spacer(Modifier.height(4.dp))
                Text(
                    text = listPrice,
                    color = QuabeVioTheme.colors.otDisplaySettingsForeground,
                    fontWeight = FontWeight.W600,
                    fontSize = 15.sp,
                    textDecoration = TextDecoration.LineThrough,
                    fontFamily = QuabeVioTheme.typography.sourceSansPro,
                    maxLines = 1,
                )
            }
        }
    }
}
