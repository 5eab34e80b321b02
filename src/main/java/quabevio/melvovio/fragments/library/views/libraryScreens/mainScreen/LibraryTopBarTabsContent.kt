/*
 * Renders one tab per library route in the top bar, marks as selected the tab whose position
 * matches currentTab.tabIndex, and passes clicks back to the caller. Each title's size comes from
 * an invisible copy of the longest title, whose fitted size is stored in state and applied to the
 * visible title. Because every tab measures that same string, all tabs end up with the size that
 * fits the longest one.
 */
package quabevio.melvovio.fragments.library.views.libraryScreens.mainScreen

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.Tab
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import quabevio.melvovio.common.AutoSizeFontSizeToFitWidth
import quabevio.melvovio.fragments.library.views.libraryScreens.mainScreen.navigation.LibraryMainScreenRoutes
import quabevio.melvovio.themes.QuabeVioTheme
import quabevio.melvovio.themes.colorData.MelvoVioCustomColors
import java.util.Locale

/**
 * longestTabString alone decides the font size for every tab, so it should be the widest title
 * among the tabs. Each visible title comes from its route's screenName resource.
 */
@Composable
fun LibraryTopBarTabsContent(
    tabs: Collection<LibraryMainScreenRoutes>,
    currentTab: LibraryMainScreenRoutes,
    onTabClicked: (LibraryMainScreenRoutes) -> Unit,
    longestTabString: String,
) {
    // Selection compares the position in iteration order with currentTab.tabIndex, so tabs must
    // iterate in the same order as their tabIndex values. For example, with tabs [A(0), B(1)] and
    // currentTab B, only index 1 is selected.
    tabs.forEachIndexed { index, tab ->
        val selected = currentTab.tabIndex == index

        // The click callback receives the route object itself, not its index.
        Tab(
            selected = selected,
            onClick = { onTabClicked(tab) },
            modifier = Modifier.padding(0.dp),
            text = {

                var initialFontSize by remember { mutableStateOf(13.sp) }

                Box(
                    modifier = Modifier,
                    contentAlignment = Alignment.TopStart,
                ) {
                    // Invisible text sized from the longest tab title; reports the font size that fits
                    AutoSizeFontSizeToFitWidth(
                        text = longestTabString.uppercase(Locale.ROOT),
                        maxFontSize = 13.sp,
                        color = MelvoVioCustomColors.OT_TRANSPARENT,
                        fontFamily = QuabeVioTheme.typography.sourceSansPro,
                        fontWeight = FontWeight.W600,
                        letterSpacing = 0.sp,
                        maxLines = 1,
                        overflow = TextOverflow.Clip,
                        modifier = Modifier
                            .fillMaxWidth(),
                        onFontSizeChanged = { newFontSize ->
                            initialFontSize = newFontSize
                        },
                    )

                    // This is uppercased with Locale.ROOT, just like longestTabString above, so
                    // the measured text and the shown text have the same casing and the fitted
                    // size applies.
                    val title = stringResource(tab.screenName).uppercase(Locale.ROOT)
                    // The size starts at 13.sp, equal to maxFontSize, and the text redraws at
                    // whatever size onFontSizeChanged last stored. It is centred over the
                    // invisible measuring text, which fills the width and so sets the Box size.
                    Text(
                        text = title,
                        modifier = Modifier.align(Alignment.Center),
                        color = QuabeVioTheme.colors.otBlackOrWhiteB3,
                        fontWeight = FontWeight.W600,
                        fontSize = initialFontSize,
                        letterSpacing = 0.sp,
                        overflow = TextOverflow.Clip,
                        maxLines = 1,
                        minLines = 1,
                    )
                }
            })
    }
}
