/*
 * The support command folder goes through QuabeVioDataStore's blocking accessors on the
 * Robolectric application. Unset, it reads null; a stored path reads back unchanged; after
 * clearing, it reads null again, so the test leaves the store in the state it expects to find it.
 */
package quabevio.melvovio.dataStore

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class QuabeVioDataStoreTest {
    @Test
    fun supportCommandFolderIsStoredReadAndCleared() {
        val context = RuntimeEnvironment.getApplication()
        assertNull(QuabeVioDataStore.getSupportCommandFolderToDeleteBlocking(context))
        QuabeVioDataStore.setSupportCommandFolderToDeleteBlocking(context, "/data/old")
        assertEquals("/data/old", QuabeVioDataStore.getSupportCommandFolderToDeleteBlocking(context))
        QuabeVioDataStore.clearSupportCommandFolderToDeleteBlocking(context)
        assertNull(QuabeVioDataStore.getSupportCommandFolderToDeleteBlocking(context))
    }
}
