/*
 * Parses a WishList with plain Gson and checks that id reads as a Long, and that the title's &amp;
 * and &#39; entities come out as & and an apostrophe.
 */
package quabevio.melvovio.store.data

import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StoreDataGsonTest {
    @Test
    fun htmlEscapedServerStringsArePlainText() {
        val wishList = Gson().fromJson("""{"id": 7, "title": "Tom &amp; Jerry&#39;s"}""", WishList::class.java)
        assertEquals(7L, wishList.id)
        assertEquals("Tom & Jerry's", wishList.title)
    }
}
