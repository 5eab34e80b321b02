/*
 * Renders one reminder card in a lazy list, looked up by index. It casts the item, builds
 * remembered callback objects bound to that reminder and the state model, then shows a
 * ReminderCard followed by 20 dp of space. Each callback forwards the reminder's id to the state
 * model.
 */
package quabevio.melvovio.fragments.nrp.views

import android.content.Context

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import quabevio.melvovio.fragments.nrp.stateModels.DRReminderUiItem
import quabevio.melvovio.fragments.nrp.stateModels.DRRemindersStateModel

/**
 * Every entry in items must be a DRReminderUiItem, or the cast throws ClassCastException. The
 * index must also lie inside the list.
 */
internal fun reminderItemContent(
    items: List<Any?>,
    stateModel: DRRemindersStateModel,
    context: Context,
): @Composable LazyItemScope.(Int) -> Unit =
    { index ->
        val item = items[index] as DRReminderUiItem

        // remember the callbacks so they are not recreated on every recomposition
        val onDeleteReminder =
            remember(stateModel, item) {
                DeleteReminderAction(
                    stateModel = stateModel,
                    reminder = item,
                )
            }

        val onToggleDay =
            remember(stateModel, item) {
                ToggleDayAction(
                    stateModel = stateModel,
                    reminder = item,
                )
            }

        val onExpandTimePicker =
            remember(context, stateModel, item) {
                // Also keyed on context, because the dialog it opens is built with that context,
                // so a new context yields a new action.
                ExpandTimePickerAction(
                    context = context,
                    reminder = item,
                    stateModel = stateModel,
                )
            }

        ReminderCard(
            item = item,
            onDelete = onDeleteReminder,
            onDayToggle = onToggleDay,
            onTimeClick = onExpandTimePicker,
        )

        Spacer(Modifier.height(20.dp))
    }
