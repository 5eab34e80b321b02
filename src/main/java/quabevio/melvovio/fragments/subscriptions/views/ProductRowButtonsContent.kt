/*
 * Draws the text label of a product row's button. Because Content is a RowScope extension, it can
 * only be called inside a Row.
 */
package quabevio.melvovio.fragments.subscriptions.views

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.TextUnit

import quabevio.melvovio.R
import quabevio.melvovio.common.getNonScaledSp
import quabevio.melvovio.themes.QuabeVioTheme
import quabevio.melvovio.themes.colorData.MelvoVioCustomColors

private class ProductRowButtonsContent(
    private val canPurchase: Boolean,
    private val priceToShow: String?,
    private val buttonFontSize: TextUnit,
    private val buttonLineHeight: TextUnit
) {
    @Composable
    fun RowScope.Content(

    ) {
        // A purchasable product shows priceToShow, falling back to the buy-now string when that is
        // null. Otherwise the unavailable string shows, even if a price exists. For example,
        // canPurchase true with a null price shows buy-now, and canPurchase false with a price
        // shows unavailable.
        Text(
            text =
                if (canPurchase)
                    priceToShow ?: stringResource(R.string.store_buy_now)
                else
                    stringResource(R.string.unavailable),
            color = MelvoVioCustomColors.OT_WHITE_1,
            fontSize = buttonFontSize,
            fontFamily = QuabeVioTheme.typography.sourceSansPro,
            letterSpacing = getNonScaledSp(0),
            textAlign = TextAlign.Center,
            lineHeight = buttonLineHeight
        )
    }
}
