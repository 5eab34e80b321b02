package quabevio.melvovio.fragments.nrp.repo

import unnamed.ReadingPlan

/**
 * Domain Models for Daily Reading Plans
 */

data class DRPlanItem(
    val readingPlan: ReadingPlan,
    override val objId: Long = readingPlan.GetObjectId()
) : DRItem()
