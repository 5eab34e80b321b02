package quabevio.melvovio.common.verseChooser

import android.app.Activity
import android.content.res.Configuration
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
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
import quabevio.melvovio.fragments.main.viewmodel.MainToolbarViewModel
import quabevio.melvovio.fragments.reader.SampleBible
import quabevio.melvovio.fragments.reader.models.dataModels.OpenDocumentInWebView
import quabevio.melvovio.fragments.reader.repo.BibleWebViewRepo
import quabevio.melvovio.util.ActivityManager

/**
 * The main toolbar's verse chooser, on the Bible the main reader shows: choosing a book, then a chapter, then a
 * verse moves the main reader to that verse and closes the chooser.
 */
@RunWith(RobolectricTestRunner::class)
class VerseChooserActivityTest {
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

        val opened = mutableListOf<OpenDocumentInWebView>()
        val reader = CoroutineScope(Dispatchers.IO).launch {
            BibleWebViewRepo.mainWebViewEventBus.collect { if (it is OpenDocumentInWebView) opened.add(it) }
        }
        val chooser = Robolectric.buildActivity(VerseChooserActivity::class.java, intent).setup().get()
        for (label in listOf("Gen", "Gen 2", "Gen 2:2")) {
            compose.waitUntil(20_000) { compose.onAllNodesWithText(label).fetchSemanticsNodes().isNotEmpty() }
            compose.onAllNodesWithText(label).onFirst().performClick()
        }
        compose.waitUntil(20_000) { opened.isNotEmpty() }
        reader.cancel()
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
        chooser.onBackPressedDispatcher.onBackPressed()
        compose.waitForIdle()
        assertTrue(chooser.isFinishing)
    }
}
