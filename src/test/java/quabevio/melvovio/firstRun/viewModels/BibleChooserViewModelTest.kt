package quabevio.melvovio.firstRun.viewModels

import android.os.Looper
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import example.store.StoreServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.RuntimeEnvironment
import quabevio.melvovio.firstRun.repos.FirstRunRepo
import quabevio.melvovio.fragments.updatedfirstrun.util.FirstRunUtil
import quabevio.melvovio.relatedcontent.EntityDbDownloadCallback
import unnamed.ItemList
import java.io.File
import java.nio.file.Files

/**
 * The first run's bible chooser fills its "more bibles" and paid lists from the store's first-run product set,
 * fetched from the store service the store.server setting names (the stand-in, here on this machine).
 */
@RunWith(RobolectricTestRunner::class)
class BibleChooserViewModelTest {
    @Test
    fun storeBiblesComeFromTheStoreService() {
        val files = Files.createTempDirectory("store").toFile()
        File(files, "store/br5/app/json/store/first_run_bible_list").apply { parentFile.mkdirs() }.writeText(
            """{"title": "More Bibles", "product_results": [{"productId": 900001, "title": "Tom &amp; Jerry Bible"},
               {"productId": 900002, "title": "Second Bible"}], "paid": [{"productId": 900003, "title": "Paid Bible"}]}""")
        val server = StoreServer(0, files)
        System.setProperty("store.server", "http://127.0.0.1:" + server.port())
        val models = ViewModelStore()
        try {
            val model = ViewModelProvider(models, viewModelFactory { initializer { BibleChooserViewModel(FirstRunRepo()) {} } })[BibleChooserViewModel::class.java]
            val deadline = System.currentTimeMillis() + 20_000
            while (model.bibleChooserStateFlow.value.paid == null && System.currentTimeMillis() < deadline) {
                shadowOf(Looper.getMainLooper()).idle()
                Thread.sleep(50)
            }
            val state = model.bibleChooserStateFlow.value
            assertEquals(listOf("Tom & Jerry Bible", "Second Bible"), state.moreItems?.map { it.title })
            assertEquals(listOf(900003L), state.paid?.map { it.productId })

            // a Bible chosen, taken off and chosen again is stored as chosen only (the first run's end removes the
            // not-wanted ones from the library)
            val bible = state.moreItems!!.first()
            repeat(3) { model.productSelected(bible) }
            model.finishBibleSelection(RuntimeEnvironment.getApplication())
            assertTrue(FirstRunUtil.getProducts().contains(900001L))
            assertFalse(FirstRunUtil.getNotProducts().contains(900001L))
        } finally {
            models.clear()
            System.clearProperty("store.server")
            server.stop()
        }
    }

    /** A registration answered while an owned product also waits: one download start, the lock freed once. */
    @Test
    fun registeredAndOwnedProductsStartOneDownload() {
        var downloading = 0
        var released = 0
        val callback = object : EntityDbDownloadCallback {
            override fun onAlreadyDownloaded() {}
            override fun onDownloading() { downloading++ }
            override fun onDataConnection(toDownload: List<Long>) {}
            override fun onNoConnection() {}
        }
        FirstRunUtil.onProductsRegistered(ItemList(Long::class.javaPrimitiveType), listOf(88001L), callback, { released++ }, listOf(17530L))
        assertEquals(1, downloading)
        assertEquals(1, released)
    }
}
