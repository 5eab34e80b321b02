package quabevio.melvovio.fragments.library.models

/**
 * The volumes of one book set as a book set screen shows them: owned volumes (resources) and volumes only
 * offered in the store (products), each placed by its component order within the set. lastOpenedResource is
 * the volume last read, currentlyOpen whether it is the one open now.
 */
class LibraryBookSetVolumesData(
    val productId: Long,
    val lastOpenedResource: Resource2?,
    val currentlyOpen: Boolean
) {
    private val itemsByOrder = sortedMapOf<Long, Any>()

    fun addResource(order: Long, resource: Resource2) {
        itemsByOrder[order] = resource
    }

    fun addProduct(order: Long, product: BookSetVolumeProduct) {
        itemsByOrder[order] = product
    }

    val sortedOrderList: List<Long>
        get() = itemsByOrder.keys.toList()

    fun getItemForOrder(order: Long): Any? = itemsByOrder[order]

    val listInOrder: List<Any>
        get() = itemsByOrder.values.toList()

    val resourceList: List<Resource2>
        get() = itemsByOrder.values.filterIsInstance<Resource2>()

    val productList: List<BookSetVolumeProduct>
        get() = itemsByOrder.values.filterIsInstance<BookSetVolumeProduct>()
}
