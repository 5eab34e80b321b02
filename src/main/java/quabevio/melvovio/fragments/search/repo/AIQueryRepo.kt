/*
 * Talks to a remote AI search service over signed HTTP: it lists models, runs a query, fetches
 * verse media, and reads and sets usage. Each public method builds a RequestAuthenticator for one
 * endpoint under the same server base and sends it asynchronously through a fresh
 * MeteredRequestSender. It then turns the CachedHttpResponse text into data classes with Gson.
 * Results return through a callback, or, for models, through a flow that emits once. Failures are
 * swallowed and reported as defaults, empty lists or null rather than thrown, and no state is kept
 * between calls.
 */
package quabevio.melvovio.fragments.search.repo

import quabevio.melvovio.fragments.search.data.AICustomerUsage
import quabevio.melvovio.fragments.search.data.AIModel
import quabevio.melvovio.fragments.search.data.AIQueryResponse
import quabevio.melvovio.fragments.search.data.SmartSearchError
import quabevio.melvovio.fragments.search.data.VerseMedia

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow

import org.json.JSONArray

import java.net.URLEncoder

import unnamed.CachedHttpResponse
import unnamed.IntValue
import unnamed.BookNameFormatter
import unnamed.CancellationToken
import unnamed.HttpMethod
import unnamed.JsonArrayValue
import unnamed.JsonBody
import unnamed.JsonObjectWrapper
import unnamed.MeteredRequestSender
import unnamed.RequestAuthenticator
import unnamed.SearchFilterRecord
import unnamed.ServiceUrls

class AIQueryRepo {

    /**
     * Returns an error only when the body parses and carries an errorCode. A normal result body
     * maps to an object whose errorCode is null, so it yields null, which lets getResults parse
     * the same text both ways.
     */
    private fun createAIQueryErrorResponseFromJson(jsonString: String): SmartSearchError? {
        return try {
            val gson = Gson()

            val error = gson.fromJson(
                jsonString,
                SmartSearchError::class.java
            )
            // initializeErrorData runs only for real errors, never for the empty shells that
            // success bodies produce.
            if (error.errorCode != null) {
                error.initializeErrorData()
                error
            } else {
                null
            }
        } catch (ex: Exception) {
            null
        }
    }

    /**
     * Any exception falls back to AIQueryResponse.getDefault(). That includes a body Gson maps to
     * null, which throws on the first field access.
     */
    private fun createAIQueryResponseFromJson(
        productId: Long,
        jsonString: String,
        bookFilterIds: List<Int>?
    ): AIQueryResponse {

        return try {
            val gson = Gson()
            val queryResponse = gson.fromJson(
                jsonString,
                AIQueryResponse::class.java
            )
            // Product and filter are stamped onto results before parseVerseReferences runs. When
            // results is null, all three steps are skipped and the bare response is returned.
            queryResponse.results?.bookFilterIds = bookFilterIds
            queryResponse.results?.productId = productId
            queryResponse.results?.parseVerseReferences()
            queryResponse!!
        } catch (ex: Exception) {
            AIQueryResponse.getDefault()
        }
    }

    /**
     * The flow is cold, so each collection sends its own GET and emits exactly one list: the
     * parsed models, or an empty list on any failure.
     */
    fun getModels(): Flow<List<AIModel>> = callbackFlow {
        val api = MeteredRequestSender()
        val request = RequestAuthenticator(
            HttpMethod.GET,
            ServiceUrls.serverUrl("smartsearch.server", "biblesearch-ai.", "readerapp.example") + "/api/v1/models",
            0
        )
        api.executeAsync(request) { response ->
            try {
                val jsonString = (response as CachedHttpResponse).getText()
                // Parsing through JSONArray first rejects any body that is not a top-level array,
                // which ends in the empty list.
                val jsonArray = JSONArray(jsonString)
                // The TypeToken keeps the element type, so Gson builds AIModel objects instead of
                // generic maps.
                val typeToken = object : TypeToken<List<AIModel>>() {}.type
                val models = Gson().fromJson<List<AIModel>>(
                    jsonArray.toString(),
                    typeToken
                )
                trySend(models)
            } catch (ex: Exception) {
                trySend(emptyList())
            }
            // Close the flow when the response is handled
            close() // Closing terminates the flow.
        }
        // Keep the flow active until closed
        awaitClose()
    }

    /**
     * Cancellation is checked before building, before sending and when the response arrives. If it
     * is requested at any point, the callback is never called. Otherwise it is called exactly
     * once, with the default response on failure.
     */
    fun getResults(
        productId: Long,
        searchText: String,
        filter: SearchFilterRecord?,
        cancellationToken: CancellationToken,
        callback: (AIQueryResponse) -> Unit
    ) {
        if (cancellationToken.cancelRequested.get()) {
            return
        }

        val url = ServiceUrls.serverUrl("smartsearch.server", "biblesearch-ai.", "readerapp.example") + "/api/v1/query"

        val jsonBody = JsonObjectWrapper()
        jsonBody.PutString("query", searchText)

        // Each item is cast to IntValue, and an empty list becomes null, so no filter is stamped
        // onto the result. Example: bookNumbers [1, 43, 70] gives bookFilterIds [1, 43, 70].
        val bookFilterIds =
            filter?.bookNumbers?.items?.map { (it as IntValue).value }?.takeIf { it.isNotEmpty() }

        val books = JsonArrayValue()
        bookFilterIds?.forEach { bookId ->
            if (bookId in 1..66) {
                val bookName = BookNameFormatter.getBookName(bookId, true)
                books.addString(bookName)
            }
        }
        // The filters object is added only when at least one name was produced, so a filter of
        // only out-of-range numbers sends a bare query.
        if (books.array.length() > 0) {
            val filtersWrapper = JsonObjectWrapper()
            filtersWrapper.PutArray("books", books)
            jsonBody.PutObject("filters", filtersWrapper)
        }

        val body = JsonBody.fromValue(jsonBody)

        val request = RequestAuthenticator(
            HttpMethod.POST,
            url,
            1
        )
        request.setBody(body)
        request.addSignatureHeader()

        if (cancellationToken.cancelRequested.get()) return

        val api = MeteredRequestSender()
        api.executeAsync(request) { response ->
            if (cancellationToken.cancelRequested.get()) return@executeAsync

            try {
                // A null text makes !! throw, which routes to the default response.
                val jsonString = (response as CachedHttpResponse).getText()!!
                val queryResponse = createAIQueryResponseFromJson(
                    productId = productId,
                    jsonString = jsonString,
                    bookFilterIds = bookFilterIds
                )
                // The same body is read a second time as an error. It is attached only when
                // errorCode is set, so the callback can receive a parsed result and an error
                // together.
                val errorResponse = createAIQueryErrorResponseFromJson(jsonString)
                if (errorResponse?.errorCode != null) {
                    queryResponse.error = errorResponse
                }
                callback(queryResponse)
            } catch (ex: Exception) {
                callback(AIQueryResponse.getDefault())
            }
        }
    }

    /**
     * The images and videos the service holds for a verse reference ("John 1:5"; a chapter's "John 1"), of the
     * kinds asked for, requested for the signed-in account; null when the request or its answer fails.
     */
    fun getVerseMedia(reference: String, includeImages: Boolean, includeVideos: Boolean, callback: (VerseMedia?) -> Unit) {
        // Encoding keeps the spaces and colons of a reference intact inside the query string; the
        // two flags are written as true or false.
        val url = ServiceUrls.serverUrl("smartsearch.server", "biblesearch-ai.", "readerapp.example") +
            "/api/v1/media?reference=" + URLEncoder.encode(reference, "UTF-8") + "&images=$includeImages&videos=$includeVideos"
        val request = RequestAuthenticator(HttpMethod.GET, url, 1)
        MeteredRequestSender().executeAsync(request) { response ->
            val media = try {
                val cached = response as CachedHttpResponse
                // A non-success status yields null without parsing the body.
                if (cached.isSuccessful()) Gson().fromJson(cached.getText(), VerseMedia::class.java) else null
            } catch (ex: Exception) {
                null
            }
            callback(media)
        }
    }

    fun getUsageStats(finishedCallback: (AICustomerUsage?) -> Unit) {
        val url = ServiceUrls.serverUrl("smartsearch.server", "biblesearch-ai.", "readerapp.example") + "/api/v1/status"
        val request = RequestAuthenticator(
            HttpMethod.GET,
            url,
            1
        )
        val api = MeteredRequestSender()
        // The callback gets null on a failed cast or parse, and may also get null when Gson maps
        // an empty body to null.
        api.executeAsync(request) { response ->
            try {
                val jsonString = (response as CachedHttpResponse).getText()
                val status = Gson().fromJson(
                    jsonString,
                    AICustomerUsage::class.java
                )
                finishedCallback(status)
            } catch (ex: Exception) {
                finishedCallback(null)
            }
        }
    }

    /**
     * Sends fixed counts as a fire-and-forget PUT with no callback. The response text is read and
     * discarded, and any exception is ignored.
     */
    fun setUsage() {
        val jsonBody = JsonObjectWrapper()
        jsonBody.PutInt(5, "input_tokens")
        jsonBody.PutInt(1, "output_tokens")
        jsonBody.PutInt(10, "requests")

        val url = ServiceUrls.serverUrl("smartsearch.server", "biblesearch-ai.", "readerapp.example") + "/api/v1/set-my-usage"
        val body = JsonBody.fromValue(jsonBody)
        val request = RequestAuthenticator(
            HttpMethod.PUT,
            url,
            1
        )
        request.setBody(body)
        request.addSignatureHeader()
        val api = MeteredRequestSender()
        api.executeAsync(request) { response ->
            try {
                (response as CachedHttpResponse).getText()
            } catch (ex: Exception) {
            }
        }
    }
}
