/*
 * Bundles an Assignment with its display key, title and completion flag.
 */
package quabevio.melvovio.fragments.nrp.repo

import unnamed.Assignment

data class DRAssignmentUiItem(
    val key: String,
    val title: String,
    val isComplete: Boolean,
    val assignment: Assignment,
)
