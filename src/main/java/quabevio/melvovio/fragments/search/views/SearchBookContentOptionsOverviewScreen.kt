/*
 * Builds a menu screen that lists the book-content search features as tappable rows. Each row
 * calls the caller's onNavigate with a SearchBookContentScreenNavKey, so this screen keeps no
 * navigation state. All rows except smart search also send an analytics event first. The system
 * back press and the top bar's callback both go to onBack. A full-width divider and a text header
 * split the rows into a basic group and an advanced group.
 */
package quabevio.melvovio.fragments.search.views

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.absolutePadding
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AutoAwesome
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation3.runtime.NavKey
import quabevio.melvovio.R
import quabevio.melvovio.common.BasicTopBarWithShadow
import quabevio.melvovio.common.CommonRowMenuItem
import quabevio.melvovio.common.CommonRowMenuItemIV
import quabevio.melvovio.common.LocalBackgroundColor
import quabevio.melvovio.common.OTHorizontalDivider
import quabevio.melvovio.consent.flurry.AnalyticsDelegate
import quabevio.melvovio.fragments.search.views.navigation.SearchBookContentScreenNavKey
import quabevio.melvovio.themes.QuabeVioTheme

/**
 * This composable holds no state: the caller decides what each NavKey opens and what leaving
 * means, so it can be hosted by any back stack that handles these keys.
 */
@Composable
fun SearchBookContentOptionsOverviewScreen(
    onNavigate: (NavKey) -> Unit,
    onBack: () -> Unit,
) {
    // With enabled fixed at true, the system back press goes to onBack whenever this screen is in
    // composition, rather than to any back handler registered earlier.
    BackHandler(enabled = true, onBack = onBack)

    // This CompositionLocal may be null. The elvis at containerColor then falls back to the
    // theme's library background.
    val backgroundColor = LocalBackgroundColor.current
    // The top bar's onSearch is wired to onBack, so that bar action closes the screen the same way
    // as system back. innerPadding holds the bar's height, and applying it to the Column keeps the
    // first row from being drawn under the bar.
    Scaffold(
        topBar = {
            BasicTopBarWithShadow(
                header = stringResource(id = R.string.search_search_features),
                onSearch = onBack,
            )
        },
        containerColor = backgroundColor ?: QuabeVioTheme.colors.otLibraryBackground,
        content = { innerPadding ->
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(innerPadding),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                // The analytics event is logged before onNavigate in the same click handler. All
                // rows share the "search_features" category and differ only in the action string.
                CommonRowMenuItem(
                    itemName = stringResource(id = R.string.search_filter_results_by_book),
                    onClick = {
                        AnalyticsDelegate.logEvent("search_features", "tap_filter_by_book")
                        onNavigate(SearchBookContentScreenNavKey.FilterResultsByBookScreen)
                    },
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 16.dp, vertical = 10.dp),
                    leadingIcon = painterResource(QuabeVioTheme.icons.otGenericBook),
                    iconSize = 24.dp,
                )

                // The 40.dp left inset equals the row's 16.dp horizontal padding plus its 24.dp
                // icon size, so the divider begins where the icon ends.
                OTHorizontalDivider(modifier = Modifier.absolutePadding(left = 40.dp))

                CommonRowMenuItem(
                    itemName = stringResource(id = R.string.search_set_a_search_range),
                    onClick = {
                        AnalyticsDelegate.logEvent("search_features", "tap_set_search_range")
                        onNavigate(SearchBookContentScreenNavKey.SetSearchRangeScreen)
                    },
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 16.dp, vertical = 10.dp),
                    leadingIcon = painterResource(QuabeVioTheme.icons.otSearchRange),
                    iconSize = 24.dp,
                )

                OTHorizontalDivider(modifier = Modifier.absolutePadding(left = 40.dp))

                CommonRowMenuItem(
                    itemName = stringResource(id = R.string.search_history),
                    onClick = {
                        AnalyticsDelegate.logEvent("search_features", "tap_search_history")
                        onNavigate(SearchBookContentScreenNavKey.SearchBookContentHistoryScreen)
                    },
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 16.dp, vertical = 10.dp),
                    leadingIcon = painterResource(QuabeVioTheme.icons.otReadingHistory),
                    iconSize = 24.dp,
                )

                OTHorizontalDivider(modifier = Modifier.absolutePadding(left = 40.dp))

                // The IV variant takes an ImageVector from Icons instead of a painter resource.
                // Unlike the other rows, its click logs no analytics event before navigating.
                CommonRowMenuItemIV(
                    itemName = stringResource(id = R.string.smart_search),
                    onClick = {
                        onNavigate(SearchBookContentScreenNavKey.SmartSearchOptions)
                    },
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 16.dp, vertical = 10.dp),
                    leadingIcon = Icons.Default.AutoAwesome,
                    iconSize = 24.dp,
                )

                // This divider has no inset, so it spans the full width and marks the end of the
                // first group, unlike the inset dividers between rows.
                OTHorizontalDivider()

                // The header has only horizontal padding. Its vertical spacing comes from the
                // 10.dp vertical padding of the row below it.
                Text(
                    modifier = Modifier.padding(horizontal = 16.dp),
                    text = stringResource(id = R.string.search_advanced_search_features),
                    color = QuabeVioTheme.colors.otTertiaryForeground,
                    fontSize = 16.sp,
                    fontFamily = QuabeVioTheme.typography.sourceSansPro,
                )

                // This row opens the screen for adding a search command and logs "tap_add_command"
                // first.
                CommonRowMenuItem(
                    itemName = stringResource(id = R.string.search_add_search_command),
                    onClick = {
                        AnalyticsDelegate.logEvent("search_features", "tap_add_command")
                        onNavigate(SearchBookContentScreenNavKey.SearchBookContentAddSearchCommandScreen)
                    },
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 16.dp, vertical = 10.dp),
                    leadingIcon = painterResource(QuabeVioTheme.icons.otSearchCommand),
                    iconSize = 24.dp,
                )

                OTHorizontalDivider(modifier = Modifier.absolutePadding(left = 40.dp))

                // The last row has no trailing divider, so the list ends directly on the container
                // background.
                CommonRowMenuItem(
                    itemName = stringResource(id = R.string.search_options),
                    onClick = {
                        AnalyticsDelegate.logEvent("search_features", "tap_options")
                        onNavigate(SearchBookContentScreenNavKey.SearchBookContentOptionsScreen)
                    },
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 16.dp, vertical = 10.dp),
                    leadingIcon = painterResource(QuabeVioTheme.icons.otMenuSettings),
                    iconSize = 24.dp,
                )

            }
        }
    )
}
