package quabevio.melvovio.fragments.search

import android.app.Activity
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performImeAction
import androidx.compose.ui.test.performTextReplacement
import core.otFoundation.settings.MelvoVioAccountManager
import core.otFoundation.settings.otPasswordManager
import example.account.AccountService
import example.search.SmartSearchServer
import java.io.File
import java.net.ServerSocket
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import quabevio.melvovio.activities.QuabeVioMainActivity
import quabevio.melvovio.activities.VerseMediaActivity
import quabevio.melvovio.fragments.main.viewmodel.MainMenuItem
import quabevio.melvovio.fragments.main.viewmodel.MainToolbarViewModel
import quabevio.melvovio.fragments.reader.SampleBible
import quabevio.melvovio.fragments.reader.models.dataModels.OpenDocumentInWebView
import quabevio.melvovio.fragments.reader.repo.BibleWebViewRepo
import quabevio.melvovio.fragments.search.data.AIQueryResponse
import quabevio.melvovio.fragments.search.data.SearchBookContentModeEnum
import quabevio.melvovio.fragments.search.repo.AIQueryRepo
import quabevio.melvovio.fragments.search.repo.SearchBookContentRepo
import quabevio.melvovio.fragments.search.viewModels.SearchBookContentViewModel
import quabevio.melvovio.util.ActivityManager
import unnamed.CancellationToken
import unnamed.JsonObjectWrapper
import unnamed.SearchResultItem

/**
 * The main toolbar's search, on the Bible the main reader shows: its exact search (the sample Bible's own search
 * index) lists each hit under its verse, and a hit's "Go to location in main window" moves the main reader there;
 * for a signed-in user online, the smart search (its server's stand-in, over the store's Bibles) lists the verses
 * that share the query's words, best first, and tapping one moves the main reader to it and closes the search; a
 * result's media screen lists the images the service holds for its verse. A range a user makes is a custom one, which
 * keeps the exact search to its books and can be deleted; the smart search kept to a Genesis range lists Genesis
 * verses only.
 */
@RunWith(RobolectricTestRunner::class)
class SearchBookContentActivityTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    @Test
    fun anExactHitOpensTheMainReaderAtItsVerse() {
        val doc = SampleBible.install()
        ActivityManager(Robolectric.buildActivity(Activity::class.java).setup().get())
        BibleWebViewRepo.updateVerseData(null, doc, 1)
        val opened = mutableListOf<OpenDocumentInWebView>()
        val reader = CoroutineScope(Dispatchers.IO).launch {
            BibleWebViewRepo.mainWebViewEventBus.collect { if (it is OpenDocumentInWebView) opened.add(it) }
        }
        try {
            MainToolbarViewModel().menuItemClicked(MainMenuItem.Search, 0, 0)
            val search = Robolectric.buildActivity(SearchBookContentActivity::class.java,
                shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity).setup().get()
            compose.waitUntil(20_000) { compose.onAllNodes(hasSetTextAction()).fetchSemanticsNodes().isNotEmpty() }
            compose.onAllNodes(hasSetTextAction()).onFirst().performTextReplacement("shineth")
            compose.onAllNodes(hasSetTextAction()).onFirst().performImeAction()
            // the hit is listed under its verse, with the verse's text
            compose.waitUntil(20_000) { compose.onAllNodesWithText("John 1:5").fetchSemanticsNodes().isNotEmpty() }
            compose.onAllNodesWithText("John 1:5").onFirst().performClick()
            compose.onAllNodesWithText("Go to location in main window").onFirst().performClick()
            compose.waitUntil(20_000) { opened.isNotEmpty() }
            val verse = opened.single().location!!.getVerseLocation2()
            assertEquals(listOf(43, 1, 5), listOf(verse.book, verse.chapter, verse.verse))
            assertTrue(search.isFinishing)
        } finally {
            reader.cancel()
        }
    }

    @Test
    fun aSmartSearchHitOpensTheMainReaderAtItsVerse() = signedInSmartSearch { search, opened ->
        compose.onAllNodesWithText(BEST, substring = true).onFirst().performClick()
        compose.waitUntil(20_000) { opened.isNotEmpty() }
        val verse = opened.single().location!!.getVerseLocation2()
        assertEquals(listOf(43, 1, 5), listOf(verse.book, verse.chapter, verse.verse))
        assertTrue(search.isFinishing)
    }

    @Test
    fun aSmartResultsSplitWindowItemOpensItInTheSplitWindow() = signedInSmartSearch { _, _ ->
        val split = mutableListOf<OpenDocumentInWebView>()
        val reader = CoroutineScope(Dispatchers.IO).launch {
            BibleWebViewRepo.splitWebViewEventBus.collect { if (it is OpenDocumentInWebView) split.add(it) }
        }
        try {
            compose.onAllNodesWithText("John 1:5").onFirst().performClick()
            compose.onAllNodesWithText("Go to location in split window").onFirst().performClick()
            compose.waitUntil(20_000) { split.isNotEmpty() }
            val verse = split.single().location!!.getVerseLocation2()
            assertEquals(listOf(43, 1, 5), listOf(verse.book, verse.chapter, verse.verse))
        } finally {
            reader.cancel()
        }
    }

    @Test
    fun aSmartResultsMediaScreenListsTheVersesImages() = signedInSmartSearch { _, _ ->
        // the result's reference opens its menu, whose first item the search hands the media screen
        compose.onAllNodesWithText("John 1:5").onFirst().performClick()
        compose.onAllNodesWithText("Copy").onFirst().performClick()
        val started = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        Robolectric.buildActivity(VerseMediaActivity::class.java, started).setup()
        compose.waitUntil(20_000) { compose.onAllNodesWithText("Light shining in darkness").fetchSemanticsNodes().isNotEmpty() }
        compose.onAllNodesWithText("Image").onFirst().assertExists()
    }

    @Test
    fun aRangeAUserMakesIsCustomKeepsTheExactSearchToItsBooksAndCanBeDeleted() {
        SampleBible.install()
        // (a new range takes its name from the main screen, "My custom filter")
        ActivityManager(Robolectric.buildActivity(QuabeVioMainActivity::class.java).get())
        val repo = SearchBookContentRepo()
        val genesis = repo.createCustomFilter(listOf(1L))
        assertTrue(repo.getFilters().first.any { it.GetObjectId() == genesis.GetObjectId() })
        repo.setNewFilter(genesis)
        try {
            val search = SearchBookContentViewModel("", SampleBible.PRODUCT_ID, 1)
            search.searchStateModel.value.onSearchTextChanged("light")
            search.searchStateModel.value.onSearchForTypedText()
            val hits = runBlocking {
                withTimeout(20_000) { search.searchStateModel.first { it.searchMode == SearchBookContentModeEnum.RESULTS && !it.loading } }
            }.searchContent.results.filterIsInstance<SearchResultItem>()
            assertTrue(hits.isNotEmpty() && hits.all { it.firstHit()!!.getVerseLocation2().book == 1 })
        } finally {
            repo.deleteCustomFilter(genesis)
        }
        assertTrue(repo.getFilters().first.none { it.GetObjectId() == genesis.GetObjectId() })
    }

    @Test
    fun aSmartSearchKeptToAGenesisRangeListsGenesisVersesOnly() = signedIn {
        ActivityManager(Robolectric.buildActivity(QuabeVioMainActivity::class.java).get())
        val repo = SearchBookContentRepo()
        val genesis = repo.createCustomFilter(listOf(1L))
        try {
            val answers = LinkedBlockingQueue<AIQueryResponse>()
            AIQueryRepo().getResults(SampleBible.PRODUCT_ID, "light", genesis, CancellationToken()) { answers.put(it) }
            val references = answers.poll(20, TimeUnit.SECONDS)!!.results!!.verseReferencesRaw!!
            assertTrue(references.toString(), references.isNotEmpty() && references.all { it.startsWith("Genesis ") })
        } finally {
            repo.deleteCustomFilter(genesis)
        }
    }

    /**
     * The toolbar's search on the sample Bible, for a user signed in by code, online, with the smart search's stand-in
     * serving: "light in darkness" typed and its best smart result shown; then what the test checks.
     */
    private fun signedInSmartSearch(then: (SearchBookContentActivity, List<OpenDocumentInWebView>) -> Unit) = signedIn {
        val app = RuntimeEnvironment.getApplication()
        val opened = mutableListOf<OpenDocumentInWebView>()
        val reader = CoroutineScope(Dispatchers.IO).launch {
            BibleWebViewRepo.mainWebViewEventBus.collect { if (it is OpenDocumentInWebView) opened.add(it) }
        }
        try {
            MainToolbarViewModel().menuItemClicked(MainMenuItem.Search, 0, 0)
            val search = Robolectric.buildActivity(SearchBookContentActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
            compose.waitUntil(20_000) { compose.onAllNodes(hasSetTextAction()).fetchSemanticsNodes().isNotEmpty() }
            compose.onAllNodes(hasSetTextAction()).onFirst().performTextReplacement("light in darkness")
            compose.onAllNodes(hasSetTextAction()).onFirst().performImeAction()
            compose.waitUntil(20_000) { compose.onAllNodesWithText(BEST, substring = true).fetchSemanticsNodes().isNotEmpty() }
            then(search, opened)
        } finally {
            reader.cancel()
        }
    }

    /** The sample Bible in the main reader, a user signed in by code, online, with the smart search's stand-in serving. */
    private fun signedIn(then: () -> Unit) {
        val doc = SampleBible.install()
        ActivityManager(Robolectric.buildActivity(Activity::class.java).setup().get())
        BibleWebViewRepo.updateVerseData(null, doc, 1)
        val app = RuntimeEnvironment.getApplication()
        val connectivity = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        shadowOf(connectivity.getNetworkCapabilities(connectivity.activeNetwork)).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        val address = "http://127.0.0.1:" + ServerSocket(0).use { it.localPort }
        val server = SmartSearchServer.startIfLocal(address, File("stubs/example/store/files"), File("stubs/example/search/media.json"))
        System.setProperty("smartsearch.server", address)
        val passwords = MelvoVioAccountManager.getInstance().passwordManager
        val token = AccountService.issueToken(5)
        passwords.save(otPasswordManager.TokenService, "reader", JsonObjectWrapper(JSONObject("{\"authenticated\":true,\"user_id\":5,\"token\":\"$token\"}")))
        try {
            then()
        } finally {
            passwords.save(otPasswordManager.TokenService, "reader", null)
            System.clearProperty("smartsearch.server")
            server?.stop()
        }
    }

    private companion object {
        /** The smart search's best result for "light in darkness". */
        const val BEST = "the light shineth in darkness"
    }
}
