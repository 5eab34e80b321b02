/*
 * Holds one reminder's display fields, with its time kept both as numbers and as text.
 */
package quabevio.melvovio.fragments.nrp.stateModels

data class DRReminderUiItem(
    val reminderId: Long,
    val title: String,
    val hour: Int,
    val minute: Int,
    val dayMask: Long,
    val timeLabel: String
)
