/*
 * Wraps the store's JSON endpoints and a few store display helpers. The public getters follow one
 * path: build a URL, fill a FormPostBody (usually with storefront_code when
 * GooglePlayBillingManager.countryCode has a value), wrap it in a POST RequestAuthenticator and
 * pass it to MeteredRequestSender.executeAsync inside a callbackFlow. The callback hands the
 * CachedHttpResponse to a private on…Response handler, which parses the text with a Gson built for
 * that payload and sends the result into the flow, or sends null after logging any exception. The
 * object keeps no state of its own; it only reads the billing country code and session status
 * values.
 */
package quabevio.melvovio.store.repos

import android.net.Uri
import android.text.Spanned

import quabevio.melvovio.QuabeVioApplication
import quabevio.melvovio.R
import quabevio.melvovio.common.HtmlDecodingStringDeserializer
import quabevio.melvovio.common.Quadruple
import quabevio.melvovio.common.StringListToLongListDeserializer
import quabevio.melvovio.common.StringToDoubleDeserializer
import quabevio.melvovio.common.StringToLongDeserializer
import quabevio.melvovio.common.UriDeserializer
import quabevio.melvovio.iap.AmazonAndGooglePlayPriceTracker
import quabevio.melvovio.iap.GooglePlayBillingManager
import quabevio.melvovio.logging.CoreLogger
import quabevio.melvovio.store.data.CategoriesResponse
import quabevio.melvovio.store.data.CtaButtonLayoutStyleEnum
import quabevio.melvovio.store.data.CtaButtonLayoutStyleEnumDeserializer
import quabevio.melvovio.store.data.CtaBuyButtonActionDeserializer
import quabevio.melvovio.store.data.CtaBuyButtonActionEnum
import quabevio.melvovio.store.data.HandoffToken
import quabevio.melvovio.store.data.ProductDescriptionContent
import quabevio.melvovio.store.data.ProductDescriptionHtmlToSpannedAndVideoDeserializer
import quabevio.melvovio.store.data.ProductDescriptionHtmlToSpannedDeserializer
import quabevio.melvovio.store.data.ProductDetail2
import quabevio.melvovio.store.data.ProductFormEnum
import quabevio.melvovio.store.data.ProductFormEnumDeserializer
import quabevio.melvovio.store.data.ProductListItem
import quabevio.melvovio.store.data.ProductSet
import quabevio.melvovio.store.data.ProductSetArray
import quabevio.melvovio.store.data.SaleBanner
import quabevio.melvovio.store.data.StoreCategory
import quabevio.melvovio.store.data.StoreHomeFeed
import quabevio.melvovio.store.data.StoreRowTypeEnum
import quabevio.melvovio.store.data.StoreRowTypeEnumDeserializer

import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken

import core.otFoundation.application.otApplication
import core.otFoundation.device.otDevice
import core.otFoundation.logging.otSessionStatus

import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.firstOrNull

import org.apache.commons.lang3.StringUtils

import unnamed.AppVersion
import unnamed.CachedHttpResponse
import unnamed.FormPostBody
import unnamed.HttpMethod
import unnamed.ItemList
import unnamed.MeteredRequestSender
import unnamed.RequestAuthenticator
import unnamed.ServiceUrls
import unnamed.TextString

import java.util.Locale

/**
 *
 * A repository for calls to the store's json/store/ endpoints
 *
 **/
object StoreRepo {

    /**
     * Every String field in the banner passes through HtmlDecodingStringDeserializer, because that
     * adapter is registered for String itself. A parse failure and a missing banner both reach
     * collectors as null.
     */
    private fun onStoreListBannerResponse(scope: ProducerScope<SaleBanner?>, cachedHttpResponse: CachedHttpResponse) {
        try {
            val dataAsString = cachedHttpResponse.getText()
            val gson = GsonBuilder()
                    .registerTypeAdapter(String::class.java, HtmlDecodingStringDeserializer())
                    .create()

            val topBanner: SaleBanner? = gson.fromJson(dataAsString, SaleBanner::class.java)
            scope.trySend(topBanner)
        } catch (e: Exception) {
            CoreLogger.LogError("get store sale banner: Exception occurred \n${e.message}${e.stackTrace}", "StoreRepo")
            scope.trySend(null)
        }
    }

    /**
     * awaitClose keeps this flow open after the single emission. A collector that needs only one
     * value must cancel it itself or use an operator such as first.
     */
    fun getStoreListBanner(): Flow<SaleBanner?> = callbackFlow {

        val url = ServiceUrls.buildUrl("www.", "bookstore.example", "/store/br5/app/json/store/", "banner")

        val rs = MeteredRequestSender()
        // Unlike the home, product and handoff requests, the banner request sends no
        // storefront_code.
        val form = FormPostBody(true)
        val ra = RequestAuthenticator(HttpMethod.POST, url, 1).apply {
            setBody(form)
        }
        // Inside the lambda, this is the callbackFlow's ProducerScope, so the handler can send
        // directly into this flow.
        rs.executeAsync(ra) { onStoreListBannerResponse(this, it as CachedHttpResponse) }
        // callbackFlow throws IllegalStateException if its block returns without awaitClose, so
        // the flow must suspend here until the collector cancels it.
        awaitClose()
    }

    /**
     * Adds list, enum and Uri adapters to the String decoder so the feed's string-typed ids and
     * row or product types are converted while parsing.
     */
    private fun onStoreHomeResponse(scope: ProducerScope<StoreHomeFeed?>, cachedHttpResponse: CachedHttpResponse) {
        try {
            val dataAsString = cachedHttpResponse.getText()

            // The anonymous TypeToken subclass captures the full List<Long> type. This lets the
            // adapter match that parameterized type, which List::class cannot express because of
            // erasure.
            val typeTokenListLong = object : TypeToken<List<Long>>() {}.getType()
            val gson = GsonBuilder()
                    .registerTypeAdapter(typeTokenListLong, StringListToLongListDeserializer())
                    .registerTypeAdapter(StoreRowTypeEnum::class.java, StoreRowTypeEnumDeserializer())
                    .registerTypeAdapter(ProductFormEnum::class.java, ProductFormEnumDeserializer())
                    .registerTypeAdapter(String::class.java, HtmlDecodingStringDeserializer())
                    .registerTypeAdapter(Uri::class.java, UriDeserializer())
                    .create()

            val storeHome = gson.fromJson(dataAsString, StoreHomeFeed::class.java)

            scope.trySend(storeHome)
        } catch (e: Exception) {
            CoreLogger.LogError("getStoreHome: Exception occurred: ${e.message}${e.stackTrace}","StoreRepo")
            scope.trySend(null)
        }
    }

    fun getStoreHome(): Flow<StoreHomeFeed?> = callbackFlow {
        val url = ServiceUrls.buildUrl(
                "www.",
                "bookstore.example",
                "/store/br5/app/json/store/",
                "home"
        )
        val form = FormPostBody(true)
        // When no country code is known yet, the request goes out without storefront_code rather
        // than waiting for one.
        GooglePlayBillingManager.countryCode.value?.let {
            form.addParam(it, "storefront_code")
        }

        val ra = RequestAuthenticator(HttpMethod.POST, url, 1).apply {
            setBody(form)
        }
        val rs = MeteredRequestSender()
        rs.executeAsync(ra) { onStoreHomeResponse(this, it as CachedHttpResponse) }
        awaitClose()
    }

    /**
     * Parses twice. The first pass reads the body as a ProductSet only to check its type. If the
     * type is "product_set_arr" (any case), the same text is parsed again as ProductSetArray and
     * the first section is used. For example, sections [A, B] give A.productResults. No sections,
     * or null results, give an empty list. Null is sent only from the catch, which also covers a
     * body that Gson parses to null.
     */
    private fun onProductListItemsResponse(scope: ProducerScope<List<ProductListItem>?>, cachedHttpResponse: CachedHttpResponse) {
        try {
            val dataAsString = cachedHttpResponse.getText()

            val typeTokenListLong = object : TypeToken<List<Long>>() {}.getType()
            val gson = GsonBuilder()
                    .registerTypeAdapter(typeTokenListLong, StringListToLongListDeserializer())
                    .registerTypeAdapter(ProductFormEnum::class.java, ProductFormEnumDeserializer())
                    .registerTypeAdapter(String::class.java, HtmlDecodingStringDeserializer())
                    .create()

            val productsList =
                    gson.fromJson(dataAsString, ProductSet::class.java).let { productSet ->
                        if (productSet.type.equals("product_set_arr", ignoreCase = true)) {
                            val productSetArray = gson.fromJson(dataAsString, ProductSetArray::class.java)
                            val productSets = productSetArray.sections
                            productSets?.firstOrNull()?.let {
                                it.productResults ?: emptyList<ProductListItem>()
                            } ?: emptyList<ProductListItem>()
                        } else {
                            productSet.productResults ?: emptyList<ProductListItem>()
                        }
                    }

            scope.trySend(productsList)

        } catch (e: Exception) {
            CoreLogger.LogError("getFirstRunProducts: Exception occurred \n${e.message}${e.stackTrace}", "StoreRepo")
            scope.trySend(null)
        }
    }

    /** Returns a list of products
     *
     * This method is used to retrieve products identified by [productIds]
     **/
    fun getProductListItems(productIds: List<Long>?): Flow<List<ProductListItem>?> = callbackFlow {

        // A null id list emits an empty list and sends no request. An empty but non-null list
        // still builds a request, with page_size "0".
        if (productIds == null) {
            trySend(emptyList())
        }
        else {
            // The ids are copied into an ItemList so TextString.joinLongs can render them into the
            // path after "product_set/".
            val sb = ItemList(Long::class.java)
            for (id in productIds) {
                sb.add(id)
            }
            val url = ServiceUrls.buildUrl("www.", "bookstore.example", "/store/br5/app/json/store/", "product_set/", TextString.joinLongs(sb))

            val form = FormPostBody(true).apply {
                // page_size is set to the number of requested ids.
                addParam(sb.items.size.toString(), "page_size")

                GooglePlayBillingManager.countryCode.value?.let { countryCode ->
                    addParam(countryCode, "storefront_code")
                }
            }

            val rs = MeteredRequestSender()
            val ra = RequestAuthenticator(HttpMethod.POST, url, 1).apply {
                setBody(form)
            }
            rs.executeAsync(ra) { onProductListItemsResponse(this, it as CachedHttpResponse) }
        }
        // awaitClose sits outside the if/else, so the flow stays open on both the null and the
        // request path.
        awaitClose()
    }



    /**
     * categoriesResponse?.categories sends null both when the body parses to null and when it has
     * no categories field.
     */
    private fun onCategoriesResponse(scope: ProducerScope<List<StoreCategory>?>, cachedHttpResponse: CachedHttpResponse) {
        try {
            val dataAsString = cachedHttpResponse.getText()
            val gson = GsonBuilder()
                    .registerTypeAdapter(String::class.java, HtmlDecodingStringDeserializer())
                    .create()

            val categoriesResponse = gson.fromJson(dataAsString, CategoriesResponse::class.java)
            val categories = categoriesResponse?.categories
            scope.trySend(categories)
        } catch (e: Exception) {
            CoreLogger.LogError("get categories exception occurred: \n${e.message}${e.stackTrace}", "StoreRepo")
            scope.trySend(null)
        }
    }

    fun getCategories(): Flow<List<StoreCategory>?> = callbackFlow {
        val url = ServiceUrls.buildUrl("www.", "bookstore.example", "/store/br5/app/json/store/", "featured_categories")
        val rs = MeteredRequestSender()
        val form = FormPostBody(true)
        val ra = RequestAuthenticator(HttpMethod.POST, url, 1).apply {
            setBody(form)
        }
        rs.executeAsync(ra) { onCategoriesResponse(this, it as CachedHttpResponse) }
        awaitClose()
     }



    /**
     * Uses the same two-pass type check as onProductListItemsResponse but returns the set itself.
     * For an array response, this is the first section, or null when there are no sections.
     */
    private fun onProductSetResponse(scope: ProducerScope<ProductSet?>, cachedHttpResponse: CachedHttpResponse) {
        try {
            val dataAsString = cachedHttpResponse.getText()
            val typeTokenListLong = object : TypeToken<List<Long>>() {}.getType()
            val gson = GsonBuilder()
                    .registerTypeAdapter(typeTokenListLong, StringListToLongListDeserializer())
                    .registerTypeAdapter(ProductFormEnum::class.java, ProductFormEnumDeserializer())
                    .registerTypeAdapter(String::class.java, HtmlDecodingStringDeserializer())
                    .create()

            val productSet =
                    gson.fromJson(dataAsString, ProductSet::class.java).let { category ->
                        if (category.type.equals("product_set_arr", ignoreCase = true)) {
                            val productSetArray = gson.fromJson(dataAsString, ProductSetArray::class.java)
                            val productSets = productSetArray.sections
                            productSets?.firstOrNull()
                        } else {
                            category
                        }
                    }

                scope.trySend(productSet)
        } catch (e: Exception) {
            CoreLogger.LogError("getFirstRunProducts: Exception occurred \n${e.message}${e.stackTrace}", "StoreRepo")
            scope.trySend(null)
        }
    }

    /** Returns the PRODUCT_SET data for the single result list identified at [url]
     *
     * [urlParams] are added to the form as key/value pairs, and [filterByProductFormEnum], when set,
     * is sent as the "productForms" parameter.
     *
     * When the response is a product set array, the first section is returned.
     *
     **/
    fun getProductSet(url: String, urlParams: String?, filterByProductFormEnum: ProductFormEnum? = null): Flow<ProductSet?> = callbackFlow {

            // Form fields are added in this order: productForms, storefront_code, then the pairs
            // parsed from urlParams.
            val form = FormPostBody(true).apply {
                filterByProductFormEnum?.let {
                    addParam(it.type, "productForms")
                }

                GooglePlayBillingManager.countryCode.value?.let { code ->
                    addParam(code, "storefront_code")
                }

                // Here urlParams become form fields. getProductDetails instead appends them to the
                // URL.
                populateWithUrlParams(urlParams)
            }

            val rs = MeteredRequestSender()
            // The caller's url goes through ServiceUrls.feedUrl, not buildUrl like the other
            // requests.
            val ra = RequestAuthenticator(HttpMethod.POST, ServiceUrls.feedUrl(url), 1).apply {
                setBody(form)
            }

            rs.executeAsync(ra) { onProductSetResponse(this, it as CachedHttpResponse) }

        awaitClose { }

    }

    /**
     * Turns a query string into form fields and returns the same body for chaining. All leading
     * '?' characters are stripped, and the rest is split on both '&' and '='. For example,
     * "?sort=new&page=2" becomes [sort, new, page, 2], which adds sort=new and page=2 (addParam
     * takes the value first, then the name). Trailing empty pieces are dropped before the
     * even-count check, so "a=1&b=" becomes three pieces and adds nothing at all. Null urlParams
     * leave the body unchanged.
     */
    fun FormPostBody.populateWithUrlParams(urlParams: String?): FormPostBody {
        urlParams?.let { params ->
            val cleanParams = StringUtils.stripStart(params, "?")
            val queryParams = cleanParams.split("[&=]".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            if (queryParams.isNotEmpty() && queryParams.size % 2 == 0) {
                var i = 0
                // Stepping by two while i stays at most size-2 keeps i+1 inside the array.
                while (i <= queryParams.size-2) {
                    try {
                        this.addParam(queryParams[i + 1], queryParams[i])
                    } catch (e: IndexOutOfBoundsException) {
                        CoreLogger.LogError(
                            "populateWithUrlParams: IndexOutOfBoundsException occurred $params",
                            "StoreRepo"
                        )
                        e.printStackTrace()
                    }

                    i += 2
                }
            }
        }
        return this
    }

    /**
     * Returns (showStrikeout, showPrice, price text, strikeout text). Both pricing branches
     * require isUSDCurrency(); currency itself is only checked for null. The web branch wins
     * whenever the app store source is not forced and a web CTA exists, and it ignores
     * isAvailable. For example, our "7.99" and list "9.99" differ by 2.0, giving (true, true,
     * "$7.99", "$9.99"). Equal prices give (false, true, "$7.99", null).
     */
    fun decidePriceToShow(actualGPPrice: String?,
                          otListPrice: String?,
                          otOurPrice: String?,
                          currency: String?,
                          forceAppStoreSource: Boolean,
                          webStoreCtaAvailable: Boolean,
                          isAvailable: Boolean
    ): Quadruple<Boolean, Boolean, String?, String?> {

        if (!forceAppStoreSource && webStoreCtaAvailable && otOurPrice != null && otListPrice != null && currency != null && AmazonAndGooglePlayPriceTracker.isUSDCurrency()) {
            // if the product is available at the website, show our prices regardless of what the Google Play price is
            try {
                // count more than one cent as a difference
                val dbl_otOurPrice = otOurPrice.replace("$", "").toDouble()
                // A NumberFormatException here is logged, and control skips the Google Play branch
                // because that branch is an else-if. It falls through to the final return.
                val dbl_otListPrice = otListPrice.replace("$", "").toDouble()
                // Comparing doubles means an exact one-cent gap is not counted. For example, 5.00
                // - 4.99 evaluates just below 0.01, so no strikeout is shown.
                if (dbl_otListPrice - dbl_otOurPrice > .01) {
                    // we have a significant difference, so show a strikeout
                    return Quadruple(true, true, "\$$otOurPrice", "\$$otListPrice")
                } else {
                    // the difference is not significant, don't show a strikeout
                    return Quadruple(false, true, "\$$otOurPrice", null)
                }
            } catch (e: NumberFormatException) {
                CoreLogger.LogError("StoreRepo problem converting price to double in webStoreCtaAvailable. otOurPrice: $otOurPrice // otListPrice: $otListPrice", "StoreRepo")
            }

        } else if (isAvailable && (actualGPPrice != null) && (otListPrice != null) && (currency != null) &&
                AmazonAndGooglePlayPriceTracker.isUSDCurrency()) {
            // The Google Play branch returns actualGPPrice unchanged, adding no "$", while the
            // list price gets a "$" prefix. For example, GP "$4.99" and list "6.99" give (true,
            // true, "$4.99", "$6.99").
            try {

                // count more than one cent as a difference
                val dbl_actualGpPrice = actualGPPrice.replace("$", "").toDouble()
                val dbl_otListPrice = otListPrice.replace("$", "").toDouble()
                if (dbl_otListPrice - dbl_actualGpPrice > .01) {
                    // we have a significant difference, so show a strikeout
                    return Quadruple(true, true, actualGPPrice, "\$$otListPrice")
                } else {
                    // the difference is not significant, don't show a strikeout

                    return Quadruple(false, true, actualGPPrice, null)
                }

            } catch (e: NumberFormatException) {
                CoreLogger.LogError("StoreRepo problem converting price to double in strikeout. actualGpPrice: $actualGPPrice // otListPrice: $otListPrice", "StoreRepo")
            }

        }
        // don't strikeout, and show the price if we found one, or show nothing
        val priceIfAvailable = if (!isAvailable) null else actualGPPrice

        return Quadruple(false, isAvailable, priceIfAvailable, null)
    }

    /**
     * The Google Play branch of decidePriceToShow alone (app store source, no web store price):
     * (showStrikeout, showPrice, button text). The button text is the price, or "Buy" when there
     * is none.
     */
    fun decideGooglePlayPriceToShow(actualGPPrice: String?, otListPrice: String?, currency: String?, isAvailable: Boolean): Triple<Boolean, Boolean, String> {
        // Passing a null otOurPrice, forceAppStoreSource true and webStoreCtaAvailable false means
        // the web branch can never be taken.
        val decided = decidePriceToShow(actualGPPrice, otListPrice, null, currency, true, false, isAvailable)
        return Triple(decided.first, decided.second, decided.third ?: QuabeVioApplication.getInstance().getString(R.string.library_item_buy))
    }

    /**
     * Returns the cover image url for a product.
     */
    fun getImageUrlForProductForm(productId: Long, productForm: ProductFormEnum?): String {
        // BOOK_SET and SUBSET use the stacked PNG cover. Every other form, including null, uses
        // the single JPG.
        val format: String = if (productForm === ProductFormEnum.BOOK_SET
                || productForm === ProductFormEnum.SUBSET)
            "https://cdn.bookstore.example/images/covers/%1\$d_stack.png" else "https://cdn.bookstore.example/images/covers/%1\$d.jpg"

        return String.format(Locale.getDefault(), format, productId)
    }

    /**
     * Builds the web bridge URL from device, app and session values. The clickId is fixed at 6,
     * productid is added only for positive ids, and login_handoff_token is added only when a
     * non-empty token arrives. A null store_button_source_id is written into the string as the
     * text "null".
     */
    suspend fun getRedirectToBuyOnWebUrl(productId: Long, storeDetailSource: String, storeDetailSourceId: String): String {
        // firstOrNull suspends until the handoff request answers, then cancels the callbackFlow. A
        // failed request emits null, so the URL is built without a token.
        val handoffToken = getHandoffToken().firstOrNull()
        var params = String.format("?platform=%1\$s&ReaderVersion=%2\$s&OEM=%3\$s&clickId=%4\$d",
                otDevice.Instance().GetPlatformName(), AppVersion().readerVersion.value,
                otApplication.Instance().GetBuildIdentifier().value, 6)
        if (productId > 0L) {
            params = String.format("%1\$s&productid=%2\$d", params, productId)
        }
        val url = ServiceUrls.buildUrl("www.", "bookstore.example", "/store/br5/app_to_web_bridge.php",
                if (!handoffToken.isNullOrEmpty()) String.format("%1\$s&login_handoff_token=%2\$s", params, handoffToken) else params)
        val storeButtonSource = getStoreButtonSource()
        val storeButtonSourceId = getStoreButtonSourceId()
        val installId = otDevice.Instance().GetInstallId()
        return "$url&store_button_source=$storeButtonSource&store_button_source_id=$storeButtonSourceId" +
                "&install_id=$installId&store_detail_source=$storeDetailSource&store_detail_source_id=$storeDetailSourceId"
    }




    /**
     * Uses a plain Gson with no adapters. A server-reported error is only logged, and whatever
     * token field is present, possibly null, is still sent.
     */
    private fun onHandoffTokenResponse(scope: ProducerScope<String?>, cachedHttpResponse: CachedHttpResponse) {
        try {
            val dataAsString = cachedHttpResponse.getText()
            val gson = GsonBuilder().create()
            val handoffToken = gson.fromJson(dataAsString, HandoffToken::class.java)

            if (handoffToken?.error != null) {
                CoreLogger.LogError("get handoff token error passed back from server: ${handoffToken.error}", "StoreRepo")
            }

            scope.trySend(handoffToken?.token)
        } catch (e: Exception) {
            CoreLogger.LogError("get handoff token response: Exception occurred \n${e.message}${e.stackTrace}", "StoreRepo")
            scope.trySend(null)
        }
    }

    private fun getHandoffToken(): Flow<String?> = callbackFlow {
        // This try only covers building and dispatching the request. Like the other handlers,
        // onHandoffTokenResponse has a catch of its own.
        try {
            // The account path differs from the store endpoints, and the endpoint name carries its
            // own leading slash.
            val url = ServiceUrls.buildUrl("www.", "bookstore.example", "/store/br5/app/json/account", "/generate_web_handoff_token")

            val rs = MeteredRequestSender()
            val ra = RequestAuthenticator(HttpMethod.POST, url, 1).apply {

                val form = FormPostBody(true)
                GooglePlayBillingManager.countryCode.value?.let {
                    form.addParam(it, "storefront_code")
                }

                setBody(form)
            }
            // A failure while building or dispatching the request is caught below and emits null,
            // so getRedirectToBuyOnWebUrl never waits on a flow that will not emit.
            rs.executeAsync(ra) { onHandoffTokenResponse(this, it as CachedHttpResponse) }
        } catch (e: Exception) {
            CoreLogger.LogError("get handoff token: Exception occurred \n${e.message}${e.stackTrace}", "StoreRepo")
            trySend(null)
        }

        awaitClose()

    }

    /**
     * Reads the session state value, falling back to "unknown" when it is absent.
     */
    fun getStoreButtonSource(): String {
        return otSessionStatus.Instance().GetStateForKey("store_button_source") ?: "unknown"
    }
    fun getStoreButtonSourceId(): String?  {
        // Only "fullscreen_ad" and "message" sources have an id. Every other source, including
        // "unknown", returns null.
        return when (getStoreButtonSource()) {
            "fullscreen_ad" -> otSessionStatus.Instance().GetStateForKey("store_linked_from_ad_id")
            "message" -> otSessionStatus.Instance().GetStateForKey("store_linked_from_message_id")
            else -> null
        }
    }

    /**
     * This Gson has the most adapters of any handler. It converts Long and Double from strings,
     * builds Spanned text from HTML, and builds description content lists, including video,
     * through their own adapter.
     */
    private fun onProductDetailsResponse(scope: ProducerScope<ProductDetail2?>, cachedHttpResponse: CachedHttpResponse) {
        try {
            val dataAsString = cachedHttpResponse.getText()
            val typeTokenListLong = object : TypeToken<List<Long>>() {}.getType()
            val typeTokenListProductDescriptionContent = object : TypeToken<List<ProductDescriptionContent>>() {}.getType()
            val gson = GsonBuilder()
                    .registerTypeAdapter(typeTokenListLong, StringListToLongListDeserializer())
                    .registerTypeAdapter(Long::class.java, StringToLongDeserializer())
                    .registerTypeAdapter(Double::class.java, StringToDoubleDeserializer())
                    .registerTypeAdapter(Spanned::class.java, ProductDescriptionHtmlToSpannedDeserializer())
                    .registerTypeAdapter(typeTokenListProductDescriptionContent, ProductDescriptionHtmlToSpannedAndVideoDeserializer())
                    .registerTypeAdapter(ProductFormEnum::class.java, ProductFormEnumDeserializer())
                    .registerTypeAdapter(CtaBuyButtonActionEnum::class.java, CtaBuyButtonActionDeserializer())
                    .registerTypeAdapter(CtaButtonLayoutStyleEnum::class.java, CtaButtonLayoutStyleEnumDeserializer())
                    .registerTypeAdapter(String::class.java, HtmlDecodingStringDeserializer())
                    .registerTypeAdapter(Uri::class.java, UriDeserializer())
                    .create()

            val productDetails = gson.fromJson(dataAsString, ProductDetail2::class.java)

            scope.trySend(productDetails)
        } catch (e: Exception) {
            // The log line calls getText() again to include the full response body alongside the
            // exception.
            CoreLogger.LogError("get product details: Exception occurred stringResponse: ${cachedHttpResponse.getText()} \n${e.message}${e.stackTrace}", "StoreRepo")
            scope.trySend(null)
        }
    }

    fun getProductDetails(productId: Long, urlParams: String? = null): Flow<ProductDetail2?> = callbackFlow {
        // The productId is formatted with Locale.US, so the digits in the path stay ASCII whatever
        // the device locale.
        var url = ServiceUrls.buildUrl(
            "www.", "bookstore.example",
            "/store/br5/app/json/store/", "product/", String.format(Locale.US, "%1\$d", productId)
        )

        // Unlike getProductSet, urlParams are appended to the URL instead of the form. They are
        // added as-is if they contain a "?" anywhere; otherwise a "?" is inserted first. For
        // example, productId 42 with "ref=home" ends in "product/42?ref=home".
        urlParams?.let {  params ->
            url = if (params.contains("?")) {
                "$url$urlParams"
            } else {
                "$url?$urlParams"
            }
        }

        val rs = MeteredRequestSender()
        val ra = RequestAuthenticator(HttpMethod.POST, url, 1).apply {
            val form = FormPostBody(true)
            GooglePlayBillingManager.countryCode.value?.let {
                form.addParam(it, "storefront_code")
            }

            setBody(form)
        }
        // The form carries only storefront_code. Every other parameter for this request travels in
        // the URL.
        rs.executeAsync(ra) { onProductDetailsResponse(this, it as CachedHttpResponse) }
        awaitClose()
    }
}
