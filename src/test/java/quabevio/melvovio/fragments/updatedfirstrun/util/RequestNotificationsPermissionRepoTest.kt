package quabevio.melvovio.fragments.updatedfirstrun.util

import android.Manifest
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The first launch asks for the notifications permission only while it is missing and the dialog
 * was never shown.
 */
@RunWith(RobolectricTestRunner::class)
class RequestNotificationsPermissionRepoTest {
    @Test
    fun asksOnceUntilShownOrGranted() = runBlocking {
        val app = RuntimeEnvironment.getApplication()
        val repo = RequestNotificationsPermissionRepo()
        // never asked, as on a fresh install (the data store outlives this JVM's earlier tests, whose main screens ask)
        repo.setAlreadyRequestedNotificationsPermission(app, false)

        assertTrue(repo.shouldRequestNotificationsPermission(app))

        repo.setAlreadyRequestedNotificationsPermission(app, true)
        assertFalse(repo.shouldRequestNotificationsPermission(app))

        repo.setAlreadyRequestedNotificationsPermission(app, false)
        assertTrue(repo.shouldRequestNotificationsPermission(app))
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        assertFalse(repo.shouldRequestNotificationsPermission(app))
    }
}
