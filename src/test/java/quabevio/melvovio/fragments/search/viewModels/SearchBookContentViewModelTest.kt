/*
 * These tests build a small two-chapter EPUB package with an inverted-index search file and
 * register it with the library as product 5160. They then drive SearchBookContentViewModel through
 * its search state model: change the text, submit it, and wait on the flow for finished results.
 * The tests also check how SearchScope rewrites a quoted phrase and what suggestions appear while
 * typing. The last test checks that a search is recorded in SearchHistoryViewModel's history and
 * that deleting the history empties the repository.
 */
package quabevio.melvovio.fragments.search.viewModels

import core.otBook.library.otLibrary
import core.otEPubBuilder.docBuilder.InvertedIndexSearchFileBuilder
import java.io.File
import java.io.FileOutputStream
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import quabevio.melvovio.QuabeVioApplication
import quabevio.melvovio.fragments.search.data.SearchBookContentModeEnum
import quabevio.melvovio.fragments.search.repo.SearchBookContentRepo
import unnamed.FileDirectory
import unnamed.FileEntry
import unnamed.MutableOTString
import unnamed.SearchResultItem
import unnamed.SearchScope

/**
 * The search screen searches an installed book's text: typing suggests the book's words, searching
 * a word lists the book's hits of it, and the search is then listed in the search history until
 * the history is cleared.
 */
@RunWith(RobolectricTestRunner::class)
class SearchBookContentViewModelTest {

    /** A two-chapter book with its search file; "light" is in both chapters, "good" in one. */
    private fun installBook(): Long {
        // Core data is set up before the library is touched, and every test calls installBook, so
        // each test can run alone.
        QuabeVioApplication.getInstance().initializeCoreDataOnFirstLaunchIfNeeded()
        val dir = File(RuntimeEnvironment.getApplication().cacheDir, "downloads").apply { mkdirs() }
        val index = File(dir, "search_main.otsi")
        val builder = InvertedIndexSearchFileBuilder(FileEntry(index))
        // Each pair is a word and the chapter it sits in, and the list index i is also passed to
        // the builder. "light," is in chapter 1 and "light" is in chapter 2, which gives the two
        // hits of "light". The words keep their punctuation, yet the tests expect "light," and
        // "good." to match plain searches.
        val words = listOf("Let" to 1, "there" to 1, "be" to 1, "light," to 1, "and" to 2, "light" to 2, "was" to 2, "good." to 2)
        words.forEachIndexed { i, (word, chapter) ->
            builder.setNextSearchWord(MutableOTString(word), false, chapter, 1, 0, (chapter - 1).toLong(), i, false)
        }
        // The index file must be fully written here, because its bytes are read into the package's
        // entries below.
        builder.writeSearchFile(false, null)
        // This is a minimal EPUB. The container points to content.opf, whose manifest lists both
        // chapters and the search file and whose spine orders one before two. The identifier
        // urn:productid:5160 matches the file name and the id returned.
        val entries = listOf(
            "mimetype" to "application/epub+zip".toByteArray(),
            "META-INF/container.xml" to ("<?xml version=\"1.0\"?><container version=\"1.0\" xmlns=\"urn:oasis:names:tc:opendocument:xmlns:container\">" +
                "<rootfiles><rootfile full-path=\"OEBPS/content.opf\" media-type=\"application/oebps-package+xml\"/></rootfiles></container>").toByteArray(),
            "OEBPS/content.opf" to ("<?xml version=\"1.0\"?><package xmlns=\"http://www.idpf.org/2007/opf\" version=\"3.0\" unique-identifier=\"ot_bookid\">" +
                "<metadata xmlns:dc=\"http://purl.org/dc/elements/1.1/\"><dc:identifier id=\"ot_bookid\">urn:productid:5160</dc:identifier>" +
                "<dc:title>Light</dc:title></metadata><manifest>" +
                "<item id=\"a\" href=\"text/one.xhtml\" media-type=\"application/xhtml+xml\"/>" +
                "<item id=\"b\" href=\"text/two.xhtml\" media-type=\"application/xhtml+xml\"/>" +
                "<item id=\"s\" href=\"search_main.otsi\" media-type=\"application/octet-stream\"/></manifest>" +
                "<spine><itemref idref=\"a\"/><itemref idref=\"b\"/></spine></package>").toByteArray(),
            "OEBPS/text/one.xhtml" to "<html><body><p>Let there be light,</p></body></html>".toByteArray(),
            "OEBPS/text/two.xhtml" to "<html><body><p>and light was good.</p></body></html>".toByteArray(),
            "OEBPS/search_main.otsi" to index.readBytes(),
        )
        // `use` closes the zip before FileFound reads the file.
        ZipOutputStream(FileOutputStream(File(dir, "5160.otpub"))).use { zip ->
            for ((name, bytes) in entries) {
                zip.putNextEntry(ZipEntry(name))
                zip.write(bytes)
                zip.closeEntry()
            }
        }
        // Registering the file makes the book reachable by product id 5160, which the view models
        // are given.
        otLibrary.Instance().FileFound(FileDirectory(dir).getFile("5160.otpub"), 0)
        return 5160L
    }

    /**
     * A fresh view model is made for each search. The helper waits up to 20 seconds for the first
     * state that is both in RESULTS mode and not loading, so a state from before the search
     * finishes is skipped.
     */
    private fun search(productId: Long, text: String) = runBlocking {
        val viewModel = SearchBookContentViewModel("", productId, 1)
        viewModel.searchStateModel.value.onSearchTextChanged(text)
        viewModel.searchStateModel.value.onSearchForTypedText()
        withTimeout(20_000) {
            viewModel.searchStateModel.first { it.searchMode == SearchBookContentModeEnum.RESULTS && !it.loading }
        }.searchContent
    }

    @Test
    fun searchingAWordListsTheBooksHitsOfIt() {
        val productId = installBook()
        val content = search(productId, "light")
        // numHits is 2 because "light" occurs once in each chapter.
        assertEquals(2L, content.numHits)
        // Only the SearchResultItem entries of the results are counted.
        assertEquals(2, content.results.filterIsInstance<SearchResultItem>().size)
        assertEquals(1, search(productId, "good").results.size)
    }

    @Test
    fun aQuotedPhraseWithThenKeepsTheWordBeforeIt() {
        val scope = SearchScope()
        scope.SetText("let \"there THEN light\"")
        // THEN inside the quotes becomes *, and the word before it, "there", stays.
        assertEquals("let \"there * light\"", scope.text)
    }

    @Test
    fun typingSuggestsTheBooksWordsThatBeginWithIt() {
        val viewModel = SearchBookContentViewModel("", installBook(), 1)
        viewModel.searchStateModel.value.onSearchTextChanged("lig")
        // The suggestions are read right after the text changes, with no wait. The typed text
        // comes first, followed by the book's word "light".
        assertEquals(listOf("lig", "light"), viewModel.searchStateModel.value.suggestions.map { it.GetTitle() })
    }

    @Test
    fun aSearchIsListedInTheSearchHistoryUntilItIsCleared() = runBlocking {
        // A word no other test searches: the history is shared by the run's tests, in the order of their seconds.
        search(installBook(), "was")
        val history = SearchHistoryViewModel().historyStateModel
        val events = withTimeout(20_000) { history.first { !it.loading && it.searchEvents.isNotEmpty() } }.searchEvents
        assertTrue(events.any { it.getStringAtColumnNamed("search_string").value == "was" })
        history.value.onDeleteHistory()
        // The repository is queried straight after onDeleteHistory, with no wait, so the deletion
        // must already be done by then.
        assertEquals(0, SearchBookContentRepo().getSearchHistory().size)
    }
}
