/*
 * Composes the screen for editing a search range filter: a top bar with an overflow menu, an
 * editable title row, and a checkbox list of books. All edits go through callbacks on
 * CreateOrEditSearchRangeStateModel, and a book is shown as checked when the model's selected set
 * contains it. For a default filter, edits are blocked and a dialog offers to save the filter as a
 * new one. Copying, from either the menu or the dialog, calls saveAsNewFilter and then navigates
 * to this same screen, keyed by the copy's object id. The dialog's visibility is one remembered
 * MutableState owned by the screen, which the menu raises through showCannotEditDialog.
 */
package quabevio.melvovio.fragments.search.views

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.absolutePadding
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Clear
import androidx.compose.material.icons.filled.ContentCopy
import androidx.compose.material.icons.filled.MoreHoriz
import androidx.compose.material3.Icon
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation3.runtime.NavKey

import quabevio.melvovio.R
import quabevio.melvovio.common.BasicTopBarWithDividerAndActionButton
import quabevio.melvovio.common.CommonDropDownMenuItem
import quabevio.melvovio.common.CommonDropdownMenu
import quabevio.melvovio.common.CustomAlertDialog
import quabevio.melvovio.common.LoadingSpinnerInBoxScope
import quabevio.melvovio.common.LocalBackgroundColor
import quabevio.melvovio.common.OTCheckBox
import quabevio.melvovio.common.OTEditText
import quabevio.melvovio.common.OTHorizontalDivider
import quabevio.melvovio.common.OTTextOnlyButton
import quabevio.melvovio.consent.flurry.AnalyticsDelegate
import quabevio.melvovio.fragments.search.stateModels.CreateOrEditSearchRangeStateModel
import quabevio.melvovio.fragments.search.views.navigation.SearchBookContentScreenNavKey
import quabevio.melvovio.themes.QuabeVioTheme

import unnamed.BookNameFormatter
import unnamed.SearchFilterRecord

/**
 * Screen entry point. Layout and loading state come from the state model, navigation goes out
 * through onNavigate, and back presses go out through onBack.
 */
@Composable
fun CreateOrEditCustomSearchRangeScreen(
    editStateModel: CreateOrEditSearchRangeStateModel,
    onNavigate: (NavKey) -> Unit,
    onBack: () -> Unit,
) {
    // Routes the system back gesture to the same onBack that the top bar's arrow uses, so both
    // leave the screen the same way.
    BackHandler(onBack = onBack)

    // The MutableState object itself is kept, not just a delegate, so it can be handed to
    // showCannotEditDialog and hideCannotEditDialog. The delegated variable below reads and writes
    // this same state.
    val cannotEditDialogState = remember {
        mutableStateOf(false)
    }
    var showCannotEditDefaultFilterDialog by cannotEditDialogState

    // Recomputed on every recomposition from the current filter. It gates title edits, book
    // toggles and clearing, and nothing else.
    val isDefaultFilter = editStateModel.filter.IsADefaultObject()

    Scaffold(
        topBar = {
            Column {
                // The trailing slot runs with a BoxScope receiver. Passing it as this lets
                // MoreOptions align itself to the end of the bar.
                BasicTopBarWithDividerAndActionButton(
                    title = editStateModel.title,
                    onBackArrow = onBack,
                    background = LocalBackgroundColor.current
                        ?: QuabeVioTheme.colors.otLibraryBackground,
                    trailing = { MoreOptions(
                        scope = this,
                        isDefaultFilter = isDefaultFilter,
                        onClearFilter = editStateModel.onClearFilter,
                        onShowCannotEditDialog = { showCannotEditDialog(cannotEditDialogState) },
                        onSaveAsNewFilter = editStateModel.saveAsNewFilter,
                        onNavigate = onNavigate,
                    ) }
                )
                EditTitle(
                    title = editStateModel.title,
                    onValueChange = { title ->
                        if (!isDefaultFilter) {
                            // This drops title changes for a default filter. EditTitle also
                            // disables the field in that case, so the check is a second guard.
                            editStateModel.onTitleChanged(title)
                        }
                    },
                    isDefaultFilter = isDefaultFilter,
                )
            }
        },
        containerColor = LocalBackgroundColor.current
            ?: QuabeVioTheme.colors.otLibraryBackground,
    ) { scaffoldPadding ->
        Box {
            // While the model is loading, the spinner takes the place of the whole list, so no
            // book can be toggled.
            if (editStateModel.loading) {
                LoadingSpinnerInBoxScope(
                    color = QuabeVioTheme.colors.otAccentColor
                )
            } else {
                LazyColumn(
                    modifier = Modifier
                        .padding(scaffoldPadding)
                        .fillMaxWidth(),
                ) {
                    // itemsIndexed is used instead of items only so that each row knows whether it
                    // is the last one, for the divider check below.
                    itemsIndexed(items = editStateModel.bookNumbers) { index, bookNumber ->
                        Column(
                            verticalArrangement = Arrangement.Top,
                            horizontalAlignment = Alignment.Start,
                        ) {
                            Book(
                                bookId = bookNumber,
                                checked = editStateModel.selectedBooks.contains(bookNumber),
                                onCheckedChange = { isChecked ->
                                    AnalyticsDelegate.logEvent(
                                        "search_book_filter",
                                        "toggle_book"
                                    )
                                    if (isDefaultFilter) {
                                        // On a default filter, a tap still logs the analytics
                                        // event, but it opens the dialog instead of changing the
                                        // selection.
                                        showCannotEditDefaultFilterDialog = true
                                    } else {
                                        editStateModel.onBookChecked(
                                            isChecked,
                                            bookNumber
                                        )
                                    }
                                },
                            )
                            // Dividers go only between rows: three books give two dividers. Each
                            // divider is inset 16dp from the left.
                            if (index != editStateModel.bookNumbers.lastIndex) {
                                OTHorizontalDivider(modifier = Modifier.absolutePadding(left = 16.dp))
                            }
                        }
                    }
                }
            }
        }
    }
    // A default filter cannot be edited; offer to save it as a new filter instead
    if (showCannotEditDefaultFilterDialog) {
        // The confirm button hides the dialog, copies the filter and opens the copy. Both
        // dismissing and Cancel only hide it through the shared helper.
        CustomAlertDialog(
            onDismiss = { hideCannotEditDialog(cannotEditDialogState) },
            text = stringResource(R.string.search_filter_cannot_be_edited),
            onConfirmButton = {
                OTTextOnlyButton(
                    text = stringResource(R.string.search_save_as_new_filter),
                    color = QuabeVioTheme.colors.otAccentColor,
                    onClick = {
                        showCannotEditDefaultFilterDialog = false
                        val copiedFilter = editStateModel.saveAsNewFilter()
                        onNavigate(
                            SearchBookContentScreenNavKey.CreateOrEditCustomSearchRangeScreen(
                                otManageSearchFilterId = copiedFilter.GetObjectId()
                            )
                        )
                    }
                )
            },
            onDismissButton = {
                OTTextOnlyButton(
                    text = stringResource(R.string.cancel),
                    color = QuabeVioTheme.colors.otAccentColor,
                    onClick = {
                        hideCannotEditDialog(cannotEditDialogState)
                    }
                )
            }
        )
    }
}

/**
 * Label on the left and the title field on the right, with right-aligned text. The field is
 * disabled for a default filter, so its placeholder or current title is shown but cannot be typed
 * into.
 */
@Composable
private fun EditTitle(
    title: String,
    onValueChange: (String) -> Unit,
    isDefaultFilter: Boolean,
) {
    Row(
        modifier = Modifier
            .background(QuabeVioTheme.colors.otSecondaryBackground)
            .fillMaxWidth()
            .padding(horizontal = 16.dp, vertical = 10.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(
            text = stringResource(R.string.search_filter_range_title),
            fontSize = 18.sp,
            color = QuabeVioTheme.colors.otMainForeground,
            fontFamily = QuabeVioTheme.typography.sourceSansPro,
        )

        OTEditText(
            text = title,
            textChanged = onValueChange,
            color = LocalBackgroundColor.current
                ?: QuabeVioTheme.colors.otLibraryBackground,
            placeholder = stringResource(R.string.annotations_tap_to_edit_title),
            modifier = Modifier.padding(16.dp),
            enabled = !isDefaultFilter,
            textStyle = TextStyle(
                fontSize = 18.sp,
                textAlign = TextAlign.Right,
            ),
        )
    }
}

/**
 * One book row. Its checked state comes only from the caller, so a tap does nothing visible until
 * the caller changes selectedBooks.
 */
@Composable
private fun Book(
    bookId: Int,
    checked: Boolean,
    onCheckedChange: (Boolean) -> Unit,
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp, vertical = 10.dp)
            .clickable {
                // A tap anywhere on the row sends the opposite of the current state, for example
                // checked true sends false. The checkbox sends its own new value to the same
                // callback.
                onCheckedChange(!checked)
            },
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        OTCheckBox(
            checked = checked,
            onCheckedChanged = onCheckedChange,
            checkedColor = LocalBackgroundColor.current
                ?: QuabeVioTheme.colors.otLibraryBackground,
        )
        // The displayed name comes from BookNameFormatter.getFullName for the book number. The
        // list itself is ordered by the model's bookNumbers.
        Text(
            text = BookNameFormatter.getFullName(bookId, false),
            fontSize = 16.sp,
            color = QuabeVioTheme.colors.otMainForeground,
            fontFamily = QuabeVioTheme.typography.sourceSansPro
        )
    }
}

/**
 * Overflow icon that opens a dropdown with Copy and Clear. The decisions that depend on a default
 * filter are made here, and the effects are handed back to the caller.
 */
@Composable
private fun MoreOptions(
    scope: BoxScope,
    isDefaultFilter: Boolean,
    onClearFilter: () -> Unit,
    onShowCannotEditDialog: () -> Unit,
    onSaveAsNewFilter: () -> SearchFilterRecord,
    onNavigate: (NavKey) -> Unit,
) {
    // Menu visibility belongs to this composable alone and survives recomposition through
    // remember. Every item closes the menu before doing its work.
    var showDropdown by remember { mutableStateOf(false) }
    // BoxScope supplies align, which is what pins the icon to the end of the top bar.
    with(scope) {
        Box(
            modifier = Modifier
                .align(Alignment.CenterEnd)
                .absolutePadding(right = 16.dp)
        ) {
            Icon(
                imageVector = Icons.Default.MoreHoriz,
                contentDescription = stringResource(R.string.more),
                tint = QuabeVioTheme.colors.otMainForeground,
                modifier = Modifier.clickable {
                    showDropdown = true
                },
            )

            CommonDropdownMenu(
                expanded = showDropdown,
                onDismissRequest = { showDropdown = false },
            ) {
                // Copy is allowed even for a default filter. The menu closes first, then the
                // returned record's object id becomes the key for navigating to the copy.
                CommonDropDownMenuItem(
                    itemName = stringResource(R.string.copy),
                    icon = Icons.Default.ContentCopy,
                    onClick = {
                        showDropdown = false
                        val copiedFilter = onSaveAsNewFilter()
                        onNavigate(
                            SearchBookContentScreenNavKey.CreateOrEditCustomSearchRangeScreen(
                                otManageSearchFilterId = copiedFilter.GetObjectId()
                            )
                        )
                    }
                )
                // Clear is logged to analytics whether or not it is allowed. For a default filter
                // it raises the dialog instead of clearing.
                CommonDropDownMenuItem(
                    itemName = stringResource(R.string.search_clear),
                    icon = Icons.Default.Clear,
                    onClick = {
                        AnalyticsDelegate.logEvent(
                            "search_book_filter",
                            "clear"
                        )
                        showDropdown = false
                        if (isDefaultFilter) {
                            onShowCannotEditDialog()
                        } else {
                            onClearFilter()
                        }
                    }
                )
            }
        }
    }
}

/** Raises the dialog that says a default filter can't be edited. */
fun showCannotEditDialog(showDialog: MutableState<Boolean>) {
    // Writing the state value makes the screen recompose, and the screen then shows the dialog
    // through its delegated variable.
    showDialog.value = true
}

/** Closes the dialog that says a default filter can't be edited. */
fun hideCannotEditDialog(showDialog: MutableState<Boolean>) {
    // Used by both the dialog's dismiss request and its Cancel button, so both close it in the
    // same way.
    showDialog.value = false
}
