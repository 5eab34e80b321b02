package quabevio.melvovio.store.util

import android.content.res.Resources

import quabevio.melvovio.iap.GooglePlayBillingManager
import quabevio.melvovio.store.data.CategoryResult
import quabevio.melvovio.store.data.Product
import quabevio.melvovio.store.data.ProductDetail
import quabevio.melvovio.store.data.ProductFormEnum
import quabevio.melvovio.store.data.WhatsIncludedProduct

import org.json.JSONObject

import java.util.Locale

import unnamed.FormPostBody
import unnamed.HttpMethod
import unnamed.MeteredRequestSender
import unnamed.RequestAuthenticator
import unnamed.ServiceUrls

/**
 * Store helpers shared by the store screens, the library and first run.
 */
object StoreUtils {

    /**
     * Narrowest product cell of the legacy product grids, in dp.
     */
    private const val MIN_COLUMN_WIDTH_DP = 120

    /**
     * The cover image url for a product: a book set or subset has a stacked cover
     * ("<id>_stack.png"), any other form, or none, a plain one ("<id>.jpg").
     */
    @JvmStatic
    fun requestBitmapUrlForProductForm(productId: Long, productForm: ProductFormEnum?): String {
        val format: String = if (productForm === ProductFormEnum.BOOK_SET
                || productForm === ProductFormEnum.SUBSET)
            "https://cdn.bookstore.example/images/covers/%1\$d_stack.png" else "https://cdn.bookstore.example/images/covers/%1\$d.jpg"

        return String.format(Locale.getDefault(), format, productId)
    }

    /**
     * How many product cells fit side by side in a grid this many pixels wide; at least one.
     */
    @JvmStatic
    fun computeColumns(width: Int): Int {
        val minColumnWidth = MIN_COLUMN_WIDTH_DP * Resources.getSystem().displayMetrics.density
        return maxOf(1, (width / minColumnWidth).toInt())
    }

    /**
     * Asks the store for one product's record (the address StoreRepo.getProductDetails asks, with
     * urlParams put on the URL the same way) on the calling thread, and parses it. Null when the
     * request or the parse fails.
     */
    @JvmStatic
    @JvmOverloads
    fun requestProductDetail(forDisplay: Boolean, productId: Long, urlParams: String = ""): ProductDetail? {
        var url = ServiceUrls.buildUrl("www.", "bookstore.example", "/store/br5/app/json/store/", "product/", String.format("%1\$d", productId))
        if (urlParams.isNotEmpty()) {
            url = if (urlParams.contains("?")) "$url$urlParams" else "$url?$urlParams"
        }
        val ra = RequestAuthenticator(HttpMethod.POST, url, 1).apply {
            val form = FormPostBody(true)
            GooglePlayBillingManager.countryCode.value?.let { form.addParam(it, "storefront_code") }
            setBody(form)
        }
        return try {
            val response = MeteredRequestSender().execute(ra) ?: return null
            parseProductDetail(JSONObject(response.getText()), forDisplay)
        } catch (e: Exception) {
            null
        }
    }

    /**
     * A product detail from the store's product record (the keys ProductDetail2 reads). A book
     * set's volumes (bookSetVolumes) become its included products, in the record's order.
     * forDisplay also reads the text shown on the product page (description as HTML).
     */
    @JvmStatic
    fun parseProductDetail(json: JSONObject, forDisplay: Boolean): ProductDetail? {
        if (!json.has("productId")) return null
        val detail = ProductDetail()
        detail.setProductId(json.optString("productId").toLongOrNull() ?: return null)
        detail.setProductForm(ProductFormEnum.getEnumFromProductFormString(json.optString("productForm", null)))
        detail.setAudio(detail.productForm == ProductFormEnum.AUDIO)
        detail.setTitle(json.optString("title"))
        detail.setIsAvailable(json.optBoolean("is_available"))
        detail.setFree(json.optBoolean("isFree"))
        detail.setOwnsProduct(json.optBoolean("owns_product"))
        detail.setListPrice(json.optString("list_price"))
        detail.setOurPrice(json.optString("our_price"))
        val authors = ArrayList<String>()
        json.optJSONArray("authors")?.let { array ->
            for (i in 0 until array.length()) array.optJSONObject(i)?.optString("name")?.let { authors.add(it) }
        }
        detail.setAuthors(authors)
        val included = ArrayList<WhatsIncludedProduct>()
        json.optJSONObject("bookSetVolumes")?.let { volumes ->
            var order = 0
            for (key in volumes.keys()) {
                val volume = volumes.optJSONObject(key) ?: continue
                val id = volume.optString("product_id").toLongOrNull() ?: continue
                included.add(WhatsIncludedProduct(id, order++, volume.optString("title"), ProductFormEnum.E_TEXT))
            }
        }
        detail.setIncluded(included)
        if (forDisplay && json.has("description")) {
            detail.setDescription(androidx.core.text.HtmlCompat.fromHtml(json.optString("description"), androidx.core.text.HtmlCompat.FROM_HTML_MODE_LEGACY))
        }
        return detail
    }

    /**
     * One page of a store category (a product set: title, the addresses of all its pages, its
     * products and the paid lists), asked on the calling thread; urlParams go onto the URL as in
     * requestProductDetail. A failed request or parse gives an empty result. The flag is not read.
     */
    @JvmStatic
    @JvmOverloads
    fun requestContent(url: String, forDisplay: Boolean, urlParams: String = ""): CategoryResult {
        var fullUrl = url
        if (urlParams.isNotEmpty()) {
            fullUrl = if (urlParams.contains("?")) "$url$urlParams" else "$url?$urlParams"
        }
        val productList = ArrayList<Product>()
        val urls = ArrayList<String>()
        val paid = ArrayList<Product>()
        val morePaid = ArrayList<Product>()
        var title = ""
        try {
            val ra = RequestAuthenticator(HttpMethod.POST, fullUrl, 1).apply {
                val form = FormPostBody(true)
                GooglePlayBillingManager.countryCode.value?.let { form.addParam(it, "storefront_code") }
                setBody(form)
            }
            val response = MeteredRequestSender().execute(ra)
            if (response != null) {
                val json = JSONObject(response.getText())
                title = json.optString("title")
                json.optJSONArray("pages")?.let { for (i in 0 until it.length()) urls.add(it.optString(i)) }
                for ((key, list) in listOf("product_results" to productList, "paid" to paid, "more_paid" to morePaid)) {
                    json.optJSONArray(key)?.let { array ->
                        for (i in 0 until array.length()) {
                            array.optJSONObject(i)?.let { Product.createFromJson(it) }?.let { list.add(it) }
                        }
                    }
                }
            }
        } catch (e: Exception) {
        }
        return CategoryResult(title, productList, urls, paid, morePaid)
    }
}
