package quabevio.melvovio.fragments.annotations.repo

import android.util.Patterns
import quabevio.melvovio.fragments.annotations.models.dataModels.OutwardLink
import quabevio.melvovio.fragments.annotations.models.dataModels.OutwardLinkParserDelegate

/**
 * Finds the web links in a note's text and hands each to the delegate; earlier finds are dropped
 * first.
 */
object OutwardLinkRepo {

    fun parseOutwardLinks(text: String, delegate: OutwardLinkParserDelegate) {
        delegate.resetOutwardLinksFound()
        val matcher = Patterns.WEB_URL.matcher(text)
        while (matcher.find()) {
            delegate.outwardLinkFound(OutwardLink(matcher.group(), matcher.start(), matcher.end() - 1))
        }
    }
}
