package quabevio.melvovio.fragments.main.repo

import quabevio.melvovio.fragments.reader.models.dataModels.WebViewDataModel

import core.otBook.library.otLibrary
import core.otBook.location.otEPubWordLocation
import core.otBook.location.otVerseLocation
import core.otReader.webTextView.otWebTextViewManager

import unnamed.DailyReadingManager
import unnamed.SettingsManager
import unnamed.WebTextViewProviderHolder
import unnamed.SqliteDataContext
import unnamed.BlockQueries
import unnamed.ContentBookFilter
import unnamed.TableOfContentsEntry
import unnamed.OTBaseObject
import unnamed.DailyReadingAssignment
import unnamed.TableOfContents
import unnamed.TemplateDay
import unnamed.BookLocation
import unnamed.Assignment

/**
 * Turns the visible verse range into a progress fraction, tagged as reading-plan or ebook
 * progress.
 */
class ReadingProgressRepo {
    /**
     * Update the reading progress for which category and say what kind of reading progress it is.
     */
    fun updateReadingProgress(mainWebViewData: WebViewDataModel): Pair<ContentBookFilter?, ReadingProgressType>? {
        // Returns null whenever the range, either converted location or either word location is
        // missing.
        if (mainWebViewData.verseLocationWebViewData?.locationRange == null) {
            return null
        }
        val doc = mainWebViewData.verseLocationWebViewData.doc
        val currentLocation: BookLocation? =
            BookLocation.convertLocation(mainWebViewData.verseLocationWebViewData.locationRange.start)
        val endOfReadLocation: BookLocation? =
            BookLocation.convertLocation(mainWebViewData.verseLocationWebViewData.locationRange.end)
        
        if (currentLocation == null || endOfReadLocation == null) {
            return null
        }
        val cwl: otEPubWordLocation? = currentLocation.getWordLocation()
        val eorl: otEPubWordLocation? = endOfReadLocation.getWordLocation()
        
        if (cwl == null || eorl == null) {
            return null
        }

        val productId = cwl.productId
        val provider =
            WebTextViewProviderHolder.getInstance()
        val pc =
            otLibrary.getInstance().getPurchaseInfo(productId)
        val bqPurchase: BlockQueries? = pc?.getNotes()
        var compoundProgress: ContentBookFilter? = null
        // Stays READING_PLAN unless the ebook branch below produces progress.
        var readingProgressType = ReadingProgressType.READING_PLAN

        // Calculate the reading progress if we're in the daily readers
        // (setting 1351 holds the reading progress mode, 0 meaning off)
        if (bqPurchase != null && SettingsManager.getInstance().getInt64(1351, 0) != 0L) {
            val currentAssignment: Assignment? = DailyReadingManager.getInstance().getCurrentAssignment()
            if (currentAssignment != null) {
                compoundProgress = run {
                    // The cast requires the current assignment to be a DailyReadingAssignment; any
                    // other Assignment throws ClassCastException.
                    val dailyAssignment = currentAssignment as DailyReadingAssignment
                    val templateDay: TemplateDay? = dailyAssignment.getTemplateDay()
                    val locationResolver = dailyAssignment.getStartLocationHandle()
                    // the assignment's product id is looked up once and cached
                    if (locationResolver.productId < 0L) {
                        locationResolver.productId = locationResolver.database.database.GetInt64ForColumn(
                            locationResolver.rowId, "assignment_locations", "product_id"
                        )
                    }
                    val handledProductId = locationResolver.productId
                    // pc is non-null here because bqPurchase came from it. A cached id of 0
                    // accepts any product flagged "bible".
                    val productIdToUse =
                        pc?.GetProductId() ?: 0L

                    // only calculate reading progress if this is for the correct product (or default to bible)
                    val isCorrectProduct =
                        handledProductId == productIdToUse || (handledProductId == 0L && pc!!.hasFlag("bible"))
                    val assignments = templateDay?.loadAssignments()
                    if (templateDay != null && assignments != null && isCorrectProduct) {
                        var totalWordCount: Long = 0
                        val currentLocationInDay: otEPubWordLocation? =
                            DailyReadingManager.getInstance().buildDailyReadingLocation(provider, currentAssignment)
                                ?.getWordLocation()
                        val endLocation: BookLocation? = dailyAssignment.getEndLocation()
                        // resolve() is called only for its effect, and its result is discarded.
                        OTBaseObject.asType(endLocation, otVerseLocation::class.java)?.resolve()
                        val endLocationInDay: otEPubWordLocation? = endLocation?.getWordLocation()

                        // if we're not actually in the zone, don't do anything
                        if (currentLocationInDay == null || endLocationInDay == null || !(eorl.isAfter(
                                currentLocationInDay
                            )) || !cwl.isAtOrBefore(endLocationInDay)
                        ) {
                            // The read range must overlap the day's span: it has to end after the
                            // day's start and begin at or before the day's end.
                            return@run null
                        }

                        var doneToMark = false
                        var wordsReadInDay: Long = 0

                        // get the total word count of the day's readings and mark the word count of the requisite readings done
                        for (i in 0..<assignments.items.size) {
                            // Every sub-assignment adds to the total, but only those up to the
                            // matching one add to the words read.
                            val subAssignment: Assignment = assignments.get(i.toLong()) as Assignment
                            val subCurrentLocation: otEPubWordLocation? =
                                DailyReadingManager.getInstance().buildDailyReadingLocation(provider, subAssignment)
                                    ?.getWordLocation()
                            val dailySubAssignment = subAssignment as DailyReadingAssignment
                            val subEnd: BookLocation? = dailySubAssignment.getEndLocation()
                            OTBaseObject.asType(subEnd, otVerseLocation::class.java)?.resolve()
                            val subEndLocation: otEPubWordLocation? = subEnd?.getWordLocation()

                            if (subCurrentLocation == null || subEndLocation == null) {
                                // One sub-assignment without both locations cancels the whole
                                // day's progress.
                                return@run null
                            }
                            val wordCount: Long =
                                bqPurchase.sumWordCountBetween(subCurrentLocation, subEndLocation)

                            totalWordCount += wordCount
                            // until the current assignment is reached, the whole assignment counts as read
                            if (!doneToMark) {
                                // The sub-assignment that is the current one counts only partly.
                                // Earlier ones count in full, and later ones only add to the total.
                                if (dailySubAssignment.assignmentId == dailyAssignment.assignmentId) {
                                    // if the end location is already reached, use that as the word count increment
                                    var locationForThisWordCount = eorl
                                    // Clamp to whichever comes first. If a 1000-word reading ends
                                    // 300 words after its start, this adds 300.
                                    if (eorl.isAfter(subEndLocation)) {
                                        locationForThisWordCount = subEndLocation
                                    }

                                    wordsReadInDay += bqPurchase.sumWordCountBetween(
                                        subCurrentLocation, locationForThisWordCount
                                    )
                                    // no reading plan progress when the assignment starts near its own end
                                    if (subCurrentLocation.isNear(subEndLocation, 5)) {
                                        return@run null
                                    }
                                    // mark that this location has been reached
                                    doneToMark = true
                                } else {
                                    wordsReadInDay += wordCount
                                }
                            }
                        }

                        // if we indicated we read more than the total count, something's gone wrong
                        if (wordsReadInDay > totalWordCount) {
                            wordsReadInDay = totalWordCount
                        }

                        // For example, 300 read of 1200 gives 0.25. A total of 0 gives 0f/0f,
                        // which is NaN.
                        val progress = ContentBookFilter(wordsReadInDay.toFloat() / totalWordCount.toFloat())

                        progress
                    } else {
                        null
                    }
                }
            }
        }
        // Ebook progress is tried only when no reading-plan progress was produced.
        if (compoundProgress == null) {
            // Assume this is reading progress for an ebook and calculate percentage
            val productId2 = cwl.productId
            val pc2 =
                otLibrary.getInstance().getPurchaseInfo(productId2)

            // only record progress for content books
            if (ContentBookFilter.isContentBook(productId2)) {
                val bq: BlockQueries? = pc2?.getNotes()
                val toc: TableOfContents? = pc2?.getLexicon()
                if (bq == null || toc == null) {
                    return null
                }

                // Per the companion constants, 1 means chapter and 2 means whole book. A value of
                // 0, or anything above 2, returns null.
                val readingProgressSystem: Long = SettingsManager.getInstance().getInt64(
                    1351, 0
                )
                if (readingProgressSystem != 0L && readingProgressSystem <= PROGRESS_WHOLE_BOOK) {
                    // we're tracking

                    // the word count increment is four screens' worth of words
                    val percentage = 4L
                    // For example, 250 words per screen gives an increment of 1000.
                    val increment =
                        otWebTextViewManager.Instance().GetApproximateWordsPerScreen(1) * percentage
                    var wordCount: Long = 0
                    var startingPoint: otEPubWordLocation? = null
                    // Chapter mode sizes the span from a table-of-contents section. Whole-book
                    // mode starts at create(productId2, 1, 0) and sums word_count over top-level
                    // rows, where parent_id is null or below 1.
                    if (readingProgressSystem == PROGRESS_CHAPTER.toLong()) {
                        // get the section location
                        var nextSection: TableOfContentsEntry? = OTBaseObject.asType(
                             toc.getEntryAtLocation(cwl),
                            TableOfContentsEntry::class.java
                        )

                        // progressively get higher parents until we reach something that's at least our increment
                        while (nextSection != null) {
                            // A 400-word section under a 1000-word increment moves up to its
                            // parent. The walk stops at the first section of at least the
                            // increment, or at a root (parent_id < 1) that keeps the last section.
                            if (nextSection.GetInt64("word_count") < increment) {
                                val parentId =  nextSection.GetInt64("parent_id")
                                val parentSection: TableOfContentsEntry? = OTBaseObject.asType(
                                    if (parentId < 1) null else nextSection.source.getSampleAt(
                                        parentId
                                    ), TableOfContentsEntry::class.java
                                )

                                if (parentSection == null) {
                                    break
                                }
                                nextSection = parentSection
                            } else {
                                break
                            }
                        }

                        // if we have a next section that's got contents in it, use that location and word count
                        // for progress aggregation
                        if (nextSection != null && nextSection.GetInt64("word_count") > 0) {
                            
                            val location: BookLocation? =
                                OTBaseObject.asType(
                                     nextSection.GetLocation(),
                                    BookLocation::class.java
                                )
                            startingPoint = location?.getWordLocation()
                            wordCount = nextSection.GetInt64("word_count")
                           
                        } else {
                            // No section, or an empty one, means no progress.
                            return null
                        }
                    } else if (readingProgressSystem == PROGRESS_WHOLE_BOOK.toLong()) {
                        // get the whole book location
                        startingPoint = otEPubWordLocation.create(productId2, 1, 0)
                        // get a count of all the chapters or whatever
                        wordCount = (toc.database as SqliteDataContext).Query(
                            toc.selectTocRows(
                                "SUM(word_count)",
                                String.format(
                                    "IFNULL(%1\$s.%2\$s, 0) < 1",
                                    "table_of_contents",
                                    "parent_id"
                                )
                            ),
                            SqliteDataContext.ScalarInt64
                        )
                    }
                    // With no starting point or a zero word count, no ending point is searched,
                    // and the check below fails.
                    var endingPoint: otEPubWordLocation? = null
                    if (startingPoint != null && wordCount > 0) {
                        // use the wordcount of the chapter or chapters and find the adjacent word to determine
                        // ending point
                        endingPoint = BlockQueries.findAdjacentWord(bq.database, startingPoint, wordCount)
                    }
                    // Same overlap test as the plan branch: the read range must end after the
                    // start and begin at or before the end.
                    if (startingPoint != null && endingPoint != null && eorl.isAfter(startingPoint) && cwl.isAtOrBefore(
                            endingPoint
                        )
                    ) {

                        // determine where we've read so far within the given range, scale it to 0.0-1.0 and save that as the progress
                        bq.sumWordCountBetween(startingPoint, cwl)
                        // The sum computed just above is discarded; the fraction counts words up
                        // to eorl, or to endingPoint when eorl lies past it. For example, 500 of
                        // 2000 gives 0.25.
                        val wordCountReadPortion: Float =
                            bq.sumWordCountBetween(startingPoint, if (eorl.isAfter(endingPoint)) endingPoint else eorl).toFloat()
                        val fraction = wordCountReadPortion / wordCount.toFloat()

                        compoundProgress = ContentBookFilter(fraction)
                        readingProgressType = ReadingProgressType.EBOOK
                    }
                } else {
                    // we're not tracking
                    return null
                }
            }
        }
        // The default here is 2, while earlier reads used 0. Any progress computed above already
        // required a non-zero setting.
        val tracking = SettingsManager.getInstance().getInt64(
            1351, 2
        ).toInt()
        val compoundCategory =
            doc?.getCategoryName()?.value

        var returnValue: Pair<ContentBookFilter?, ReadingProgressType>? = null

        // check if we're tracking and determine whether we should return a value
        if (compoundProgress != null && tracking != 0) {
            // we're in a daily reader, so if the category is bible, we should show the progress
            if (readingProgressType == ReadingProgressType.READING_PLAN) {
                returnValue = Pair(compoundProgress, readingProgressType)
            } else {
                // we're not in a daily reader, so we should only continue the progress if we're not in either bible or
                // dictionary
                if (readingProgressType == ReadingProgressType.EBOOK &&
                    compoundCategory != "dictionary" &&
                    compoundCategory != "bible"
                ) {
                    returnValue = Pair(compoundProgress, readingProgressType)
                }
            }
        }
        return returnValue
    }

    /**
     * Values of setting 1351: 0 is off, 1 is chapter, 2 is whole book.
     */
    companion object {
        const val PROGRESS_NONE: Int = 0
        const val PROGRESS_CHAPTER: Int = 1
        const val PROGRESS_WHOLE_BOOK: Int = 2
    }
}
