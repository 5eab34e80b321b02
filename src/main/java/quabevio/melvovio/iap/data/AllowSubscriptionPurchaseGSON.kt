/*
 * Asks the store server whether a subscription purchase is allowed for a base plan. It POSTs a
 * form to a URL ending in the plan id, then reads the allow_subscription flag from the JSON reply.
 */
package quabevio.melvovio.iap.data

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import unnamed.CancellationToken
import unnamed.FormPostBody
import unnamed.MeteredRequestSender
import unnamed.HttpMethod
import unnamed.RequestAuthenticator
import unnamed.ServiceUrls

data class AllowSubscriptionPurchaseGSON(
    @SerializedName("allow_subscription") val allowSubscription: Boolean?,
) {
    companion object {
        /**
         * Returns true only when the response succeeds and its JSON holds allow_subscription true.
         * An unsuccessful response, a parse exception or an absent field all give false.
         */
        fun requestPermission(basePlanId: Long?): Boolean {
            val body = FormPostBody(true)

            // The last path segment is the id, so 42 gives ".../allow_subscription_purchase/42". A
            // null basePlanId is formatted as the text "null".
            val urlComponents =
                ServiceUrls.buildUrl(
                    "www.",
                    "storefront.example",
                    "/store/br5/app/json/store/",
                    "allow_subscription_purchase/",
                    String.format("%1\$d", basePlanId)
                )

            val request = RequestAuthenticator(
                HttpMethod.POST,
                urlComponents,
                1
            )

            request.setBody(body)

            val response = MeteredRequestSender().executeSync(request, CancellationToken.sharedInstance)
            if (response.isSuccessful) {
                try {
                    val responseJson = response.text
                    val gson = Gson()
                    val gsonResponseAllowSubscriptionPurchase =
                      gson.fromJson(responseJson, AllowSubscriptionPurchaseGSON::class.java)
                    // A missing or JSON-null field leaves allowSubscription null, so control falls
                    // through to return false.
                    gsonResponseAllowSubscriptionPurchase.allowSubscription?.let {
                        return it
                    }
                } catch (_: Exception) {
                    // Fallthrough
                }
            }

            return false
        }
    }
}
