/*
 * Renders the centred white label for a recommended item's purchase button in a row. The label is
 * a price, a buy-now prompt or an unavailable message.
 */
package quabevio.melvovio.store.views

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.TextUnit

import quabevio.melvovio.R
import quabevio.melvovio.common.getNonScaledSp
import quabevio.melvovio.themes.QuabeVioTheme
import quabevio.melvovio.themes.colorData.MelvoVioCustomColors

@Composable
internal fun RowScope.RecommendedButtonLabel(
    canPurchase: Boolean,
    priceToShow: String?,
    buttonFontSize: TextUnit,
    buttonLineHeight: TextUnit,
) {
    // When the item can be bought, a non-null price wins and the buy-now string is only the
    // fallback. For example, "4.99" is shown as given, while null shows the buy-now text.
    val linkText = if (canPurchase) {
        priceToShow ?: stringResource(id = R.string.store_buy_now)
    } else {
        // When the item cannot be bought, priceToShow is ignored even if it is set.
        stringResource(id = R.string.unavailable)
    }

    Text(
        text = linkText,
        textAlign = TextAlign.Center,
        fontFamily = QuabeVioTheme.typography.sourceSansPro,
        fontWeight = FontWeight.W400,
        fontSize = buttonFontSize,
        lineHeight = buttonLineHeight,
        letterSpacing = 0.getNonScaledSp(),
        color = MelvoVioCustomColors.OT_WHITE_1,
    )
}
