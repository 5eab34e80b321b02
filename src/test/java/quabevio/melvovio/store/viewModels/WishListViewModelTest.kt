package quabevio.melvovio.store.viewModels

import android.os.Looper
import androidx.compose.runtime.mutableStateOf
import core.otFoundation.settings.MelvoVioAccountManager
import core.otFoundation.settings.otPasswordManager
import example.account.AccountService
import example.store.StoreServer
import java.io.File
import java.time.Duration
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import quabevio.melvovio.store.views.wishlistSectionState
import unnamed.JsonObjectWrapper

/**
 * For a signed-in account, a product added with its page's wish-list button shows in the store's wish list, and
 * once the button takes it off it leaves the list (the store stand-in keeps the account's list).
 */
@RunWith(RobolectricTestRunner::class)
class WishListViewModelTest {
    private val store = StoreServer(0, File("stubs/example/store/files"))
    private val passwords = MelvoVioAccountManager.getInstance().passwordManager

    @Before
    fun signIn() {
        System.setProperty("store.server", "http://127.0.0.1:" + store.port())
        val token = AccountService.issueToken(5)
        passwords.save(otPasswordManager.TokenService, "reader", JsonObjectWrapper(JSONObject("{\"authenticated\":true,\"user_id\":5,\"token\":\"$token\"}")))
    }

    @After
    fun signOut() {
        // signed in by the auth object alone (no customer change), so signed out by clearing it: MelvoVioAccountManager.signOut's
        // library rescan can deadlock with the library's fetches (being mended on main)
        passwords.save(otPasswordManager.TokenService, "reader", null)
        System.clearProperty("store.server")
        store.stop()
    }

    private fun waitFor(done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 20_000
        while (!done() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(50)
        }
    }

    /** The page's button tapped: the product goes onto the wish list, or off it. */
    private fun tapWishListButton(onList: Boolean) {
        val loading = mutableStateOf(false)
        val inList = mutableStateOf(onList)
        wishlistSectionState(loading, inList, 88002)
        waitFor { !loading.value }
        assertEquals(!onList, inList.value)
    }

    private fun wishList(): List<Long> {
        val model = WishListViewModel()
        model.reloadWishListData()
        waitFor { !model.stateModel.value.loading }
        return model.stateModel.value.wishListItems.map { it.productListItem.productId }
    }

    @Test
    fun aProductAddedFromItsPageShowsInTheWishListUntilRemoved() {
        tapWishListButton(onList = false)
        assertEquals(listOf(88002L), wishList())
        tapWishListButton(onList = true)
        assertEquals(emptyList<Long>(), wishList())
    }
}
