/*
 * Draws the reminders screen from a DRRemindersStateModel. A full-size box takes the caller's
 * padding and shows a centred spinner while loading or downloading a template. Otherwise it shows
 * a dark, horizontally padded LazyColumn whose rows come from buildReminderList. The model is read
 * on each composition, so a new model state changes which branch is shown.
 */
package quabevio.melvovio.fragments.nrp.views

import android.content.Context

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import quabevio.melvovio.common.LoadingSpinnerFillSizeAndCenter
import quabevio.melvovio.fragments.nrp.stateModels.DRRemindersStateModel
import quabevio.melvovio.themes.QuabeVioTheme
import quabevio.melvovio.themes.colorData.MelvoVioCustomColors

class DRRemindersScreenContent(
  private val model: DRRemindersStateModel,
  private val context: Context,
) {

  @Composable
  operator fun invoke(padding: PaddingValues) {
    Box(
      modifier =
        Modifier
          .fillMaxSize()
          .padding(padding)
    ) {
      // Either flag alone is enough to hide the list; the list returns only when both flags are
      // false.
      if (model.loading || model.downloadingTemplate) {
        LoadingSpinnerFillSizeAndCenter(color = QuabeVioTheme.colors.otAccentColor)
      } else {
        LazyColumn(
          modifier = Modifier
            .background(color = MelvoVioCustomColors.OT_BLACK_1_61)
            .fillMaxSize()
            .padding(horizontal = 16.dp),
        ) {
          buildReminderList(model, context)
        }
      }
    }
  }

  companion object {

    /**
     * Adds rows in a fixed order: one row per reminder, then the optional add row, then the
     * empty-state row, then a bottom spacer.
     */
    fun LazyListScope.buildReminderList(
      model: DRRemindersStateModel,
      context: Context,
    )  {
      val reminders = model.reminders

      items(
        count = reminders.size,
        key = { index -> reminders[index].reminderId },
        itemContent = reminderItemContent(reminders, model, context),
      )

      if (model.canAddReminder) {
        item(content = addReminderItem(model))
      }

      // With zero reminders and canAddReminder true, the add row appears above the empty-state
      // row.
      if (model.reminders.isEmpty()) {
        item(content = `ComposableSingletons$DRRemindersScreenKt`.lambda_1)
      }

      // Always appended last, so the list ends with 20dp of space.
      item { Spacer(modifier = Modifier.height(20.dp)) }
    }
  }
}
