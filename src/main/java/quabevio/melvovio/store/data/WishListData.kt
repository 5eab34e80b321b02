/*
 * Pairs a wish list id with a product item, and equals compares both fields.
 */
package quabevio.melvovio.store.data

data class WishListData(
        val listId: Long,
        val productListItem: ProductListItem
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as WishListData

        if (listId != other.listId) return false
        if (productListItem != other.productListItem) return false

        return true
    }

    /**
     * Hashes only the product's id, so the same product on different lists gets the same hash
     * while still comparing unequal.
     */
    override fun hashCode() = productListItem.productId.hashCode()

    companion object {
        val EMPTY = WishListData(-1, ProductListItem.EMPTY)
    }
}
