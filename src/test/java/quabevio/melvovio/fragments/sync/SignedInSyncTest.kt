package quabevio.melvovio.fragments.sync

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import core.otBook.location.otVerseLocation
import core.otFoundation.settings.MelvoVioAccountManager
import core.otFoundation.settings.otPasswordManager
import example.account.AccountService
import example.store.StoreServer
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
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
import unnamed.JsonObjectWrapper
import unnamed.ManagedDataSyncBase
import unnamed.SyncManager
import unnamed.TextString
import java.io.File

/**
 * For a signed-in user (signed in by code), a sync sends a note made on a verse to the sync service's stand-in,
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
        store.sync.hold(JSONArray(File("stubs/example/sync/items.json").readText()))
        System.setProperty("store.server", "http://127.0.0.1:" + store.port())
        val token = AccountService.issueToken(5)
        MelvoVioAccountManager.getInstance().passwordManager.save(otPasswordManager.TokenService, "reader", JsonObjectWrapper(JSONObject("{\"authenticated\":true,\"user_id\":5,\"token\":\"$token\"}")))

        val verse = otVerseLocation(88001L, 1, 1, 0L, 3)
        AnnotationManager.getInstance().addNote(verse, verse, TextString("Light on the first day"), null)
        NavUtils.performSync(null)

        waitFor { store.sync.held(5, "managed_annotations").firstOrNull { it.getJSONObject("datum").optString("title") == "Light on the first day" && it.getLong("deleted") == 0L } }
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
        MelvoVioAccountManager.getInstance().passwordManager.save(otPasswordManager.TokenService, "reader", null)
        // the syncs under way end before their server goes
        for (i in 0 until 200) if (SyncManager.getInstance().SyncInProgress()) Thread.sleep(50)
        System.clearProperty("store.server")
        store.stop()
    }
}
