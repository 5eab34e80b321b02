package quabevio.melvovio.fragments.library.viewModels

import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import quabevio.melvovio.settings.repo.SettingsCore

/**
 * The library settings' "Library auto download books" switch goes through the library's view model into the
 * reader's settings, and the settings the screen draws from (SettingsCore) turn it on, which shows the
 * cellular-download option below it.
 */
@RunWith(RobolectricTestRunner::class)
class LibrarySettingsTest {
    @Test
    fun theAutoDownloadSwitchReachesTheSettingsTheScreenReads() = runBlocking {
        val screen = LibraryViewModel(RuntimeEnvironment.getApplication()) {}
        try {
            screen.toggleAutoDownloadDocsPreference(true)
            val shown = withTimeout(20000) { SettingsCore.settings.first { it.libraryCoreSetting.autoDownloadBooks } }
            assertTrue(shown.libraryCoreSetting.autoDownloadBooks)
        } finally {
            screen.toggleAutoDownloadDocsPreference(false)
        }
    }
}
