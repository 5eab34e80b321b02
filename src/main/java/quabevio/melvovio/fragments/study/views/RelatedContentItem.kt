package quabevio.melvovio.fragments.study.views

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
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

import quabevio.melvovio.themes.QuabeVioTheme

import core.otRelatedContent.entity.ICrossReferencesGroup
import core.otRelatedContent.items.IRCItem
import core.otRelatedContent.results.IRCSection

import unnamed.TextFont

/**
 * One row of a resource guide section: a cross-reference group as a flow of its references, any
 * other item as its title over its subtitle in the resource guide font's size. A tap hands the
 * item, its section and where the tap landed (window coordinates) to onItemSelected.
 * expandedMap is the page's record of expanded sections; a row reads nothing from it.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
fun RelatedContentItem(
    item: IRCItem,
    section: IRCSection,
    expandedMap: MutableMap<IRCSection, List<IRCItem>>,
    font: TextFont,
    onItemSelected: (item: IRCItem, section: IRCSection, offset: Offset) -> Unit
) {
    val onClick: (IRCItem, Offset) -> Unit = { selected, offset -> onItemSelected(selected, section, offset) }
    if (item is ICrossReferencesGroup) {
        FlowRow(modifier = Modifier.fillMaxWidth().padding(horizontal = 12.dp, vertical = 4.dp)) {
            CrossReferenceGroupItemLambda(item, onClick)(this)
        }
        return
    }
    val topLeft = remember { mutableStateOf(Offset.Zero) }
    val fontSize = if (font.size > 0) font.size.sp else 16.sp
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .onGloballyPositioned { topLeft.value = it.positionInWindow() }
            .pointerInput(item) { detectTapGestures { offset -> onClick(item, topLeft.value + offset) } }
            .padding(horizontal = 12.dp, vertical = 8.dp)
    ) {
        Text(
            text = item.GetTitle().orEmpty(),
            color = QuabeVioTheme.colors.otThemedText,
            fontSize = fontSize,
            fontFamily = QuabeVioTheme.typography.sourceSansPro
        )
        val subtitle = item.GetSubtitle()
        if (!subtitle.isNullOrBlank()) {
            Text(
                text = subtitle,
                color = QuabeVioTheme.colors.otThemedText,
                fontSize = fontSize * 0.85f,
                fontFamily = QuabeVioTheme.typography.sourceSansPro
            )
        }
    }
}
