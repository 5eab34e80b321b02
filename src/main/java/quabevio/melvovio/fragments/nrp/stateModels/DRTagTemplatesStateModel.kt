/*
 * Titled tag-template list state, with a showUnavailable flag and a callback taking each displayed
 * item.
 */
package quabevio.melvovio.fragments.nrp.stateModels

import quabevio.melvovio.fragments.nrp.repo.DRTemplateItem

data class DRTagTemplatesStateModel(
    val loading: Boolean,
    val title: String,
    val templates: List<DRTemplateItem>,
    val showUnavailable: Boolean,
    val onItemDisplayed: (DRTemplateItem) -> Unit,
)
