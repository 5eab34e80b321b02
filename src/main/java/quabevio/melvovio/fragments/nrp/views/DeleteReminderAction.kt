/*
 * Wraps the delete callback for one reminder as a no-argument function that passes that reminder's
 * id to the state model.
 */
package quabevio.melvovio.fragments.nrp.views

import quabevio.melvovio.fragments.nrp.stateModels.DRReminderUiItem
import quabevio.melvovio.fragments.nrp.stateModels.DRRemindersStateModel

internal class DeleteReminderAction(
    private val stateModel: DRRemindersStateModel,
    private val reminder: DRReminderUiItem,
) : () -> Unit {
    override fun invoke() =
        stateModel.onDeleteReminder(reminder.reminderId)
}
