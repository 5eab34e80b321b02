/*
 * Composables that build the book set screen's header: a menu row with back and search icons
 * around a one-line title, a tab row for the screen's routes, and a line of volume counts with an
 * optional download-all action. BookSetTopBar only invokes the slot it is given. The tab row first
 * resolves every tab label and picks the longest one. Each tab then measures that longest label
 * invisibly and uses the reported font size for its own label. The count line picks its wording
 * from the current tab, and on the Cloud tab it feeds the private button, which switches between
 * download and cancel.
 */
package quabevio.melvovio.fragments.library.views.libraryScreens.bookSetScreen.bookSetMainScreen

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.absolutePadding
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.Tab
import androidx.compose.material.TabRow
import androidx.compose.material.TabRowDefaults
import androidx.compose.material.TabRowDefaults.tabIndicatorOffset
import androidx.compose.material.contentColorFor
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import quabevio.melvovio.R
import quabevio.melvovio.common.AutoSizeFontSizeToFitWidth
import quabevio.melvovio.fragments.library.views.common.LibraryBadge
import quabevio.melvovio.fragments.library.views.libraryScreens.bookSetScreen.bookSetMainScreen.navigation.BookSetMainScreenRoutes
import quabevio.melvovio.themes.QuabeVioTheme
import quabevio.melvovio.themes.colorData.MelvoVioCustomColors

import java.util.Locale

/**
 * Top bar of the book set screen. Renders the given [content].
 */
@Composable
fun BookSetTopBar(content: @Composable () -> Unit) {
    content()
}

/**
 * The top part of the book set top bar. Show return back arrow, book set name, search icon
 */
@Composable
fun BookSetTopBarMenu(
    bookSetTitle: String,
    onBackPressed: () -> Unit,
    onSearchPressed: () -> Unit,
) {
    // SpaceBetween pushes the two icons to the row's edges, and the title between them takes the
    // remaining width.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp, vertical = 0.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.Top,
    ) {
        Icon(
            imageVector = Icons.AutoMirrored.Filled.ArrowBack,
            contentDescription = stringResource(id = R.string.back),
            modifier = Modifier.clickable { onBackPressed() },
            tint = QuabeVioTheme.colors.otBlackOrWhiteB3,
        )

        // weight(1f) gives the title all width left between the icons, so a long name is cut with
        // an ellipsis on its single line instead of shifting the search icon. absolutePadding
        // keeps the 10.dp gap on the left in both layout directions.
        Text(
            text = bookSetTitle,
            modifier = Modifier
                .absolutePadding(left = 10.dp)
                .weight(1f),
            color = QuabeVioTheme.colors.otBlackOrWhiteB3,
            fontSize = 18.sp,
            fontWeight = FontWeight.SemiBold,
            fontFamily = QuabeVioTheme.typography.sourceSansPro,
            letterSpacing = 0.sp,
            textAlign = TextAlign.Center,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
        )

        Icon(
            painter = painterResource(QuabeVioTheme.icons.otSearch),
            contentDescription = stringResource(id = R.string.search),
            modifier = Modifier.clickable { onSearchPressed() },
            tint = QuabeVioTheme.colors.otBlackOrWhiteB3,
        )
    }
}

/**
 * This is the bottom half of the book set top bar. It contains one tab per entry in [tabs].
 */
@Composable
fun BookSetTopBarTabs(
    tabs: List<BookSetMainScreenRoutes>,
    currentTab: BookSetMainScreenRoutes,
    volumeCount: Int,
    badgeUpgradesTab: Boolean,
    onTabClicked: (BookSetMainScreenRoutes) -> Unit,
) {
    // Longest is judged by character count, not measured width. With an empty tabs list it stays
    // empty.
    var longestTabString = ""
    // Keyed by each route's tabIndex rather than its position in tabs. A repeated tabIndex keeps
    // only the last label resolved for it.
    val tabToName = mutableMapOf<Int, String>()
    tabs.forEach { routes ->
        val str: String = if (routes.tabIndex == BookSetMainScreenRoutes.UpgradesScreen.tabIndex) {
            // The Upgrades label is used as a format string and gets volumeCount as a string
            // argument. Its length therefore includes the count's digits when it competes for
            // longest.
            val text = stringResource(routes.screenName)
            String.format(text, volumeCount.toString())
        } else {
            stringResource(routes.screenName)
        }

        // Strictly greater, so on equal lengths the earlier tab in list order stays the longest.
        if (str.length > longestTabString.length) {
            longestTabString = str
        }

        tabToName[routes.tabIndex] = str
    }

    TabRow(
        selectedTabIndex = currentTab.tabIndex,
        indicator = { tabPositions ->
            TabRowDefaults.Indicator(
                Modifier.tabIndicatorOffset(
                    if (tabPositions.size > currentTab.tabIndex) {
                        // When currentTab.tabIndex is not below the number of tab positions, for
                        // example index 3 with three tabs, the indicator falls back to the first
                        // tab instead of indexing past the end.
                        tabPositions[currentTab.tabIndex]
                    } else {
                        tabPositions.first()
                    },
                ),
                height = 2.dp,
                color = QuabeVioTheme.colors.otBlackOrWhiteB3,
            )
        },
        backgroundColor = Color.Transparent,
        contentColor = contentColorFor(QuabeVioTheme.colors.otLibraryBackground),
        tabs = {
            tabs.forEachIndexed { index, routes ->
                val selected = currentTab.tabIndex == index
                // selected compares currentTab.tabIndex with the list position, while labels are
                // looked up by tabIndex. The highlight and the labels agree only when each route's
                // tabIndex equals its position in tabs.
                Tab(
                    selected = selected,
                    onClick = { onTabClicked(routes) },
                    modifier = Modifier.padding(0.dp),
                    text = {
                        var fontSize by remember { mutableStateOf(13.sp) }
                        Box(contentAlignment =Alignment.TopStart) {
                            // Invisible sizing pass: fits the longest tab name and reports the font size to use
                            AutoSizeFontSizeToFitWidth(
                                text = longestTabString.uppercase(Locale.ROOT),
                                maxFontSize = 13.sp,
                                color = MelvoVioCustomColors.OT_TRANSPARENT,
                                fontFamily = QuabeVioTheme.typography.sourceSansPro,
                                modifier = Modifier.fillMaxWidth(),
                                fontWeight = FontWeight.SemiBold,
                                letterSpacing = 0.sp,
                                maxLines = 1,
                                overflow = TextOverflow.Clip,
                                onFontSizeChanged = { size ->
                                    fontSize = size
                                },
                            )

                            // The map is filled from the same tabs list, so the lookup normally
                            // finds an entry. The fallback would show the raw, unformatted
                            // resource without uppercasing.
                            val tabName = tabToName[routes.tabIndex]?.uppercase(Locale.ROOT) ?: stringResource(routes.screenName)
                            // Drawn centered over the transparent sizing text with the size it
                            // reports. Until the first onFontSizeChanged call, it uses the
                            // remembered start of 13.sp.
                            Text(
                                text = tabName,
                                modifier = Modifier.align(Alignment.Center),
                                color = QuabeVioTheme.colors.otBlackOrWhiteB3,
                                fontSize = fontSize,
                                fontWeight = FontWeight.SemiBold,
                                letterSpacing = 0.sp,
                                overflow = TextOverflow.Clip,
                                maxLines = 1,
                            )

                            // The badge appears only on the Upgrades tab and only while
                            // badgeUpgradesTab is set. It is centered over the label, then moved
                            // 7.dp right and 7.dp up, and tapping it selects the tab just like
                            // tapping the tab itself.
                            if (routes.tabIndex == BookSetMainScreenRoutes.UpgradesScreen.tabIndex && badgeUpgradesTab) {
                                LibraryBadge(
                                    onBadgeClicked = { onTabClicked(routes) },
                                    modifier = Modifier
                                        .align(Alignment.Center)
                                        .size(15.dp)
                                        .offset(x = 7.dp, y = -7.dp),
                                )
                            }
                        }
                    },
                )
            }
        },
    )
}

/**
 * Show volume count, download all volumes, cancel downloading all volumes
 */
@Composable
fun BookSetVolumeCountDescriptionAndDownloadButton(
    currentTab: BookSetMainScreenRoutes,
    downloadedCount: Int,
    totalCount: Int,
    ownedCount: Int,
    downloading: Boolean,
    hideDownloadAll: Boolean,
    onDownloadAllVolumes: () -> Unit,
    onCancelDownloadAllVolumes: () -> Unit,
) {
    // The wording and arguments depend on the tab. Cloud shows downloaded out of owned, Device
    // shows downloaded only, and Upgrades shows total (owned plus upgrades) then owned. Any other tab falls back to the
    // plain volume count of downloadedCount.
    val text = if (currentTab.tabIndex == BookSetMainScreenRoutes.CloudScreen.tabIndex) {
        val text = stringResource(R.string.library_number_of_volumes_downloaded_from_cloud)
        // Cloud passes two numbers, downloaded then owned, in that order; a resource whose
        // placeholders expect a different order or count would show wrong values or fail to
        // format.
        String.format(text, downloadedCount, ownedCount)
    } else if (currentTab.tabIndex == BookSetMainScreenRoutes.DeviceScreen.tabIndex) {
        val text = stringResource(R.string.library_number_of_volumes_downloaded)
        String.format(text, downloadedCount)
    } else if (currentTab.tabIndex == BookSetMainScreenRoutes.UpgradesScreen.tabIndex) {
        val text = stringResource(R.string.library_number_of_volumes_owned)
        // Upgrades passes totalCount before ownedCount, so the first placeholder gets the larger,
        // combined figure.
        String.format(text, totalCount, ownedCount)
    } else {
        val text = stringResource(R.string.library_number_of_volumes)
        String.format(text, downloadedCount)
    }

    // Center arrangement keeps the count text, and the button when present, grouped in the middle
    // of the row rather than spread to the edges.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp, vertical = 0.dp),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.Top,
    ) {
        Text(
            text = text,
            color = QuabeVioTheme.colors.otBlackOrWhiteCC,
            fontSize = 14.sp,
            fontFamily = QuabeVioTheme.typography.sourceSansPro,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
        )

        // The download action exists only on the Cloud tab and only when hideDownloadAll is false.
        // On every other tab, or when hidden, the row holds just the count text.
        if (!hideDownloadAll && currentTab.tabIndex == BookSetMainScreenRoutes.CloudScreen.tabIndex) {
            // The spacer is added only together with the button, so the text alone has no trailing
            // gap.
            Spacer(Modifier.width(10.dp))

            // count is the number of owned volumes not yet downloaded. For example, 12 owned with 5
            // downloaded shows 7.
            DownloadAllVolumesButton(
                count = ownedCount - downloadedCount,
                downloading = downloading,
                onDownloadAll = { onDownloadAllVolumes() },
                onCancelDownload = { onCancelDownloadAllVolumes() },
                modifier = Modifier.align(Alignment.Top),
            )
        }
    }
}

/**
 * Clickable text that toggles on downloading. While a download runs, it shows the cancel label and
 * calls onCancelDownload. Otherwise it formats count into the available-to-download label and
 * calls onDownloadAll.
 */
@Composable
private fun DownloadAllVolumesButton(
    count: Int,
    downloading: Boolean,
    onDownloadAll: () -> Unit,
    onCancelDownload: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // The label and the click action below are both chosen from the same downloading flag. This
    // keeps what the user reads matched to what a tap does.
    val text = if (downloading) {
        stringResource(id = R.string.cancel_all)
    } else {
        val text = stringResource(R.string.library_volumes_available_to_download)
        // count goes in as an integer argument. For example, with 12 owned and 5 downloaded, the
        // caller passes 7.
        String.format(text, count)
    }

    val onClick = if (downloading) {
        onCancelDownload
    } else {
        onDownloadAll
    }

    // The caller's modifier comes first and clickable is appended. Alignment from the row is
    // therefore kept, and the tap area covers just this text.
    Text(
        text = text,
        modifier = modifier
            .clickable { onClick() },
        color = QuabeVioTheme.colors.otTransparentButtonText,
        fontSize = 14.sp,
        fontWeight = FontWeight.W400,
        fontFamily = QuabeVioTheme.typography.sourceSansPro,
        letterSpacing = 0.sp,
    )
}
