/*
 * Builds the screen for choosing a search range. It shows a spinner while the state model is
 * loading. Otherwise it shows a list made of a create-custom-range entry, the custom filters, a
 * blank spacer, a default-filters entry and the default filters. One edit-mode MutableState is
 * created in SetSearchRangeScreen and passed to every row builder; it is flipped by the top bar
 * button and forced off whenever no custom filters exist. SearchRangeFilter draws one row whose
 * trailing icon depends on the filter and on edit mode, and it ignores row and info taps while
 * editing.
 */
package quabevio.melvovio.fragments.search.views

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Done
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material.icons.filled.RemoveCircle
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation3.runtime.NavKey
import quabevio.melvovio.R
import quabevio.melvovio.common.BasicTopBarWithShadowAndActionButton
import quabevio.melvovio.common.CustomAlertDialog
import quabevio.melvovio.common.LoadingSpinnerInBoxScope
import quabevio.melvovio.common.LocalBackgroundColor
import quabevio.melvovio.fragments.search.stateModels.SetSearchRangeStateModel
import quabevio.melvovio.themes.QuabeVioTheme
import unnamed.SearchFilterRecord

/**
 * Draws one filter row. A null filter shows the whole-Bible label and has no trailing icon. The
 * callbacks are only invoked here; deleting and navigating are left to the caller.
 */
@Composable
internal fun SearchRangeFilter(
    filter: SearchFilterRecord?,
    isSelected: Boolean,
    inEditMode: Boolean,
    onClick: () -> Unit,
    onInfo: () -> Unit,
    onDelete: () -> Unit
) {
    // A selected row swaps its colours: contrasting text on the accent background. textColor is
    // also reused as the info icon's tint, so the icon follows the selection state.
    val textColor = if (isSelected) {
        QuabeVioTheme.colors.otWhiteOrBlack
    } else {
        QuabeVioTheme.colors.otTextColor
    }
    val bgColor = if (isSelected) {
        QuabeVioTheme.colors.otAccentColor
    } else {
        QuabeVioTheme.colors.otTransparent
    }

    Row(
        modifier = Modifier
            .background(bgColor)
            .clickable(onClick = {
                if (!inEditMode) {
                    // Taps are dropped in edit mode so that tapping a row while deleting filters
                    // cannot also select it.
                    onClick.invoke()
                }
            })
            .padding(
                horizontal = 16.dp,
                vertical = 10.dp
            ),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Filters without a stored title fall back to the whole Bible label
        val text = filter?.getStringAtColumnNamed("filter_title")?.value
            ?: stringResource(R.string.search_whole_bible)
        Text(
            text = text,
            modifier = Modifier.weight(1f),
            color = textColor,
            fontSize = 18.sp,
            fontFamily = QuabeVioTheme.typography.sourceSansPro
        )
        // The branches are checked in order, so the delete branch wins only for a non-null,
        // non-default filter in edit mode. For example, a default filter in edit mode falls to the
        // second branch: it shows the info icon, but tapping it does nothing because edit mode
        // blocks onInfo.
        when {
            filter != null && inEditMode && !filter.IsADefaultObject() -> {
                // This remembered flag lives only while this branch is composed. Leaving edit mode
                // removes the branch, so an open confirmation closes and starts closed next time.
                val showConfirmState = remember {
                    mutableStateOf(false)
                }
                var showConfirm by showConfirmState

                Icon(
                    imageVector = Icons.Default.RemoveCircle,
                    contentDescription = stringResource(R.string.delete),
                    modifier = Modifier
                        .size(24.dp)
                        .clickable(onClick = { showConfirm = true }),
                    tint = QuabeVioTheme.colors.otDestructiveColor
                )

                // Confirm delete filter popup
                if (showConfirm) {
                    // Both the outside-dismiss and the Cancel button only hide the dialog. Only
                    // the Delete button calls onDelete, and it hides the dialog first.
                    CustomAlertDialog(
                        onDismiss = { dismissDeleteDialog(showConfirmState) },
                        title = stringResource(R.string.confirm_delete),
                        text = stringResource(R.string.undoable_action_question),
                        onConfirmButton = {
                            TextButton(onClick = {
                                showConfirm = false
                                onDelete()
                            }) {
                                Text(stringResource(R.string.delete))
                            }
                        },
                        onDismissButton = {
                            TextButton(onClick = { dismissDeleteDialog(showConfirmState) }) {
                                Text(stringResource(android.R.string.cancel))
                            }
                        }
                    )
                }
            }
            // Any non-null filter not handled by the delete branch shows the info icon; a null
            // filter matches no branch and gets no trailing icon.
            filter != null -> {
                Icon(
                    painter = painterResource(QuabeVioTheme.icons.otInfoCircle),
                    contentDescription = stringResource(R.string.info),
                    modifier = Modifier
                        .clickable(onClick = {
                            if (!inEditMode) {
                                onInfo.invoke()
                            }
                        }),
                    tint = textColor
                )
            }
        }
    }
}

@Composable
fun SetSearchRangeScreen(
    rangeStateModel: SetSearchRangeStateModel,
    onNavigate: (NavKey) -> Unit,
    onBack: () -> Unit
) {
    // With enabled set to false, this handler does not intercept system back. onBack is reached
    // here through the top bar's search argument.
    BackHandler(enabled = false, onBack = onBack)

    val inEditModeState = remember { mutableStateOf(false) }
    var inEditMode by inEditModeState
    // This runs on every recomposition. If the last custom filter is removed while editing, edit
    // mode drops back to false and the toggle button disappears, so no edit state is left over.
    if (rangeStateModel.customFilters.isEmpty()) {
        inEditMode = false
    }

    Scaffold(
        topBar = {
            BasicTopBarWithShadowAndActionButton(
                header = stringResource(R.string.search_set_search_range),
                search = onBack,
                trailing = {
                    if (rangeStateModel.customFilters.isNotEmpty()) {
                        // The toggle is offered only when custom filters exist, matching the reset
                        // above.
                        IconButton(onClick = { toggleEditMode(inEditModeState) }) {
                            // The icon and its description show the action the next tap takes:
                            // Done while editing, Edit otherwise.
                            Icon(
                                imageVector = if (inEditMode) Icons.Default.Done else Icons.Default.Edit,
                                contentDescription = stringResource(if (inEditMode) R.string.done else R.string.edit)
                            )
                        }
                    }
                }
            )
        },
        containerColor = LocalBackgroundColor.current ?: QuabeVioTheme.colors.otLibraryBackground
    ) { pv ->
        Box(
            modifier = Modifier.fillMaxSize(),
            contentAlignment = Alignment.TopStart
        ) {
            // While loading, the spinner replaces the whole list, including the create entry.
            if (rangeStateModel.loading) {
                LoadingSpinnerInBoxScope(color = QuabeVioTheme.colors.otAccentColor)
            } else {
                // The scaffold's inner padding keeps the first rows from sitting under the top
                // bar.
                LazyColumn(modifier = Modifier.padding(pv)) {
                    item {
                        with(CreateCustomRangeItem(onNavigate)) { Content() }
                    }

                    // Each custom row gets the whole list plus its index, together with the shared
                    // edit-mode state and the navigation callback.
                    itemsIndexed(rangeStateModel.customFilters) { index, _ ->
                        CustomFilterItem(rangeStateModel.customFilters, rangeStateModel, inEditModeState, onNavigate)(this, index)
                    }
                    item {
                        // An empty text item acts as a gap between the custom and default
                        // sections.
                        Text("")
                    }
                    item {
                        // The default section header gets the same edit-mode state as the custom
                        // rows.
                        DefaultFiltersItem(rangeStateModel, inEditModeState)(this)
                    }
                    // Default rows are built the same way as custom ones, and their navigation
                    // result is passed on as a NavKey.
                    itemsIndexed(rangeStateModel.defaultFilters) { index, _ ->
                        with(ItemsIndexedRangeItem(rangeStateModel.defaultFilters, rangeStateModel, inEditModeState, { onNavigate(it as NavKey) })) { invoke(index) }
                    }
                }
            }
        }
    }
}

/** Closes a row's delete confirmation without deleting. */
fun dismissDeleteDialog(showConfirm: MutableState<Boolean>) {
    // Shared by both dismiss paths of the delete dialog, so they reset the same flag the row
    // created.
    showConfirm.value = false
}

/** The top bar's edit toggle: turns edit mode on or off. */
fun toggleEditMode(inEditMode: MutableState<Boolean>) {
    // Each call flips the current value, so the button alternates between entering and leaving
    // edit mode.
    inEditMode.value = !inEditMode.value
}
