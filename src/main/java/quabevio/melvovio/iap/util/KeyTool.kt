package quabevio.melvovio.iap.util

/**
 * The key and form field names the purchase check sends with a Google Play receipt
 * (GooglePlayBillingManager.verifyPurchaseWithOtServers posts value/name pairs).
 *
 * The app's own verification key is not part of this tree and none is made here: getKey answers
 * an empty key, so the store server refuses the receipt and the purchase stays unverified (unpaid).
 */
object KeyTool {

    /** The app key sent with a receipt: empty, as no key is held. */
    fun getKey(): String = ""

    /** Form field of the app key. */
    fun getVerifyKey(): String = "verify_key"

    /** Form field of the receipt json (Purchase.originalJson). */
    fun getSignedData(): String = "signed_data"

    /** Form field of the receipt's Google Play signature. */
    fun getSignature(): String = "signature"
}
