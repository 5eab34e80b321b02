/*
 * Holds what the access-ended dialog needs: the document title, the subscription to offer, and the
 * analytics source.
 */
package quabevio.melvovio.fragments.library.models

data class EndowmentAccessEndedPrompt(
    val documentTitle: String,
    val subscriptionId: Long,
    val source: String = "library_product",
)
