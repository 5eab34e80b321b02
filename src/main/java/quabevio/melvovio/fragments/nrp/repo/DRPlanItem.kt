package quabevio.melvovio.fragments.nrp.repo

import unnamed.ReadingPlan2

/**
 * Domain Models for Daily Reading Plans
 */

data class DRPlanItem(
    val readingPlan: ReadingPlan2,
    override val objId: Long = readingPlan.GetObjectId()
) : DRItem()
