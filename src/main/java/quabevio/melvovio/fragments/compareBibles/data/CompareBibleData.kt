/*
 * Holds one serializable comparison entry: a product id, an enabled flag and an order, plus a
 * lazily loaded document and a Compose state seeded from the flag.
 */
package quabevio.melvovio.fragments.compareBibles.data

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import core.otBook.library.otLibrary
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient
import unnamed.DocumentProduct

@Serializable
data class CompareBibleData(
    val productId : Long,
    val enabled : Boolean,
    val order : Int,
) {
    @Transient
    var otDoc : DocumentProduct? = null

    /**
     * The first non-null document is cached; a null lookup is tried again on the next call.
     */
    fun loadOtDoc () : DocumentProduct? {
        if (otDoc != null){
            return otDoc
        } else {
            otDoc = otLibrary.getInstance().getDocument(productId)

            return otDoc
        }
    }

    @Transient
    val enabledValue : MutableState<Boolean> = mutableStateOf(enabled)
}
