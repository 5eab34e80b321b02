/*
 * Holds two tests of the library's update notice. The first draws the library's top bar menu in a
 * plain ComponentActivity and clicks its notifications button. The second installs a minimal
 * package for product 4351 and serves a product_updates answer naming 4351 from a temporary
 * directory through a local StoreServer. It points store.server at that server, resumes the view
 * model and polls until the badge flag turns on. It then checks that flag and the update cache.
 */
package quabevio.melvovio.fragments.library.viewModels

import android.os.Looper
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.performClick
import core.otBook.library.otLibrary
import example.store.StoreServer
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import quabevio.melvovio.QuabeVioApplication
import quabevio.melvovio.fragments.library.libraryRepo.UpdatesCacheManager
import quabevio.melvovio.fragments.library.views.libraryScreens.mainScreen.LibraryTopBarMenu
import quabevio.melvovio.themes.QuabeVioTheme
import unnamed.AppServices
import unnamed.FileDirectory
import java.io.File
import java.io.FileOutputStream
import java.nio.file.Files
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

/**
 * The library asks the store which installed books have updates (product_updates) and badges the
 * ones the store names.
 */
@RunWith(RobolectricTestRunner::class)
class LibraryUpdatesTest {
    /**
     * An empty compose rule sets no content; it only finds and acts on the content the test sets
     * with setContent.
     */
    @get:Rule
    val compose = createEmptyComposeRule()

    /** The library's top bar shows its notifications button, where the badge lights, and a tap on it opens them. */
    @Test
    fun theNotificationsButtonOpensTheNotifications() {
        var opened = false
        Robolectric.buildActivity(ComponentActivity::class.java).setup().get().setContent {
            // Only the second lambda records anything, setting opened; every other callback is
            // empty.
            QuabeVioTheme { LibraryTopBarMenu({}, { opened = true }, true, {}, true, {}, {}, false, {}, {}) }
        }
        // Both matchers must hold, and onNode needs exactly one node to match before the click is
        // performed.
        compose.onNode(hasContentDescription("Setting notifications") and hasClickAction()).performClick()
        assertTrue(opened)
    }

    @Test
    fun anInstalledBookTheStoreUpdatesIsBadged() {
        // Same setup as the storage overview test: core data, then a package file in the user data
        // folder named after its product id.
        QuabeVioApplication.getInstance().initializeCoreDataOnFirstLaunchIfNeeded()
        val folder = (AppServices.getUserData() as FileDirectory).file.apply { mkdirs() }
        ZipOutputStream(FileOutputStream(File(folder, "4351.otpub"))).use { zip ->
            mapOf(
                "mimetype" to "application/epub+zip",
                "META-INF/container.xml" to """<?xml version="1.0"?><container version="1.0" xmlns="urn:oasis:names:tc:opendocument:xmlns:container"><rootfiles><rootfile full-path="OEBPS/content.opf" media-type="application/oebps-package+xml"/></rootfiles></container>""",
                "OEBPS/content.opf" to """<?xml version="1.0"?><package xmlns="http://www.idpf.org/2007/opf" version="3.0" unique-identifier="ot_bookid"><metadata xmlns:dc="http://purl.org/dc/elements/1.1/"><dc:identifier id="ot_bookid">urn:productid:4351</dc:identifier><dc:title>Updated Book</dc:title></metadata><manifest><item id="c1" href="c1.xhtml" media-type="application/xhtml+xml"/></manifest><spine><itemref idref="c1"/></spine></package>""",
                "OEBPS/c1.xhtml" to """<html xmlns="http://www.w3.org/1999/xhtml"><body><p>Text.</p></body></html>""",
            ).forEach { (name, text) -> zip.putNextEntry(ZipEntry(name)); zip.write(text.toByteArray()); zip.closeEntry() }
        }
        otLibrary.getInstance().rescanLocalFiles()

        val files = Files.createTempDirectory("store").toFile()
        // The answer is written under the path the server serves for product_updates, and it lists
        // 4351, the book installed above.
        File(files, "store/br5/app/in-app/xml/product_updates").apply { parentFile.mkdirs() }
            .writeText("""{"updateable_products":[4351]}""")
        // Port 0 lets the server pick a free port, which port() reports back.
        val server = StoreServer(0, files)
        System.setProperty("store.server", "http://127.0.0.1:" + server.port())
        try {
            val screen = LibraryViewModel(RuntimeEnvironment.getApplication()) {}
            // Resuming starts the update check, which runs in the background; the loop below idles
            // the main looper until the badge flag is set or 20 seconds pass.
            screen.onLifecycleResume()
            val deadline = System.currentTimeMillis() + 20_000
            while (!screen.updatesBadged.value && System.currentTimeMillis() < deadline) {
                shadowOf(Looper.getMainLooper()).idle()
                Thread.sleep(50)
            }
            assertTrue(screen.updatesBadged.value)
            // The update cache must also hold 4351, not just the badge flag.
            assertTrue(UpdatesCacheManager.hasUpdate(4351L))
        } finally {
            // The property is cleared before the server stops, so no later test in this JVM is
            // sent to a closed port.
            System.clearProperty("store.server")
            server.stop()
        }
    }
}
