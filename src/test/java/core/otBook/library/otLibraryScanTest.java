package core.otBook.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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

import quabevio.melvovio.QuabeVioApplication;
import unnamed.AppServices;
import unnamed.DocumentProduct;
import unnamed.FileDirectory;
import unnamed.ObjectArray;

/**
 * A book file left in the library folder enters the library when the library rescans its files
 * (as the start-up scan does) and is then listed with its title, id and author; a later rescan finds it again in the
 * library's own folder.
 */
@RunWith(RobolectricTestRunner.class)
public class otLibraryScanTest {
    private static void writeBook(File file, long productId, String title) throws Exception {
        String[][] entries = {
            {"mimetype", "application/epub+zip"},
            {"META-INF/container.xml", "<?xml version=\"1.0\"?><container version=\"1.0\""
                + " xmlns=\"urn:oasis:names:tc:opendocument:xmlns:container\"><rootfiles>"
                + "<rootfile full-path=\"OEBPS/content.opf\" media-type=\"application/oebps-package+xml\"/>"
                + "</rootfiles></container>"},
            {"OEBPS/content.opf", "<?xml version=\"1.0\"?><package xmlns=\"http://www.idpf.org/2007/opf\""
                + " version=\"3.0\" unique-identifier=\"ot_bookid\"><metadata xmlns:dc=\"http://purl.org/dc/elements/1.1/\">"
                + "<dc:identifier id=\"ot_bookid\">urn:productid:" + productId + "</dc:identifier>"
                + "<dc:title>" + title + "</dc:title><dc:creator>Ann Writer</dc:creator>"
                + "<meta refines=\"#ot_bookid\" property=\"ot:abbrtitle\">SB</meta>"
                + "</metadata><manifest><item id=\"c1\" href=\"c1.xhtml\" media-type=\"application/xhtml+xml\"/></manifest>"
                + "<spine><itemref idref=\"c1\"/></spine></package>"},
            {"OEBPS/c1.xhtml", "<html xmlns=\"http://www.w3.org/1999/xhtml\"><body><p>Text.</p></body></html>"},
        };
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file))) {
            for (String[] entry : entries) {
                zip.putNextEntry(new ZipEntry(entry[0]));
                zip.write(entry[1].getBytes(StandardCharsets.UTF_8));
                zip.closeEntry();
            }
        }
    }

    @Test
    public void aBookInTheLibraryFolderIsFoundByTheRescanAndListed() throws Exception {
        QuabeVioApplication.getInstance().initializeCoreDataOnFirstLaunchIfNeeded();
        otLibrary library = otLibrary.getInstance();
        File folder = ((FileDirectory) AppServices.getUserData()).file;
        assertTrue(folder.isDirectory() || folder.mkdirs());
        writeBook(new File(folder, "4321.otpub"), 4321L, "Small Scanned Book");

        library.rescanLocalFiles();

        // Other tests of this run may have left books of their own in the library.
        ObjectArray ids = library.getAvailableDocumentIds();
        assertTrue(java.util.Arrays.asList(ids.elements).contains(4321L));
        DocumentProduct listed = null;
        for (Object item : library.getAllDocuments(false).items) {
            if (((DocumentProduct) item).GetObjectId() == 4321L) {
                listed = (DocumentProduct) item;
            }
        }
        assertNotNull(listed);
        assertEquals("Small Scanned Book", listed.GetTitle());
        String authors = listed.getAuthorsText();
        assertTrue(authors, authors != null && authors.contains("Writer"));
        // The file now stands in the library's own folder.
        assertFalse(new File(folder, "4321.otpub").exists());
        assertNotNull(((FileDirectory) AppServices.getSettings()).getFile("4321.otpub"));
        // A rescan (as a sign-in runs one) finds it there again: the book keeps its file and its content
        library.rescanLocalFiles();
        assertNotNull(library.getPurchaseInfo(4321L));
    }

    /**
     * The library lists its books inside a transaction, taking the library's lock for each book, while another
     * thread's fetch waits for the transaction's database connection: that fetch must not hold the library's lock
     * meanwhile, or both wait for ever.
     */
    @Test
    public void aFetchWaitingForTheLibrarysTransactionLeavesTheLibrarysLockFree() throws Exception {
        QuabeVioApplication.getInstance().initializeCoreDataOnFirstLaunchIfNeeded();
        otLibrary library = otLibrary.getInstance();
        Thread fetch = new Thread(() -> unnamed.LibraryMetaData.get(library, "local_scan_complete", false));
        Thread listing = new Thread(() -> {
            library.GetManagedDataContext().beginTransaction();
            fetch.start();
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                return;
            }
            library.getDocument(88001L);
            library.GetManagedDataContext().commitTransaction();
        });
        fetch.setDaemon(true);
        listing.setDaemon(true);
        listing.start();
        listing.join(10000);
        assertFalse(listing.isAlive());
        fetch.join(10000);
        assertFalse(fetch.isAlive());
    }
}
