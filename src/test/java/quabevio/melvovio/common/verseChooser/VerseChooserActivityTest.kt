/*
 * Two tests run the real chooser activity. Each installs the sample Bible, hands a plain
 * Robolectric activity to ActivityManager, points the reader repo at that document and lets the
 * toolbar view model ask for the chooser. Robolectric records the started intent instead of
 * launching it, and the test builds VerseChooserActivity from that intent by hand. The third test
 * leaves the activity out and composes VerseChooserPage alone inside a ComponentActivity, with a
 * fixed page view model and a proxy chooser whose every call returns null.
 */
package quabevio.melvovio.common.verseChooser

import android.app.Activity
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import android.content.res.Configuration
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.navigation.compose.rememberNavController
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import quabevio.melvovio.common.verseChooser.models.VerseChooserLevel
import quabevio.melvovio.common.verseChooser.viewmodels.IVerseChooserPageViewModel
import quabevio.melvovio.common.verseChooser.viewmodels.IVerseChooserViewModel
import quabevio.melvovio.common.verseChooser.views.VerseChooserPage
import quabevio.melvovio.fragments.main.viewmodel.MainToolbarViewModel
import quabevio.melvovio.fragments.reader.SampleBible
import quabevio.melvovio.fragments.reader.models.dataModels.OpenDocumentInWebView
import quabevio.melvovio.fragments.reader.repo.BibleWebViewRepo
import quabevio.melvovio.themes.QuabeVioTheme
import quabevio.melvovio.util.ActivityManager
import unnamed.LocatedTitledItem
import unnamed.Location2
import unnamed.ObjectArray

/**
 * The main toolbar's verse chooser, on the Bible the main reader shows: choosing a book, then a chapter, then a
 * verse moves the main reader to that verse and closes the chooser. Another work's contents page
 * scrolls to its entries below the screen's edge, and one of them can be chosen.
 */
@RunWith(RobolectricTestRunner::class)
class VerseChooserActivityTest {
    /**
     * An empty rule launches nothing of its own; it finds the Compose content of whichever
     * activity the test builds through Robolectric, so the chooser can be started from the
     * recorded intent.
     */
    @get:Rule
    val compose = createEmptyComposeRule()

    @Test
    fun choosingBookChapterAndVerseMovesTheMainReaderThere() {
        val doc = SampleBible.install()
        ActivityManager(Robolectric.buildActivity(Activity::class.java).setup().get())
        BibleWebViewRepo.updateVerseData(null, doc, 1)
        MainToolbarViewModel().verseChooserClicked(Configuration.ORIENTATION_PORTRAIT)
        val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(VerseChooserActivity::class.java.name, intent.component?.className)

        // The collector starts before the chooser is built, so an open event sent during the taps
        // is not missed. Only OpenDocumentInWebView events are kept, and the collector runs on
        // Dispatchers.IO, so the test waits on the list instead of checking it at once.
        val opened = mutableListOf<OpenDocumentInWebView>()
        val reader = CoroutineScope(Dispatchers.IO).launch {
            BibleWebViewRepo.mainWebViewEventBus.collect { if (it is OpenDocumentInWebView) opened.add(it) }
        }
        val chooser = Robolectric.buildActivity(VerseChooserActivity::class.java, intent).setup().get()
        // Each tap opens the next level, so each label shows only after the one before it: Gen
        // opens the chapters, Gen 2 opens the verses, and Gen 2:2 chooses the verse. The wait
        // covers the page's loading, and onFirst picks one node where several match the text.
        for (label in listOf("Gen", "Gen 2", "Gen 2:2")) {
            compose.waitUntil(20_000) { compose.onAllNodesWithText(label).fetchSemanticsNodes().isNotEmpty() }
            compose.onAllNodesWithText(label).onFirst().performClick()
        }
        compose.waitUntil(20_000) { opened.isNotEmpty() }
        reader.cancel()
        // single() fails on zero or several events, so exactly one open must be sent; Genesis 2:2
        // is expected as book 1, chapter 2, verse 2.
        val verse = opened.single().location!!.getVerseLocation2()
        assertEquals(listOf(1, 2, 2), listOf(verse.book, verse.chapter, verse.verse))
        assertTrue(chooser.isFinishing)
    }

    @Test
    fun backOnTheBooksPageClosesTheChooser() {
        val doc = SampleBible.install()
        ActivityManager(Robolectric.buildActivity(Activity::class.java).setup().get())
        BibleWebViewRepo.updateVerseData(null, doc, 1)
        MainToolbarViewModel().verseChooserClicked(Configuration.ORIENTATION_PORTRAIT)
        val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        val chooser = Robolectric.buildActivity(VerseChooserActivity::class.java, intent).setup().get()
        compose.waitUntil(20_000) { compose.onAllNodesWithText("Gen").fetchSemanticsNodes().isNotEmpty() }
        // Back goes through the dispatcher as a system back does; the books page has no earlier
        // level, and the chooser finishes.
        chooser.onBackPressedDispatcher.onBackPressed()
        compose.waitForIdle()
        assertTrue(chooser.isFinishing)
    }

    /**
     * The smallest titled item the page can list: no location or summary, always has content, and
     * takes its id from the title's hash.
     */
    private class Entry(private val title: String) : LocatedTitledItem {
        override fun getId(): Long = title.hashCode().toLong()
        override fun GetLocation(): Location2? = null
        override fun getSummary(): ObjectArray? = null
        override fun GetTitle(): String = title
        override fun hasContent(): Boolean = true
    }

    @Test
    fun anotherWorksLongContentsScrollsToItsLastEntry() {
        val entries = (1..40).map { Entry("Entry $it") }
        val page = object : IVerseChooserPageViewModel {
            override val productId = 0L
            override val rootNode: LocatedTitledItem? = null
            override val chooserViewState = MutableStateFlow<List<LocatedTitledItem>>(entries)
            override val verseChooserLevel = VerseChooserLevel.Book
            override fun setSearchTerm(newTerm: String) {}
        }
        val state = IVerseChooserViewModel.VerseChooserState(
            isGrid = flowOf(false), isCompactGrid = flowOf(false), isShaded = flowOf(false),
            isCanonicalOrder = flowOf(true), verseChooserLevel = VerseChooserLevel.Book
        )
        // the page asks its chooser nothing for a work without page numbers
        val chooser = java.lang.reflect.Proxy.newProxyInstance(javaClass.classLoader, arrayOf(IVerseChooserViewModel::class.java)) { _, _, _ -> null } as IVerseChooserViewModel
        // The first callback records the title of each chosen node. The others do nothing, so only
        // a choice can show up in this list.
        val chosen = mutableListOf<String>()
        Robolectric.buildActivity(ComponentActivity::class.java).setup().get().setContent {
            QuabeVioTheme {
                VerseChooserPage(chooser, state, { node, _ -> chosen.add(node.GetTitle()) }, { _, _ -> }, {}, {}, rememberNavController(), page)
            }
        }
        // performScrollTo brings the last entry into view before the click, and the list must then
        // hold that one title only.
        compose.onNodeWithText("Entry 40").performScrollTo().performClick()
        assertEquals(listOf("Entry 40"), chosen)
    }
}
