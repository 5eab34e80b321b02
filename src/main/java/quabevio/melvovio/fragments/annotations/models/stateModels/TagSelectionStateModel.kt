package quabevio.melvovio.fragments.annotations.models.stateModels

import unnamed.UserTagsTable

/**
 * The tags matching the search text, the search text, and the screen's actions: edit the search, delete a
 * tag.
 */
data class TagSelectionStateModel(
    val tags: List<UserTagsTable>,
    val searchText: String,
    val updateSearchText: (String) -> Unit,
    val deleteTag: (UserTagsTable) -> Unit
)
