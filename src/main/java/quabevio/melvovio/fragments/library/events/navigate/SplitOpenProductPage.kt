/*
 * Wraps a single product id in a data class with value equality.
 */
package quabevio.melvovio.fragments.library.events.navigate

data class SplitOpenProductPage(
    val productId: Long
)
