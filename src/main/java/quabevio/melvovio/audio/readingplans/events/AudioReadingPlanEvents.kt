package quabevio.melvovio.audio.readingplans.events

import unnamed.Assignment
import unnamed.ReadingDay
import unnamed.ReadingPlan2

// Events of an audio reading-plan day, posted (sticky) on EventBusAudioReadingPlans as the player
// goes through the day's assignments.

/** The first assignment of a day starts playing. */
class StartingAudioReadingPlanDayEvent(val plan: ReadingPlan2, val day: ReadingDay?)

/** A later assignment of the day starts playing. */
class StartingAudioReadingPlanAssignmentEvent(val plan: ReadingPlan2, val assignment: Assignment)

/** The assignment now playing, for the title shown by the player. */
class AudioReadingPlanAssignmentInfoEvent(val plan: ReadingPlan2, val assignment: Assignment)

/** One assignment has been listened to the end. */
class FinishedAudioReadingPlanAssignmentEvent(val plan: ReadingPlan2, val assignment: Assignment)

/** Every assignment of the day has been listened to; the day is marked complete. */
class FinishedAudioReadingPlanDayEvent(val plan: ReadingPlan2?, val day: ReadingDay?)

/** Playback position within the day, 0 to 100. */
class AudioReadingPlanProgress(val progressPercent: Long)

/** The day's audio is not on the device and could not be played. */
class ReadingPlanAudioNotDownloaded
