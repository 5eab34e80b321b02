/*
 * Builds the highlighter selection screen: a list of highlighters from a
 * HighlighterSelectionStateModel, followed by entries that create a highlighter and open every
 * highlight annotation. A local edit-mode flag, toggled from the top bar, makes items editable,
 * turns on drag reordering, and hides the trailing entries. Drag reordering goes through a
 * DragDropState built on the list's scroll state, and its swaps are handed to the model's
 * setHighlighterSortIndex. Leaving edit mode calls finishedEditing on the model. All navigation
 * goes out through onNavigate as AnnotationScreenNavKey values, and back presses go to onBack.
 */
package quabevio.melvovio.fragments.annotations.views.annotationScreens.highlightScreen

import androidx.activity.compose.BackHandler
import androidx.compose.animation.animateColorAsState
import androidx.compose.foundation.LocalIndication
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.absolutePadding
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation3.runtime.NavKey

import quabevio.melvovio.R
import quabevio.melvovio.common.DragDropState
import quabevio.melvovio.common.DraggableItem
import quabevio.melvovio.common.OTHorizontalDivider
import quabevio.melvovio.common.OTTextOnlyButton
import quabevio.melvovio.common.TopBarWithBackArrowAndTrailingIcon
import quabevio.melvovio.common.dragContainer
import quabevio.melvovio.common.rememberDragDropState
import quabevio.melvovio.fragments.annotations.models.stateModels.HighlighterSelectionStateModel
import quabevio.melvovio.fragments.annotations.views.common.AddHighlighterItem
import quabevio.melvovio.fragments.annotations.views.common.HighlighterItem
import quabevio.melvovio.fragments.annotations.views.navigation.AnnotationScreenNavKey
import quabevio.melvovio.themes.QuabeVioTheme

import unnamed.BackgroundColorTokens
import unnamed.ThemeColorTokens
import unnamed.HighlightEntity
import core.otBook.annotations.otManagedAnnotation

/**
 * Full-width row that opens all highlight annotations. One interaction source drives both the
 * click indication and the pressed-state color animations, so the colors follow the same touch
 * that triggers the click.
 */
@Composable
private fun AllHighlightersItem(onClick: () -> Unit) {
    val interactionSource: MutableInteractionSource = remember { MutableInteractionSource() }
    // Re-read on each recomposition, so a press or release switches the targets of both animations
    // below.
    val isPressed: Boolean = interactionSource.collectIsPressedAsState().value
    val bgColor: Color by animateColorAsState(
        if (isPressed) {
            ThemeColorTokens.pressedIndicatorColor(QuabeVioTheme)
        } else {
            BackgroundColorTokens.indicatorColor(QuabeVioTheme)
        }, label = "bg_indicator"
    )
    val fontColor: Color by animateColorAsState(
        if (isPressed) {
            ThemeColorTokens.pressedTextColor(QuabeVioTheme)
        } else {
            ThemeColorTokens.textColor(QuabeVioTheme)
        }, label = "fgcolor animation"
    )
    // Background is applied after clickable and before padding, so the animated color fills the
    // vertical padding too.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(interactionSource, LocalIndication.current, onClick = onClick)
            .background(color = bgColor)
            .padding(vertical = 10.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        // Indented by 16dp on the left regardless of layout direction, and cut to one line with an
        // ellipsis.
        Text(
            modifier = Modifier
                .absolutePadding(left = 16.dp),
            text = stringResource(R.string.annotations_all_highlighters),
            color = fontColor,
            fontSize = 20.sp,
            fontFamily = QuabeVioTheme.typography.sourceSansPro,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1
        )
    }
}

/**
 * Caller supplies the state model and both navigation callbacks. Each highlighter row's click,
 * edit and delete actions, plus the trailing entries, turn into nav keys or model calls here.
 */
@Composable
public fun HighlighterSelectionScreen(
    highlighterStateModel: HighlighterSelectionStateModel,
    onNavigate: (NavKey) -> Unit,
    onBack: () -> Unit
) {
    // System back does the same as the top bar's back arrow.
    BackHandler(onBack = onBack)
    // Kept with remember, not rememberSaveable, so edit mode starts off again whenever this screen
    // enters composition anew.
    val inEditMode: MutableState<Boolean> = remember { mutableStateOf(false) }
    // Toggles edit mode; leaving edit mode commits the changes
    val onEditClick: () -> Unit = remember(highlighterStateModel) {
        { ->
            inEditMode.value = inEditMode.value.not()
            // Checked after the flip, so only a true-to-false change commits. The first tap goes
            // false to true with no call, and the second tap goes true to false and calls
            // finishedEditing.
            if (!inEditMode.value) {
                highlighterStateModel.finishedEditing()
            }
        }
    }
    // The trailing button label reads inEditMode, so it shows Done while editing and Edit
    // otherwise.
    Scaffold(topBar = {
        TopBarWithBackArrowAndTrailingIcon(header = stringResource(R.string.highlights), onBackPressed = onBack,
            trailingIcon = {
                OTTextOnlyButton(
                    text = stringResource(id = if (inEditMode.value) R.string.done else R.string.edit),
                    color = QuabeVioTheme.colors.otAccentColor,
                    onClick = onEditClick,
                    fontSize = 16.sp
                )
            }
        )
    }, containerColor = QuabeVioTheme.colors.otLibraryBackground)
    { paddingValues ->
        val hapticFeedback: HapticFeedback = LocalHapticFeedback.current
        // The same list state is shared by the LazyColumn and the drag-drop state, so drag
        // positions line up with the visible items.
        val listState: LazyListState = rememberLazyListState()
        // Each swap during a drag is reported to the model's setHighlighterSortIndex.
        val dragDropState: DragDropState = rememberDragDropState(
            lazyListState = listState,
            onSwap = highlighterStateModel.setHighlighterSortIndex
        )
        // Reordering by drag is only possible while editing
        val dragModifier: Modifier = if (inEditMode.value) {
            // Padding comes before dragContainer in this branch, matching the plain branch, so
            // content sits at the same offset whether or not dragging is on. A long press only
            // triggers haptic feedback, and its offset is not used.
            Modifier
                .padding(paddingValues)
                .dragContainer(
                    dragDropState = dragDropState,
                    onLongPress = { offset: Offset ->
                        hapticFeedback.performHapticFeedback(HapticFeedbackType.LongPress)
                    }
                )
        } else {
            // Outside edit mode no drag gesture handler is attached.
            Modifier
                .padding(paddingValues)
        }
        LazyColumn(
            state = listState, modifier = dragModifier
        ) {
            // Items are keyed by object id, so a row keeps its identity while it moves during
            // reordering. LazyColumn requires these keys to be unique.
            itemsIndexed(
                highlighterStateModel.highlighters,
                key = { index: Int, highlighter: HighlightEntity -> highlighter.GetObjectId() }) { index: Int,
                highlighter: HighlightEntity ->
                DraggableItem(dragDropState = dragDropState, index = index) { isDragging: Boolean ->
                    Column {
                        Row(
                            modifier = Modifier.fillMaxWidth(),
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            // The row gets click, edit and delete actions. Clicking opens the
                            // annotation overview filtered to this highlighter's id and the
                            // highlight type, editing opens the editor with its id, and deleting
                            // goes straight to the model.
                            HighlighterItem(
                                highlighter = highlighter,
                                onHighlighterItemClicked = {
                                    onNavigate(
                                        AnnotationScreenNavKey.AnnotationOverviewScreen(
                                            filterByHighlighterId = highlighter.GetObjectId(),
                                            annotationTypeId = otManagedAnnotation.ANNOTATIONS_HIGHLIGHT_TYPE_ID
                                        )
                                    )
                                },
                                onEditHighlighter = {
                                    onNavigate(
                                        AnnotationScreenNavKey.HighlighterCreationOrEditorScreen(
                                            highlighter.GetObjectId()
                                        )
                                    )
                                },
                                onDeleteHighlighter = { highlighterStateModel.deleteHighlighter(highlighter) },
                                editable = inEditMode.value
                            )
                        }
                        // Each highlighter row is followed by a divider, inside the draggable
                        // item, so the divider moves with the row.
                        OTHorizontalDivider()
                    }
                }
            }

            // The three trailing items are always part of the list but render nothing while
            // editing.
            item {
                if (!inEditMode.value) {
                    AddHighlighterItem {
                        // Opens the creation-or-editor screen with -1L in place of an existing
                        // highlighter's object id.
                        onNavigate(
                            AnnotationScreenNavKey.HighlighterCreationOrEditorScreen(
                                -1L
                            )
                        )
                    }
                }
            }

            // Separates the add entry from the all-highlighters entry outside edit mode.
            item {
                if (!inEditMode.value) {
                    OTHorizontalDivider()
                }
            }
            item {
                if (!inEditMode.value) {
                    AllHighlightersItem {
                        // No highlighter id is given here, so the overview is filtered by the
                        // highlight annotation type alone.
                        onNavigate(AnnotationScreenNavKey.AnnotationOverviewScreen(annotationTypeId = otManagedAnnotation.ANNOTATIONS_HIGHLIGHT_TYPE_ID))
                    }
                }
            }
        }
    }
}
