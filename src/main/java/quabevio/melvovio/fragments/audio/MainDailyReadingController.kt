/*
 * Listens on the audio reading-plan event bus and turns plan events into snackbars and dialogs on
 * the main screen. Subscribers only post work to a main-looper handler, and the static companion
 * methods hold the UI work for finished days, starting assignments and missing audio. The held
 * view and context are set by register and cleared by unregister, so every UI step first checks
 * they are still present.
 */
package quabevio.melvovio.fragments.audio

import quabevio.melvovio.activities.QuabeVioMainActivity
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.View
import quabevio.melvovio.QuabeVioApplication
import quabevio.melvovio.R
import quabevio.melvovio.audio.readingplans.events.EventBusAudioReadingPlans
import quabevio.melvovio.audio.readingplans.events.FinishedAudioReadingPlanAssignmentEvent
import quabevio.melvovio.audio.readingplans.events.FinishedAudioReadingPlanDayEvent
import quabevio.melvovio.audio.readingplans.events.ReadingPlanAudioNotDownloaded
import quabevio.melvovio.audio.readingplans.events.StartingAudioReadingPlanAssignmentEvent
import quabevio.melvovio.audio.readingplans.events.StartingAudioReadingPlanDayEvent
import quabevio.melvovio.audioV2.fragments.AudioPlayerFragment
import quabevio.melvovio.fragments.nrp.ContinueListeningDialog
import quabevio.melvovio.fragments.nrp.ReadingPlanSnackBar
import quabevio.melvovio.util.ActivityManager
import quabevio.melvovio.util.UIUtils
import org.greenrobot.eventbus.Subscribe
import unnamed.Assignment
import unnamed.ConditionRunnable
import unnamed.DailyReadingAssignment
import unnamed.DispatchingRunnable
import unnamed.ReadingDay
import unnamed.ReadingPlan2
import unnamed.StartupTaskRunnable
import unnamed.TextString

/**
 * rootView and context are nullable and replaceable because register swaps them in and unregister
 * drops them to avoid holding a destroyed screen.
 */
class MainDailyReadingController(private var rootView: View?, private var context: Context?) {

    /**
     * Bound to the main looper, so posted work runs on the UI thread whatever thread the bus
     * delivers events on.
     */
    private val handler: Handler = Handler(Looper.getMainLooper())

    /**
     * Phones get the reading name plus an "x of y done" line, while tablets get only the reading
     * name.
     */
    private fun showContinuingToSnackbar(plan: ReadingPlan2, assignment: Assignment) {
        if (UIUtils.isPhone()) {
            showContinuingToSnackbarPhone(plan, assignment)
        } else {
            showContinuingToSnackbarTablet(assignment)
        }
    }

    private fun showContinuingToSnackbarPhone(plan: ReadingPlan2, assignment: Assignment) {
        // The cast throws ClassCastException if any other Assignment type arrives.
        val dailyAssignment = assignment as DailyReadingAssignment

        // The total is the number of assignments in the assignment's template day.
        val size: Int = dailyAssignment.templateDay.loadAssignments().items.size
        // A negative cached value marks "not loaded yet". The first call reads assignment_order
        // from the template_assignments table and stores it, so later snackbars skip the database.
        if (dailyAssignment.cachedAssignmentId < 0) {
            dailyAssignment.cachedAssignmentId = dailyAssignment.database.connection.GetInt64ForColumn(
                dailyAssignment.assignmentId, "template_assignments", "assignment_order")
        }

        val assignmentOrder = dailyAssignment.cachedAssignmentId

        // The fallback pattern is used only when rootView or its context is null. The message
        // combines the cached order with the day's assignment count.
        val message = TextString.formatToText(
            rootView?.context?.getString(R.string.dr_x_of_x_done) ?: "%1\$i of %2\$i Done",
            assignmentOrder.toString(), size.toString())

        val readingName = dailyAssignment.getTitleText(false)

        // If unregister already ran, either value is null and no snackbar appears.
        context?.let { ctx ->
            rootView?.let { rv ->
                val text = String.format("%s: %s\n%s", ctx.getString(R.string.dr_continuing_to),
                    readingName, message)
                ReadingPlanSnackBar.show(rv, text,
                    ctx.getString(R.string.settings_continue) ?: "Continue")
            }
        }
    }

    private fun showContinuingToSnackbarTablet(assignment: Assignment) {
        val dailyAssignment = assignment as DailyReadingAssignment
        val readingName = dailyAssignment.getTitleText(false)

        context?.let { ctx ->
            rootView?.let { rv ->
                val text = String.format("%s: %s", ctx.getString(R.string.dr_continuing_to), readingName)
                ReadingPlanSnackBar.show(rv, text,
                    ctx.getString(R.string.settings_continue) ?: "Continue")
            }
        }
    }

    /**
     * Must run before events are expected, since only a registered controller receives them. Pair
     * every call with unregister.
     */
    fun register(rootView: View?, context: Context?) {
        this.rootView = rootView
        this.context = context
        EventBusAudioReadingPlans.getDefault().register(this)
    }

    /**
     * Unregisters first so no new events arrive. Runnables already posted can still run afterward,
     * but they find the nulls and skip their UI.
     */
    fun unregister() {
        EventBusAudioReadingPlans.getDefault().unregister(this)
        rootView = null
        context = null
    }

    @Subscribe
    fun onEvent(@Suppress("UNUSED_PARAMETER") event: StartingAudioReadingPlanDayEvent) {
        handler.post(
            StartupTaskRunnable(4)
        )
    }

    @Subscribe
    fun onEvent(event: StartingAudioReadingPlanAssignmentEvent) {
        handler.post(DispatchingRunnable(this, event, 18))
    }

    @Subscribe
    fun onEvent(@Suppress("UNUSED_PARAMETER") event: FinishedAudioReadingPlanAssignmentEvent) {
        handler.post(
            StartupTaskRunnable(5)
        )
    }

    @Subscribe
    fun onEvent(event: FinishedAudioReadingPlanDayEvent) {
        handler.post(DispatchingRunnable(event, this, 17))
    }

    /**
     * Continue starts the plan in the audio player. Done simply closes the dialog.
     */
    private fun showNextReadingDialog(plan: ReadingPlan2) {
        context?.let { ctx ->
            ContinueListeningDialog.showDialog(ctx, plan, object : ContinueListeningDialog.Callback {
                override fun onContinueClicked(nextDay: ReadingDay) {
                    startNextReading(plan, nextDay)
                }
                override fun onDoneClicked() {
                    // nothing to do
                }
            })
        }
    }

    /**
     * Despite its name, it shows a snackbar with an OK button, and only while both view and
     * context are set.
     */
    private fun showPlanCompleteDialog() {
        val rv = rootView
        val ctx = context
        if (rv != null && ctx != null) {
            ReadingPlanSnackBar.show(rv, ctx.getString(R.string.dr_reading_plan_is_complete), ctx.getString(R.string.ok) ?: "OK")
        }
    }

    @Suppress("UNUSED_PARAMETER")
    private fun startNextReading(plan: ReadingPlan2, day: ReadingDay) {
        val activity = ActivityManager.Instance().GetAsQuabeVioMainActivity<QuabeVioMainActivity>()
        // Launches the player for the whole plan, using the plan's object id and its
        // preferred_product_id column.
        AudioPlayerFragment.launchPlan(activity, plan.GetObjectId(), plan.getInt64AtColumnNamed("preferred_product_id"))
    }

    @Subscribe
    fun onEvent(event: ReadingPlanAudioNotDownloaded) {
        handler.post(
            ConditionRunnable(event, 25)
        )
    }

    /**
     * JvmStatic makes these plain static methods for callers outside Kotlin.
     */
    companion object {
        @JvmStatic
        fun dispatchFinishedDay(event: FinishedAudioReadingPlanDayEvent, controller: MainDailyReadingController) {
            val plan = event.plan
            plan?.let {
                if (it.isCompleted) {
                    controller.showPlanCompleteDialog()
                } else {
                    controller.showNextReadingDialog(it)
                }
            }
        }

        @JvmStatic
        fun dispatchStartingAssignment(controller: MainDailyReadingController, event: StartingAudioReadingPlanAssignmentEvent) {
            controller.showContinuingToSnackbar(event.plan, event.assignment)
        }

        @JvmStatic
        fun dispatchFinishedAssignment() {
            // No action needed.
        }

        @JvmStatic
        fun dispatchStartingDay() {
            // No action needed.
        }

        @JvmStatic
        fun dispatchNotDownloaded(event: ReadingPlanAudioNotDownloaded) {
            // Removes this exact sticky event so later subscribers do not report the same failure
            // again.
            EventBusAudioReadingPlans.getDefault().removeStickyEvent(event)

            // Works through the main activity rather than the controller's fields, so it still
            // works after unregister.
            val activity = ActivityManager.Instance().GetAsQuabeVioMainActivity<QuabeVioMainActivity>()

            // With Wi-Fi connected, the failure is reported as unknown; without it, as an internet
            // problem.
            val text = if (QuabeVioApplication.getInstance().wifiConnected()) {
                activity.getString(R.string.audio_playback_error_unknown)
            } else {
                activity.getString(R.string.audio_playback_error_internet)
            }

            val buttonText = activity.getString(R.string.ok)

            // The snackbar is anchored to the activity's drawer layout.
            val rootView = activity.findViewById<View>(R.id.drawer_layout)

            ReadingPlanSnackBar.show(rootView, text, buttonText)
        }
    }
}
