/*
 * Checks cover image URLs built from a product id and a ProductFormEnum. Forms are read through
 * Gson with ProductFormEnumDeserializer registered. The BOOK_SET form gets a _stack.png cover,
 * while the etext form gets a plain .jpg one, as a null form does. The second test sets the
 * default Locale to Arabic and restores it in finally, checking that the id is still written with
 * ASCII digits.
 */
package quabevio.melvovio.store.util

import com.google.gson.GsonBuilder
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import quabevio.melvovio.store.data.ProductFormEnum
import quabevio.melvovio.store.data.ProductFormEnumDeserializer
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class StoreCoverUrlTest {
    @Test
    fun coverOfAServerProductFollowsItsForm() {
        val gson = GsonBuilder().registerTypeAdapter(ProductFormEnum::class.java, ProductFormEnumDeserializer()).create()
        // The server's Book_Set spelling must map to BOOK_SET through the registered deserializer.
        val set = gson.fromJson("\"Book_Set\"", ProductFormEnum::class.java)
        val text = gson.fromJson("\"etext\"", ProductFormEnum::class.java)
        assertEquals(ProductFormEnum.BOOK_SET, set)
        assertEquals("https://cdn.bookstore.example/images/covers/42_stack.png", StoreUtils.requestBitmapUrlForProductForm(42L, set))
        assertEquals("https://cdn.bookstore.example/images/covers/7.jpg", StoreUtils.requestBitmapUrlForProductForm(7L, text))
    }

    @Test
    fun coverUrlKeepsAsciiDigitsOnAnArabicDevice() {
        val before = Locale.getDefault()
        Locale.setDefault(Locale.forLanguageTag("ar"))
        try {
            assertEquals("https://cdn.bookstore.example/images/covers/42.jpg", StoreUtils.requestBitmapUrlForProductForm(42L, null))
        } finally {
            Locale.setDefault(before)
        }
    }
}
