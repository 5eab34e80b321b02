package quabevio.melvovio.fragments.vvotd.viewModels

import core.otBook.location.otVerseLocation
import java.util.GregorianCalendar
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import quabevio.melvovio.fragments.reader.SampleBible
import quabevio.melvovio.fragments.reader.models.dataModels.IWebViewEvents
import quabevio.melvovio.fragments.reader.models.dataModels.OpenDocumentInWebView
import quabevio.melvovio.fragments.reader.repo.BibleWebViewRepo
import quabevio.melvovio.fragments.vvotd.repo.VOTDRepo

/**
 * The verse-of-the-day screen's model on January 1, whose verse (Genesis 1:1) the sample Bible holds: the
 * translation (NIV) is not in the library, so the text comes from the Bible open in the main reader; Read moves the
 * main reader to the verse.
 */
@RunWith(RobolectricTestRunner::class)
class VOTDViewModelTest {
    @After
    fun closeTheReader() = BibleWebViewRepo.updateVerseData(null, null, 1)

    @Test
    fun theDaysVerseShowsItsTextAndReadOpensIt() {
        // the main reader (window 1) shows the sample Bible, as the first run leaves it
        BibleWebViewRepo.updateVerseData(null, SampleBible.install(), 1)
        val day = GregorianCalendar(2026, 0, 1, 12, 0).timeInMillis
        val state = VOTDViewModel(VOTDRepo.VOTDTranslation, day, "test").votdStateModel.value
        val verse = state.votdContentResults.last()
        assertEquals("Genesis 1:1", verse.verses)
        assertTrue(verse.text, verse.text.contains("In the beginning God created the heaven and the earth."))

        val opened = mutableListOf<IWebViewEvents>()
        val reader = CoroutineScope(Dispatchers.Unconfined).launch { BibleWebViewRepo.mainWebViewEventBus.collect { opened.add(it) } }
        try {
            state.onVOTDReadVerse(verse)
        } finally {
            reader.cancel()
        }
        assertEquals("1.1.1", ((opened.single() as OpenDocumentInWebView).location as otVerseLocation).toAnchor(false).value)
    }
}
