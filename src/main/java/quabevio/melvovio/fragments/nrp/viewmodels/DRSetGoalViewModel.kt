/*
 * Backs a reading-plan goal screen by loading the plan on the IO dispatcher and publishing one
 * immutable state object through a StateFlow. That state carries this view model's handlers as
 * callbacks for the UI to call. Choosing a goal, picking a date or resetting stores a day count on
 * the in-memory plan and rebuilds the summary text, while choosing no goal clears it. Nothing is
 * persisted until onContinue saves the plan on IO and then calls one of the two navigation
 * callbacks, chosen by isEditing. While the plan is still null, applyGoalDate and onResetGoal
 * return early and change nothing.
 */
package quabevio.melvovio.fragments.nrp.viewmodels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import quabevio.melvovio.QuabeVioApplication
import quabevio.melvovio.R
import quabevio.melvovio.fragments.nrp.stateModels.DRGoalChoice
import quabevio.melvovio.fragments.nrp.stateModels.DRSetGoalStateModel
import java.util.Calendar
import java.util.GregorianCalendar
import java.util.Locale
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import unnamed.ReadingPlan2

/**
 * Drives the Set Goal screen.
 *
 * Continue saves the plan, then fires onFinishedEditing in edit mode (isEditing = true)
 * or onContinueToReminders in first-time mode (isEditing = false).
 */
class DRSetGoalViewModel(
    private val planId: Long,
    private val templateId: Long,
    private val heroUrl: String,
    private val isEditing: Boolean = false,
    private val onContinueToReminders: (planId: Long, templateId: Long, heroUrl: String) -> Unit,
    private val onFinishedEditing: () -> Unit = {}
) : ViewModel() {

    // Starts as loading with continue disabled; the init coroutine replaces these fields once the
    // plan lookup returns.
    private val _stateModel = MutableStateFlow(emptyState())
    val stateModel: StateFlow<DRSetGoalStateModel> = _stateModel.asStateFlow()

    // Written once by the IO coroutine in init and read by the UI handlers; it stays null until
    // the lookup finishes, or for good if findById finds nothing.
    private var plan: ReadingPlan2? = null

    init {
        viewModelScope.launch(Dispatchers.IO) {
            plan = ReadingPlan2.findById(planId)
            val p = plan
            if (isEditing && p != null) {
                val existingGoal = p.getGoalType()
                // Only a goal type equal to 2 counts as an existing goal; any other value
                // preselects NoGoal.
                val hasGoal = existingGoal == 2
                val summaryText = if (hasGoal) buildSummary(p) else ""

                // The end date is goal_start_date, multiplied by 1000 so it is read as seconds,
                // plus reading_goal calendar days; a start of 1,700,000,000 with a goal of 30
                // gives a date 30 days after that instant.
                val defaultEndDate = if (hasGoal) {
                    val plusDays = Calendar.getInstance()
                    plusDays.timeInMillis = p.getInt64AtColumnNamed("goal_start_date") * 1000
                    plusDays.add(Calendar.DAY_OF_YEAR, p.getInt64AtColumnNamed("reading_goal").toInt())
                    plusDays.timeInMillis
                } else {
                    defaultGoalEndMillis(p)
                }

                _stateModel.update {
                    it.copy(
                        loading = false,
                        heroUrl = heroUrl,
                        choice = if (hasGoal) DRGoalChoice.SetGoal else DRGoalChoice.NoGoal,
                        goalSummary = summaryText,
                        continueEnabled = true,
                        selectedGoalMillis = defaultEndDate
                    )
                }
            } else {
                // First-time mode, or edit mode with no plan found
                val defaultEndDate = defaultGoalEndMillis(p)
                // Choice stays None and continue stays disabled here, so the user must pick an
                // option first.
                _stateModel.update {
                    it.copy(
                        loading = false,
                        heroUrl = heroUrl,
                        selectedGoalMillis = defaultEndDate
                    )
                }
            }
        }
    }

    // Passing handlers as method references lets the screen call back into this instance;
    // selectedGoalMillis is just now until the load sets a real default.
    private fun emptyState() = DRSetGoalStateModel(
        loading = true,
        heroUrl = heroUrl,
        choice = DRGoalChoice.None,
        goalSummary = "",
        continueEnabled = false,
        continueButtonTextRes = if (isEditing) R.string.ok else R.string.settings_continue,
        titleRes = if (isEditing) R.string.rp_edit_goal else R.string.would_you_like_to_set_a_goal,
        onSelectNoGoal = this::onSelectNoGoal,
        onSelectSetGoal = this::onSelectSetGoal,
        onPickDate = this::onPickDate,
        onResetGoal = this::onResetGoal,
        onContinue = this::onContinue,
        selectedGoalMillis = System.currentTimeMillis()
    )

    // Today plus the plan length, at least one day, so a null plan or a 0-day plan gives tomorrow
    // and a 365-day plan gives 365 days ahead.
    private fun defaultGoalEndMillis(plan: ReadingPlan2?): Long {
        val totalDays = plan?.getTotalDays() ?: 0
        val defaultLength = totalDays.coerceAtLeast(1)
        return Calendar.getInstance().apply { add(Calendar.DAY_OF_YEAR, defaultLength) }.timeInMillis
    }

    private fun onSelectNoGoal() {
        // The plan is only changed in memory, but the state below still switches to NoGoal even
        // while the plan is null.
        plan?.let { p ->
            p.clearGoal()
            // No explicit save here — Save() is called on Continue.
        }
        _stateModel.update {
            it.copy(choice = DRGoalChoice.NoGoal, goalSummary = "", continueEnabled = true)
        }
    }

    // Computes the same default as defaultGoalEndMillis, applies it through applyGoalDate, and
    // returns its millis so the caller can show that date.
    private fun onSelectSetGoal(): Long {
        val p = plan
        val cal = Calendar.getInstance()
        val totalDays = p?.getTotalDays() ?: 0
        val defaultLength = totalDays.coerceAtLeast(1)
        cal.add(Calendar.DAY_OF_YEAR, defaultLength)

        applyGoalDate(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH))
        return cal.timeInMillis
    }

    private fun onPickDate(year: Int, month: Int, day: Int) {
        applyGoalDate(year, month, day)
    }

    private fun applyGoalDate(year: Int, month: Int, day: Int) {
        val p = plan ?: return
        val today = Calendar.getInstance() as GregorianCalendar
        // A new GregorianCalendar keeps the current time of day and only its date fields are
        // replaced, so chosen and today differ by whole days.
        val chosen = GregorianCalendar().apply {
            set(Calendar.YEAR, year)
            set(Calendar.MONTH, month)
            set(Calendar.DAY_OF_MONTH, day)
        }
        // Adding zone and DST offsets compares local wall-clock times, so a daylight-saving change
        // between the dates does not cut a day off the count.
        val chosenLocal = chosen.timeInMillis + chosen.get(Calendar.ZONE_OFFSET) + chosen.get(Calendar.DST_OFFSET)
        val todayLocal = today.timeInMillis + today.get(Calendar.ZONE_OFFSET) + today.get(Calendar.DST_OFFSET)
        // toDays truncates and past dates clamp to 0. Picking tomorrow gives a gap slightly over
        // 24 hours, because chosen is built just after today, so the result is 1.
        val diffDays = TimeUnit.MILLISECONDS.toDays(chosenLocal - todayLocal).coerceAtLeast(0)
        p.setReadingGoal(diffDays)

        _stateModel.update {
            it.copy(
                choice = DRGoalChoice.SetGoal,
                goalSummary = buildSummary(p),
                continueEnabled = true,
                selectedGoalMillis = chosen.timeInMillis
            )
        }
    }

    // The first number is getTotalDays() and the second is reading_goal. A goal of exactly 1 uses
    // the singular string, e.g. 365 and 90 fill the plural form.
    private fun buildSummary(plan: ReadingPlan2): String {
        val app = QuabeVioApplication.getInstance()
        val daysPerWeek = plan.getTotalDays()
        val readingGoal = plan.getInt64AtColumnNamed("reading_goal").toInt()
        return if (readingGoal == 1) {
            String.format(Locale.getDefault(), app.getString(R.string.int_day_plan_in_single_day), daysPerWeek)
        } else {
            String.format(Locale.getDefault(), app.getString(R.string.int_day_plan_in_int_days), daysPerWeek, readingGoal)
        }
    }

    // Sets the goal back to the plan length, at least 1, then reads reading_goal back from the
    // plan to place the end date that many days from now.
    private fun onResetGoal() {
        val p = plan ?: return
        val totalDays = p.getTotalDays()
        val defaultLength = totalDays.coerceAtLeast(1)
        p.setReadingGoal(defaultLength.toLong())

        val cal = Calendar.getInstance()
        val goalLength = p.getInt64AtColumnNamed("reading_goal").toInt()
        cal.add(Calendar.DAY_OF_YEAR, goalLength.coerceAtLeast(1))

        _stateModel.update {
            it.copy(
                choice = DRGoalChoice.SetGoal,
                goalSummary = buildSummary(p),
                continueEnabled = true,
                selectedGoalMillis = cal.timeInMillis
            )
        }
    }

    private fun onContinue() {
        // Blocks saving while no option has been picked, which happens in first-time mode before
        // any choice.
        if (!_stateModel.value.continueEnabled) return
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                when (_stateModel.value.choice) {
                    DRGoalChoice.NoGoal -> {
                        // Clears the goal again right before saving; SetGoal needs nothing here
                        // because setReadingGoal already stored the day count.
                        plan?.clearGoal()
                    }
                    DRGoalChoice.SetGoal -> {}
                    DRGoalChoice.None -> {}
                }
                plan?.Save()
            }
            // Runs after the IO block returns, back on viewModelScope's main dispatcher, so
            // navigation happens only once Save has finished.
            if (isEditing) {
                onFinishedEditing()
            } else {
                // First-time setup continues to the reminders step
                onContinueToReminders(planId, templateId, heroUrl)
            }
        }
    }
}
