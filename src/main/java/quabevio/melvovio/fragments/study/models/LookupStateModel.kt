/*
 * Immutable lookup state that pairs a query with its matching entities, and implements the
 * scroll-position contract through its last-item index and that index's change callback.
 */
package quabevio.melvovio.fragments.study.models

import quabevio.melvovio.common.scrolling.IRememberScrollPositionStateModel
import core.otRelatedContent.entity.RCEntity

data class LookupStateModel (
    val query: String,
    val entities: List<RCEntity>,
    override val lastItemIndex: Int,
    val showLookupTutorial: Boolean,
    val onTutorialShown: () -> Unit,
    val onQueryChanged: (String) -> Unit,
    override val onLastItemIndexChanged: (Int?) -> Unit
) : IRememberScrollPositionStateModel
