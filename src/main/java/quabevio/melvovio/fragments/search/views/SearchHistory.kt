/*
 * Shows the search history screen: a top bar with a clear action guarded by a confirmation dialog,
 * and a lazy list of past search events taken from SearchHistoryStateModel. Picking a row hands
 * that event to the model and then calls onBack, so the screen closes after a choice. System back
 * also calls onBack. The dialog's visibility is one remembered MutableState<Boolean> that the
 * composable and the three top-level helpers all write. Confirm and cancel both log a
 * "search_history"/"clear" event with a "confirmed" flag, while dismissing logs nothing. When the
 * event list is empty an empty-state message appears, and a spinner sits over the list while the
 * model reports loading.
 */
package quabevio.melvovio.fragments.search.views

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.absolutePadding
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import quabevio.melvovio.R
import quabevio.melvovio.common.BasicTopBarWithShadowAndActionButton
import quabevio.melvovio.common.CommonEmptyState
import quabevio.melvovio.common.CommonRowMenuItem
import quabevio.melvovio.common.CustomAlertDialog
import quabevio.melvovio.common.LoadingSpinnerInBoxScope
import quabevio.melvovio.common.LocalBackgroundColor
import quabevio.melvovio.common.OTHorizontalDivider
import quabevio.melvovio.common.OTTextOnlyButton
import quabevio.melvovio.common.MelvoVioResources
import quabevio.melvovio.common.ResourceImage
import quabevio.melvovio.consent.flurry.AnalyticsDelegate
import quabevio.melvovio.fragments.search.stateModels.SearchHistoryStateModel
import quabevio.melvovio.themes.QuabeVioTheme

import core.otFoundation.analytics.AnalyticsParam

/**
 * Reads historyStateModel.searchEvents and historyStateModel.loading directly while composing, so
 * the rows, empty state and spinner show whatever those hold at each recomposition.
 */
@Composable
fun SearchHistory(
    historyStateModel: SearchHistoryStateModel,
    onBack: () -> Unit,
) {
    // While this composable is on screen, system back goes to the same onBack that the top bar
    // receives as its search parameter, so both exits behave alike.
    BackHandler {
        onBack()
    }

    // containerColor uses LocalBackgroundColor when a value is provided and falls back to the
    // theme's library background when it is null.
    Scaffold(
        topBar = {
            val clearDialogState = remember { mutableStateOf(false) }
            var showClearDialog by clearDialogState
            BasicTopBarWithShadowAndActionButton(
                header = stringResource(id = R.string.search_search_history),
                search = onBack,
                trailing = {
                    OTTextOnlyButton(
                        text = stringResource(id = R.string.search_clear).uppercase(),
                        color = QuabeVioTheme.colors.otAccentColor,
                        onClick = { showClearDialog(clearDialogState) }
                    )
                }
            )
            // Confirmation before the whole history is deleted
            if (showClearDialog) {
                // Tapping outside or pressing back goes through hideClearDialog and logs nothing;
                // only the two buttons log. Confirm first closes the dialog, then asks the model
                // to delete, then logs confirmed=true.
                CustomAlertDialog(
                    onDismiss = { hideClearDialog(clearDialogState) },
                    title = stringResource(id = R.string.search_clear_search_history),
                    text = stringResource(id = R.string.search_clear_search_question),
                    onConfirmButton = {
                        OTTextOnlyButton(
                            text = stringResource(id = R.string.search_clear).uppercase(),
                            color = QuabeVioTheme.colors.otDestructiveColor,
                            onClick = {
                                showClearDialog = false
                                historyStateModel.onDeleteHistory()
                                AnalyticsDelegate.logEvent(
                                    "search_history",
                                    "clear",
                                    AnalyticsParam("confirmed", true)
                                )
                            }
                        )
                    },
                    onDismissButton = {
                        OTTextOnlyButton(
                            text = stringResource(id = R.string.cancel).uppercase(),
                            color = QuabeVioTheme.colors.otPrimaryAndNormalColor,
                            onClick = {
                                cancelClearDialog(clearDialogState)
                            }
                        )
                    },
                )
            }
        },
        containerColor = LocalBackgroundColor.current ?: QuabeVioTheme.colors.otLibraryBackground
    ) { scaffoldPadding ->
        Box(
            contentAlignment = Alignment.TopStart,
        ) {
            // The scaffold padding keeps the first row below the top bar instead of under it.
            LazyColumn(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(scaffoldPadding)
            ) {
                // Each search event becomes one column holding a row and a divider, in the order
                // that searchEvents holds them.
                items(
                    items = historyStateModel.searchEvents,
                ) { item ->
                    Column(
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start,
                    ) {
                        // A null "display_string" value becomes an empty title through orEmpty. On
                        // click the event goes to the model before onBack, so the model has the
                        // selection before the screen closes.
                        CommonRowMenuItem(
                            itemName = item.getStringAtColumnNamed("display_string").value.orEmpty(),
                            onClick = {
                                historyStateModel.onSearchEventSelected(item)
                                onBack()
                            },
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(horizontal = 16.dp, vertical = 8.dp),
                            // Searches without a filter ran over the whole Bible
                            itemSecondaryName = item.filter?.getStringAtColumnNamed("filter_title")?.value ?: stringResource(
                                id = R.string.whole_bible
                            ),
                        )
                        // The 16dp left inset matches the row's horizontal padding, so the divider
                        // lines up with the row text.
                        OTHorizontalDivider(
                            Modifier.absolutePadding(left = 16.dp),
                        )
                    }
                }
                // This check runs after items(), which adds nothing for an empty list, so here the
                // empty state is the only entry. It does not look at loading, so the empty state
                // and the spinner can appear together.
                if (historyStateModel.searchEvents.isEmpty()) {
                    item {
                        CommonEmptyState(
                            stringResource(id = R.string.search_no_search_history),
                            stringResource(id = R.string.search_search_history_more),
                            Modifier.padding(24.dp),
                            icon = {
                                ResourceImage(
                                    modifier = Modifier
                                        .size(48.dp)
                                        .padding(8.dp),
                                    resource = MelvoVioResources.icons.MENU_SEARCH,
                                    tint = QuabeVioTheme.colors.otTertiaryAccentColor,
                                )
                            }
                        )
                    }
                }
            }
            // The spinner is declared after the LazyColumn inside the same Box, so it is drawn on
            // top of the list.
            if (historyStateModel.loading) {
                LoadingSpinnerInBoxScope(color = QuabeVioTheme.colors.otAccentColor)
            }
        }
    }
}

/** Raises the clear-history confirmation. */
fun showClearDialog(showDialog: MutableState<Boolean>) {
    // This is the only writer that sets true, and it runs from the top bar's clear button.
    showDialog.value = true
}

/** Closes the clear-history confirmation without logging (tap outside or back). */
fun hideClearDialog(showDialog: MutableState<Boolean>) {
    // Used as the dialog's onDismiss.
    showDialog.value = false
}

/** The confirmation's cancel button: closes it and logs that the clear was not confirmed. */
fun cancelClearDialog(showDialog: MutableState<Boolean>) {
    showDialog.value = false
    // Same event name and action as the confirm button, with confirmed=false, so the two outcomes
    // can be told apart by that single flag.
    AnalyticsDelegate.logEvent(
        "search_history",
        "clear",
        AnalyticsParam("confirmed", false)
    )
}
