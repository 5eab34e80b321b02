package quabevio.melvovio.fragments.study.views

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.layout.positionInWindow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import core.otRelatedContent.results.IRCSection
import quabevio.melvovio.themes.QuabeVioTheme

/**
 * Title row of one related-content section; every section but the first has a divider above it.
 */
@Composable
fun SectionHeader(section: IRCSection, showDivider: Boolean) {
    Column(modifier = Modifier.fillMaxWidth()) {
        if (showDivider) {
            HorizontalDivider(
                modifier = Modifier.fillMaxWidth(),
                color = QuabeVioTheme.colors.otResourceGuideDividerColor
            )
        }
        Text(
            text = section.GetTitle(),
            modifier = Modifier.padding(horizontal = 16.dp, vertical = 10.dp),
            color = QuabeVioTheme.colors.otBlackOrWhite,
            fontSize = 18.sp,
            fontFamily = QuabeVioTheme.typography.sourceSansPro
        )
    }
}

/** The header of the section at index among the sections. */
@Composable
fun RelatedContentSectionHeader(section: IRCSection, index: Int) = SectionHeader(section, index != 0)

/**
 * One cross reference in a group's flow of references: its title in the cross-reference colour.
 * A tap hands over where it landed, in window coordinates.
 */
@Composable
fun CrossRefItem(text: String, onClick: (Offset) -> Unit) {
    val topLeft = remember { mutableStateOf(Offset.Zero) }
    Text(
        text = text,
        modifier = Modifier
            .padding(horizontal = 4.dp, vertical = 2.dp)
            .onGloballyPositioned { topLeft.value = it.positionInWindow() }
            .pointerInput(onClick) { detectTapGestures { offset -> onClick(topLeft.value + offset) } },
        color = QuabeVioTheme.colors.otResourceGuideCrossReferenceColor,
        fontSize = 16.sp,
        fontFamily = QuabeVioTheme.typography.sourceSansPro
    )
}
