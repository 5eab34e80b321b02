/*
 * Adapts a store ProductListItem into a first-run Bible entry, copying its id, title, audio form,
 * cover URL and related text ids. Unlike built-in entries, it can always be deselected, and it can
 * be bought through Google Play. A Product is wrapped through the secondary constructor.
 */
package quabevio.melvovio.firstRun.models

import android.app.Activity
import quabevio.melvovio.R
import quabevio.melvovio.iap.GooglePlayBillingManager
import quabevio.melvovio.store.data.ProductDetailSourceEnum
import quabevio.melvovio.store.data.Product
import quabevio.melvovio.store.data.ProductFormEnum
import quabevio.melvovio.store.data.ProductListItem

class StoreFirstRunBible(
    val storeProduct: ProductListItem
) : BaseFirstRunBible() {

    override val productId: Long = storeProduct.productId

    override val allowDeselect: Boolean = true //you can always deselect a store bible

    override val title: String = storeProduct.title ?: ""

    override val isAudio: Boolean = storeProduct.productForm == ProductFormEnum.AUDIO

    /**
     * If there is no cover URL, audio products show the audio placeholder and others show the book
     * placeholder.
     */
    override val getThumbnailData: Any =  storeProduct.coverImageUrl
        ?: if (isAudio) R.drawable.generic_missing_audio_cover else R.drawable.generic_missing_book_cover


    constructor(product: Product) : this(
        ProductListItem(
            productId = product.productId,
            title = product.title,
            productForm = product.productForm,
            textProductIds = product.getTextProductIds()

        )
    )

    /**
     * A null list of text ids becomes an empty list.
     */
    override val relatedTextProducts: List<Long> = storeProduct.textProductIds ?: emptyList()

    /** Starts the Google Play purchase of this Bible from the first run. */
    fun purchase(activity: Activity) {
        // The id is passed as a string, and the flow is tagged with the first-run source.
        GooglePlayBillingManager.launchInAppBillingFlow(
            activity,
            productId.toString(),
            "first_run",
            null,
            ProductDetailSourceEnum.FIRST_RUN.analyticName,
            null
        )
    }

}
