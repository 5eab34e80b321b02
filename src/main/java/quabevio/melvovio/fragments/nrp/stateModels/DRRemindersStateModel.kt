/*
 * Holds the reminder screen state, plus callbacks that add reminders and delete, retime or toggle
 * days on one by id.
 */
package quabevio.melvovio.fragments.nrp.stateModels

/**
 * Unless set, the continue bar shows and template download is off.
 */
data class DRRemindersStateModel(
    val loading: Boolean,
    val heroUrl: String,
    val reminders: List<DRReminderUiItem>,
    val canAddReminder: Boolean,
    val showContinueBar: Boolean = true,
    val downloadingTemplate: Boolean = false,
    val onAddReminder: () -> Unit,

    val onDeleteReminder: (reminderId: Long) -> Unit,
    val onToggleDay: (reminderId: Long, dow: Int, enabled: Boolean) -> Unit,
    val onSetTime: (reminderId: Long, hour: Int, minute: Int) -> Unit,

    val onContinue: () -> Unit
)
