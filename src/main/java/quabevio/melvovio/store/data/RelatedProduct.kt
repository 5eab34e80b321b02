/*
 * Holds a related product's fixed identity fields and Compose observable state for availability,
 * subtitle and prices, which start empty so UI reading them recomposes when they are set.
 */
package quabevio.melvovio.store.data

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

data class RelatedProduct(
    val productId: Long,
    val title: String,
    val volumeCount: Int,
    val productForm: ProductFormEnum,
    val coverImageUrl: String
) {
    /**
     * Body properties are outside data-class equals, hashCode and copy, so a copy starts again at
     * false and null states.
     */
    var isAvailable: MutableState<Boolean> = mutableStateOf(false)
    var subtitle: MutableState<String?> = mutableStateOf(null)
    val ourPrice: MutableState<String?> = mutableStateOf(null)
    var listPrice: MutableState<String?> = mutableStateOf(null)
}
