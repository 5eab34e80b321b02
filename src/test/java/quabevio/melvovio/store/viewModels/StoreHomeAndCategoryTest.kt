package quabevio.melvovio.store.viewModels

import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import example.store.StoreServer
import java.util.concurrent.atomic.AtomicReference
import kotlin.concurrent.thread
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import quabevio.melvovio.store.data.ProductPageTypeEnum
import quabevio.melvovio.store.repos.StoreRepo
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import quabevio.melvovio.util.url.UrlUtil
import java.io.File

/**
 * The store's home shows the rows of the store service's home feed, and a category (its address as the
 * categories feed gives it, on the store's own host) lists its products from the store service the store.server
 * setting names, a product's page shows its details (publisher and description), a search lists the products
 * whose details hold the typed words, and a giveaway code's page shows the product it gives: the stand-in on this
 * machine, serving the store files under stubs/.
 */
@RunWith(RobolectricTestRunner::class)
class StoreHomeAndCategoryTest {
    private val server = StoreServer(0, File("stubs/example/store/files"))
    private val models = ViewModelStore()

    @Before
    fun pointTheStoreAtTheStandIn() {
        System.setProperty("store.server", "http://127.0.0.1:" + server.port())
    }

    @After
    fun stop() {
        models.clear()
        System.clearProperty("store.server")
        server.stop()
    }

    private fun waitFor(done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 20_000
        while (!done() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }
    }

    @Test
    fun homeShowsTheFeedsRows() {
        val home = ViewModelProvider(models, viewModelFactory { initializer { StoreHomeViewModel() } })[StoreHomeViewModel::class.java]
        waitFor { !home.stateModel.value.loading }
        val rows = home.stateModel.value.storeHomeFeed?.rows
        assertEquals(listOf("Featured", "Bibles"), rows?.map { it.title })
        assertEquals(listOf(88001L, 88002L), rows?.get(1)?.items?.map { it.productId })
    }

    @Test
    fun aCategoryListsItsProducts() {
        val url = "https://www.bookstore.example/store/br5/app/json/store/cat/1"
        val category = ViewModelProvider(models, viewModelFactory {
            initializer { StoreProductListViewModel(url, "", "store_categories", "") }
        })[StoreProductListViewModel::class.java]
        waitFor { category.productListStateModel.value.products.isNotEmpty() }
        assertEquals("Bibles", category.productListStateModel.value.title)
        assertEquals(listOf("Sample English Bible", "Sample Study Bible"), category.productListStateModel.value.products.map { it.title })
    }

    @Test
    fun aProductPageShowsItsDetails() {
        val page = ViewModelProvider(models, viewModelFactory {
            initializer { StoreProductPageViewModel(88002L, ProductPageTypeEnum.DEFAULT, "store_categories", "", null) }
        })[StoreProductPageViewModel::class.java]
        waitFor { !page.productPageStateModel.value.loading }
        val detail = page.productPageStateModel.value.productDetail
        assertEquals("Sample Press", detail?.publisher)
        assertEquals("Sample Study Bible", detail?.title)
    }

    @Test
    fun aProductPagesWebStoreButtonGetsItsAddressWhenNoHandOffTokenComes() {
        // the stand-in has no hand-off token (its answer is no JSON): the address is made without one
        val url = AtomicReference<String>()
        thread(isDaemon = true) { url.set(runBlocking { StoreRepo.getRedirectToBuyOnWebUrl(88002L, "store_categories", "") }) }
        waitFor { url.get() != null }
        assertEquals(true, url.get()?.contains("app_to_web_bridge.php?platform="))
        assertEquals(true, url.get()?.contains("&productid=88002&store_button_source="))
    }

    @Test
    fun aSearchListsTheProductsThatHoldItsWords() {
        val search = ViewModelProvider(models, viewModelFactory { initializer { StoreSearchViewModel() } })[StoreSearchViewModel::class.java]
        search.setSearchText("study bible")
        waitFor { search.stateModel.value.products.isNotEmpty() }
        assertEquals(listOf(88002L), search.stateModel.value.products.map { it.productId })
        search.setSearchText("psalms")
        waitFor { search.stateModel.value.products.isEmpty() }
        assertEquals(listOf<Long>(), search.stateModel.value.products.map { it.productId })
    }

    @Test
    fun aGiveawayCodeShowsTheProductItGives() {
        // a phone on a network (the giveaway asks the network state first)
        val connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)
        shadowOf(connectivity.getNetworkCapabilities(connectivity.activeNetwork)).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        val giveaway = PromotionViewModel()
        giveaway.load(UrlUtil(RuntimeEnvironment.getApplication()), "SAMPLE2026", null)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("Sample Bible Set", giveaway.liveData.value?.productDetail?.title)
        assertEquals(listOf("Sample Press"), giveaway.liveData.value?.productDetail?.authors)
    }
}
