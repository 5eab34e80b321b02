package quabevio.melvovio.fragments.search.views

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ContentCopy
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import quabevio.melvovio.R
import quabevio.melvovio.common.CommonDropDownMenuItem
import quabevio.melvovio.common.CommonDropdownMenu
import quabevio.melvovio.fragments.search.data.VerseReferenceItem
import quabevio.melvovio.themes.QuabeVioTheme

// One AI search result: a tappable reference that opens a context menu, followed by the verse text.
@Composable
private fun AIResultItem(
    item: VerseReferenceItem,
    onCopyResult: () -> Unit,
    onGoToMainWindow: () -> Unit,
    onOpenResultInMainWindow: () -> Unit,
    onOpenResultInSplitWindow: () -> Unit
) {
    // Keyed on item, so the reference is only re-formatted when the item changes. It is null when
    // startVerse is null, and the Text below then shows an empty string.
    val referenceString = remember(item) {
        item.startVerse?.formatReference(true)?.text
    }
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clickable { onGoToMainWindow() }
            .padding(horizontal = 16.dp, vertical = 8.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Remembered per row and starts false, so each result's menu opens and closes on its own.
        val contextMenuState = remember { mutableStateOf(false) }
        // The Box anchors the dropdown to the reference text rather than to the whole row.
        Box(
            contentAlignment = Alignment.TopStart,
        ){
            // This Text's own clickable takes the tap, so tapping the reference opens the menu
            // instead of firing the row's onGoToMainWindow. Taps elsewhere in the row still go to
            // the main window.
            Text(
                text = referenceString ?: "",
                modifier = Modifier.clickable { contextMenuState.value = true },
                color = QuabeVioTheme.colors.otLinkColor,
                fontSize = 14.sp,
                fontFamily =  QuabeVioTheme.typography.sourceSansPro,
                textAlign = TextAlign.Center
            )
            // The menu is only composed while the flag is set. Dismissing it clears the flag and
            // removes it.
            if(contextMenuState.value) {
                CommonDropdownMenu(
                    expanded = contextMenuState.value,
                    onDismissRequest = { contextMenuState.value = false },
                    expandedContent = {
                        CommonDropDownMenuItem(
                            text = stringResource(R.string.copy),
                            icon = Icons.Default.ContentCopy,
                            onClick = onCopyResult
                        )
                        CommonDropDownMenuItem(
                            text = stringResource(R.string.go_to_location_in_main_window),
                            icon = painterResource(QuabeVioTheme.icons.otOpenBook),
                            onClick = onOpenResultInMainWindow
                        )
                        CommonDropDownMenuItem(
                            text = stringResource(R.string.go_to_location_in_split_window),
                            icon = painterResource(QuabeVioTheme.icons.otOpenParallel),
                            onClick = onOpenResultInSplitWindow
                        )
                    }
                )
            }

        }
        // Long verses are cut to four lines with an ellipsis. A null verseText shows as empty.
        Text(
            text = item.verseText ?: "",
            color =  QuabeVioTheme.colors.otTertiaryForeground,
            fontSize = 16.sp,
            fontFamily =  QuabeVioTheme.typography.sourceSansPro,
            overflow = TextOverflow.Ellipsis,
            maxLines = 4
        )
    }
}
