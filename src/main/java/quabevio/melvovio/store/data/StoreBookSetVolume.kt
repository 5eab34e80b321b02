/*
 * Immutable value for one book-set volume: product id, order, title and two flags.
 */
package quabevio.melvovio.store.data

data class StoreBookSetVolume(
    val productId: Long,
    val order: Int,
    val title: String,
    val isDefault: Boolean,
    val hidden: Boolean
)
