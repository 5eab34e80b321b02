/*
 * Builds a compare-mode screen where the user switches Bibles on or off and, after tapping the
 * top-bar button, reorders them by dragging or through a per-row "move to top/bottom" menu.
 * CompareBiblesReorderView holds the edit-mode flag and passes it to ReorderList, which connects
 * the lazy list to a drag-and-drop state and renders one ReorderListItem per Bible. Moves during
 * editing go straight to the state model's onMoveBible callback, and the order is committed
 * through onFinalizeOrder only when the user leaves edit mode. A bottom button opens the store on
 * a list of more Bibles.
 */
package quabevio.melvovio.fragments.compareBibles.views

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowDownward
import androidx.compose.material.icons.filled.ArrowUpward
import androidx.compose.material.icons.filled.DragHandle
import androidx.compose.material3.Icon
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import quabevio.melvovio.common.BasicPlainTopBarWithActionButton
import quabevio.melvovio.common.CommonDropDownMenuItem
import quabevio.melvovio.common.CommonDropdownMenu
import quabevio.melvovio.common.DraggableItem
import quabevio.melvovio.common.OTButton
import quabevio.melvovio.common.OTHorizontalDivider
import quabevio.melvovio.common.OTSwitch
import quabevio.melvovio.common.OTTextOnlyButton
import quabevio.melvovio.common.dragContainer
import quabevio.melvovio.common.rememberDragDropState
import quabevio.melvovio.fragments.compareBibles.data.CompareBibleData
import quabevio.melvovio.fragments.compareBibles.stateModels.CompareBiblesReorderStateModel
import quabevio.melvovio.fragments.library.models.LibraryImageEnum
import quabevio.melvovio.fragments.library.views.common.LibraryImage
import quabevio.melvovio.fragments.library.views.common.getGenericMissingResource
import quabevio.melvovio.settings.views.common.BasicSettingItemWithIconAndTrailingIcon
import quabevio.melvovio.store.StoreLauncher
import quabevio.melvovio.store.views.navigation.StoreScreenRoutes
import quabevio.melvovio.themes.QuabeVioTheme
import quabevio.melvovio.util.UIUtils
import unnamed.BookCoverImage
import unnamed.StoreUrls

/**
 * Composable screen for reordering and toggling visibility of Bibles in compare mode.
 *
 * @param stateModel State model containing Bible list and reordering callbacks.
 * @param onBack Callback invoked when back navigation is triggered.
 * @param modifier Modifier parameter of the screen.
 */
@Composable
fun CompareBiblesReorderView(
    stateModel: CompareBiblesReorderStateModel,
    onBack: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val context = LocalContext.current
    // The edit-mode flag is local remembered UI state rather than part of the state model, so it
    // starts as false each time this screen enters composition. It decides whether rows show
    // switches or drag handles, and whether dragging is possible at all.
    val editingOrder = remember { mutableStateOf(false) }
    val dialogBackgroundColor = QuabeVioTheme.colors.otPopupBackground

    Scaffold(
        topBar = {
            BasicPlainTopBarWithActionButton(
                header = {
                    Text(text = stringResource(quabevio.melvovio.R.string.rg_reorder))
                },
                background = QuabeVioTheme.colors.otPopupBackground,
                onButtonClick = onBack,
                trailingIcon = {
                    OTTextOnlyButton(
                        text = stringResource(
                            if (editingOrder.value) {
                                // The label names the action the button will perform: "done" while
                                // editing, the reorder label otherwise.
                                quabevio.melvovio.R.string.done
                            } else {
                                quabevio.melvovio.R.string.rg_reorder
                            }
                        ),
                        QuabeVioTheme.colors.otBlackOrWhiteB3,
                        onClick = {
                            editingOrder.value = !editingOrder.value
                            // Leaving edit mode commits the new order
                            if (!editingOrder.value) {
                                // This runs after the flag has been flipped, so it fires only on
                                // the editing-to-not-editing transition. Entering edit mode
                                // commits nothing, and intermediate moves stay uncommitted until
                                // this call.
                                stateModel.onFinalizeOrder()
                            }
                        },
                    )
                },
            )
        },
        containerColor = dialogBackgroundColor,
        bottomBar = {
            OTButton(
                text = String.format(
                    stringResource(quabevio.melvovio.R.string.rg_get_more_XSX),
                    stringResource(quabevio.melvovio.R.string.rg_section_bibles),
                ),
                modifier = (
                    if (UIUtils.isTablet()) {
                        // On tablets the button keeps a minimum width of 400 dp instead of
                        // spanning the screen. On phones it fills the width with 16 dp side
                        // margins. Both cases then get 10 dp of bottom padding.
                        Modifier.widthIn(min = 400.dp)
                    } else {
                        Modifier
                            .fillMaxWidth()
                            .padding(horizontal = 16.dp)
                    }
                ).padding(bottom = 10.dp),
                onClick = {
                    val url = "${StoreUrls.getBaseUrl()}related_content/contentClassIds/14"
                    StoreLauncher.launchStore(
                        context = context,
                        startingRoute = StoreScreenRoutes.StoreProductListPage.withArgs(url, false, "compare_choose_bibles", null, null),
                        hideNavigationTabs = true,
                        storeButtonSource = "compare_choose_bibles",
                    )
                },
            )
        },
        content = { innerPadding ->
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(innerPadding),
                contentAlignment = Alignment.TopStart
            ) {
                // The state model's list and callbacks are passed through unchanged. Because
                // biblesToShow is read during recomposition, a move applied by the model is
                // reflected in the rows.
                ReorderList(
                    list = stateModel.biblesToShow,
                    onMoveBible = stateModel.onMoveBible,
                    editingOrder = editingOrder.value,
                    onShowBibleToggled = stateModel.onShowBibleToggled
                )
            }
        }
    )
}

/**
 * Renders the reorderable list of Bible rows.
 *
 * @param list List of Bibles to render with reorder state.
 * @param onMoveBible Callback invoked when a Bible is moved in the list.
 * @param editingOrder Whether the list is currently in drag-to-reorder mode.
 * @param onShowBibleToggled Callback invoked when a Bible is toggled to show/hide.
 */
@Composable
private fun ReorderList(
    list: List<CompareBibleData>,
    onMoveBible: (Int, Int) -> Unit,
    editingOrder: Boolean,
    onShowBibleToggled: (CompareBibleData, Boolean) -> Unit
) {
    val lazyListState = rememberLazyListState()
    // The drag state wraps the same lazyListState the LazyColumn below uses and receives
    // onMoveBible. Drag moves and the row menu therefore both report through one (from, to) index
    // callback.
    val state = rememberDragDropState(lazyListState, onMoveBible)
    val haptic = LocalHapticFeedback.current

    LazyColumn(
        modifier = Modifier.then(
            if (editingOrder) {
                // The drag gesture modifier is attached only in edit mode. Outside edit mode the
                // list just scrolls and no drag can begin. A long-press haptic marks the start of
                // a drag.
                Modifier.dragContainer(
                    dragDropState = state,
                    onDragStart = { haptic.performHapticFeedback(HapticFeedbackType.LongPress) })
            } else {
                Modifier
            }
        ),
        state = lazyListState
    ) {
        // Rows are keyed by productId so Compose tracks each Bible across moves instead of by
        // position. LazyColumn requires unique keys, so two entries with the same productId would
        // fail here.
        items(list.size,
            key = { index ->
                list[index].productId
            }
        ) { index ->
            val data = list[index]
            // The item gets the same drag state and its current index, and its drag behavior is
            // switched by editingOrder just like the container's.
            DraggableItem(dragDropState = state, index = index, enabled = editingOrder) {
                ReorderListItem(
                    item = data,
                    index = index,
                    lastIndex = list.lastIndex,
                    editingOrder = editingOrder,
                    onMoveBible = onMoveBible,
                    onShowBibleToggled = onShowBibleToggled,
                )

                // Dividers go only between rows. For example, three rows get dividers after index
                // 0 and index 1, and none after the last.
                if (index != list.lastIndex) {
                    OTHorizontalDivider()
                }
            }

        }
    }
}

/**
 * A single Bible row with a visibility switch, or a drag handle with a move menu while editing the order.
 */
@Composable
private fun ReorderListItem(
    item: CompareBibleData,
    index: Int,
    lastIndex: Int,
    editingOrder: Boolean,
    onMoveBible: (Int, Int) -> Unit,
    onShowBibleToggled: (CompareBibleData, Boolean) -> Unit
) {
    val showDropdownMenu = remember { mutableStateOf(false) }
    // For the first of three rows (index 0, lastIndex 2), canMoveToTop is false and
    // canMoveToBottom is true, so only "move to bottom" is offered. A single-row list has neither
    // option, so no menu opens and the handle is not clickable.
    val canMoveToTop = index > 0
    val canMoveToBottom = index < lastIndex
    val hasMoveOptions = editingOrder && (canMoveToTop || canMoveToBottom)
    // The lambda is remembered with hasMoveOptions as its key, so a new one is created whenever
    // that flag changes. The check inside the lambda repeats the guard for callers that invoke it
    // directly.
    val onShowMoveMenu: () -> Unit = remember(hasMoveOptions) {
        {
            if (hasMoveOptions) {
                showDropdownMenu.value = true
            }
        }
    }
    Box {
        val otDoc = item.otDoc
        // Any nonzero value in the nonstandard_verse_order column marks the Bible, and a missing
        // otDoc counts as standard order. Marked Bibles get a subtitle warning that verse
        // numbering may differ.
        val isNonstandardOrder =
            otDoc != null && otDoc.getInt64AtColumnNamed("nonstandard_verse_order") != 0L
        // A row whose otDoc is null shows an empty title instead of failing.
        val title = item.otDoc?.GetTitle() ?: ""
        val subtitle =
            if (isNonstandardOrder) {
                stringResource(quabevio.melvovio.R.string.verse_numbering_may_differ)
            } else {
                null
            }
        BasicSettingItemWithIconAndTrailingIcon(
            itemName = title,
            onClick = {
                if (hasMoveOptions) {
                    onShowMoveMenu()
                }
            },
            leadingIcon = {
                Box(modifier = Modifier.padding(vertical = 5.dp)) {
                    // Without an otDoc there is no cover path, and document type 1 is used both
                    // for the fallback error image and for the displayed type.
                    LibraryImage(
                        productId = item.productId,
                        imagePath = item.otDoc?.let { BookCoverImage.findCoverFile(it) }?.file?.absolutePath,
                        errorRes = getGenericMissingResource(item.otDoc?.documentType ?: 1),
                        documentType = item.otDoc?.documentType ?: 1,
                        width = LibraryImageEnum.SUBSCRIPTION_VOLUME_SLOT.width.dp,
                        height = LibraryImageEnum.SUBSCRIPTION_VOLUME_SLOT.height.dp,
                    )
                }
            },
            trailingIcon = {
                if (editingOrder) {
                    // The drag handle has no content description. It opens the move menu on tap
                    // only when the row has somewhere to move.
                    Icon(
                        Icons.Default.DragHandle,
                        contentDescription = null,
                        modifier = if (hasMoveOptions) {
                            Modifier.clickable(onClick = onShowMoveMenu)
                        } else {
                            Modifier
                        },
                        tint = QuabeVioTheme.colors.otBlackOrWhiteB3
                    )
                } else {
                    // The switch shows item.enabledValue and passes the new checked value to the
                    // callback. This view never writes enabledValue itself, so the switch only
                    // changes once the callback updates that state.
                    OTSwitch(
                        checked = item.enabledValue.value,
                        onCheckedChanged = { checked ->
                            onShowBibleToggled(item, checked)
                        }
                    )
                }
            },
            secondaryText = subtitle,
            color = QuabeVioTheme.colors.otTertiaryForeground,
        )

        // The menu is composed only while it is open. Dismissing it, or choosing an entry, resets
        // the flag.
        if (showDropdownMenu.value) {
            CommonDropdownMenu(
                expanded = showDropdownMenu.value,
                onDismissRequest = { showDropdownMenu.value = false },
            ) {
                if (canMoveToTop) {
                    // The menu closes before the move is requested. The move sends the row from
                    // its index to 0, so for example the row at index 3 becomes the first row.
                    CommonDropDownMenuItem(
                        itemName = stringResource(quabevio.melvovio.R.string.move_to_top),
                        icon = Icons.Default.ArrowUpward,
                        onClick = {
                            showDropdownMenu.value = false
                            onMoveBible(index, 0)
                        },
                    )
                }
                if (canMoveToBottom) {
                    // Moving to the bottom targets lastIndex. For example, in a four-row list the
                    // row at index 1 moves to index 3.
                    CommonDropDownMenuItem(
                        itemName = stringResource(quabevio.melvovio.R.string.move_to_bottom),
                        icon = Icons.Default.ArrowDownward,
                        onClick = {
                            showDropdownMenu.value = false
                            onMoveBible(index, lastIndex)
                        },
                    )
                }
            }
        }
    }
}
