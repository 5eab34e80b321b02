/*
 * Drives the audio playback screen through IAudioDailyReadingFragment in response to reading-plan
 * bus events. Each subscriber posts to a main-looper handler, and the static companion methods do
 * the UI work, clearing sticky events as they handle them. register replays sticky events that
 * were posted before this screen subscribed, so the screen shows the current day, assignment and
 * progress at once. context and rootView are cleared on unregister, while the fragment reference
 * stays fixed.
 */
package quabevio.melvovio.fragments.audio

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.View
import quabevio.melvovio.QuabeVioApplication
import quabevio.melvovio.R
import quabevio.melvovio.audio.readingplans.events.AudioReadingPlanAssignmentInfoEvent
import quabevio.melvovio.audio.readingplans.events.AudioReadingPlanProgress
import quabevio.melvovio.audio.readingplans.events.EventBusAudioReadingPlans
import quabevio.melvovio.audio.readingplans.events.FinishedAudioReadingPlanAssignmentEvent
import quabevio.melvovio.audio.readingplans.events.FinishedAudioReadingPlanDayEvent
import quabevio.melvovio.audio.readingplans.events.ReadingPlanAudioNotDownloaded
import quabevio.melvovio.audio.readingplans.events.StartingAudioReadingPlanAssignmentEvent
import quabevio.melvovio.audio.readingplans.events.StartingAudioReadingPlanDayEvent
import quabevio.melvovio.fragments.nrp.ReadingPlanSnackBar
import quabevio.melvovio.fragments.nrp.util.ReadingPlanCompleteDialog
import org.greenrobot.eventbus.Subscribe
import unnamed.BackPressRunnable
import unnamed.BuilderUtils
import unnamed.DailyReadingAssignment
import unnamed.DispatchingRunnable
import unnamed.ReadingPlanDay2
import unnamed.StartupTaskRunnable
import unnamed.TemplateDay
import unnamed.TextString

/**
 * The fragment is required and never cleared. context and rootView can become null after
 * unregister.
 */
class PlaybackDailyReadingController(private var context: Context?, private var rootView: View?, private val fragment: IAudioDailyReadingFragment) {

    private val handler: Handler = Handler(Looper.getMainLooper())

    /**
     * The name comes from the template day's day number. With context, it is formatted through the
     * reading_number resource, so day 3 gives that pattern with 3. Without context, it is built
     * from the literal prefix and the number.
     */
    private fun getReadingName(day: ReadingPlanDay2): String {
        // Throws ClassCastException if the template day is not a TemplateDay.
        val l: Long = (day.templateDay as TemplateDay).dayNumber
        return context?.let { ctx ->
            TextString.formatToText(ctx.getString(R.string.reading_number)
                ?: "Reading %1\$d", l).value
        } ?: BuilderUtils.concatLongString(l, "Reading ")
    }

    /**
     * rootView is only a guard here, so the dialog opens only while the controller is registered.
     */
    private fun showPlanCompleteDialog(planId: Long) {
        rootView?.let {
            context?.let { ctx ->
                ReadingPlanCompleteDialog.launch(ctx, planId, true)
            }
        }
    }

    /**
     * Subscribes first, then hands stored events to the matching handlers. Day, assignment and
     * not-downloaded events are removed so they are handled once. Progress and assignment info are
     * only read, so they stay for later readers. Each handler posts to the handler queue, so the
     * UI work runs in this order.
     */
    fun register() {
        EventBusAudioReadingPlans.getDefault().register(this)

        EventBusAudioReadingPlans.getDefault().removeStickyEvent(StartingAudioReadingPlanDayEvent::class.java)?.let {
            this.onEvent(it)
        }

        EventBusAudioReadingPlans.getDefault().removeStickyEvent(StartingAudioReadingPlanAssignmentEvent::class.java)?.let {
            this.onEvent(it)
        }

        EventBusAudioReadingPlans.getDefault().removeStickyEvent(ReadingPlanAudioNotDownloaded::class.java)?.let {
            this.onEvent(it)
        }

        EventBusAudioReadingPlans.getDefault().getStickyEvent(AudioReadingPlanProgress::class.java)?.let {
            this.onEvent(it)
        }

        EventBusAudioReadingPlans.getDefault().getStickyEvent(AudioReadingPlanAssignmentInfoEvent::class.java)?.let {
            this.onEvent(it)
        }
    }

    /**
     * Posted runnables may still run after this. They then use hard-coded texts or skip UI that
     * needs rootView.
     */
    fun unregister() {
        EventBusAudioReadingPlans.getDefault().unregister(this)
        context = null
        rootView = null
    }

    @Subscribe
    fun onEvent(event: StartingAudioReadingPlanDayEvent) {
        handler.post(
            DispatchingRunnable(event, this, 25)
        )
    }

    @Subscribe
    fun onEvent(event: StartingAudioReadingPlanAssignmentEvent) {
        handler.post(
            DispatchingRunnable(event, this, 23)
        )
    }

    @Subscribe
    fun onEvent(@Suppress("UNUSED_PARAMETER") event: FinishedAudioReadingPlanAssignmentEvent) {
        handler.post(
            StartupTaskRunnable(11)
        )
    }

    @Subscribe
    fun onEvent(event: FinishedAudioReadingPlanDayEvent) {
        handler.post(
            DispatchingRunnable(event, this, 24)
        )
    }

    @Subscribe
    fun onEvent(event: AudioReadingPlanProgress) {
        handler.post(
            DispatchingRunnable(this, event, 22)
        )
    }

    @Subscribe
    fun onEvent(@Suppress("UNUSED_PARAMETER") event: ReadingPlanAudioNotDownloaded) {
        handler.post(
            BackPressRunnable(this, 0)
        )
    }

    @Subscribe
    fun onEvent(event: AudioReadingPlanAssignmentInfoEvent) {
        handler.post(
            DispatchingRunnable(event, this, 21)
        )
    }

    companion object {
        @JvmStatic
        fun dispatchProgress(controller: PlaybackDailyReadingController, event: AudioReadingPlanProgress) {
            // progressPercent is treated as 0–100 and scaled to 0–1, for example 45 becomes 0.45f.
            // It is converted to Float before dividing.
            controller.fragment.updateProgress(event.progressPercent.toFloat() / 100f)
        }

        @JvmStatic
        fun dispatchAssignmentInfo(event: AudioReadingPlanAssignmentInfoEvent, controller: PlaybackDailyReadingController) {
            // The title comes from the plan's name column. The reading comes from the assignment's
            // title text.
            val planName = event.plan.getStringAtColumnNamed("name").value
            val assignment = event.assignment as DailyReadingAssignment
            val readingName = assignment.getTitleText(false)
            controller.fragment.updatePlanTitleAndReading(planName, readingName)
        }

        @JvmStatic
        fun dispatchFinishedDay(event: FinishedAudioReadingPlanDayEvent, controller: PlaybackDailyReadingController) {
            // Clears the sticky event so a later register does not replay it.
            EventBusAudioReadingPlans.getDefault().removeStickyEvent(FinishedAudioReadingPlanDayEvent::class.java)
            val plan = event.plan
            plan?.let {
                // A completed plan opens the completion dialog and switches the screen to its
                // plan-complete state. Otherwise the screen offers the next unread day, and shows
                // nothing if there is none.
                if (it.isCompleted) {
                    controller.showPlanCompleteDialog(it.GetObjectId())
                    controller.fragment.showReadingPlanComplete()
                } else {
                    val nextDay = it.getNextUnreadDay()
                    nextDay?.let { day ->
                        controller.fragment.showReadingComplete(it, day)
                    }
                }
            }
        }

        @JvmStatic
        fun dispatchStartingAssignment(event: StartingAudioReadingPlanAssignmentEvent, controller: PlaybackDailyReadingController) {
            // Consumes the sticky event, sets the "continuing to" text, and then shows the toast,
            // so the toast follows the updated text.
            EventBusAudioReadingPlans.getDefault().removeStickyEvent(StartingAudioReadingPlanAssignmentEvent::class.java)
            val readingName = (event.assignment as DailyReadingAssignment).getTitleText(false)
            controller.fragment.updateContinuingTo(readingName)
            controller.fragment.showContinuingToast()
        }

        @JvmStatic
        fun dispatchFinishedAssignment() {
            // Only clears the sticky event; the screen itself is not touched.
            EventBusAudioReadingPlans.getDefault().removeStickyEvent(FinishedAudioReadingPlanAssignmentEvent::class.java)
        }

        @JvmStatic
        fun dispatchStartingDay(event: StartingAudioReadingPlanDayEvent, controller: PlaybackDailyReadingController) {
            // Consumes the sticky event, titles the screen with the plan's name and this plan's
            // completion record for the day, and hides any reading-complete state left from the
            // previous day.
            EventBusAudioReadingPlans.getDefault().removeStickyEvent(StartingAudioReadingPlanDayEvent::class.java)
            val planName = event.plan.getStringAtColumnNamed("name").value
            val day = event.day
            val planId = event.plan.GetObjectId()
            // The cast throws if the event's day is not a TemplateDay.
            val readingName = controller.getReadingName((day as TemplateDay).findCompletion(planId))
            controller.fragment.updatePlanTitleAndReading(planName, readingName)
            controller.fragment.hideReadingComplete()
        }

        @JvmStatic
        fun dispatchNotDownloaded(controller: PlaybackDailyReadingController) {
            // Removes any sticky event of this type by class. With context gone, the hard-coded
            // texts are used, and the snackbar appears only if rootView is still set.
            EventBusAudioReadingPlans.getDefault().removeStickyEvent(ReadingPlanAudioNotDownloaded::class.java)

            val text = if (QuabeVioApplication.getInstance().wifiConnected()) {
                controller.context?.getString(R.string.audio_playback_error_unknown)
                    ?: "There was a problem with playback. Please try again later."
            } else {
                controller.context?.getString(R.string.audio_playback_error_internet)
                    ?: "There was a problem with playback. Please check your internet connection."
            }

            val buttonText = controller.context?.getString(R.string.ok) ?: "OK"

            controller.rootView?.let {
                ReadingPlanSnackBar.show(it, text, buttonText)
            }
        }
    }
}
