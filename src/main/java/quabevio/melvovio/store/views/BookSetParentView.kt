/*
 * Draws a store list row for a book set: an optional volume-count label, then a cover image beside
 * the title and price block, with the whole row clickable. BookSetParentView passes the product's
 * prices and flags to StoreRepo.decidePriceToShow, then hands the chosen prices and visibility
 * flags to BookSetParentText. BookSetParentTopLabel puts the volume count into a string resource.
 * BuyButton picks a label and text color from the download, install and sale flags, then draws
 * either an outlined button or an OTButton, with an optional struck-through price beside it.
 */
package quabevio.melvovio.store.views

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import quabevio.melvovio.R
import quabevio.melvovio.common.OTButton
import quabevio.melvovio.store.data.ProductDetail2
import quabevio.melvovio.store.data.ProductFormEnum
import quabevio.melvovio.store.data.StoreImageEnum
import quabevio.melvovio.store.repos.StoreRepo
import quabevio.melvovio.store.views.common.StoreImageServerUrl
import quabevio.melvovio.themes.QuabeVioTheme

@Composable
fun BookSetParentView(
    productDetail: ProductDetail2,
    strikePrice: String?,
    buyTitle: String?,
    onProductPressed: () -> Unit
) {

    // One value sets both the row's horizontal padding and the gap between cover and text, so the
    // spacing stays even when it changes.
    val pad = 16.dp

    // clickable comes after padding, so the tap area is the inner content only and leaves out the
    // 16dp side margins.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = pad)
            .clickable(onClick = onProductPressed),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {

        // A null volume list hides the label. An empty list gives a count of 0 and still shows it.
        val count = productDetail.bookSetVolumes?.size
        if (count != null) {
            BookSetParentTopLabel(count = count)
        }

        // image | title, price
        Spacer(Modifier.height(5.dp))
        Row(
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            // The third argument is the Boolean from ProductFormEnum.shouldAddBookSpine for this
            // product's form.
            StoreImageServerUrl(
                productDetail.coverImageUrl,
                StoreImageEnum.BOOK_SET_PARENT,
                ProductFormEnum.shouldAddBookSpine(productDetail.productForm)
            )

            Spacer(Modifier.width(pad))

            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {

                // The destructuring depends on the component order of the returned value:
                // showStrike, showPrice, displayPrice, displayStrikePrice. The nullable
                // availability flags are compared with true, so null counts as false. The fifth
                // argument is always false in this row.
                val (showStrike, showPrice, displayPrice, displayStrikePrice) = StoreRepo.decidePriceToShow(
                    buyTitle,
                    productDetail.listPrice,
                    productDetail.ourPrice,
                    strikePrice,
                    false,
                    productDetail.webstoreCTAAvailable == true,
                    productDetail.isAvailable == true
                )

                // A null title becomes an empty string, so the title Text is still laid out and
                // keeps its space.
                val bookSetTitle = productDetail.title ?: ""

                BookSetParentText(
                    title = bookSetTitle,
                    price = displayPrice,
                    strikePrice = displayStrikePrice,
                    showPrice = showPrice,
                    showStrike = showStrike
                )
            }
        }

    }

}

@Composable
private fun BookSetParentText(
    title: String,
    price: String?,
    strikePrice: String?,
    showPrice: Boolean,
    showStrike: Boolean
) {

    val theme = QuabeVioTheme

    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {

        // Title
        Text(
            text = title,
            color = theme.colors.otStyledBackground,
            fontSize = 16.sp,
            fontWeight = FontWeight.W600,
            fontFamily = theme.typography.sourceSansPro,
            overflow = TextOverflow.Ellipsis,
            maxLines = 2,
        )

        // The label and price appear only when there is a price and the price decision allows it.
        // Otherwise the block shows just the title.
        if (price != null && showPrice) {
            Text(
                text = stringResource(id = R.string.olive_tree_price),
                color = theme.colors.otStoreSecondaryForegroundColor,
                fontSize = 14.sp,
                fontWeight = FontWeight.W400,
                fontFamily = theme.typography.sourceSansPro,
            )

            Row(
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                // Price
                Text(
                    text = price,
                    color = theme.colors.otBlackOrWhite,
                    fontSize = 16.sp,
                    fontWeight = FontWeight.W400,
                    fontFamily = theme.typography.sourceSansPro,
                )

                // The strike price sits in the same row as the price. It is vertically centred
                // because it is smaller (12sp against 16sp).
                if (showStrike && strikePrice != null) {
                    Spacer(Modifier.width(4.dp))

                    Text(
                        modifier = Modifier.align(Alignment.CenterVertically),
                        text = strikePrice,
                        color = theme.colors.otDisplaySettingsForeground,
                        fontSize = 12.sp,
                        fontWeight = FontWeight.SemiBold,
                        fontFamily = theme.typography.sourceSansPro,
                        textDecoration = TextDecoration.LineThrough,
                        maxLines = 1,
                    )
                }
            }
        }
    }
}

@Composable
private fun BookSetParentTopLabel(count: Int) {

    val theme = QuabeVioTheme

    // String.format puts count into the format specifier in the resource text using the default
    // locale. If the resource has no specifier, the count is dropped and no error is raised.
    Text(
        text = java.lang.String.format(
            stringResource(id = R.string.store_available_in_volume_set),
            count
        ),
        color = theme.colors.otDisplaySettingsForeground,
        fontSize = 15.sp,
        fontWeight = FontWeight.W600,
        fontFamily = theme.typography.sourceSansPro,
    )
}
@Composable
private fun BuyButton(
    price: String,
    strikePrice: String,

    showStrike: Boolean,
    isOnSale: Boolean,

    isDownloading: Boolean,
    isInstalled: Boolean,
    disableReinstall: Boolean,
    onPress: () -> Unit
) {

    val theme = QuabeVioTheme

    // The outlined style is used while downloading or once installed. The sale case joins it later
    // at the branch that picks the button type.
    val showOutlineBorder = isDownloading || isInstalled
    // Both vals are declared without values and assigned exactly once in every when branch, which
    // the compiler checks.
    val buttonText: String
    val textColor: Color

    // Branch order decides the label. Downloading wins over everything, so isDownloading and
    // isInstalled both true gives Cancel. Installed with disableReinstall is checked before plain
    // installed, so it shows Installed rather than Open. The sale flag matters only when the item
    // is neither downloading nor installed, and then the label is Download, not the price.
    when {

        isDownloading -> {
            buttonText = stringResource(id = R.string.cancel)
            textColor = theme.colors.otBlackOrWhite8A
        }

        (isInstalled && disableReinstall) -> {
            buttonText = stringResource(id = R.string.store_buy_button_Installed)
            textColor = theme.colors.otStyledBackground
        }

        isInstalled -> {
            buttonText = stringResource(id = R.string.open)
            textColor = theme.colors.otStyledBackground
        }

        isOnSale -> {
            buttonText = stringResource(id = R.string.download)
            textColor = theme.colors.otStyledBackground
        }

        else -> {
            buttonText = price
            textColor = theme.colors.otWhiteOrBlack
        }
    }

    Row(
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        // The filled OTButton is drawn only in the else branch, that is, when the label is the
        // price text. Cancel, Installed, Open and Download all get the outlined button.
        if (showOutlineBorder || isOnSale) {

            // Both buttons have the same fixed size of 96 by 24dp with no content padding, so
            // switching states does not shift the row.
            OutlinedButton(
                modifier = Modifier
                    .height(24.dp)
                    .width(96.dp),
                shape = RoundedCornerShape(2.dp),
                onClick = onPress,
                contentPadding = PaddingValues(0.dp),
                colors = ButtonDefaults.buttonColors(
                    containerColor = theme.colors.otWhiteOrBlack,
                ),
                border = BorderStroke(
                    width = 1.dp,
                    color = theme.colors.otStyledBackground
                )
            ) {
                // While downloading, a close icon comes before the Cancel text inside the same
                // 96dp button.
                if (isDownloading) {

                    Icon(
                        modifier = Modifier.align(Alignment.CenterVertically),
                        painter = painterResource(id = theme.icons.otClose),
                        contentDescription = "",
                        tint = theme.colors.otBlackOrWhite8A
                    )

                }

                Text(
                    modifier = Modifier
                        .align(Alignment.CenterVertically),
                    text = buttonText,
                    color = textColor,
                    fontSize = 14.sp,
                    textAlign = TextAlign.Center
                )
            }



        } else {

            OTButton(
                text = buttonText,
                onClick = onPress,
                modifier = Modifier
                    .height(24.dp)
                    .width(96.dp),
                textColor = textColor,
                fontSize = 14.sp,
                contentPadding = PaddingValues(0.dp)
            )
        }

        // The strike price appears only when requested and when price differs from the
        // library_item_buy string. When the price slot holds that generic buy label, the strike is
        // hidden. This check looks only at the price argument, not at the label shown on the
        // button.
        if (showStrike && stringResource(R.string.library_item_buy) != price) {
            Spacer(Modifier.width(8.dp))

            Text(
                modifier = Modifier.align(Alignment.CenterVertically),
                text = strikePrice,
                color = theme.colors.otDisplaySettingsForeground,
                fontSize = 12.sp,
                fontWeight = FontWeight.SemiBold,
                fontFamily = theme.typography.sourceSansPro,
                textDecoration = TextDecoration.LineThrough,
                maxLines = 1,
            )
        }
    }

}
