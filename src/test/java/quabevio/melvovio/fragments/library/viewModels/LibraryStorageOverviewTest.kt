/*
 * Checks that the storage overview shows a "remaining of total" device label and a size for an
 * installed book. The test writes a minimal EPUB-style package for product 4371 into the user data
 * folder, and a rescan of the library picks it up. It asks the view model to refresh, then runs
 * the main looper until loading ends or 20 seconds pass. Finally, it deletes the document so the
 * book does not outlive the test.
 */
package quabevio.melvovio.fragments.library.viewModels

import android.os.Looper
import core.otBook.library.otLibrary
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import quabevio.melvovio.QuabeVioApplication
import unnamed.AppServices
import unnamed.FileDirectory
import java.io.File
import java.io.FileOutputStream
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

/**
 * The library settings' Manage storage opens the storage overview: the device's space as "remaining of total"
 * and each installed book with the space its files take.
 */
@RunWith(RobolectricTestRunner::class)
class LibraryStorageOverviewTest {
    @Test
    fun theOverviewShowsTheDevicesSpaceAndEachInstalledBooksSize() {
        // Core data is set up first, since the library and the user data folder rely on it.
        QuabeVioApplication.getInstance().initializeCoreDataOnFirstLaunchIfNeeded()
        // The user data directory is cast to FileDirectory to reach its File, and created if it is
        // absent.
        val folder = (AppServices.getUserData() as FileDirectory).file.apply { mkdirs() }
        // The container entry points to OEBPS/content.opf, and that package's identifier holds
        // 4371, the same id the finally block deletes.
        ZipOutputStream(FileOutputStream(File(folder, "4371.otpub"))).use { zip ->
            mapOf(
                "mimetype" to "application/epub+zip",
                "META-INF/container.xml" to """<?xml version="1.0"?><container version="1.0" xmlns="urn:oasis:names:tc:opendocument:xmlns:container"><rootfiles><rootfile full-path="OEBPS/content.opf" media-type="application/oebps-package+xml"/></rootfiles></container>""",
                "OEBPS/content.opf" to """<?xml version="1.0"?><package xmlns="http://www.idpf.org/2007/opf" version="3.0" unique-identifier="ot_bookid"><metadata xmlns:dc="http://purl.org/dc/elements/1.1/"><dc:identifier id="ot_bookid">urn:productid:4371</dc:identifier><dc:title>Stored Book</dc:title></metadata><manifest><item id="c1" href="c1.xhtml" media-type="application/xhtml+xml"/></manifest><spine><itemref idref="c1"/></spine></package>""",
                "OEBPS/c1.xhtml" to """<html xmlns="http://www.w3.org/1999/xhtml"><body><p>Text.</p></body></html>""",
            ).forEach { (name, text) -> zip.putNextEntry(ZipEntry(name)); zip.write(text.toByteArray()); zip.closeEntry() }
        }
        otLibrary.getInstance().rescanLocalFiles()
        try {
            val screen = LibraryViewModel(RuntimeEnvironment.getApplication()) {}
            screen.refreshSettingsScreenData()
            val deadline = System.currentTimeMillis() + 20_000
            // Idling the main looper runs work posted to it; the loop exits as soon as loading is
            // false or the deadline passes, and the assertions below then judge whatever state was
            // reached.
            while (screen.storageOverviewLoading.value && System.currentTimeMillis() < deadline) {
                shadowOf(Looper.getMainLooper()).idle()
                Thread.sleep(50)
            }
            val label = screen.deviceStorage.value!!.deviceStorageLabel
            // For example, "File space remaining 1.5 GB of 32 GB" matches: each amount is digits,
            // dots or commas, followed by one non-space unit.
            assertTrue(label, label.matches(Regex("File space remaining [0-9.,]+ \\S+ of [0-9.,]+ \\S+")))
            val items = screen.libraryStorage.value!!.libraryStorageItems
            // The item list is the failure message, so a missing or misformatted entry can be
            // seen.
            assertTrue(items.toString(), items.any { it.title == "Stored Book" && it.value.matches(Regex("[0-9.,]+ \\S+")) })
        } finally {
            otLibrary.getInstance().deleteDocument(otLibrary.getInstance().getDocument(4371L))
        }
    }
}
