/*
 * Builds the settings screen for one sub section: a top bar, two switches for the whole sub
 * section, and a reorderable list of its books, each with its own switch. The screen reads the
 * view model's state flows as Compose state and sends every user action back through method
 * references on that view model, so the view model holds the data and the views only show it. The
 * state for reordering books is kept with the list's scroll state, and each move is reported
 * through onBookMoved as a pair of indices.
 */
package com.melvovio.bible.ui.settings.rcSettings.views

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import quabevio.melvovio.common.DraggableItem
import quabevio.melvovio.common.OTSwitch
import quabevio.melvovio.common.dragContainer
import quabevio.melvovio.common.rememberDragDropState
import quabevio.melvovio.fragments.library.views.common.LibraryImage
import quabevio.melvovio.fragments.library.views.common.getGenericMissingResource
import quabevio.melvovio.themes.QuabeVioTheme

import quabevio.melvovio.settings.data.RCBookWrapper
import quabevio.melvovio.settings.viewModels.RCSubSettingViewModel
import com.melvovio.core.R

import unnamed.DocumentFiles

/**
 * Recomposes whenever one of the three collected flows emits a new value; until the sub section is
 * non-null, nothing is drawn, not even the top bar.
 */
@Composable
fun RCSubSettingsView(
    rcSubSettingViewModel: RCSubSettingViewModel,
    onBackPressed: () -> Unit
) {
    val subSection = rcSubSettingViewModel.subSection.collectAsState().value
    // Unlike the values around it, the book list is read as it is rather than collected from a
    // flow.
    val items = rcSubSettingViewModel.subSectionBooks
    val showSubSectionInRC = rcSubSettingViewModel.showSubSectionInRC.collectAsState().value
    val hideSubSectionsWith0Hits = rcSubSettingViewModel.hideSubSectionWith0Hits.collectAsState().value

    // Nothing is shown until the sub section is available
    if (subSection != null) {
        // If the title is null, the text is the show string followed by a single space.
        val showSubSectionInRCDescription = stringResource(id = R.string.show) + " " + (subSection.GetTitle() ?: "")
        Scaffold(
            containerColor = QuabeVioTheme.colors.otPopupBackground,
            modifier = Modifier
                .clickable(false, onClick = {}),
            topBar = {
                Column {
                    // A null sub setting title gives an empty title rather than a crash.
                    RCSubSettingsTopBar(
                        rcSubSettingViewModel.subSettingTitle.orEmpty(),
                        onBackPressed
                    )
                    // The switch shows only the collected value, so it changes only after the view
                    // model updates its flow in response to the toggle.
                    DescriptionAndToggleSwitch(
                        showSubSectionInRCDescription,
                        showSubSectionInRC,
                        rcSubSettingViewModel::onShowSubSectionInRCToggled
                    )
                    // A 5 dp gap separates the two switch rows inside the top bar column.
                    Spacer(modifier = Modifier.height(5.dp))
                    DescriptionAndToggleSwitch(
                        stringResource(id = R.string.hide_results_with_0_hits),
                        hideSubSectionsWith0Hits,
                        rcSubSettingViewModel::onHideSubSectionWith0HitsToggled
                    )
                }
            },
            content = {topPad ->
                Box(modifier = Modifier.padding(top = topPad.calculateTopPadding()), contentAlignment = Alignment.TopStart) {
                    // Only the scaffold's top padding is applied, so the list starts below the
                    // full top bar column, including both switch rows.
                    BooksReorderAndToggle(
                        items = items,
                        onBookMoved = rcSubSettingViewModel::onBookMoved,
                        onBookToggled = rcSubSettingViewModel::onShowBookToggled
                    )
                }
            }
        )
    }
}

@Composable
private fun DescriptionAndToggleSwitch(
    description: String,
    checked: Boolean,
    onCheckedChange: (Boolean) -> Unit
) {
    // The row has a fixed height of 40 dp; the text is centred vertically on its own while the
    // switch sits at the top.
    Row(
        verticalAlignment = Alignment.Top,
        modifier = Modifier
            .fillMaxWidth()
            .height(40.dp)
            .padding(horizontal = 16.dp)
    ) {
        // Weight 1 lets the text take all width the switch leaves, and longer text is cut with an
        // ellipsis.
        Text(
            text = description,
            color = QuabeVioTheme.colors.otBlackOrWhiteB3,
            fontSize = 14.sp,
            fontFamily = QuabeVioTheme.typography.sourceSansPro,
            overflow = TextOverflow.Ellipsis,
            softWrap = false,
            maxLines = 2,
            modifier = Modifier
                .align(Alignment.CenterVertically)
                .weight(weight = 1f)
        )
        OTSwitch(checked, onCheckedChanged = onCheckedChange)
    }
}

@Composable
private fun BooksReorderAndToggle(
    items: List<RCBookWrapper>,
    onBookMoved: (Int, Int) -> Unit,
    onBookToggled: (RCBookWrapper, Boolean) -> Unit
) {
    // One list state is passed to both the drag state and the LazyColumn, so both work from the
    // same scroll position and item layout.
    val listState = rememberLazyListState()
    val dragDropState = rememberDragDropState(listState, onBookMoved)
    val hapticFeedback = LocalHapticFeedback.current

    // A long press on the list gives haptic feedback through the platform's long-press type.
    LazyColumn(
        modifier = Modifier.dragContainer(
            dragDropState = dragDropState,
            onLongPress = { offset ->
                hapticFeedback.performHapticFeedback(HapticFeedbackType.LongPress)
            }
        ),
        state = listState,
        contentPadding = PaddingValues(16.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp)
    ) {
        // Keying items by product id keeps each row's identity as books are moved; Compose
        // requires these keys to be unique, so two books with the same product id would fail at
        // layout.
        itemsIndexed(
            items,
            key = { _, book -> book.rcBook.GetProductId() }
        ) { index, item ->
            DraggableItem(dragDropState, index) {
                // Each row is wrapped with the index of its current position, so after a move the
                // wrapper receives the book's new index.
                Column {
                    BookDescriptionAndToggleSwitch(
                        item,
                        onBookToggled
                    )
                }
            }
        }
    }
}

@Composable
private fun BookDescriptionAndToggleSwitch(
    item: RCBookWrapper,
    onBookToggled: (RCBookWrapper, Boolean) -> Unit
) {
    Row(
        verticalAlignment = Alignment.CenterVertically,
        modifier = Modifier
            .fillMaxWidth()
            .height(48.dp)
    ) {
        // The image path is null when no local file is found for the document or that result has
        // no file.
        LibraryImage(
            objectId = item.otDocument.GetObjectId(),
            resourceImagePath = DocumentFiles.getLocalFile(item.otDocument)?.file?.absolutePath,
            photoMissingResource = getGenericMissingResource(item.otDocument.P0()),
            modelItem = item.otDocument.P0(),
            height = 40.dp,
            width = 70.dp
        )

        // A 7 dp gap separates the cover image from the title.
        Spacer(modifier = Modifier.width(7.dp))
        Text(
            text = item.rcBook.GetTitle(),
            color = QuabeVioTheme.colors.otBlackOrWhiteB3,
            fontSize = 14.sp,
            fontFamily = QuabeVioTheme.typography.sourceSansPro,
            overflow = TextOverflow.Ellipsis,
            softWrap = false,
            maxLines = 2,
            modifier = Modifier
                .align(Alignment.CenterVertically)
                .weight(weight = 1f)
        )
        // The checked state comes from the item's own enabled value; a toggle passes the item and
        // the new value to the view model, which decides the result.
        OTSwitch(
            checked = item.enabled.value,
            onCheckedChanged = { enabled -> onBookToggled(item, enabled)}
        )
    }
}
