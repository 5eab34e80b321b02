package quabevio.melvovio.fragments.sync

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import core.otBook.location.otVerseLocation
import core.otFoundation.settings.MelvoVioAccountManager
import example.store.StoreServer
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.json.JSONArray
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import quabevio.melvovio.R
import quabevio.melvovio.fragments.annotations.models.dataModels.AnnotationTypeEnum
import quabevio.melvovio.fragments.annotations.viewModels.AnnotationsOverviewViewModel
import quabevio.melvovio.fragments.sync.repos.SyncRepo
import quabevio.melvovio.util.NavUtils
import unnamed.AnnotationManager
import unnamed.ManagedDataSyncBase
import unnamed.SyncManager
import unnamed.TextString
import java.io.File

/**
 * For a user signed in through the account stand-in, a sync sends a note made on a verse to the sync service's stand-in,
 * which holds it for the account, brings down the note the stand-in holds for the account (the start's
 * stubs/example/sync/items.json) into the notes overview, and the sync log shows the annotations' sync succeeded.
 */
@RunWith(RobolectricTestRunner::class)
class SignedInSyncTest {
    private val store = StoreServer(0, File("stubs/example/store/files"))

    private fun <T> waitFor(what: () -> T?): T {
        repeat(400) {
            shadowOf(Looper.getMainLooper()).idle()
            what()?.let { return it }
            Thread.sleep(50)
        }
        throw AssertionError("nothing came")
    }

    @Test
    fun aNoteSyncsUpAndTheAccountsNoteComesDown() = runBlocking {
        val app = RuntimeEnvironment.getApplication()
        val connectivity = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        shadowOf(connectivity.getNetworkCapabilities(connectivity.activeNetwork)).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        System.setProperty("store.server", "http://127.0.0.1:" + store.port())
        // signed in through the app's login request to the account stand-in
        var signedIn: Boolean? = null
        MelvoVioAccountManager.getInstance().loginOrCreateAccount(TextString("reader@example.com"), TextString("secret"), false, 0, null) { ok, _, _ -> signedIn = ok }
        assertTrue(waitFor { signedIn })
        val user = MelvoVioAccountManager.getInstance().userId
        // the start's held items (stubs/example/sync/items.json), held for this account
        val items = JSONArray(File("stubs/example/sync/items.json").readText())
        for (i in 0 until items.length()) items.getJSONObject(i).put("user_id", user)
        store.sync.hold(items)

        val verse = otVerseLocation(88001L, 1, 1, 0L, 3)
        AnnotationManager.getInstance().addNote(verse, verse, TextString("Light on the first day"), null)
        NavUtils.performSync(null)

        waitFor { store.sync.held(user, "managed_annotations").firstOrNull { it.getJSONObject("datum").optString("title") == "Light on the first day" && it.getLong("deleted") == 0L } }
        val annotations = app.getString(R.string.annotations)
        waitFor { SyncRepo().syncablesListFromCore.firstOrNull { it.label == annotations && it.statusCode == ManagedDataSyncBase.SYNC_SUCCESS_STATUS_CODE } }
        val overview = AnnotationsOverviewViewModel(null, null, AnnotationTypeEnum.NOTES.coreEnumInt, -1L)
        overview.reloadDataWorkerThreadWrapper()
        // the held note's id on the device is the one it was pushed with (its client_id, 9001)
        val listed = withTimeout(10000) {
            overview.annotationOverviewModel.first { state -> !state.loading && state.annotations.any { it.annotationId == 9001L } }
        }
        assertEquals("Reading notes from my other device", listed.annotations.first { it.annotationId == 9001L }.annotationItem.value?.shortDescription)
    }

    @After
    fun signOut() {
        // signed out as the app signs out (its customer-change listeners told), for the next test
        MelvoVioAccountManager.getInstance().takeIf { it.isLoggedIn() }?.signOut()
        // the syncs under way end before their server goes
        for (i in 0 until 200) if (SyncManager.getInstance().SyncInProgress()) Thread.sleep(50)
        System.clearProperty("store.server")
        store.stop()
    }
}
