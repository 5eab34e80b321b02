package quabevio.melvovio.store.util

import android.content.res.Resources
import android.graphics.BitmapFactory
import android.text.Html

import org.apache.commons.text.StringEscapeUtils
import org.json.JSONArray
import org.json.JSONObject

import quabevio.melvovio.iap.GooglePlayBillingManager
import quabevio.melvovio.store.data.CategoryResult
import quabevio.melvovio.store.data.Feature
import quabevio.melvovio.store.data.Product
import quabevio.melvovio.store.data.ProductDetail
import quabevio.melvovio.store.data.ProductFormEnum
import quabevio.melvovio.store.data.WhatsIncludedProduct

import java.net.URL
import java.util.Locale

import unnamed.CachedHttpResponse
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

        return String.format(Locale.US, format, productId)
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
     * Fetches one product's store record and waits for it (run it off the main thread). forDisplay
     * also loads the cover image (ProductDetail.getCoverImage) for the product page; urlParams go
     * onto the url ("ref=x" or "?ref=x"). Null when the request or its parse fails.
     */
    @JvmStatic
    @JvmOverloads
    fun requestProductDetail(forDisplay: Boolean, productId: Long, urlParams: String? = null): ProductDetail? {
        var url = ServiceUrls.buildUrl("www.", "bookstore.example", "/store/br5/app/json/store/", "product/", String.format(Locale.US, "%1\$d", productId))
        if (!urlParams.isNullOrEmpty()) {
            url = if (urlParams.contains("?")) "$url$urlParams" else "$url?$urlParams"
        }
        val request = RequestAuthenticator(HttpMethod.POST, url, 1)
        val form = FormPostBody(true)
        GooglePlayBillingManager.countryCode.value?.let { form.addParam(it, "storefront_code") }
        request.setBody(form)

        val response: CachedHttpResponse = MeteredRequestSender().execute(request) ?: return null
        if (!response.isSuccessful()) return null
        val detail = try {
            parseProductDetail(JSONObject(response.getText()), true)
        } catch (e: Exception) {
            null
        }
        if (forDisplay && detail?.coverImageUrl != null) {
            try {
                URL(detail.coverImageUrl).openStream().use { detail.setCoverImage(BitmapFactory.decodeStream(it)) }
            } catch (e: Exception) {
                // The page shows no cover.
            }
        }
        return detail
    }

    /**
     * A product record of the store's json (the fields of ProductDetail2) as a ProductDetail.
     * decodeHtml unescapes html entities in the texts (title, names, publisher). A book set's
     * volumes become its included products, in their order. Null when the record has no product id.
     */
    @JvmStatic
    fun parseProductDetail(json: JSONObject?, decodeHtml: Boolean): ProductDetail? {
        if (json == null || !json.has("productId")) return null
        fun text(value: String?): String? =
            if (value == null || !decodeHtml) value else StringEscapeUtils.unescapeHtml4(value)
        fun optText(key: String): String? = if (json.isNull(key) || !json.has(key)) null else text(json.optString(key))
        fun longs(key: String): List<Long> {
            val array = json.optJSONArray(key) ?: return emptyList()
            return (0 until array.length()).map { array.optString(it).toLongOrNull() ?: 0L }
        }
        fun names(key: String): List<String> {
            val array: JSONArray = json.optJSONArray(key) ?: return emptyList()
            return (0 until array.length()).mapNotNull { array.optJSONObject(it)?.optString("name")?.let { name -> text(name) } }
        }

        val detail = ProductDetail()
        detail.setProductId(json.optString("productId").toLongOrNull() ?: -1L)
        detail.setTitle(optText("title"))
        val form = ProductFormEnum.getEnumFromProductFormString(if (json.has("productForm")) json.optString("productForm") else null)
        detail.setProductForm(form)
        detail.setListPrice(optText("list_price"))
        detail.setOurPrice(optText("our_price"))
        detail.setIsAvailable(json.optBoolean("is_available", false))
        detail.setFree(json.optBoolean("isFree", false))
        detail.setOwnsProduct(json.optBoolean("owns_product", false))
        detail.setAuthors(names("authors"))
        detail.setNarrators(names("narrators"))
        detail.setPublisher(json.optJSONObject("publisher")?.optString("name")?.let { text(it) })
        optText("description")?.let { detail.setDescription(Html.fromHtml(it, Html.FROM_HTML_MODE_LEGACY)) }
        detail.setSampleUrl(optText("sample_url"))
        detail.setAudioDuration(json.optString("audioDuration").toLongOrNull() ?: 0L)
        detail.setAudio(ProductFormEnum.isAudioStyle(form))
        detail.setAudioProductIds(longs("audioProductIds"))
        detail.setTextProductIds(longs("textProductIds"))
        detail.setPreferredAudioRelation(json.optString("preferredAudioRelation").toLongOrNull() ?: 0L)
        detail.setBundleIds(longs("bundledIds"))
        detail.setInSubscriptionIds(longs("inSubscriptionIds"))
        detail.setParentBookSet(json.optString("bookSetId").toLongOrNull() ?: 0L)
        detail.setUpgradesAvailable(json.optJSONArray("bookSetUpgradesAvailable")?.length() ?: 0)
        detail.setCoverImageUrl(requestBitmapUrlForProductForm(detail.productId, form))

        val features = ArrayList<Feature>()
        json.optJSONObject("features")?.let { map ->
            for (key in map.keys()) {
                val feature = map.optJSONObject(key) ?: continue
                features.add(Feature(text(feature.optString("feature_name")), text(feature.optString("feature_descr")),
                        feature.optString("feature_icon_url"), feature.optString("feature_icon_dark_url")))
            }
        }
        detail.setFeatures(features)

        val included = ArrayList<WhatsIncludedProduct>()
        json.optJSONObject("bookSetVolumes")?.let { volumes ->
            for (key in volumes.keys()) {
                val volume = volumes.optJSONObject(key) ?: continue
                val volumeId = volume.optString("product_id").toLongOrNull() ?: continue
                included.add(WhatsIncludedProduct(volumeId, key.toIntOrNull() ?: included.size,
                        text(volume.optString("title")) ?: "", ProductFormEnum.UNKNOWN))
            }
        }
        included.sortBy { it.order }
        detail.setIncluded(included)
        return detail
    }

    /**
     * Fetches one page of a store product list (a category, wish list or search page) and waits
     * for it: its title, products, the urls of all its pages, and the paid and more-paid lists.
     * forAccount and urlParams as in requestProductDetail. A failed request gives an empty page
     * titled "".
     */
    @JvmStatic
    fun requestContent(url: String, forAccount: Boolean, urlParams: String?): CategoryResult {
        var fullUrl = url
        if (!urlParams.isNullOrEmpty()) {
            fullUrl = if (urlParams.contains("?")) "$url$urlParams" else if (url.contains("?")) "$url&$urlParams" else "$url?$urlParams"
        }
        val request = RequestAuthenticator(HttpMethod.POST, fullUrl, if (forAccount) 1 else 0)
        val form = FormPostBody(true)
        GooglePlayBillingManager.countryCode.value?.let { form.addParam(it, "storefront_code") }
        request.setBody(form)

        var json: JSONObject? = null
        try {
            val response: CachedHttpResponse? = MeteredRequestSender().execute(request)
            if (response != null && response.isSuccessful()) {
                json = JSONObject(response.getText())
            }
        } catch (e: Exception) {
            json = null
        }
        fun products(key: String): MutableList<Product> {
            val array = json?.optJSONArray(key) ?: return ArrayList()
            return (0 until array.length()).mapNotNullTo(ArrayList()) { array.optJSONObject(it)?.let { item -> Product.createFromJson(item) } }
        }
        val pages = json?.optJSONArray("pages")
        val urls: MutableList<String> = if (pages == null) ArrayList() else (0 until pages.length()).mapTo(ArrayList()) { pages.optString(it) }
        val title = json?.optString("title", "") ?: ""
        return CategoryResult(StringEscapeUtils.unescapeHtml4(title), products("product_results"), urls, products("paid"), products("more_paid"))
    }

    /**
     * The store's records of these products (ids as Long or other numbers), fetched in one
     * product-set request and waited for (run it off the main thread); a product the store
     * can't describe is left out. Empty when there are no ids or the request fails.
     */
    @JvmStatic
    fun requestProductInformationBatchRequest(productIds: List<*>?): List<Product> {
        val ids = productIds?.mapNotNull { (it as? Number)?.toLong() } ?: return emptyList()
        if (ids.isEmpty()) return emptyList()
        val url = ServiceUrls.buildUrl("www.", "bookstore.example", "/store/br5/app/json/store/", "product_set/", ids.joinToString(","))
        val request = RequestAuthenticator(HttpMethod.POST, url, 1)
        val form = FormPostBody(true)
        // One page holds every requested product.
        form.addParam(ids.size.toString(), "page_size")
        GooglePlayBillingManager.countryCode.value?.let { form.addParam(it, "storefront_code") }
        request.setBody(form)
        return try {
            val response: CachedHttpResponse = MeteredRequestSender().execute(request) ?: return emptyList()
            if (!response.isSuccessful()) return emptyList()
            var json = JSONObject(response.getText())
            // A set of sections ("product_set_arr") gives its first section's products.
            if (json.optString("\$type").equals("product_set_arr", ignoreCase = true)) {
                json = json.optJSONArray("sections")?.optJSONObject(0) ?: return emptyList()
            }
            val results = json.optJSONArray("product_results") ?: return emptyList()
            (0 until results.length()).mapNotNull { results.optJSONObject(it)?.let { item -> Product.createFromJson(item) } }
        } catch (e: Exception) {
            emptyList()
        }
    }
}
