package quabevio.melvovio.fragments.reader

import android.app.Activity
import android.os.Looper
import android.webkit.ValueCallback
import android.webkit.WebView
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.IntSize
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import core.otReader.webTextView.otWebTextViewManager
import java.io.File
import org.htmlunit.StringWebResponse
import org.htmlunit.WebClient
import org.htmlunit.html.HtmlPage
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import quabevio.melvovio.WebPage
import quabevio.melvovio.fragments.annotations.repo.AnnotationsRepo
import quabevio.melvovio.fragments.reader.models.dataModels.QuabeVioJavascriptInterface
import quabevio.melvovio.fragments.reader.view.BibleWebView
import quabevio.melvovio.fragments.reader.viewModels.BibleWebViewViewModel
import quabevio.melvovio.fragments.reader.viewModels.BibleWebViewViewModelFactory
import quabevio.melvovio.util.ActivityManager
import unnamed.ColorValue

/**
 * The reader's page (bundled/engine/webTextView.html, read from the app's assets) run by a headless browser engine
 * behind the main reader's web view: the reader opens the sample Bible at its start and the page, handed the
 * chapter as the reader builds it, shows it and tells where it stands; a highlight made over its selection is drawn.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ReaderPageTest.Browser::class])
class ReaderPageTest {
    /**
     * The web view's engine: HtmlUnit runs the page and the scripts the app evaluates; the page's posts reach the bridge.
     * Robolectric keeps a shadow class it has bound for later test classes: outside this test it is the start's WebPage.
     */
    @Implements(WebView::class)
    class Browser : WebPage() {
        @Implementation
        override fun addJavascriptInterface(obj: Any, name: String) {
            super.addJavascriptInterface(obj, name)
            if (active) bridge = obj as QuabeVioJavascriptInterface
        }

        @Implementation
        override fun loadUrl(url: String) {
            if (!active) return super.loadUrl(url)
            val path = url.removePrefix("file:///android_asset/")
            val html = RuntimeEnvironment.getApplication().assets.open(path).reader().readText().replaceFirst("<head>",
                "<head><script>var posted = []; var JavaScriptInterface = {output: function (m) { posted.push(m); }, postCustom: function (m) {}};</script>")
            page = client.loadWebResponseInto(StringWebResponse(html, File("src/main/assets/$path").toURI().toURL()), client.currentWindow) as HtmlPage
            run("")
        }

        @Implementation
        override fun evaluateJavascript(script: String, callback: ValueCallback<String>?) {
            if (active) run(script) else super.evaluateJavascript(script, callback)
        }
    }

    companion object {
        val client = WebClient()
        lateinit var page: HtmlPage
        var bridge: QuabeVioJavascriptInterface? = null
        var active = false
        val posted = mutableListOf<String>()

        /** Runs the script on the page; what the page posted meanwhile goes through the bridge to the reader. */
        fun run(script: String): Any? {
            val result = page.executeJavaScript(script).javaScriptResult
            val out = page.executeJavaScript("posted.splice(0).join('\\n')").javaScriptResult.toString()
            out.lines().filter { it.isNotEmpty() }.forEach { posted.add(it); bridge!!.output(it) }
            return result
        }
    }

    private val screen = ViewModelStore()

    private fun <T> waitFor(found: () -> T?): T {
        for (i in 0 until 400) {
            shadowOf(Looper.getMainLooper()).idle()
            found()?.let { return it }
            Thread.sleep(50)
        }
        throw AssertionError("not found in $posted")
    }

    @Before
    fun closeReader() {
        otWebTextViewManager.Instance().DeleteWebView(1)
        posted.clear()
        active = true
    }

    @After
    fun closeScreen() {
        active = false
        screen.clear()
        otWebTextViewManager.Instance().DeleteWebView(1)
    }

    @Test
    fun thePageShowsTheChapterTellsWhereItStandsAndDrawsAHighlight() {
        val doc = SampleBible.install()
        ActivityManager(Robolectric.buildActivity(Activity::class.java).setup().get())
        val viewModel = ViewModelProvider(screen, BibleWebViewViewModelFactory(doc, null, 1)).get("1", BibleWebViewViewModel::class.java)
        val state = viewModel.readerStateModel.value
        state.setWebTextView(BibleWebView(ActivityManager.Instance().GetParent(), state, IntSize(720, 1280), ColorValue(255, 255, 255), Density(1f)))
        assertEquals("{\"mName\":\"WEB_TEXT_VIEW_PAGE_LOADED\",\"mData\":{}}", posted.first())

        // the reader opens the Bible it is given once the page has loaded: the page stands at its start, the title "Genesis 1"
        val genesis1 = "\"start\":{\"productId\":\"88001\",\"wordLocation\":{\"blockId\":\"1\",\"wordId\":0}}"
        val where = waitFor { posted.lastOrNull { it.contains("WINDOW_LOCATION_UPDATE") && it.contains(genesis1) } }
        assertTrue(where, page.asNormalizedText().contains("And God said, Let there be light: and there was light."))

        // the words selected on the page, the reader makes a highlight over them, as its highlight screen does
        run("var n = document.evaluate(\"//text()[contains(., 'Let there be light')]\", document, null, 9, null).singleNodeValue;" +
            "var r = document.createRange(); r.setStart(n, n.data.indexOf('Let')); r.setEnd(n, n.data.indexOf('Let') + 18);" +
            "window.getSelection().addRange(r); selectionInfo();")
        val core = viewModel.readerCoreInterface
        val selection = waitFor { posted.firstOrNull { it.contains("WEB_TEXT_VIEW_SELECTION_INFO") }?.takeIf { core.GetSelectedStartPosition() != null } }
        assertTrue(selection, selection.contains("\"selectedText\":\"Let there be light\""))
        val highlight = AnnotationsRepo.createHighlightForTextSelection(core.GetSelectedStartPosition()!!, core.GetSelectedEndPosition()!!, "Light", null, doc)
        try {
            val drawn = waitFor { run("var h = document.querySelector('[data-highlight-id]'); h ? h.textContent : null")?.toString() }
            assertEquals("Let there be light", drawn)
        } finally {
            AnnotationsRepo.deleteAnnotation(highlight)
        }
    }
}
