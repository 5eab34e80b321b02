package quabevio.melvovio.fragments.nrp

/** Posted on EventBusRP when the reading plan with this id has been completed. */
class ReadingPlanCompleted(val planId: Long)
