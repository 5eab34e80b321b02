package quabevio.melvovio.store.data

/**
 * A product form as the store server names it ("etext", "audio", ...).
 */
interface IProductForm {
    val type: String
}
