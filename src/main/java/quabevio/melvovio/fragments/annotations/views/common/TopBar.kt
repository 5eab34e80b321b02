/*
 * Builds the Compose top-bar pieces for the annotation and reading-history screens: three tab rows
 * and a search field. Each tab row has a transparent background, a 2 dp accent indicator placed at
 * the selected tab's position, and one Tab per enum entry that reports clicks through the
 * callback. None of them holds state, so the caller must pass the new currentTab back in before
 * the highlight moves. Two of the rows stack an invisible copy of the longest tab name under each
 * label. The search bar works the same way: it shows the text it is given and sends every edit,
 * including clearing, to textChanged.
 */
package quabevio.melvovio.fragments.annotations.views.common

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActionScope
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.Tab
import androidx.compose.material.TabPosition
import androidx.compose.material.TabRow
import androidx.compose.material.TabRowDefaults
import androidx.compose.material.TabRowDefaults.tabIndicatorOffset
import androidx.compose.material.Text
import androidx.compose.material.TextFieldDefaults
import androidx.compose.material.TextField
import androidx.compose.material.contentColorFor
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Clear
import androidx.compose.material.icons.filled.Search
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import quabevio.melvovio.fragments.annotations.models.dataModels.AnnotationOverviewTabsEnum
import quabevio.melvovio.fragments.annotations.models.dataModels.ReadingHistoryTabsEnum
import quabevio.melvovio.themes.QuabeVioTheme

/**
 * Picks the selected tab by currentTab.tabIndex, not by the tab's place in tabs, so tabIndex must
 * match the order in which tabs is iterated. When showTabNames is false, text is null and the tabs
 * carry no label.
 */
@Composable
fun AnnotationSplitTopBarTabs(
    tabs: Iterable<AnnotationOverviewTabsEnum>,
    currentTab: AnnotationOverviewTabsEnum,
    showTabNames: Boolean,
    onTabClicked: (AnnotationOverviewTabsEnum) -> Unit
) {

    // The indicator looks up tabPositions by tabIndex, so an index at or past the number of tabs
    // throws when the indicator is drawn.
    TabRow(
        selectedTabIndex = currentTab.tabIndex,
        backgroundColor = Color.Transparent,
        contentColor = contentColorFor(QuabeVioTheme.colors.otLibraryBackground),
        indicator = { tabPositions: List<TabPosition> ->
            TabRowDefaults.Indicator(
                Modifier.tabIndicatorOffset(tabPositions[currentTab.tabIndex]),
                height = 2.dp,
                color = QuabeVioTheme.colors.otAccentColor
            )
        },
        tabs = {
            tabs.forEach { tab ->
                Tab(
                    selected = tab == currentTab,
                    onClick = { onTabClicked(tab) },
                    text = if (showTabNames) {
                        { Text(stringResource(tab.tabNameResource)) }
                    } else null
                )
            }
        }
    )
}

/**
 * Does the same as AnnotationSplitTopBarTabs, but each visible label sits on top of a hidden copy
 * of the longest label.
 */
@Composable
fun AnnotationTopBarTabs(
    tabs: Iterable<AnnotationOverviewTabsEnum>,
    currentTab: AnnotationOverviewTabsEnum,
    showTabNames: Boolean,
    onTabClicked: (AnnotationOverviewTabsEnum) -> Unit
) {

    // Compares names by character count and keeps the first on a tie. For names of 5 and 10
    // characters, longestTab ends up as the 10-character name.
    var longestTab = ""
    for (tab in tabs) {
        // Names are resolved through stringResource, so the length comparison uses the current
        // locale's text on every recomposition.
        val tabName = stringResource(tab.tabNameResource)
        if (tabName.length > longestTab.length) {
            longestTab = tabName
        }
    }
    // Appends a tab character, so the hidden text is always one character longer than any label.
    longestTab += "\t"


    TabRow(
        selectedTabIndex = currentTab.tabIndex,
        backgroundColor = Color.Transparent,
        contentColor = contentColorFor(QuabeVioTheme.colors.otLibraryBackground),
        indicator = { tabPositions: List<TabPosition> ->
            TabRowDefaults.Indicator(
                Modifier.tabIndicatorOffset(tabPositions[currentTab.tabIndex]),
                height = 2.dp,
                color = QuabeVioTheme.colors.otAccentColor
            )
        },
        tabs = {
            tabs.forEach { tab ->
                Tab(
                    selected = tab == currentTab,
                    onClick = { onTabClicked(tab) },
                    text = if (showTabNames) {
                        {
                            // The invisible longest name keeps every tab the same width
                            Box {
                                // The Box sizes itself to its larger child, which is this hidden
                                // text. The real name below is drawn at the Box's top-start corner
                                // over it.
                                Text(longestTab, color = Color.Transparent)
                                Text(stringResource(tab.tabNameResource))
                            }
                        }
                    } else null
                )
            }
        }
    )
}

/**
 * Always shows tab names, and finds the selected tab by its position in tabs rather than by a
 * tabIndex field.
 */
@Composable
fun ReadingHistoryTabs(
    tabs: Iterable<ReadingHistoryTabsEnum>,
    currentTab: ReadingHistoryTabsEnum,
    onTabClicked: (ReadingHistoryTabsEnum) -> Unit
) {
    // Unlike AnnotationTopBarTabs, no tab character is appended, so the hidden text is exactly the
    // longest name.
    var longestTab = ""
    for (tab in tabs) {
        val tabName = stringResource(tab.tabNameResource)
        if (tabName.length > longestTab.length) {
            longestTab = tabName
        }
    }

    // The selected tab is found by its position in tabs.
    val selectedTabIndex = tabs.indexOf(currentTab)
    // If currentTab is not in tabs, indexOf returns -1, and tabPositions[-1] throws once the
    // indicator is drawn.
    TabRow(
        selectedTabIndex = selectedTabIndex,
        backgroundColor = Color.Transparent,
        contentColor = contentColorFor(QuabeVioTheme.colors.otLibraryBackground),
        indicator = { tabPositions: List<TabPosition> ->
            TabRowDefaults.Indicator(
                Modifier.tabIndicatorOffset(tabPositions[selectedTabIndex]),
                height = 2.dp,
                color = QuabeVioTheme.colors.otAccentColor
            )
        },
        tabs = {
            tabs.forEach { tab ->
                Tab(
                    selected = tab == currentTab,
                    onClick = { onTabClicked(tab) },
                    text = {
                        // The invisible longest name keeps every tab the same width
                        Box {
                            // The hidden longest name gives the Box its size, and the visible name
                            // is drawn over it.
                            Text(longestTab, color = Color.Transparent)
                            Text(stringResource(tab.tabNameResource))
                        }
                    }
                )
            }
        }
    )
}

/**
 * Keeps no text of its own. A change only shows up after the caller feeds the new value back in as
 * text.
 */
@Composable
fun SearchBar(
    text: String,
    textChanged: (String) -> Unit,
    modifier: Modifier = Modifier,
    backgroundColor: Color = QuabeVioTheme.colors.otLibraryBackground
) {

    val focusManager = LocalFocusManager.current

    // remember is keyed on focusManager, so the Done handler is rebuilt only when the focus
    // manager changes. Pressing Done takes focus away from the field.
    val onDone: KeyboardActionScope.() -> Unit = remember(focusManager) {
        { focusManager.clearFocus() }
    }
    val actions = KeyboardActions(onDone = onDone)

    // The caller's modifier goes on the Row. The TextField inside fills the width and adds 16 dp
    // of padding on every side.
    Row(modifier = modifier
        .fillMaxWidth(), horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Top) {
        // singleLine keeps the field on one line, so the keyboard's Done action reaches onDone
        // instead of adding a new line. The placeholder text "Search" is fixed and not taken from
        // resources.
        TextField(
            value = text,
            onValueChange = textChanged,
            modifier = Modifier
                .fillMaxWidth()
                .padding(16.dp),
            placeholder = {
                Text("Search")
            },
            leadingIcon = {
                Icon(Icons.Filled.Search, contentDescription = null)
            },
            trailingIcon = {
                if (text.isNotEmpty()) {
                    // Clearing goes through textChanged with an empty string. Once the caller
                    // passes that back, text.isNotEmpty() is false and this button is no longer
                    // drawn.
                    IconButton(onClick = { textChanged("") }) {
                        Icon(Icons.Filled.Clear, contentDescription = null)
                    }
                }
            },
            keyboardActions = actions,
            singleLine = true,
            maxLines = 1,
            shape = RoundedCornerShape(2.dp),
            colors = TextFieldDefaults.textFieldColors(
                textColor = QuabeVioTheme.colors.otBlackOrWhite,
                backgroundColor = backgroundColor,
                cursorColor = QuabeVioTheme.colors.otBlackOrWhiteB3,
                focusedIndicatorColor = QuabeVioTheme.colors.otBlackOrWhiteB3,
                unfocusedIndicatorColor = QuabeVioTheme.colors.otBlackOrWhiteB3
            ))
    }

}
