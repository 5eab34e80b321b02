/*
 * Bundles a search screen's text and command list with callbacks for editing text, adding commands
 * and confirming.
 */
package quabevio.melvovio.fragments.search.stateModels

import quabevio.melvovio.fragments.search.data.Command

data class AddSearchCommandStateModel(
    val searchText: String,
    val commands: List<Command>,
    val onAddCommand: (Command) -> Unit,
    val onConfirmSearch: () -> Unit,
    val onSearchTextChanged: (String) -> Unit,
)
