/*
 * Immutable snapshot of the featured plans screen: loading flags, an optional My Plans section,
 * the featured sections, a flow of list types, and callbacks for toggling the list type and
 * fetching a missing template.
 */
package quabevio.melvovio.fragments.nrp.stateModels

import quabevio.melvovio.fragments.nrp.data.MyPlansListTypeEnum
import quabevio.melvovio.fragments.nrp.repo.DRPlanItem
import quabevio.melvovio.fragments.nrp.repo.DRSection

import kotlinx.coroutines.flow.Flow

data class DRFeaturedStateModel(
    val loadingMyPlans: Boolean,
    val loadingFeaturedPlans: Boolean,
    val myPlansListType: Flow<MyPlansListTypeEnum>,
    val myPlans: DRSection?,
    val featuredSections: List<DRSection>,
    val onToggleMyPlansListType: (MyPlansListTypeEnum) -> Unit,
    val onDownloadMissingTemplate: (DRPlanItem) -> Unit
)
