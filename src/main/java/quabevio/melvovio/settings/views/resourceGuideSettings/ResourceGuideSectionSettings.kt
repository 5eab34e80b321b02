/*
 * Renders the settings screen for one related-content section and sends every user change to
 * RCSubSettingViewModel. Section, option and book state come from the view model, mostly as flows
 * collected into Compose state. Switches and drag gestures call view model methods instead of
 * changing anything locally. One local flag, editModeOnChanges, ties the screen together. It
 * drives the top bar button label, whether the book list accepts drags, whether each row shows a
 * switch or a drag handle, and when the view model is asked to finalize the new order.
 */
package quabevio.melvovio.settings.views.resourceGuideSettings

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.Icon
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.DragHandle
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import quabevio.melvovio.R
import quabevio.melvovio.common.BasicTopBarWithDividerAndActionButton
import quabevio.melvovio.common.DraggableItem
import quabevio.melvovio.common.OTButton
import quabevio.melvovio.common.OTHorizontalDivider
import quabevio.melvovio.common.OTSwitch
import quabevio.melvovio.common.OTTextOnlyButton
import quabevio.melvovio.common.dragContainer
import quabevio.melvovio.common.rememberDragDropState
import quabevio.melvovio.settings.viewModels.RCSubSettingViewModel
import quabevio.melvovio.settings.views.common.BasicSettingItemWithIconAndTrailingIcon
import quabevio.melvovio.settings.views.common.BasicSettingItemWithTrailingIcon
import quabevio.melvovio.settings.views.common.SettingGroup
import quabevio.melvovio.settings.views.common.SettingHeader
import quabevio.melvovio.store.StoreLauncher
import quabevio.melvovio.store.views.navigation.StoreScreenRoutes
import quabevio.melvovio.themes.QuabeVioTheme
import quabevio.melvovio.util.UIUtils
import quabevio.melvovio.fragments.library.views.common.LibraryImage
import quabevio.melvovio.fragments.library.views.common.getGenericMissingResource
import core.otRelatedContent.items.RCStoreItem
import unnamed.BookCoverImage

@Composable
fun ResourceGuideSectionSettings(rcSubSettingViewModel : RCSubSettingViewModel, onBackPressed : () -> Unit){
    // Common State
    val isLookupSection = rcSubSettingViewModel.isLookup
    // The whole screen depends on this value: while it is null, the composable emits nothing, not
    // even the scaffold or the back arrow.
    val selectedSection = rcSubSettingViewModel.subSection.collectAsState().value
    // SubSection State
    val subSectionBooksList = rcSubSettingViewModel.subSectionBooks
    // The two option switches below take their checked state from these collected values. Toggling
    // a switch only calls the view model, so the switch moves only after the matching flow emits a
    // new value.
    val showBooksInRC: Boolean = rcSubSettingViewModel.showSubSectionInRC.collectAsState().value
    val hideBooksWith0Hits: Boolean = rcSubSettingViewModel.hideSubSectionWith0Hits.collectAsState().value
    // Misc.
    val context = LocalContext.current
    // This flag is held with plain remember. It starts as false whenever the screen enters
    // composition, and it is not saved anywhere else.
    var editModeOnChanges by remember { mutableStateOf(false) }

    // Every part of the screen is nested in this check, so the non-null selectedSection can be
    // used directly inside the lambdas.
    if (selectedSection != null) {
        Scaffold(
            topBar = {
                BasicTopBarWithDividerAndActionButton(
                    header = {
                        Text(
                            text = rcSubSettingViewModel.subSettingTitle ?: "",
                            color = QuabeVioTheme.colors.otBlackOrWhiteB3,
                            fontSize = 18.sp,
                            fontFamily = QuabeVioTheme.typography.sourceSansPro,
                            textAlign = TextAlign.Center
                        )
                    },
                    onBackArrow = onBackPressed,
                    trailing = {
                        OTTextOnlyButton(
                            text = stringResource(
                                if (editModeOnChanges) R.string.done
                                else R.string.rg_reorder
                            ),
                            color = QuabeVioTheme.colors.otBuOrange10,

                            // Toggle reorder mode; leaving it finalizes the new order
                            onClick = {
                                editModeOnChanges = !editModeOnChanges
                                if (!editModeOnChanges) {
                                    // The flag is flipped before it is tested, so finalizing
                                    // happens only on the true-to-false change. For example,
                                    // tapping "done" while editing sets the flag to false and then
                                    // calls onFinalizeOrder, while tapping "reorder" only sets it
                                    // to true.
                                    rcSubSettingViewModel.onFinalizeOrder()
                                }
                            }
                        )
                    })
            },

            // Store button in the bottom bar
            bottomBar = {
                val section = selectedSection
                val rcStoreItem = remember { RCStoreItem.Make(section) }
                if (rcStoreItem != null) {
                    // This block runs only when RCStoreItem.Make returns non-null, so some
                    // sections get no bottom bar. The item is remembered once and kept across
                    // recompositions. On tablets the button is at least 400dp wide; elsewhere it
                    // fills the width with 16dp side padding.
                    OTButton(
                        // Section types 1 and 3 use the generic "get more" title
                        text = if (section.GetSectionType() == 1 ||
                                section.GetSectionType() == 3
                        ) {
                            // The formatted string puts the section's own title into the
                            // resource's placeholder. The other branch uses the store item's title
                            // instead.
                            stringResource(R.string.rg_get_more_XSX).format(section.GetTitle())
                        } else { rcStoreItem.GetTitle() },
                        onClick = { StoreLauncher.launchStore(
                            context,
                            StoreScreenRoutes.StoreProductListPage.withArgs(
                                "www." + "storefront.example" + "/store/br5/app/json/store/" + rcStoreItem.GetUrl(),
                                false,
                                "rc_section_config",
                                null,
                                null
                            ),
                            launchAsNewTask = true,
                            storeButtonSource = "rc_section_config"
                        ) },
                        modifier = if (UIUtils.isTablet()) Modifier.widthIn(min = 400.dp)
                        else Modifier
                            .fillMaxWidth()
                            .padding(horizontal = 16.dp)
                    )
                }
            },
            containerColor = QuabeVioTheme.colors.otLibraryBackground
        ) { paddingValues ->
            Column(modifier = Modifier
                .padding(paddingValues)
                .padding(vertical = 15.dp)
                .padding(horizontal = 16.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // Options
                if (!isLookupSection) {
                    // The options header and both switches appear only for sections that are not
                    // lookups; a lookup section shows just the book list.
                    SettingHeader(
                        header = stringResource(R.string.options).uppercase(),
                        modifier = Modifier.padding(top = 10.dp, bottom = 5.dp)
                    )

                    SettingGroup {
                        // Each row's onClick is empty, so tapping a row does nothing and only its
                        // switch reacts.
                        Column {
                            // Show section in results page
                            BasicSettingItemWithTrailingIcon(
                                itemName = stringResource(R.string.rg_show_XSX).format(selectedSection.GetTitle()),
                                onClick = {},
                                trailingIcon = {
                                    OTSwitch(
                                        checked = showBooksInRC,
                                        onCheckedChanged = {
                                            rcSubSettingViewModel.onShowSubSectionInRCToggled(it)
                                        }
                                    )
                                }
                            )

                            // A single divider separates the "show section" row from the "hide
                            // with 0 hits" row.
                            OTHorizontalDivider()

                            // Hide section with 0 hits
                            BasicSettingItemWithTrailingIcon(
                                itemName = stringResource(R.string.hide_results_with_0_hits),
                                onClick = {},
                                trailingIcon = {
                                    OTSwitch(
                                        checked = hideBooksWith0Hits,
                                        onCheckedChanged = {
                                            rcSubSettingViewModel.onHideSubSectionWith0HitsToggled(it)
                                        }
                                    )
                                }
                            )
                        }
                    }
                }


                // Books
                SettingHeader(
                    header = stringResource(R.string.library_choose_documents).uppercase(),
                    modifier = Modifier.padding(top = 10.dp, bottom = 5.dp)
                )

                SettingGroup {
                    // The same list state goes to both the drag helper and the LazyColumn, so both
                    // act on one scrolling list.
                    val lazyListState = rememberLazyListState()
                    // Each swap the drag state reports goes to onBookMoved while the drag is in
                    // progress. The order is committed only when editing ends and onFinalizeOrder
                    // is called from the top bar.
                    val reorderState = rememberDragDropState(
                        lazyListState = lazyListState,
                        onSwap = rcSubSettingViewModel::onBookMoved,
                    )
                    // Despite its name, this holds the haptic feedback handler, not a view. It is
                    // used only for the buzz when a drag starts.
                    val view = LocalHapticFeedback.current
                    // Dragging is only enabled while reordering
                    val listModifier = if (editModeOnChanges) {
                        // The drag gesture handler is attached only while editing. Outside edit
                        // mode, long presses and drags on the list never start a reorder.
                        Modifier.dragContainer(
                            dragDropState = reorderState,
                            onDragStart = {
                                view.performHapticFeedback(HapticFeedbackType.LongPress)
                            })
                    } else {
                        Modifier
                    }
                    // Each item is keyed by its document object id, so a row's composition state
                    // moves with it when rows are swapped. Compose requires these keys to be
                    // unique, so two books sharing an id would fail at runtime.
                    LazyColumn(state = lazyListState,
                        modifier = listModifier
                    ) {
                        // Items are keyed by their document's object id
                        itemsIndexed(items = subSectionBooksList,
                            key = { _, item -> item.otDocument.GetObjectId() }) { index, book ->
                            DraggableItem(dragDropState = reorderState,
                                index = index,
                                enabled = editModeOnChanges
                            ) { isDragging ->
                                BasicSettingItemWithIconAndTrailingIcon(
                                    itemName = book.otDocument.GetTitle(),
                                    onClick = {},
                                    leadingIcon = {
                                        Box(contentAlignment = Alignment.TopStart, modifier = Modifier.padding(vertical = 5.dp)) {
                                            // The arguments are the document id, the cover file
                                            // path (null when findCoverFile finds no cover), a
                                            // generic fallback resource chosen by document type,
                                            // the type itself, and a 40dp by 60dp size.
                                            LibraryImage(
                                                book.otDocument.GetObjectId(),
                                                BookCoverImage.findCoverFile(book.otDocument)?.file?.absolutePath,
                                                getGenericMissingResource(book.otDocument.getDocumentType()),
                                                book.otDocument.getDocumentType(),
                                                40.dp,
                                                60.dp
                                            )
                                        }
                                    },
                                    trailingIcon = {
                                        if (!editModeOnChanges) {
                                            // Outside edit mode, each row's switch reflects
                                            // book.enabled.value and passes both the book and the
                                            // new value to onShowBookToggled.
                                            OTSwitch(
                                                checked = book.enabled.value,
                                                onCheckedChanged = { isChecked ->
                                                    rcSubSettingViewModel.onShowBookToggled(book, isChecked)
                                                }
                                            )
                                        } else {
                                            // In edit mode the switch is replaced by a drag handle
                                            // with no content description, so books cannot be
                                            // shown or hidden while reordering.
                                            Icon(
                                                Icons.Default.DragHandle,
                                                contentDescription = null,
                                                tint = QuabeVioTheme.colors.otBlackOrWhiteB3
                                            )
                                        }
                                    }
                                )
                                // Dividers appear between rows only, not under the last one. With
                                // three books, only the rows at indices 0 and 1 get one. An empty
                                // list produces no rows, so this check never runs.
                                if (index != subSectionBooksList.lastIndex) {
                                    OTHorizontalDivider()
                                }
                            }
                        }
                    }
                }
            }
        }

    }

}
