/*
 * Draws a centred "show more bibles" row for a lazy grid. Tapping its label or icon logs an
 * analytics event and asks the chooser view model to load store items. The composable invoke only
 * lays out the UI. The click work lives in the companion's showMoreBibles, which takes the view
 * model as a parameter and so can be called without composing the row.
 */
package quabevio.melvovio.firstRun.views

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.sp

import quabevio.melvovio.R
import quabevio.melvovio.consent.flurry.AnalyticsDelegate
import quabevio.melvovio.firstRun.viewModels.IBibleChooserViewModel
import quabevio.melvovio.themes.QuabeVioTheme

class ShowMoreBiblesItem(private val bibleChooserViewModel: IBibleChooserViewModel) {
    @Composable
    operator fun invoke(item: LazyGridItemScope) {
        // The outer row fills the width only to centre the inner row, and it has no click handler
        // of its own.
        Row(modifier = Modifier
            .fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Center,
        ) {
            // Only this inner row is clickable, so the tap area covers just the text and icon, not
            // the empty space beside them.
            Row(modifier = Modifier
                .clickable { showMoreBibles(bibleChooserViewModel) },
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start,
            ) {
                Text(
                    text = stringResource(id = R.string.first_run_show_more_bibles),
                    color = QuabeVioTheme.colors.otMainForeground,
                    fontSize = 18.sp,
                    fontFamily = QuabeVioTheme.typography.sourceSansPro,
                    textAlign = TextAlign.Center,
                    maxLines = 1,
                )
                // The icon reuses the label's string resource as its content description.
                Icon(
                    painter = painterResource(id = QuabeVioTheme.icons.otViewMoreDropdown),
                    contentDescription = stringResource(id = R.string.first_run_show_more_bibles),
                    tint = QuabeVioTheme.colors.otMainForeground,
                )
            }
        }
    }

    companion object {
        fun showMoreBibles(model: IBibleChooserViewModel) {
            // The event is logged before loading begins.
            AnalyticsDelegate.logEvent("first_run", "show_more_bibles", true)
            model.loadStoreItems()
        }
    }
}
