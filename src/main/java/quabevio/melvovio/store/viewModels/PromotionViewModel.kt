/*
 * Fetches a giveaway promotion feed for a code and publishes the parsed product and disclaimer
 * through LiveData. load runs on a worker thread and reposts an existing value instead of fetching
 * again. Otherwise requestFeed POSTs to the giveaway endpoint, and the JSON response is turned
 * into PromotionData. buildDisclaimer attaches a DisclaimerSpan to each hyperlink range of the
 * disclaimer text, so taps route back through the UrlUtil given to load. Being offline, a missing
 * response and JSON errors all end with null being posted.
 */
package quabevio.melvovio.store.viewModels

import android.text.SpannableString
import android.text.Spanned
import androidx.annotation.WorkerThread
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import quabevio.melvovio.QuabeVioApplication
import quabevio.melvovio.R
import quabevio.melvovio.consent.firebase.CrashlyticsDelegate
import quabevio.melvovio.store.util.StoreUtils
import quabevio.melvovio.util.url.UrlUtil
import java.io.InputStreamReader
import java.net.URI
import java.net.URISyntaxException
import java.nio.charset.StandardCharsets
import org.json.JSONException
import org.json.JSONObject
import unnamed.CancellationToken
import unnamed.FormPostBody
import unnamed.HttpMethod
import unnamed.MeteredRequestSender
import unnamed.RequestAuthenticator
import unnamed.ServiceUrls

class PromotionViewModel : ViewModel() {

    val liveData: MutableLiveData<PromotionData> by lazy {
        MutableLiveData()
    }

    @WorkerThread
    fun load(urlUtil: UrlUtil, giveawayCode: String, urlParams: String?) {
        // A value already held is posted again, so observers are notified without another request;
        // a previous null result does not count, so a failed load fetches again.
        if (this.liveData.value != null) {
            this.liveData.postValue(this.liveData.value)
            return
        }

        var data: PromotionData? = null

        requestFeed(giveawayCode, urlParams)?.let {

            try {
                val json = JSONObject(it)

                // The disclaimer is optional and becomes empty text when absent, while a missing
                // product object throws JSONException and leaves data null.
                val disclaimerOptJSONObject = json.optJSONObject("disclaimer")
                val disclaimerStr = if(disclaimerOptJSONObject != null) {
                    buildDisclaimer(urlUtil, disclaimerOptJSONObject, giveawayCode)
                } else {
                    SpannableString.valueOf("")
                }

                val productJSONObject = json.getJSONObject("product")
                val product = StoreUtils.parseProductDetail(productJSONObject, false)!!

                data = PromotionData(product, disclaimerStr)

            } catch (e: JSONException) {
                CrashlyticsDelegate.log("Couldn't parse JSON value: $it")
                CrashlyticsDelegate.logException(e)
                e.printStackTrace()
            }
        }

        // postValue is needed because this runs off the main thread; data is null when offline or
        // when parsing failed.
        this.liveData.postValue(data)

    }

    @WorkerThread
    private fun requestFeed(giveawayCode: String, params: String?): String? {
        if (!QuabeVioApplication.getInstance().networkConnected()) {
            return null
        }

        // Params are appended as a query string, with a leading ? added when missing; for example,
        // ref=abc becomes ?ref=abc after the giveaway code URL.
        val uri = if (params != null) {

            var paramsStr = params

            if (!params.startsWith("?")) {
                paramsStr = "?".plus(params)
            }

            val url = ServiceUrls.buildUrl("www.", "melvovio.com", "/store/br5/app/json/store/", "giveaway/", giveawayCode)
            val newUrl = url.plus(paramsStr)

            newUrl

        } else {
            ServiceUrls.buildUrl("www.", "melvovio.com", "/store/br5/app/json/store/", "giveaway/", giveawayCode)
        }

        // The POST is executed synchronously with the shared cancellation token, so the calling
        // thread blocks until the response arrives.
        val nameValues = FormPostBody(true)
        val request = RequestAuthenticator(HttpMethod.POST, uri, 1)
        request.setBody(nameValues)

        val sender = MeteredRequestSender()
        val response = sender.executeSync(request, CancellationToken.sharedInstance)

        return response.text
    }

    /**
     * Reads the bundled giveaway_feed_with_disclaimer raw resource as UTF-8 text, returning an
     * empty string when the application or its resources are unavailable.
     */
    @WorkerThread
    private fun requestFakeFeed(): String {

        val context = QuabeVioApplication.getInstance()?.resources
        context?.let {

            val inputStream = context.openRawResource(R.raw.giveaway_feed_with_disclaimer) ?: return ""
            val charset = StandardCharsets.UTF_8

            val buffer = CharArray(1024)
            val out = StringBuilder()
            val inputStreamReader = InputStreamReader(inputStream, charset)
            while (true) {
                // Reads in 1024-character chunks until read reports a count of zero or less.
                val readSize = inputStreamReader.read(buffer, 0, buffer.size)
                if (readSize <= 0) {
                    break
                }
                out.append(buffer, 0, readSize)
            }

            return out.toString()
        }

        return ""
    }

    private fun buildDisclaimer(urlUtil: UrlUtil, optJSONObject: JSONObject, giveawayCode: String): SpannableString {
        val spannableStringBuilder = SpannableString.valueOf(optJSONObject.optString("text"))

        // Blank text is returned with no spans, and the hyperlinks array is not read; when text is
        // present, a missing hyperlinks array throws JSONException up into load, which then posts
        // null.
        if (!spannableStringBuilder.isBlank()) {

            val jsonArray = optJSONObject.getJSONArray("hyperlinks")
            val len = jsonArray.length()

            for (i in 0 until len) {
                try {
                    val jsonObjectLink = jsonArray.get(i) as JSONObject
                    // start and end are character offsets into the disclaimer text, and the span
                    // does not grow when text is inserted at either edge.
                    val start = jsonObjectLink.getInt("start")
                    val end = jsonObjectLink.getInt("end")
                    val linkString = jsonObjectLink.getString("url")
                    // A malformed URL skips only this link; the remaining links are still
                    // processed.
                    val uri = try {
                        URI(linkString)
                    } catch (e: URISyntaxException) {
                        CrashlyticsDelegate.log("Bad URI: $linkString")
                        CrashlyticsDelegate.logException(e)
                        e.printStackTrace()
                        continue
                    }
                    spannableStringBuilder.setSpan(DisclaimerSpan(uri, urlUtil, giveawayCode), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                } catch (e: JSONException) {
                    CrashlyticsDelegate.log("Couldn't parse disclaimer: $optJSONObject")
                    CrashlyticsDelegate.logException(e)
                    e.printStackTrace()
                }
            }
        }

        return spannableStringBuilder
    }
}
