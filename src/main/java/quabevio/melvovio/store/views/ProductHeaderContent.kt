/*
 * Fades the product's cover image in at the centre of a box when header details are shown and
 * product details exist, and fades it out otherwise. The image type and whether a book spine is
 * added depend on the product form, and a missing form counts as UNKNOWN.
 */
package quabevio.melvovio.store.views

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

import quabevio.melvovio.store.data.ProductFormEnum
import quabevio.melvovio.store.data.StoreImageEnum
import quabevio.melvovio.store.stateModels.StoreProductPageStateModel
import quabevio.melvovio.store.views.common.StoreImageServerUrl

class ProductHeaderContent internal constructor(private val showHeaderDetails: MutableState<Boolean>, private val productPageStateModel: StoreProductPageStateModel) {
    @Composable
    fun BoxScope.Content() {
        AnimatedVisibility(
            modifier = Modifier.align(Alignment.Center),
            visible = showHeaderDetails.value && productPageStateModel.productDetail != null,
            enter = fadeIn(),
            exit = fadeOut()
        ) {
            // If productDetail is null at this point, for example while the fade-out is still
            // drawing, nothing is drawn.
            productPageStateModel.productDetail?.let {
                val isAudio = ProductFormEnum.isAudioStyle( it.productForm ?: ProductFormEnum.UNKNOWN)
                val useBookSpine = ProductFormEnum.shouldAddBookSpine( it.productForm ?: ProductFormEnum.UNKNOWN)

                // Audio forms get the TOP_BAR_AUDIO image type, and all other forms use TOP_BAR.
                StoreImageServerUrl(it.coverImageUrl, if (isAudio) StoreImageEnum.TOP_BAR_AUDIO else StoreImageEnum.TOP_BAR, useBookSpine)
            }
        }
    }
}
