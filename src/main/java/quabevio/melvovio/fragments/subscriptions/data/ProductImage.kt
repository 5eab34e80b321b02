package quabevio.melvovio.fragments.subscriptions.data

import com.google.gson.annotations.SerializedName

/**
 * A product's cover in a product slider; productForm is the store's name of its form (book,
 * audio, ...). A key missing from the JSON stays null.
 */
data class ProductImage(
    @SerializedName("productId")
    val productId: Long?,
    @SerializedName("productForm")
    val productForm: String?,
    @SerializedName("title")
    val title: String?
) : SliderImage()
