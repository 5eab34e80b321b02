package quabevio.melvovio.fragments.reader.viewModels

import android.app.Activity
import android.database.sqlite.SQLiteDatabase
import android.os.Looper
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.IntSize
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import core.otBook.library.otLibrary
import core.otReader.webTextView.otWebTextViewManager
import java.io.File
import java.io.FileOutputStream
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import quabevio.melvovio.QuabeVioApplication
import quabevio.melvovio.fragments.reader.models.dataModels.QuabeVioJavascriptInterface
import quabevio.melvovio.fragments.reader.view.BibleWebView
import quabevio.melvovio.util.ActivityManager
import unnamed.ColorValue
import unnamed.DocumentProduct
import unnamed.FileDirectory

/**
 * An installed book opened in the main reader: the reader asks its page to begin the change of
 * location, the page answers with the location, and the chapter's words reach the page; when the
 * page asks for what follows the chapter it holds, the next chapter's words reach it.
 */
@RunWith(RobolectricTestRunner::class)
class BibleWebViewOpenDocumentTest {
    private val chapterTwo = "<html><body><p data-block_id=\"1\">Chapter two text.</p></body></html>"
    private val chapterOne = "<html><body><p data-block_id=\"2\">Chapter one text.</p></body></html>"

    /** A built book's indexes: the package's (metadata, manifest, spine) and the block index. */
    private fun sqlite(dir: File, name: String, vararg sql: String): ByteArray {
        val file = File(dir, name)
        val db = SQLiteDatabase.openOrCreateDatabase(file, null)
        sql.forEach { db.execSQL(it) }
        db.close()
        return file.readBytes()
    }

    private fun writeBook(dir: File) {
        // each chapter's block starts at its <p>, in the spine item (high word) of its chapter
        val blockTwo = chapterTwo.indexOf("<p").toLong()
        val blockOne = (1L shl 32) or chapterOne.indexOf("<p").toLong()
        val entries = listOf(
            "mimetype" to "application/epub+zip".toByteArray(),
            "META-INF/container.xml" to ("<?xml version=\"1.0\"?><container version=\"1.0\""
                + " xmlns=\"urn:oasis:names:tc:opendocument:xmlns:container\"><rootfiles>"
                + "<rootfile full-path=\"OEBPS/content.opf\" media-type=\"application/oebps-package+xml\"/>"
                + "</rootfiles></container>").toByteArray(),
            "OEBPS/content.opf" to ("<?xml version=\"1.0\"?><package xmlns=\"http://www.idpf.org/2007/opf\""
                + " version=\"3.0\" unique-identifier=\"ot_bookid\"><metadata xmlns:dc=\"http://purl.org/dc/elements/1.1/\">"
                + "<dc:identifier id=\"ot_bookid\">urn:productid:5151</dc:identifier>"
                + "<dc:title>Two Chapters</dc:title></metadata>"
                + "<manifest><item id=\"a\" href=\"text/one.xhtml\" media-type=\"application/xhtml+xml\"/>"
                + "<item id=\"b\" href=\"text/two.xhtml\" media-type=\"application/xhtml+xml\"/></manifest>"
                + "<spine><itemref idref=\"b\"/><itemref idref=\"a\"/></spine></package>").toByteArray(),
            "OEBPS/content.opf.sqlite" to sqlite(dir, "opf.sqlite",
                "CREATE TABLE metadata (meta_key VARCHAR, meta_value VARCHAR)",
                "INSERT INTO metadata VALUES ('product_id', '5151'), ('title', 'Two Chapters'), ('build_time_stamp', '1')",
                "CREATE TABLE manifest_items (identifier VARCHAR, href VARCHAR, media_type VARCHAR)",
                "INSERT INTO manifest_items VALUES ('a', 'text/one.xhtml', 'application/xhtml+xml'),"
                    + " ('b', 'text/two.xhtml', 'application/xhtml+xml')",
                "CREATE TABLE spine_items (spine_id VARCHAR, id_ref VARCHAR)",
                "INSERT INTO spine_items VALUES ('main', 'b'), ('main', 'a')"),
            "OEBPS/indexes/BlocksIndex.sqlite" to sqlite(dir, "blocks.sqlite",
                "CREATE TABLE block_index (id INTEGER PRIMARY KEY, key VARCHAR, dom VARCHAR, column_break INTEGER,"
                    + " file_io_location INTEGER, num_words_in_block INTEGER, num_words_before_block INTEGER,"
                    + " spine_id VARCHAR, num_search_words_in_block INTEGER)",
                "INSERT INTO block_index VALUES (1, 'k1', '<html><body>', 0, $blockTwo, 3, 0, 'main', 3),"
                    + " (2, 'k2', '<html><body>', 0, $blockOne, 3, 3, 'main', 3)"),
            "OEBPS/text/two.xhtml" to chapterTwo.toByteArray(),
            "OEBPS/text/one.xhtml" to chapterOne.toByteArray(),
        )
        ZipOutputStream(FileOutputStream(File(dir, "5151.otpub"))).use { zip ->
            for ((name, bytes) in entries) {
                zip.putNextEntry(ZipEntry(name))
                zip.write(bytes)
                zip.closeEntry()
            }
        }
    }

    /** Runs the main thread's posted work and gives back the scripts run on the page meanwhile. */
    private fun runPage(webView: BibleWebView, scripts: MutableList<String>) {
        val looper = shadowOf(Looper.getMainLooper())
        while (!looper.isIdle) {
            looper.runOneTask()
            val last = shadowOf(webView).lastEvaluatedJavascript
            if (last != null && (scripts.isEmpty() || scripts.last() !== last)) {
                scripts.add(last)
            }
        }
    }

    /** The main reader with the book installed, bought and opened: its page has the opened text. */
    private class Reader(val viewModel: BibleWebViewViewModel, val webView: BibleWebView, val page: QuabeVioJavascriptInterface) {
        val scripts = mutableListOf<String>()
    }

    private fun <T> waitFor(reader: Reader, found: () -> T?): T {
        for (i in 0 until 400) {
            runPage(reader.webView, reader.scripts)
            found()?.let { return it }
            Thread.sleep(50)
        }
        throw AssertionError("not found in " + reader.scripts)
    }

    /** Opens the book in the reader; the page answers the change of location with the location it goes to. */
    private fun open(reader: Reader, doc: DocumentProduct): String {
        val begin = Regex("beginChangeLocation\\((.*), '([^']*)'\\);")
        val seen = reader.scripts.size
        reader.viewModel.openDocument(doc, null)
        val request = waitFor(reader) { reader.scripts.drop(seen).firstNotNullOfOrNull { begin.find(it) } }
        reader.page.output("{\"mName\":\"WEB_TEXT_VIEW_STAGE_TWO_LOCATION_CHANGE\",\"mData\":{\"guid\":\""
            + request.groupValues[2] + "\",\"location\":" + request.groupValues[1] + "}}")
        waitFor(reader) { reader.scripts.drop(seen).firstOrNull { it.startsWith("webTextView.addContent(") } }
        return request.groupValues[1]
    }

    private fun installBook(): DocumentProduct {
        QuabeVioApplication.getInstance().initializeCoreDataOnFirstLaunchIfNeeded()
        val downloads = File(RuntimeEnvironment.getApplication().cacheDir, "downloads")
        downloads.mkdirs()
        writeBook(downloads)
        otLibrary.Instance().FileFound(FileDirectory(downloads).getFile("5151.otpub"), 0)
        val doc = otLibrary.Instance().getDocument(5151L)
        // bought: the store's product information marks the library's record as owned
        doc.putInt64AtColumnNamed("owns_product", 1L)
        doc.Save()
        return doc
    }

    /** Where the reading screen keeps its view models; cleared when the screen goes. */
    private val screen = ViewModelStore()

    /** The reading screen's host, its reader view model and the web view its composable makes. */
    private fun mainReader(): Reader {
        ActivityManager(Robolectric.buildActivity(Activity::class.java).setup().get())
        val viewModel = ViewModelProvider(screen, BibleWebViewViewModelFactory(null, null, 1)).get("1", BibleWebViewViewModel::class.java)
        val state = viewModel.readerStateModel.value
        val webView = BibleWebView(ActivityManager.Instance().GetParent(), state, IntSize(720, 1280), ColorValue(255, 255, 255), Density(1f))
        state.setWebTextView(webView)
        return Reader(viewModel, webView, shadowOf(webView).getJavascriptInterface("JavaScriptInterface") as QuabeVioJavascriptInterface)
    }

    /** The engine's reader windows outlive a test (an earlier main screen's, or this class's). */
    @Before
    fun closeReader() {
        otWebTextViewManager.Instance().DeleteWebView(1)
    }

    @After
    fun closeScreen() {
        screen.clear()
    }

    @Test
    fun openingABookLoadsItsChapterIntoThePage() {
        val doc = installBook()
        val reader = mainReader()
        open(reader, doc)
        // the chapter opened, then the next in reading order, each once
        val content = reader.scripts.single { it.startsWith("webTextView.addContent(") }
        assertTrue(content, Regex(">Chapter two text\\.</p>.*>Chapter one text\\.</p>").containsMatchIn(content))
    }

    @Test
    fun scrollingPastTheChapterLoadsTheNextOne() {
        val doc = installBook()
        val reader = mainReader()
        open(reader, doc)
        // the page holds only the first chapter (block 1) and asks for what follows it
        val seen = reader.scripts.size
        reader.page.output("{\"mName\":\"WEB_TEXT_VIEW_REQUEST_CONTENT\",\"mData\":{\"firstBlockId\":1,\"lastBlockId\":1}}")
        val next = waitFor(reader) { reader.scripts.drop(seen).firstOrNull { it.startsWith("webTextView.addContent(") } }
        assertTrue(next, next.startsWith("webTextView.addContent('2', '2', \"<p data-block_id=\\\"2\\\">Chapter one text.</p>\""))
    }
}
