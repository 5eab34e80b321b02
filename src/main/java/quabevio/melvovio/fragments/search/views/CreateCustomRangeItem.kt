/*
 * Renders one lazy-list entry: a heading and a full-width button that opens the range editor for a
 * new custom range. The button's click goes through the companion function openCreateCustomRange,
 * which takes the navigation callback as a parameter. Code outside this Compose item can therefore
 * run the same log-then-navigate path with its own callback.
 */
package quabevio.melvovio.fragments.search.views

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation3.runtime.NavKey
import quabevio.melvovio.R
import quabevio.melvovio.common.OTButton
import quabevio.melvovio.consent.flurry.AnalyticsDelegate
import quabevio.melvovio.fragments.search.views.navigation.SearchBookContentScreenNavKey
import quabevio.melvovio.themes.QuabeVioTheme

/**
 * onNavigate comes from the caller and receives the destination key; apart from it the class holds
 * no state.
 */
internal class CreateCustomRangeItem(
    private val onNavigate: (NavKey) -> Unit,
) {
    @Composable
    fun LazyItemScope.Content() {
        Column(
            modifier = Modifier,
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            Text(
                text = stringResource(id = R.string.search_custom_search_filters),
                color = QuabeVioTheme.colors.otTertiaryForeground,
                modifier = Modifier.padding(horizontal = 16.dp, vertical = 10.dp),
                fontFamily = QuabeVioTheme.typography.sourceSansPro,
                fontSize = 16.sp,
            )
            // The button fills the width minus 16dp on each side, matching the heading's
            // horizontal padding so both line up.
            OTButton(
                text = stringResource(id = R.string.search_create_custom_range),
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp),
                onClick = {
                    openCreateCustomRange(onNavigate)
                },
            )
        }
    }

    companion object {
        /**
         * It lives in the companion so that it needs no instance; any caller with a navigation
         * callback can use it.
         */
        fun openCreateCustomRange(onNavigate: (NavKey) -> Unit) {
            // The analytics event is logged before navigating; if onNavigate throws, the event has
            // already been recorded.
            AnalyticsDelegate.logEvent("search_ranges", "create_custom")
            // An object id of -1 opens the screen for a new range
            onNavigate(SearchBookContentScreenNavKey.CreateOrEditCustomSearchRangeScreen(-1))
        }
    }
}
