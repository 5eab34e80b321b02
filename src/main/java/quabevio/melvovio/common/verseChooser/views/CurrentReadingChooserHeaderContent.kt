/*
 * Renders the verse chooser header: the parent node's title on top, then a row of two header
 * buttons with the current chapter and verse numbers. Tapping a button sends a node and a chooser
 * level back through onNodeSelected, so the caller decides what comes next. The composable keeps
 * no state of its own. Each null node, or a missing chapter or verse number, shows as an empty
 * string instead.
 */
package quabevio.melvovio.common.verseChooser.views

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import quabevio.melvovio.R
import quabevio.melvovio.common.getNonScaledSp
import quabevio.melvovio.common.coreExtensions.verseLocation
import quabevio.melvovio.common.verseChooser.models.VerseChooserLevel
import quabevio.melvovio.themes.QuabeVioTheme

import unnamed.ChapterEntity

@Composable
internal fun CurrentReadingChooserHeaderContent(
    parentNode: ChapterEntity?,
    chapterNode: ChapterEntity?,
    onNodeSelected: (ChapterEntity, VerseChooserLevel) -> Unit,
    verseNode: ChapterEntity?,
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(6.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // With no parent node the title is an empty string.
        Text(
            text = parentNode?.GetTitle() ?: "",
            modifier = Modifier
                .padding(horizontal = 8.dp, vertical = 0.dp),
            color = QuabeVioTheme.colors.otWhiteOrBlack,
            fontSize = getNonScaledSp(16),
            fontFamily = QuabeVioTheme.typography.sourceSansPro,
        )
        Row(
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            // fillMaxWidth(0.5f) gives this button half the row. Row measures its children in
            // order, so the verse button's fillMaxWidth takes only the width that is left. The 4dp
            // inner paddings leave an 8dp gap between the two buttons.
            ChooserHeaderButton(
                title = stringResource(R.string.chapter),
                curVal = (chapterNode?.verseLocation?.chapter)?.toString() ?: "",
                modifier = Modifier
                    .fillMaxWidth(0.5f)
                    .padding(PaddingValues(6.dp, 6.dp, 4.dp, 6.dp))
                    .clickable {
                        // Tapping chapter passes the parent node at Book level. With a null parent
                        // the tap does nothing.
                        parentNode?.let { onNodeSelected(it, VerseChooserLevel.Book) }
                    }
            )
            ChooserHeaderButton(
                title = stringResource(R.string.verse),
                curVal = verseNode?.verseLocation?.verse?.toString() ?: "",
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(PaddingValues(4.dp, 6.dp, 6.dp, 6.dp))
                    .clickable {
                        // Tapping verse passes the chapter node at Chapter level. Each button
                        // hands over the node one level above the value it displays.
                        chapterNode?.let { onNodeSelected(it, VerseChooserLevel.Chapter) }
                    }
            )
        }
    }
}
