package quabevio.melvovio.store.data

/**
 * The size of a product image in a store layout, in dp.
 */
interface IStoreImage {
    val height: Float
    val width: Float
}
