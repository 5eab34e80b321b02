/*
 * Forwards a day toggle on one reminder to the state model as the reminder's id, the day number
 * and the new checked state.
 */
package quabevio.melvovio.fragments.nrp.views

import quabevio.melvovio.fragments.nrp.stateModels.DRReminderUiItem
import quabevio.melvovio.fragments.nrp.stateModels.DRRemindersStateModel

internal class ToggleDayAction(
    private val stateModel: DRRemindersStateModel,
    private val reminder: DRReminderUiItem,
) : (Int, Boolean) -> Unit {
    override fun invoke(day: Int, checked: Boolean) =
        stateModel.onToggleDay(reminder.reminderId, day, checked)
}
