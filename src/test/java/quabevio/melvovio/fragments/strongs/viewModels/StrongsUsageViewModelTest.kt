/*
 * These tests install a one-chapter package as product 5151 and add Strong's tables to its SQLite
 * data context. They open StrongsUsageViewModel for number row 1 and wait on its state flow until
 * sections load. One test toggles a second translation and checks the merged verse list. The other
 * renders StrongsUsageView in a Robolectric activity and clicks through to "Go to location in main
 * window". Each test removes the book in a finally block, so a failing assertion does not leave
 * product 5151 behind.
 */
package quabevio.melvovio.fragments.strongs.viewModels

import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.performClick
import core.otBook.library.otLibrary
import java.io.File
import java.io.FileOutputStream
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import quabevio.melvovio.QuabeVioApplication
import quabevio.melvovio.fragments.strongs.view.StrongsUsageView
import quabevio.melvovio.themes.QuabeVioTheme
import unnamed.FileDirectory
import unnamed.SqliteDataContext
import unnamed.StrongsUsageEntry

/**
 * Where a Strong's number is used: opened from one of its translations, the page lists that
 * translation's verses by book; turning on a second translation of the same number adds its
 * verses, a verse both use standing once, and the uses of another number never show.
 */
@RunWith(RobolectricTestRunner::class)
class StrongsUsageViewModelTest {
    /**
     * An empty compose rule is used because the test sets content on an activity it builds itself.
     */
    @get:Rule
    val compose = createEmptyComposeRule()

    @Test
    fun theUsesOfTheNumberAreListedByBookPerEnabledTranslation() = runBlocking {
        installStrongsBook()
        try {
            // The first argument, 1, is the rowid given to G26 below.
            val page = StrongsUsageViewModel(1L, 5151L, 1)
            val first = withTimeout(20000) { page.stateModel.first { !it.loading && it.sectionIds.isNotEmpty() } }
            assertEquals("G26", first.strongsNum.toString())
            // The counts come from the usage_count column, not from counting usage rows. "charity"
            // has two usage rows but shows 1.
            assertEquals(listOf("love" to 2L, "charity" to 1L), first.translations.map { it.first.GetText() to it.second })
            // Only "love" is enabled at first. Its rows are in books 46 and 43, and they are
            // listed as 43 then 46 even though 46 was inserted first. Book 40 belongs to "kiss"
            // under G5368 and never appears.
            assertEquals(listOf(43L, 46L), first.sectionIds)
            assertEquals(listOf(4L), first.sections[46L]!!.map { it.GetInt64("verse") })

            // Turning on "charity" adds 1 Cor 13:1 and 13:4. Verse 13:4 is shared with "love", so
            // book 46 lists verses 1 and 4, each once.
            first.onToggleTranslationEnabled(2L)
            // The wait is for book 46 to hold more than one entry, since the state before the
            // toggle holds just one.
            val both = withTimeout(20000) { page.stateModel.first { (it.sections[46L]?.size ?: 0) > 1 } }
            assertEquals(listOf(43L, 46L), both.sectionIds)
            assertEquals(listOf(1L, 4L), both.sections[46L]!!.map { it.GetInt64("verse") })
        } finally {
            removeStrongsBook()
        }
    }

    /** A verse's "Go to location in main window" hands that verse to the main window, then closes the page. */
    @Test
    fun goToLocationInMainWindowOpensTheVerseThere() = runBlocking {
        installStrongsBook()
        try {
            val page = StrongsUsageViewModel(1L, 5151L, 1)
            val loaded = withTimeout(20000) { page.stateModel.first { !it.loading && it.sectionIds.isNotEmpty() } }
            // Book 43 holds a single entry, John 3:16.
            val john = loaded.sections[43L]!!.single()
            val opened = mutableListOf<StrongsUsageEntry>()
            var finished = false
            // The state is copied with a callback that records the opened entry instead of acting
            // on the main window.
            val state = loaded.copy(onOpenResultInMainWindow = { opened.add(it) })
            Robolectric.buildActivity(ComponentActivity::class.java).setup().get().setContent {
                // The third argument is the lambda that marks the page as finished.
                QuabeVioTheme { StrongsUsageView(state, {}, { finished = true }) }
            }
            // The verse row is found by its location text and clicked, which makes the go-to
            // action available.
            compose.onNode(hasText(john.getVerseLocation().toText(true).text) and hasClickAction()).performClick()
            compose.onNode(hasText("Go to location in main window") and hasClickAction()).performClick()
            assertEquals(listOf(john.GetObjectId()), opened.map { it.GetObjectId() })
            assertTrue(finished)
        } finally {
            removeStrongsBook()
        }
    }

    /**
     * The package is written to the downloads folder and registered, and then the tables are added
     * to that product's data context.
     */
    private fun installStrongsBook() {
        QuabeVioApplication.getInstance().initializeCoreDataOnFirstLaunchIfNeeded()
        // A small book installed as in otLibraryBookReadTest.
        val downloads = File(RuntimeEnvironment.getApplication().cacheDir, "downloads").apply { mkdirs() }
        ZipOutputStream(FileOutputStream(File(downloads, "5151.otpub"))).use { zip ->
            mapOf(
                "mimetype" to "application/epub+zip",
                "META-INF/container.xml" to "<?xml version=\"1.0\"?><container version=\"1.0\" xmlns=\"urn:oasis:names:tc:opendocument:xmlns:container\"><rootfiles><rootfile full-path=\"OEBPS/content.opf\" media-type=\"application/oebps-package+xml\"/></rootfiles></container>",
                "OEBPS/content.opf" to "<?xml version=\"1.0\"?><package xmlns=\"http://www.idpf.org/2007/opf\" version=\"3.0\" unique-identifier=\"ot_bookid\"><metadata xmlns:dc=\"http://purl.org/dc/elements/1.1/\"><dc:identifier id=\"ot_bookid\">urn:productid:5151</dc:identifier><dc:title>Tagged</dc:title></metadata><manifest><item id=\"a\" href=\"text/one.xhtml\" media-type=\"application/xhtml+xml\"/></manifest><spine><itemref idref=\"a\"/></spine></package>",
                "OEBPS/text/one.xhtml" to "<html><body><p>Text.</p></body></html>",
            ).forEach { (name, text) -> zip.putNextEntry(ZipEntry(name)); zip.write(text.toByteArray()); zip.closeEntry() }
        }
        otLibrary.Instance().FileFound(FileDirectory(downloads).getFile("5151.otpub"), 0)

        // The product's Strong's tables: G26 translated "love" (John 3:16, 1 Cor 13:4) and
        // "charity" (1 Cor 13:1, 1 Cor 13:4); G5368 "kiss" (Matthew 26:48).
        val db = otLibrary.Instance().getDocument(5151L)!!.getContent().getManager() as SqliteDataContext
        // The three tables link as number to translation to usage, through strongs_id and
        // translation_id.
        db.Execute("CREATE TABLE strongs_numbers (number TEXT)")
        db.Execute("CREATE TABLE strongs_translations (strongs_id INTEGER, text TEXT, usage_count INTEGER)")
        db.Execute("CREATE TABLE strongs_usage (translation_id INTEGER, book INTEGER, chapter INTEGER, verse INTEGER, block_id INTEGER, word_id INTEGER, word_count INTEGER)")
        // The rowids are given explicitly so that strongs_id and translation_id point at the right
        // rows. Translations 1 and 2 belong to G26, and translation 3 belongs to G5368.
        db.Execute("INSERT INTO strongs_numbers (rowid, number) VALUES (1, 'G26'), (2, 'G5368')")
        db.Execute("INSERT INTO strongs_translations (rowid, strongs_id, text, usage_count) VALUES (1, 1, 'love', 2), (2, 1, 'charity', 1), (3, 2, 'kiss', 1)")
        // Row (2, 46, 13, 4) repeats the verse of row (1, 46, 13, 4), which lets the test check
        // that a shared verse stands once.
        db.Execute("INSERT INTO strongs_usage (translation_id, book, chapter, verse, block_id, word_id, word_count) VALUES" +
            " (1, 46, 13, 4, 9, 3, 1), (1, 43, 3, 16, 5, 7, 1), (2, 46, 13, 1, 8, 20, 1), (2, 46, 13, 4, 9, 3, 1), (3, 40, 26, 48, 2, 4, 1)")
    }

    /**
     * The book is removed so that another test can install its own book 5151.
     */
    private fun removeStrongsBook() {
        // the library as other tests find it: another test installs its own book 5151
        otLibrary.Instance().deleteDocument(otLibrary.Instance().getDocument(5151L))
    }
}
