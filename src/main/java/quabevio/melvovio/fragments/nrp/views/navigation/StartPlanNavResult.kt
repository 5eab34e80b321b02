/*
 * Bundles plan and template ids, a hero URL and two boolean flags.
 */
package quabevio.melvovio.fragments.nrp.views.navigation

data class StartPlanNavResult(
    val planId: Long,
    val templateId: Long,
    val heroUrl: String,
    val hasBibleReadings: Boolean,
    val canBeCalendarLocked: Boolean,
)
