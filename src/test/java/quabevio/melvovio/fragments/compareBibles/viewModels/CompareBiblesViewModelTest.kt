/*
 * Two Bibles are built on disk as zipped publications with SQLite indexes, registered with the
 * library, and opened at one verse in CompareBiblesViewModel. Core data initialisation runs before
 * any book is added. After onScreenVisible, the test idles the main looper until both product ids
 * have text in existingFragments or 30 s pass. It then checks each Bible's text against what was
 * written into its chapter file.
 */
package quabevio.melvovio.fragments.compareBibles.viewModels

import android.database.sqlite.SQLiteDatabase
import android.os.Looper
import core.otBook.library.otLibrary
import java.io.File
import java.io.FileOutputStream
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import quabevio.melvovio.QuabeVioApplication
import unnamed.FileDirectory

/**
 * Compare Bibles: a verse opened from one installed Bible is shown with its text from every
 * installed Bible, each read from the book's database form (content.opf.sqlite, verse and block
 * indexes) and its chapter file.
 */
@RunWith(RobolectricTestRunner::class)
class CompareBiblesViewModelTest {
    /**
     * Builds a database from the given statements and returns its bytes for a zip entry. The file
     * is deleted first because a leftover file would make a plain CREATE TABLE fail on a table
     * that already exists.
     */
    private fun sqlite(dir: File, name: String, vararg sql: String): ByteArray {
        val file = File(dir, name).apply { delete() }
        SQLiteDatabase.openOrCreateDatabase(file, null).apply { sql.forEach { execSQL(it) }; close() }
        return file.readBytes()
    }

    // A Bible with Genesis 1:1 in block 1 of its one chapter file; its resource type is in the OPF.
    private fun installBible(downloads: File, id: Long, verse: String) {
        // The id is written into the identifier and the title, so each Bible is told apart by its
        // product id. The single manifest item is the chapter file and is also the only spine
        // entry.
        val opf = "<?xml version=\"1.0\"?><package xmlns=\"http://www.idpf.org/2007/opf\" version=\"3.0\" unique-identifier=\"ot_bookid\"><metadata xmlns:dc=\"http://purl.org/dc/elements/1.1/\"><dc:identifier id=\"ot_bookid\">urn:productid:$id</dc:identifier><dc:title>Bible $id</dc:title><dc:type>bible</dc:type></metadata><manifest><item id=\"a\" href=\"text/one.xhtml\" media-type=\"application/xhtml+xml\"/></manifest><spine><itemref idref=\"a\"/></spine></package>"
        // mapOf keeps insertion order, so the entries are zipped in this order with mimetype
        // first. Each database's scratch file name includes the id, so two Bibles never share one.
        // The index rows tie book 1, chapter 1, verse 1 to block 1, and the chapter's paragraph
        // carries data-block_id 1, which is where the verse text lives.
        val entries = mapOf(
            "mimetype" to "application/epub+zip".toByteArray(),
            "META-INF/container.xml" to "<?xml version=\"1.0\"?><container version=\"1.0\" xmlns=\"urn:oasis:names:tc:opendocument:xmlns:container\"><rootfiles><rootfile full-path=\"OEBPS/content.opf\" media-type=\"application/oebps-package+xml\"/></rootfiles></container>".toByteArray(),
            "OEBPS/content.opf" to opf.toByteArray(),
            "OEBPS/content.opf.sqlite" to sqlite(downloads, "opf$id",
                "CREATE TABLE metadata (meta_key TEXT, meta_value TEXT)",
                "INSERT INTO metadata VALUES ('product_id', '$id')",
                "CREATE TABLE manifest_items (identifier TEXT, href TEXT, media_type TEXT)",
                "INSERT INTO manifest_items VALUES ('a', 'text/one.xhtml', 'application/xhtml+xml')",
                "CREATE TABLE spine_items (spine_id TEXT, id_ref TEXT)",
                "INSERT INTO spine_items VALUES ('main', 'a')"),
            "OEBPS/indexes/VerseIndex.sqlite" to sqlite(downloads, "verse$id",
                "CREATE TABLE book_index (id INTEGER PRIMARY KEY, book INTEGER, file_io_location INTEGER, block_id INTEGER, word_in_block INTEGER)",
                "INSERT INTO book_index VALUES (1, 1, 0, 1, 0)",
                "CREATE TABLE chapter_index (id INTEGER PRIMARY KEY, book_id INTEGER, book INTEGER, chapter INTEGER, file_io_location INTEGER, block_id INTEGER, word_in_block INTEGER)",
                "INSERT INTO chapter_index VALUES (1, 1, 1, 1, 0, 1, 0)",
                "CREATE TABLE verse_index (id INTEGER PRIMARY KEY, chapter_id INTEGER, book INTEGER, chapter INTEGER, verse INTEGER, file_io_location INTEGER, block_id INTEGER, word_in_block INTEGER)",
                "INSERT INTO verse_index VALUES (1, 1, 1, 1, 1, 0, 1, 0)"),
            "OEBPS/indexes/BlocksIndex.sqlite" to sqlite(downloads, "blocks$id",
                "CREATE TABLE block_index (id INTEGER PRIMARY KEY, key TEXT, dom TEXT, file_io_location INTEGER, num_words_in_block INTEGER, num_search_words_in_block INTEGER)",
                "INSERT INTO block_index VALUES (1, 'h1', '', 0, 3, 3)"),
            "OEBPS/text/one.xhtml" to "<html><body><p data-block_id=\"1\">$verse</p></body></html>".toByteArray(),
        )
        // The .otpub is written into downloads, the same folder that the next line passes to
        // FileDirectory.
        ZipOutputStream(FileOutputStream(File(downloads, "$id.otpub"))).use { zip ->
            entries.forEach { (name, bytes) -> zip.putNextEntry(ZipEntry(name)); zip.write(bytes); zip.closeEntry() }
        }
        otLibrary.Instance().FileFound(FileDirectory(downloads).getFile("$id.otpub"), 0)
    }

    @Test
    fun theVerseIsShownFromEveryInstalledBible() {
        QuabeVioApplication.getInstance().initializeCoreDataOnFirstLaunchIfNeeded()
        val downloads = File(RuntimeEnvironment.getApplication().cacheDir, "downloads").apply { mkdirs() }
        installBible(downloads, 5162L, "In the beginning God created.")
        installBible(downloads, 5163L, "At the start God made.")

        // The JSON names book 1, chapter 1, verse 1, which matches the single verse_index row each
        // Bible was given.
        val page = CompareBiblesViewModel(0, 5162L, "{\"book\":1,\"chapter\":1,\"verse\":1}")
        page.stateModel.value.onScreenVisible()
        val deadline = System.currentTimeMillis() + 30000
        // The loop ends once both ids are keys. Past the deadline it stops, and the assertions
        // fail instead of hanging.
        while (!page.stateModel.value.existingFragments.keys.containsAll(listOf(5162L, 5163L)) && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }
        val shown = page.stateModel.value.existingFragments
        // Bibles that other tests installed in this JVM are shown beside them
        assertTrue(page.stateModel.value.biblesToShow.map { it.productId }.containsAll(listOf(5162L, 5163L)))
        // trim drops whitespace around the paragraph text, so only the verse words are compared.
        assertEquals("In the beginning God created.", shown[5162L]?.trim())
        assertEquals("At the start God made.", shown[5163L]?.trim())
    }
}
