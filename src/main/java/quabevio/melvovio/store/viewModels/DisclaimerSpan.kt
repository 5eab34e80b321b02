/*
 * Clickable span for a link inside a promotion disclaimer. A tap routes the stored URI through
 * UrlUtil, either as a web URL or as a custom-scheme link tagged with the giveaway code.
 */
package quabevio.melvovio.store.viewModels

import android.text.style.ClickableSpan
import android.view.View
import quabevio.melvovio.store.data.ProductDetailSourceEnum
import quabevio.melvovio.util.url.UrlUtil
import java.net.URI

internal class DisclaimerSpan(private val url: URI, private val urlUtil: UrlUtil, private val giveawayCode: String) : ClickableSpan() {

    override fun onClick(widget: View) {
        // The tap does nothing when the UrlUtil's context reference yields null.
        urlUtil.contextRef.get() ?: return

        // Only http, https and melvovio schemes act. A link with any other scheme ignores the
        // tap.
        if (url.scheme == "http" || url.scheme == "https") {
            urlUtil.handleHttpUrl(url.toString())
        } else if (url.scheme == "melvovio") {
            // The giveaway code is passed twice, alongside the giveaway_link label and the
            // GIVEAWAY_LINK analytics name.
            urlUtil.handleCustomUrl(url.toString(), null, "giveaway_link", giveawayCode, ProductDetailSourceEnum.GIVEAWAY_LINK.analyticName, giveawayCode)
        }
    }
}
