/*
 * Plain value record for one schedule day's labels, day number, and completion and today flags.
 */
package quabevio.melvovio.fragments.nrp.repo

data class DRScheduleDayItem(
    val templateDayId: Long,
    val dayNumber: Int,
    val titleLabel: String,
    val isCalendarTitle: Boolean,
    val description: String,
    val isCompleted: Boolean,
    val isToday: Boolean,
)
