/*
 * Draws a full-width, padded row on the tertiary background that offers more bibles for purchase.
 * Tapping its label or icon logs an analytics event and asks the chooser view model to show more
 * products for purchase. The composable invoke only lays out the UI. The click work sits in the
 * companion's showMorePurchases, which takes the view model as a parameter and so can run without
 * composing the row.
 */
package quabevio.melvovio.firstRun.views

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import quabevio.melvovio.R
import quabevio.melvovio.consent.flurry.AnalyticsDelegate
import quabevio.melvovio.firstRun.viewModels.IBibleChooserViewModel
import quabevio.melvovio.themes.QuabeVioTheme

class ShowMorePurchasesItem(private val bibleChooserViewModel: IBibleChooserViewModel) {
    @Composable
    operator fun invoke(item: LazyGridItemScope) {
        // The background is applied before the padding, so the 4 dp inset lies inside the coloured
        // strip rather than outside it.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .background(QuabeVioTheme.colors.otTertiaryBackground)
                .padding(4.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Center,
        ) {
            // Only the inner row takes clicks, so the tap area is the text and icon, not the whole
            // full-width strip.
            Row(modifier = Modifier
                .clickable { showMorePurchases(bibleChooserViewModel) },
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start,
            ) {
                Text(
                    text = "View More Bibles for Purchase",
                    color = QuabeVioTheme.colors.otMainForeground,
                    fontSize = 18.sp,
                    fontFamily = QuabeVioTheme.typography.sourceSansPro,
                    textAlign = TextAlign.Center,
                    maxLines = 1,
                )
                // The content description is read from the first_run_show_more_bibles string
                // resource.
                Icon(
                    painter = painterResource(id = QuabeVioTheme.icons.otViewMoreDropdown),
                    contentDescription = stringResource(id = R.string.first_run_show_more_bibles),
                    tint = QuabeVioTheme.colors.otMainForeground,
                )
            }
        }
    }

    companion object {
        fun showMorePurchases(model: IBibleChooserViewModel) {
            // The event is logged before the view model is asked for more products.
            AnalyticsDelegate.logEvent("first_run", "show_more_purchases", true)
            model.showMoreProductsForPurchase()
        }
    }
}
