package quabevio.melvovio.fragments.reader.view

import android.content.ClipboardManager
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.lifecycle.ViewModelProvider
import core.otReader.webTextView.otWebTextViewManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.android.controller.ActivityController
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadow.api.Shadow
import quabevio.melvovio.WebPage
import quabevio.melvovio.fragments.main.data.IOpenMainViewPopupEvents
import quabevio.melvovio.fragments.main.data.OpenMainViewPopup
import quabevio.melvovio.fragments.main.data.OpenMainViewPopupPointingToTarget
import quabevio.melvovio.fragments.annotations.repo.AnnotationsRepo
import quabevio.melvovio.fragments.annotations.viewModels.AnnotationCreateHighlightViewModel
import quabevio.melvovio.fragments.annotations.views.navigation.AnnotationScreenNavKey
import quabevio.melvovio.fragments.main.repo.MainViewPopupRepo
import quabevio.melvovio.fragments.reader.BibleWebViewTableActivity
import quabevio.melvovio.fragments.reader.SampleBible
import quabevio.melvovio.fragments.reader.repo.BibleWebViewRepo
import quabevio.melvovio.fragments.reader.view.navigation.BibleWebViewNavKey
import quabevio.melvovio.fragments.reader.viewModels.BibleWebViewViewModel
import quabevio.melvovio.fragments.reader.viewModels.BibleWebViewViewModelFactory
import quabevio.melvovio.util.ActivityManager
import unnamed.Hyperlink
import unnamed.ReaderSettings
import unnamed.ColorValue

/**
 * The main reader on the reading screen with the sample Bible open, its page played by the start's stand-in page:
 * what the page tells the reader's bridge reaches the reader: a selection shows the selection popup on it, whose
 * Highlight opens the highlight screen for the main window and Copy puts the words on the clipboard, a tapped cross-reference or footnote mark opens its verse
 * or note in a popup and a tapped table opens the table full screen.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [WebPage::class])
class BibleWebViewComposableTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    private val genesis13 = "{\"verseLocation\":{\"book\":1,\"chapter\":1,\"verse\":3},\"productId\":\"88001\"," +
        "\"wordLocation\":{\"blockId\":\"2\",\"wordId\":40}}"
    private val popups = mutableListOf<IOpenMainViewPopupEvents>()
    private lateinit var reader: BibleWebViewViewModel
    private var popupListener: Job? = null
    private var host: ActivityController<ComponentActivity>? = null

    /** The engine's reader windows outlive a test (an earlier main screen's, or this class's). */
    @Before
    fun closeReader() {
        otWebTextViewManager.Instance().DeleteWebView(1)
    }

    @After
    fun stopListening() {
        popupListener?.cancel()
        // the reading screen goes, so the next test's selection shows on its own reader alone
        host?.pause()?.stop()?.destroy()
    }

    private fun find(view: View): BibleWebView? = view as? BibleWebView
        ?: (view as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { find(group.getChildAt(it)) } }

    /** The reading screen's main reader, with the sample Bible opened at its start; gives back its page. */
    private fun openReader(): WebPage {
        val doc = SampleBible.install()
        val host = Robolectric.buildActivity(ComponentActivity::class.java).setup().also { this.host = it }.get()
        ActivityManager(host)
        // the reader opens the Bible it is given once its page has loaded (the page's load is handled on the reader's
        // own thread: a second open made here raced it, and a later open of the library's first document won)
        val viewModel = ViewModelProvider(host, BibleWebViewViewModelFactory(doc, null, 1)).get("1", BibleWebViewViewModel::class.java)
        reader = viewModel
        host.setContent {
            val shown by viewModel.readerStateModel.collectAsState()
            BibleWebViewComposable(shown, ColorValue(255, 255, 255))
        }
        compose.waitForIdle()
        val webView = find(host.window.decorView)!!
        val page = Shadow.extract<WebPage>(webView)
        for (i in 0 until 400) {
            shadowOf(Looper.getMainLooper()).idle()
            if (page.text().contains("Let there be light")) break
            Thread.sleep(50)
        }
        popupListener = CoroutineScope(Dispatchers.IO).launch { MainViewPopupRepo.popupMainViewEventBus.collect { popups.add(it) } }
        return page
    }

    @Test
    fun aSelectionOnThePageShowsTheSelectionPopupWhoseHighlightOpensTheHighlightScreen() {
        val page = openReader()
        assertTrue(page.select("Let there be light"))
        compose.waitUntil(20_000) { compose.onAllNodesWithText("Highlight").fetchSemanticsNodes().isNotEmpty() }
        assertEquals("Let there be light", BibleWebViewRepo.mainWebViewData.value.textSelectionInfo!!.selectedText.value)
        val core = reader.readerStateModel.value.readerCoreInterface
        assertEquals("Let there be light", core.GetSelectedText(ReaderSettings.createWithoutOptions())!!.text)

        compose.onNodeWithText("Highlight").performClick()
        compose.waitUntil(20_000) { popups.isNotEmpty() }
        val create = (popups.single() as OpenMainViewPopup).startNavKey as AnnotationScreenNavKey.AnnotationCreateHighlightScreen
        assertEquals(1, create.launchedFromWindowId)
        assertFalse(reader.readerStateModel.value.showTextSelectionPopup)

        // Copy puts the selected words on the clipboard
        assertTrue(page.select("Let there be light"))
        compose.waitUntil(20_000) { compose.onAllNodesWithText("Copy").fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithText("Copy").performClick()
        val clipboard = RuntimeEnvironment.getApplication().getSystemService(ClipboardManager::class.java)
        assertTrue(clipboard.primaryClip!!.getItemAt(0).text.toString(), clipboard.primaryClip!!.getItemAt(0).text.contains("Let there be light"))
    }

    @Test
    fun aSelectionReachingPastThePageShowsItsPopupOnceInTheMiddleOfTheScreen() {
        val page = openReader()
        // no side of the selection has room for the popup, so it is centred on the screen (it showed each action twice)
        page.output("{\"mName\":\"WEB_TEXT_VIEW_SELECTION_INFO\",\"mData\":{\"range\":{\"start\":$genesis13,\"end\":$genesis13}," +
            "\"clientPosition\":{\"left\":-20,\"top\":-50,\"width\":2000,\"height\":3000},\"selectedText\":\"Let\"," +
            "\"isVerseSelection\":false,\"highlightIds\":[]}}")
        compose.waitUntil(20_000) { compose.onAllNodesWithText("Highlight").fetchSemanticsNodes().isNotEmpty() }
        assertEquals(1, compose.onAllNodesWithText("Highlight").fetchSemanticsNodes().size)
    }

    @Test
    fun aHighlightMadeOverTheSelectionIsDrawnOnItsWords() {
        val page = openReader()
        assertTrue(page.select("the evening and the morning"))
        compose.waitUntil(20_000) { compose.onAllNodesWithText("Highlight").fetchSemanticsNodes().isNotEmpty() }
        val core = reader.readerStateModel.value.readerCoreInterface
        // as the highlight screen makes it from the selection (AnnotationCreateHighlightViewModel)
        val highlight = AnnotationsRepo.createHighlightForTextSelection(core.GetSelectedStartPosition()!!,
            core.GetSelectedEndPosition()!!, "Evening", null, SampleBible.install())
        try {
            for (i in 0 until 100) {
                shadowOf(Looper.getMainLooper()).idle()
                if (page.text().contains("[the evening and the morning]")) break
                Thread.sleep(50)
            }
            assertTrue(page.text(), page.text().contains("And [the evening and the morning] were the first day."))
        } finally {
            AnnotationsRepo.deleteAnnotation(highlight)
        }
    }

    @Test
    fun aVerseHighlightGivenTwoHighlightersThenCancelledLeavesNoHighlight() {
        val page = openReader()
        assertTrue(page.select("Let there be light"))
        compose.waitUntil(20_000) { compose.onAllNodesWithText("Highlight").fetchSemanticsNodes().isNotEmpty() }
        // as a tap on the verse's number marks the verse
        BibleWebViewRepo.updateVerseSelectionInfo(Hyperlink(), 1)
        val highlights = { AnnotationsRepo.loadAnnotationItemsLazy(0x10, 5L, null, null, null, null).size }
        val before = highlights()
        val screen = AnnotationCreateHighlightViewModel(1, emptyList()).createStateModel.value
        assertTrue(screen.isVerseHyperlinkHighlight)
        // each choice replaces the verse's highlight: one is left, not one more a choice
        screen.onHighlighterChosen(screen.highlighters[0])
        screen.onHighlighterChosen(screen.highlighters[1])
        assertEquals(before + 1, highlights())
        screen.onCancelCreation()
        assertEquals(before, highlights())
    }

    @Test
    fun aCrossReferenceOrAFootnoteOpensItsTextInAPopupAndATableOpensFullScreen() {
        val page = openReader()
        val link = "\"clientRect\":{\"left\":20,\"top\":200,\"width\":60,\"height\":20},\"windowSize\":{\"width\":720," +
            "\"height\":1280},\"sourceLocation\":$genesis13,\"productId\":88001"
        assertTrue(page.tap("(John 1:1)"))
        compose.waitUntil(20_000) { popups.isNotEmpty() }
        val verse = ((popups.single() as OpenMainViewPopupPointingToTarget).startNavKey as BibleWebViewNavKey.BibleWebView)
        assertTrue(verse.location, Regex("\"book\":43\\b.*\"chapter\":1\\b.*\"verse\":1\\b").containsMatchIn(verse.location!!))

        // the footnote mark of Genesis 1:2 opens its note
        popups.clear()
        assertTrue(page.tap("a"))
        compose.waitUntil(20_000) { popups.isNotEmpty() }
        val note = ((popups.single() as OpenMainViewPopupPointingToTarget).startNavKey as BibleWebViewNavKey.BibleWebView)
        assertTrue(note.location, note.location!!.contains("n1_1_a"))

        page.output("{\"mName\":\"WEB_TEXT_VIEW_HYPERLINK_CLICKED\",\"mData\":{\"hyperlinkType\":11,$link," +
            "\"data\":\"<table><tr><td>Day</td><td>Night</td></tr></table>\"}}")
        compose.waitUntil(20_000) { shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null }
        val table = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(BibleWebViewTableActivity::class.java.name, table.component?.className)
        assertTrue(table.getStringExtra(BibleWebViewTableActivity.TABLE_HYPERLINK_DATA)!!.contains("<td>Night</td>"))
    }
}
