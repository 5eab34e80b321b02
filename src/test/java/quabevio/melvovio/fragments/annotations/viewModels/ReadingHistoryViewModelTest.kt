/*
 * The first test records three locations for two window ids and reads the first window's groups
 * from ReadingHistoryViewModel. The second test records locations for two windows, sends a library
 * change through HistoryEventManager, and then asks whether the other window still has a target
 * event.
 */
package quabevio.melvovio.fragments.annotations.viewModels

import core.otBook.location.otVerseLocation
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import quabevio.melvovio.R
import unnamed.HistoryEventManager
import unnamed.JsonSet
import unnamed.StringListHolder

/**
 * The places a reader window moves to are recorded as reading history; that window's history
 * screen shows them under today's group, without the places read in another window.
 */
@RunWith(RobolectricTestRunner::class)
class ReadingHistoryViewModelTest {

    @Test
    fun windowsReadingIsListedUnderToday() = runBlocking {
        val history = HistoryEventManager.getInstance()
        // The assertions below expect otVerseLocation(7L, 19, 23, 0L, 1) to come back as book 19,
        // chapter 23, verse 1.
        history.recordLocation(otVerseLocation(7L, 19, 23, 0L, 1), 9001L, 1)
        history.recordLocation(otVerseLocation(7L, 43, 3, 0L, 16), 9001L, 1)
        history.recordLocation(otVerseLocation(7L, 1, 1, 0L, 1), 9002L, 1)

        val screen = ReadingHistoryViewModel(9001)
        // Waits up to ten seconds for the first non-empty history, because earlier emitted states
        // may be empty.
        val groups = withTimeout(10000) { screen.readingHistoryStateModel.first { it.readingHistory.isNotEmpty() } }.readingHistory

        val today = RuntimeEnvironment.getApplication().getString(R.string.history_today)
        // All the records were made just now, so the only group key must be the history_today
        // string.
        assertEquals(setOf(today), groups.keys)
        val read = groups.getValue(today).map { item ->
            Triple(item.otHistory.getInt64AtColumnNamed("book"), item.otHistory.getInt64AtColumnNamed("chapter"), item.otHistory.getInt64AtColumnNamed("verse"))
        }
        assertEquals(setOf(Triple(19L, 23L, 1L), Triple(43L, 3L, 16L)), read.toSet())
        // The set check alone would pass even if duplicates were listed. The size check makes the
        // list exactly the two records of window 9001, leaving out window 9002's 1, 1, 1.
        assertEquals(2, read.size)
    }

    @Test
    fun removingABookKeepsAnotherWindowsWayBack() {
        val history = HistoryEventManager.getInstance()
        history.recordLocation(otVerseLocation(7L, 19, 23, 0L, 1), 9101L, 1)
        history.recordLocation(otVerseLocation(7L, 43, 3, 0L, 16), 9101L, 1)
        history.recordLocation(otVerseLocation(8L, 1, 1, 0L, 1), 9102L, 1)

        // book 8 leaves the library (change type 12)
        history.OnLibraryChange(StringListHolder().apply { position = 12; items = JsonSet(8L) })

        // Window 9101 has no book-8 location, so its records must remain for it to report a target
        // event.
        assertTrue(history.hasTargetEvent(9101L))
    }
}
