/*
 * Builds one ExoPlayer playlist for a reading plan day and wires the completion and progress
 * events to its items. getReadingPlanMediaItemsForNextDay chooses the day and its starting
 * assignment, asks createFilteredReadingAssignments for the assignments still to play, and turns
 * them into tracks of clips. It then computes each clip's start offset in the day's total time. It
 * appends the sources in order: a chime between assignments, each assignment's header, its clips,
 * a closing chime, and the footer. MediaItemTag callbacks on these sources post sticky events on
 * the reading plan bus and record completion on the assignments, the day and the plan.
 */
package quabevio.melvovio.audioV2.repos

import android.content.Context
import android.net.Uri
import quabevio.melvovio.R
import quabevio.melvovio.audio.readingplans.AudioFooterCacheManager
import quabevio.melvovio.audio.readingplans.AudioHeaderCacheManager
import quabevio.melvovio.audio.readingplans.events.AudioReadingPlanAssignmentInfoEvent
import quabevio.melvovio.audio.readingplans.events.AudioReadingPlanProgress
import quabevio.melvovio.audio.readingplans.events.EventBusAudioReadingPlans
import quabevio.melvovio.audio.readingplans.events.FinishedAudioReadingPlanAssignmentEvent
import quabevio.melvovio.audio.readingplans.events.FinishedAudioReadingPlanDayEvent
import quabevio.melvovio.audio.readingplans.events.StartingAudioReadingPlanAssignmentEvent
import quabevio.melvovio.audio.readingplans.events.StartingAudioReadingPlanDayEvent
import quabevio.melvovio.audio.util.AudioUtil
import quabevio.melvovio.audioV2.interfaces.IMediaItemTag
import quabevio.melvovio.audioV2.models.BasicMediaSource
import quabevio.melvovio.audioV2.models.DrmMediaSource
import quabevio.melvovio.audioV2.models.MediaItemTag
import com.google.android.exoplayer2.source.ConcatenatingMediaSource
import com.google.android.exoplayer2.source.MediaSource
import core.otFoundation.device.otDevice
import java.util.Locale
import unnamed.Assignment
import unnamed.AssignmentLocationResolver
import unnamed.DailyReadingAssignment
import unnamed.DailyReadingManager
import unnamed.DatabaseAccess
import unnamed.ItemList
import unnamed.ManifestLoader
import unnamed.ObjectList
import unnamed.PositionRange
import unnamed.ReaderState
import unnamed.ReadingDay
import unnamed.ReadingPlan2
import unnamed.RecordMarker
import unnamed.TemplateDay
import unnamed.VerseChooserDataSource

/**
 * Holds no fields; every function works only from its arguments and the shared singletons it
 * calls.
 */
class DailyReadingRepo { companion object {
    /*********************  ExoPlayer Database Fetch  *********************/

    /** An assignment's last clip has played: its finished event is posted and it is marked completed. */
    fun onAssignmentFinished(readingPlan: ReadingPlan2, readingAssignment: Assignment, pm: Any?) {
        val bus = EventBusAudioReadingPlans.getDefault()
        // The finished event is posted before the completion mark is written.
        bus.postSticky(FinishedAudioReadingPlanAssignmentEvent(readingPlan, readingAssignment))

        // pm must be the ReaderState track of this assignment, or the cast throws.
        val di = pm as ReaderState
        di.bookIndex.markAssignmentCompleted(di.bookFile, true)
    }

    /**
     * Returns an empty source when no plan has this id. Example order for two assignments with two
     * clips and one clip: header0, clip, clip, chime, header1, clip, chime, footer.
     */
    fun getReadingPlanMediaItemsForNextDay(context: Context, planId: Long, inputDay: ReadingDay? = null, startingAssignment: Assignment? = null): ConcatenatingMediaSource {
        val concatSource = ConcatenatingMediaSource()
        val readingPlan = ReadingPlan2.findById(planId)
        if (readingPlan != null) {
            //fall back to the next unread day of the plan
            val day: ReadingDay? = inputDay ?: readingPlan.getNextUnreadDay()
            // The day falls back to the plan's next unread day and must resolve to a non-null
            // TemplateDay, since it is cast and forced with !! below. The starting assignment
            // falls back to the day's first incomplete one.
            val starting = startingAssignment ?: (day as TemplateDay?)?.findIncompleteAssignment(planId)
            // The product id selects both the cached headers and the book whose verse counts
            // buildPath uses.
            val productId = readingPlan.getInt64AtColumnNamed("preferred_product_id")

            //Have to progress GUI tracker
            var offsets = ArrayList<ArrayList<Long>>()
            // Total playing time of all clips of the day, in the units of the PositionRange
            // positions.
            var totalTimeMs = 0L

            // Pre-downloads run only when the device network flag is on. Offline, headers and
            // footer come only from what is already cached.
            if (!isOffline()) {
                //pre-download stuffs
                AudioHeaderCacheManager.getInstance().downloadNextSevenDays(planId, productId)
                AudioFooterCacheManager.getInstance().downloadAllClips()
            }

            //item list of assignments to add to playlist
            val assignments: ObjectList<*> = createFilteredReadingAssignments(readingPlan, day!!, starting)

            //progress offsets for GUI, one per clip of each assignment
            val tracksManage: ManifestLoader = DailyReadingManager.getInstance().buildReadingTracks(readingPlan, assignments)
            // The order of the tracks must match the order of assignments, because the loop below
            // pairs tracks.items[i] with assignments[i].
            val tracks = tracksManage.device as ItemList<*>

            for (pm in tracks.items) {
                val clipOffsets = ArrayList<Long>()
                val rm = pm as ReaderState

                // Each clip's offset is the total before it. Example: clips 0–4000 and 1000–3000,
                // then a second assignment's clip 500–2500, give offsets [[0, 4000], [6000]] and a
                // total of 8000.
                for (b in rm.pageCursor.items) {
                    clipOffsets.add(totalTimeMs)
                    val c = b as PositionRange
                    val trackDur = c.endPosition - c.startPosition
                    totalTimeMs += trackDur
                }

                offsets.add(clipOffsets)
            }

            /* PREPARE PLAYLIST */

            for (i in tracks.items.indices) {
                val pm = tracks.items.get(i)
                // No chime is added before the first assignment.
                if (i != 0) {
                    //daily reading chime between assignments
                    val chime = BasicMediaSource.createFromResource(context, R.raw.audio_daily_reading_chime, null)
                    if (chime != null)
                        concatSource.addMediaSource(chime)
                }

                val readingAssignment = (assignments.get(i.toLong()) as Assignment)

                //header listener announces the started assignment or day
                val headerCompleteListener = MediaItemTag({
                    // Every header posts the assignment info. Only the first assignment's header
                    // also announces the start of the day, and later headers announce the start of
                    // their assignment.
                    val bus = EventBusAudioReadingPlans.getDefault()
                    bus.postSticky(AudioReadingPlanAssignmentInfoEvent(readingPlan, readingAssignment))

                    //Broadcast start of assignment
                    if (i != 0) {
                        EventBusAudioReadingPlans.getDefault().postSticky(StartingAudioReadingPlanAssignmentEvent(readingPlan, readingAssignment))
                    } else {
                        EventBusAudioReadingPlans.getDefault().postSticky(StartingAudioReadingPlanDayEvent(readingPlan, day))
                    }
                })

                // A header missing from the cache yields null and is left out, so that assignment
                // plays without an announcement.
                val headerSource = buildHeaderSource(context, readingAssignment, readingPlan!!, productId, headerCompleteListener)
                if (headerSource != null)
                    concatSource.addMediaSource(headerSource)

                val rm = pm as ReaderState

                for (k in rm.pageCursor.items.indices) {
                    val record = rm.pageCursor.items.get(k) as RecordMarker
                    // Only the last clip of an assignment gets endItemCallback, which marks the
                    // assignment finished. Every clip reports day progress as (offset + progress)
                    // / total × 100, truncated by toLong. Example: offset 6000 and progress 1000
                    // of 8000 give 87.5, posted as 87.
                    val listener = MediaItemTag()
                    //add extra bits to listener if last item
                    if (k == rm.pageCursor.items.size - 1) {
                        listener.endItemCallback = { onAssignmentFinished(readingPlan, readingAssignment, pm) }
                    }
                    //progress of the whole day in percent
                    listener.progressUpdate = { progress ->
                        val manifestDelay = offsets[i][k]
                        val totalProgress = manifestDelay + progress
                        val percentage = totalProgress.toFloat() / totalTimeMs * 100

                        val bus = EventBusAudioReadingPlans.getDefault()
                        bus.postSticky(AudioReadingPlanProgress(percentage.toLong()))
                    }

                    // A clip whose source cannot be created is skipped, and its duration still
                    // counts in totalTimeMs.
                    val manifestSource = DrmMediaSource.createFromClip(context, record, listener)
                    if (manifestSource != null)
                        concatSource.addMediaSource(manifestSource)
                }
            }

            //finish with daily reading chime
            val chime = BasicMediaSource.createFromResource(context, R.raw.audio_daily_reading_chime, null)
            if (chime != null)
                concatSource.addMediaSource(chime)

            //footer listener marks the whole day as finished
            val listener = MediaItemTag({
                val templateDay = day as TemplateDay
                // The plan row is fetched again by id when the footer callback runs.
                val readingPlanRow = ReadingPlan2.findById(planId)

                // Every assignment of the day is marked completed, including ones left out of the
                // playlist. If loadAssignments returns null, nothing is marked, but the
                // finished-day event is still posted.
                val dayAssignments = templateDay.loadAssignments()
                if (dayAssignments != null) {
                    for (i in 0 until dayAssignments.items.size) {
                        val assignment = dayAssignments.get(i.toLong()) as Assignment
                        (assignment as DailyReadingAssignment).markAssignmentCompleted(readingPlanRow, false)
                    }

                    val dayRow = templateDay.findCompletion(planId)
                    if (dayRow != null) {
                        dayRow.updateCompletion()
                    }

                    readingPlanRow.updateCompletion()
                }

                //Broadcast the finished day
                EventBusAudioReadingPlans.getDefault().postSticky(FinishedAudioReadingPlanDayEvent(readingPlan, day))
            })
            // With no cached footer, this listener is never attached, and the day-completion work
            // above does not run from this playlist.
            val footerSource = buildFooterSource(context, listener)
            if (footerSource != null)
                concatSource.addMediaSource(footerSource)
        }

        return concatSource
    }

    private fun buildFooterSource(context: Context, listener: IMediaItemTag? = null): MediaSource? {
        // The footer comes only from the footer cache; when it has no file, this returns null.
        val footerUri = AudioFooterCacheManager.getInstance().get()
        return if (footerUri != null) {
            val uri = Uri.parse(footerUri.absolutePath)
            BasicMediaSource.createFromUri(context, uri, listener)
        } else {
            null
        }
    }

    private fun buildHeaderSource(context: Context, assignment: Assignment, plan: ReadingPlan2, productId: Long, listener: IMediaItemTag? = null): MediaSource? {
        val uri = buildHeaderUri(assignment, productId)
        // The header file is looked up in the cache using the header URI string together with the
        // plan and the assignment's template day.
        val hdrUri = AudioHeaderCacheManager.getInstance().get(uri.toString(), plan, (assignment as DailyReadingAssignment).getTemplateDay())
        return if (hdrUri != null) {
            val uri = Uri.parse(hdrUri.absolutePath)
            BasicMediaSource.createFromUri(context, uri, listener)
        } else {
            null
        }
    }

    //links an audio assignment to the spoken header of its passage
    private fun buildHeaderUri(assignment: Assignment, productId: Long): Uri {
        // Locale.toString joins language and country with an underscore, so "en_US" becomes the
        // tag "en-US".
        val lang = Locale.getDefault().toString()
        val languageTag = lang.replace("_", "-")
        val baseUri = "https://speech.readingplans.example/api/nowreading/${languageTag}/${buildPath(assignment, productId)}"

        return Uri.parse(baseUri)
    }

    //passage range as "book.chapter.verse/book.chapter.verse", or "book.chapter/book.chapter" for whole chapters
    private fun buildPath(assignment: Assignment, productId: Long): String {
        // The product id must resolve to a DatabaseAccess, or this cast throws.
        val book = AudioUtil.GetAudioBook(productId) as DatabaseAccess
        val dataSource = VerseChooserDataSource(book)
        val dailyReadingAssignment = assignment as DailyReadingAssignment
        val startLocationHandle: AssignmentLocationResolver = dailyReadingAssignment.getStartLocationHandle()
        val endLocationHandle: AssignmentLocationResolver = dailyReadingAssignment.getEndLocationHandle()
        val startBook = startLocationHandle.getBookNumber().toInt()
        val startChapter = startLocationHandle.getChapterNumber().toInt()
        val startVerse = startLocationHandle.getVerseNumber().toInt()
        val endBook = endLocationHandle.getBookNumber().toInt()
        val endChapter = endLocationHandle.getChapterNumber().toInt()
        val endVerse = endLocationHandle.getVerseNumber().toInt()
        // firstVerse is always 1.
        val firstVerse = Math.max(1, 0)

        // The short form is used only when the range starts at verse 1 and ends at the end
        // chapter's last verse. Example: 43.3.1 to 43.3.36, with a 36-verse chapter, gives
        // "43.3/43.3".
        if( startVerse == firstVerse && endVerse == dataSource.getVerseCount( endBook, endChapter ) ) {
            return "" + startBook + "." + startChapter + "/" + endBook + "." + endChapter
        } else {
            val startChapterInPath = if( startChapter == 0 ) 0 else startChapter
            val startVerseInPath = if( startVerse == 0 ) 0 else startVerse
            // An end chapter of 0 is replaced by the chapter count of the end book. Example: 43.3.16 to
            // 43.3.21 gives "43.3.16/43.3.21".
            val resolvedEndChapter = if( endChapter == 0 ) dataSource.getChapterCount(endBook)  else endChapter
            // An end verse of 0 stands for the last verse of the resolved end chapter.
            val resolvedEndVerse = if( endVerse == 0 ) dataSource.getVerseCount(endBook, resolvedEndChapter) else endVerse

            return "$startBook.$startChapterInPath.$startVerseInPath/$endBook.$resolvedEndChapter.$resolvedEndVerse"
        }
    }

    private fun isOffline(): Boolean {
        // The device counts as offline whenever the flag is anything other than exactly 1.
        return otDevice.Instance().GetNetworkEnabledFlag() != 1
    }

    /**
     * The starting assignment, when given, goes first even if it is already completed. The
     * remaining assignments follow in day order, kept only if incomplete for this plan.
     */
    private fun createFilteredReadingAssignments(readingPlan: ReadingPlan2, readingDay: ReadingDay, startingAssignment: Assignment? = null): ObjectList<*> {
        // Get incomplete assignments for day, add all to audio queue.
        val filteredAssignments = ItemList(Assignment::class.java)

        if (startingAssignment != null)
            filteredAssignments.add(startingAssignment)

        for (ri in (readingDay as TemplateDay).loadAssignments().items) {
            val a = ri as Assignment
            // Comparing with != (equals) keeps the starting assignment from being added a second
            // time.
            if (a != startingAssignment
                && !(a as DailyReadingAssignment).isAssignmentCompleted(readingPlan.GetObjectId())
            ) {
                filteredAssignments.add(a)
            }
        }

        return filteredAssignments
    }
} }
