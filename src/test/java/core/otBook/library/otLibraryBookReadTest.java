/*
 * Builds a small EPUB-style zip in the app's cache, hands it to the library as a found file, then
 * looks it up again by product id and walks its chapters. writeBook supplies the bytes and
 * FileFound installs them. getDocument, getContent and getBook then give the title, the items in
 * spine order and a stream for each chapter, which read drains into a string. The core data setup
 * runs before any library call.
 */
package core.otBook.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import quabevio.melvovio.QuabeVioApplication;
import unnamed.ByteStream2;
import unnamed.DocumentProduct;
import unnamed.FileDirectory;
import unnamed.ProductContext;
import unnamed.PublicationContainer;
import unnamed.TextString;

/**
 * A downloaded book installed into the library (as the download's install task does) opens from
 * the library: its reading order gives its chapters in turn, and each chapter's text reads back.
 */
@RunWith(RobolectricTestRunner.class)
public class otLibraryBookReadTest {
    /**
     * Each entry is written as UTF-8 text in array order, so mimetype is the first entry and
     * container.xml names OEBPS/content.opf as the package; urn:productid:5150 carries the number
     * the test later passes to getDocument.
     */
    private static void writeBook(File file) throws Exception {
        String[][] entries = {
            {"mimetype", "application/epub+zip"},
            {"META-INF/container.xml", "<?xml version=\"1.0\"?><container version=\"1.0\""
                + " xmlns=\"urn:oasis:names:tc:opendocument:xmlns:container\"><rootfiles>"
                + "<rootfile full-path=\"OEBPS/content.opf\" media-type=\"application/oebps-package+xml\"/>"
                + "</rootfiles></container>"},
            {"OEBPS/content.opf", "<?xml version=\"1.0\"?><package xmlns=\"http://www.idpf.org/2007/opf\""
                + " version=\"3.0\" unique-identifier=\"ot_bookid\"><metadata xmlns:dc=\"http://purl.org/dc/elements/1.1/\">"
                + "<dc:identifier id=\"ot_bookid\">urn:productid:5150</dc:identifier>"
                + "<dc:title>Two Chapters</dc:title></metadata>"
                + "<manifest><item id=\"a\" href=\"text/one.xhtml\" media-type=\"application/xhtml+xml\"/>"
                + "<item id=\"b\" href=\"text/two.xhtml\" media-type=\"application/xhtml+xml\"/></manifest>"
                // The reading order is not the manifest's order.
                + "<spine><itemref idref=\"b\"/><itemref idref=\"a\"/></spine></package>"},
            {"OEBPS/text/one.xhtml", "<html><body><p>Chapter one text.</p></body></html>"},
            {"OEBPS/text/two.xhtml", "<html><body><p>Chapter two text.</p></body></html>"},
        };
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file))) {
            for (String[] entry : entries) {
                zip.putNextEntry(new ZipEntry(entry[0]));
                zip.write(entry[1].getBytes(StandardCharsets.UTF_8));
                zip.closeEntry();
            }
        }
    }

    /**
     * Reads 64 bytes at a time until Read returns zero or less, decodes each chunk as UTF-8, and
     * closes the stream once it is drained; the chapters here hold only single-byte characters.
     */
    private static String read(ByteStream2 stream) {
        StringBuilder text = new StringBuilder();
        byte[] buffer = new byte[64];
        int count;
        while ((count = stream.Read(buffer, buffer.length)) > 0) {
            text.append(new String(buffer, 0, count, StandardCharsets.UTF_8));
        }
        stream.Close();
        return text.toString();
    }

    @Test
    public void anInstalledBookOpensAndReadsItsChaptersInReadingOrder() throws Exception {
        QuabeVioApplication.getInstance().initializeCoreDataOnFirstLaunchIfNeeded();
        File downloads = new File(RuntimeEnvironment.getApplication().getCacheDir(), "downloads");
        // Passes whether the folder is left from an earlier run in the same cache or mkdirs
        // creates it now.
        assertTrue(downloads.isDirectory() || downloads.mkdirs());
        writeBook(new File(downloads, "5150.otpub"));
        // The file goes in through the FileDirectory wrapper, not the raw File; after this call
        // the library should hold the book under the id from its package.
        otLibrary.Instance().FileFound(new FileDirectory(downloads).getFile("5150.otpub"), 0);

        DocumentProduct doc = otLibrary.Instance().getDocument(5150L);
        assertNotNull(doc);
        ProductContext content = doc.getContent();
        assertEquals("Two Chapters", content.getProductTitle().value);
        PublicationContainer book = content.getBook();
        // The spine has two itemrefs, so the book has two items.
        assertEquals(2, book.size());
        // Index 0 is two.xhtml because the spine lists item b before a. resolveItemPath joins the
        // package folder OEBPS with the href text/two.xhtml under a leading slash, giving
        // /OEBPS/text/two.xhtml.
        String first = book.resolveItemPath(book.getItemAt(0));
        String second = book.resolveItemPath(book.getItemAt(1));
        assertEquals("/OEBPS/text/two.xhtml", first);
        assertEquals("/OEBPS/text/one.xhtml", second);
        // openStream takes the same resolved path that the reading order produced, so each chapter
        // opens by that string.
        assertTrue(read(content.openStream(new TextString(first))).contains("Chapter two text."));
        assertTrue(read(content.openStream(new TextString(second))).contains("Chapter one text."));
    }
}
