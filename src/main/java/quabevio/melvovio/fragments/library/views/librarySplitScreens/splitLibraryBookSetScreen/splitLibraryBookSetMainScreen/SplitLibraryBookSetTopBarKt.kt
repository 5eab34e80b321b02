/*
 * Draws the top of a book-set split screen: a row of tabs with one selected-tab indicator, and
 * under it a one-line volume-count summary with an optional download-all control. Callers pass in
 * the current tab, counts, flags and callbacks, and every tap is sent back through those
 * callbacks. The only state kept here is each tab's font size, held in remember. Tab names are
 * resolved before the tab row is built, so each tab can size its text against the longest name.
 */
package quabevio.melvovio.fragments.library.views.librarySplitScreens.splitLibraryBookSetScreen.splitLibraryBookSetMainScreen

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.Tab
import androidx.compose.material.TabPosition
import androidx.compose.material.TabRow
import androidx.compose.material.TabRowDefaults
import androidx.compose.material.contentColorFor
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import quabevio.melvovio.R
import quabevio.melvovio.common.AutoSizeFontSizeToFitWidth
import quabevio.melvovio.fragments.library.views.common.LibraryBadge
import quabevio.melvovio.fragments.library.views.libraryScreens.bookSetScreen.bookSetMainScreen.navigation.BookSetMainScreenRoutes
import quabevio.melvovio.fragments.library.views.librarySplitScreens.splitLibraryBookSetScreen.splitLibraryBookSetMainScreen.navigation.SplitLibraryBookSetMainScreenRoutes
import quabevio.melvovio.themes.QuabeVioTheme
import quabevio.melvovio.themes.colorData.MelvoVioCustomColors

/**
 * A text label that works as a button. isCancel picks both the label and the click callback, so
 * the label always matches the action a tap will run.
 */
@Composable
private fun DownloadAllVolumesButton(
    count: Int,
    isCancel: Boolean,
    onDownloadAll: () -> Unit,
    onCancelDownloadAll: () -> Unit,
    modifier: Modifier = Modifier
) {
    val displayText = if (isCancel)
        stringResource(R.string.cancel_all)
    else
        stringResource(R.string.library_volumes_available_to_download).format(count)
    val onClick = if (isCancel)
        onCancelDownloadAll
    else
        onDownloadAll

    Text(
        text = displayText,
        modifier = modifier
            .clickable(
                onClick = onClick
            ),
        color = QuabeVioTheme.colors.otTransparentButtonText,
        fontSize = 14.sp,
        fontWeight = FontWeight.W400,
        fontFamily = QuabeVioTheme.typography.sourceSansPro,
        letterSpacing = 0.sp
    )
}

/**
 * Tabs are matched by tabIndex, both to look up names and to place the indicator. tabIndex values
 * are expected to run from 0 in the same order as the tabs collection.
 */
@Composable
fun SplitLibraryBookSetTopBarTabs(
    tabs: Collection<SplitLibraryBookSetMainScreenRoutes>,
    currentTab: SplitLibraryBookSetMainScreenRoutes,
    upgradesCount: Int,
    badgeUpgradesTab: Boolean,
    onTabClicked: (SplitLibraryBookSetMainScreenRoutes) -> Unit
) {
    // A first pass over all tabs fills tabToName and finds the longest name by character count.
    // For example, names of lengths 5, 11 and 11 keep the first 11-character name, because the
    // comparison is strictly greater. With no tabs the string stays empty.
    var longestTabString = ""
    val tabToName: HashMap<Int, String> = hashMapOf()

    tabs.forEach {
        // Only the upgrades tab formats its name, with upgradesCount passed as a string. For
        // example, 4 is passed as "4" into that resource's placeholder.
        val resolvedName = if (it.tabIndex == SplitLibraryBookSetMainScreenRoutes.UpgradesScreen.tabIndex)
            stringResource(it.screenName).format(upgradesCount.toString())
        else stringResource(it.screenName)
        tabToName[it.tabIndex] = resolvedName

        if (resolvedName.length > longestTabString.length) {
            longestTabString = resolvedName
        }
    }

    TabRow(
        selectedTabIndex = currentTab.tabIndex,
        backgroundColor = Color.Transparent,
        contentColor = contentColorFor(QuabeVioTheme.colors.otLibraryBackground),
        indicator = @Composable { tabPositions: List<TabPosition> ->
            TabRowDefaults.Indicator(
                modifier = with(TabRowDefaults) { Modifier.tabIndicatorOffset(tabPositions[currentTab.tabIndex]) },
                height = 2.dp,
                color = QuabeVioTheme.colors.otBlackOrWhiteB3
            )
        },
    ) {
        // index is the position in the collection. selected compares it with currentTab.tabIndex,
        // which relies on positions and tabIndex values being the same.
        tabs.forEachIndexed { index, screen ->
            Tab(
                selected = currentTab.tabIndex == index,
                onClick = { onTabClicked(screen) },
                modifier = Modifier.padding(0.dp),
                text = {
                    var tabTextSize by remember {
                        // Each tab has its own size, starting at the 13.sp maximum. It is replaced
                        // whenever the hidden measuring text reports a size through
                        // onFontSizeChanged.
                        mutableStateOf(13.sp)
                    }
                    Box {
                        // Use the longest tab string to resize the text.
                        AutoSizeFontSizeToFitWidth(
                            text = (longestTabString).uppercase(),
                            maxFontSize = 13.sp,
                            color = MelvoVioCustomColors.OT_TRANSPARENT,
                            fontFamily = QuabeVioTheme.typography.sourceSansPro,
                            modifier = Modifier.fillMaxWidth(),
                            fontWeight = FontWeight.W600,
                            letterSpacing = 0.sp,
                            maxLines = 1,
                            overflow = TextOverflow.Clip,
                            onFontSizeChanged = {
                                tabTextSize = it
                            }
                        )
                        // The visible label sits over the transparent measuring text in the same
                        // Box and uses the size measured from the longest name. This gives each
                        // tab the same size as long as the tabs are the same width. If the map has
                        // no entry, the raw resource name is shown, neither formatted nor
                        // uppercased.
                        Text(
                            text = tabToName[screen.tabIndex]?.uppercase() ?: stringResource(screen.screenName),
                            modifier = Modifier.align(Alignment.Center),
                            color = QuabeVioTheme.colors.otBlackOrWhiteB3,
                            fontSize = tabTextSize,
                            fontWeight = FontWeight.W600,
                            letterSpacing = 0.sp,
                            overflow = TextOverflow.Clip,
                            maxLines = 1,
                        )
                        // The badge appears only on the upgrades tab and only when
                        // badgeUpgradesTab is true. Tapping it does the same as tapping the tab.
                        // It is drawn 15dp square, moved 7dp right and 7dp up from the top-start
                        // corner.
                        if (screen.tabIndex == BookSetMainScreenRoutes.UpgradesScreen.tabIndex && badgeUpgradesTab) {
                            LibraryBadge(
                                onBadgeClicked = { onTabClicked(screen) },
                                modifier = Modifier
                                    .align(Alignment.TopStart)
                                    .size(15.dp)
                                    .offset(7.dp, (-7).dp)
                            )
                        }
                    }
                }
            )
        }
    }
}

/**
 * A centred row with a volume-count sentence chosen by the current tab. On the cloud tab it is
 * followed by the download-all or cancel control.
 */
@Composable
fun SplitLibraryBookSetVolumeCountDescriptionAndDownloadButton(
    currentTab: SplitLibraryBookSetMainScreenRoutes,
    downloadedVolumesCount: Int,
    allDownloadedVolumesCount: Int,
    unlockedVolumesCount: Int,
    isDownloadingAll: Boolean,
    isDownloadHidden: Boolean,
    onDownloadAllVolumes: () -> Unit,
    onCancelDownloadAllVolumes: () -> Unit
) {
    // The cloud tab shows downloaded and total counts, the device tab only downloaded, and the
    // upgrades tab total and unlocked. Any other tab falls back to the downloaded count with a
    // generic string.
    val descriptiveString = when (currentTab.tabIndex) {
        BookSetMainScreenRoutes.CloudScreen.tabIndex -> stringResource(R.string.library_number_of_volumes_downloaded_from_cloud).format(
            downloadedVolumesCount, allDownloadedVolumesCount
        )

        BookSetMainScreenRoutes.DeviceScreen.tabIndex -> stringResource(R.string.library_number_of_volumes_downloaded).format(
            downloadedVolumesCount
        )

        BookSetMainScreenRoutes.UpgradesScreen.tabIndex -> stringResource(R.string.library_number_of_volumes_owned).format(
            allDownloadedVolumesCount, unlockedVolumesCount
        )

        else ->
            stringResource(R.string.library_number_of_volumes).format(
            downloadedVolumesCount
        )
    }
    // Descriptive text indicating volume count and download button
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.Top
    ) {
        // The sentence is kept to one line and cut with an ellipsis, so a long translation cannot
        // push the button onto a new line.
        Text(
            text = descriptiveString,
            color = QuabeVioTheme.colors.otBlackOrWhiteCC,
            fontSize = 14.sp,
            fontFamily = QuabeVioTheme.typography.sourceSansPro,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
        )
        // The button needs both conditions: download must not be hidden, and the current tab must
        // be the cloud tab.
        if (!isDownloadHidden) {
            if (currentTab.tabIndex == SplitLibraryBookSetMainScreenRoutes.CloudScreen.tabIndex) {
                Spacer(modifier = Modifier.width(10.dp))
                // The count passed is the volumes not yet downloaded. For example, 12 total and 9
                // downloaded gives 3. While isDownloadingAll is true, the same control shows the
                // cancel label and runs the cancel callback instead.
                DownloadAllVolumesButton(
                    allDownloadedVolumesCount - downloadedVolumesCount,
                    isDownloadingAll,
                    onDownloadAllVolumes,
                    onCancelDownloadAllVolumes,
                    modifier = Modifier.align(Alignment.Top)
                )
            }
        }
    }
}
