package quabevio.melvovio.store.util

import android.content.res.Resources

import quabevio.melvovio.store.data.ProductFormEnum

import java.util.Locale

/**
 * Store helpers shared by the store screens, the library and first run.
 */
object StoreUtils {

    /**
     * Narrowest product cell of the legacy product grids, in dp.
     */
    private const val MIN_COLUMN_WIDTH_DP = 120

    /**
     * The cover image url for a product: a book set or subset has a stacked cover
     * ("<id>_stack.png"), any other form, or none, a plain one ("<id>.jpg").
     */
    @JvmStatic
    fun requestBitmapUrlForProductForm(productId: Long, productForm: ProductFormEnum?): String {
        val format: String = if (productForm === ProductFormEnum.BOOK_SET
                || productForm === ProductFormEnum.SUBSET)
            "https://cdn.bookstore.example/images/covers/%1\$d_stack.png" else "https://cdn.bookstore.example/images/covers/%1\$d.jpg"

        return String.format(Locale.getDefault(), format, productId)
    }

    /**
     * How many product cells fit side by side in a grid this many pixels wide; at least one.
     */
    @JvmStatic
    fun computeColumns(width: Int): Int {
        val minColumnWidth = MIN_COLUMN_WIDTH_DP * Resources.getSystem().displayMetrics.density
        return maxOf(1, (width / minColumnWidth).toInt())
    }
}
