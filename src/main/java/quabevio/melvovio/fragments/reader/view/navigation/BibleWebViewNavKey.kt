/*
 * Defines the serializable navigation keys for a reader screen. One key carries a product id, an
 * optional location, an optional parsing history and a cross-reference source id that defaults to
 * -1. The other carries only a product id. Both store any structured data as JSON strings, so the
 * keys stay plain serializable values.
 */
package quabevio.melvovio.fragments.reader.view.navigation

import androidx.navigation3.runtime.NavKey
import core.otBook.location.otVerseLocation
import kotlinx.serialization.Serializable
import unnamed.BookLocation
import unnamed.Fragment2
import unnamed.JsonObjectWrapper

/**
 * Being sealed lets kotlinx.serialization know both subtypes and encode either one through this
 * interface.
 */
@Serializable
sealed interface BibleWebViewNavKey : NavKey {
    /**
     * A null location or parsing history stays null. A non-verse location must return a
     * JsonObjectWrapper from ToJsonValue, or the constructor's cast throws ClassCastException.
     */
    @Serializable
    data class BibleWebView(
        val productId: Long,
        val location: String?,
        val xRefSourceProductId: Long = -1L,
        val parsingHistory: String? = null,
        // Defaults to the creation time, so separately created keys differ
        val navKeyId: Long = System.currentTimeMillis(),
    ) : BibleWebViewNavKey {
        // Stores the location and parsing history as their JSON text
        constructor(
            productId: Long,
            location: BookLocation?,
            xRefSourceProductId: Long = -1L,
            parsingHistory: Fragment2? = null,
            navKeyId: Long = System.currentTimeMillis(),
        ) : this(
            productId = productId,
            location = location?.let { loc ->
                if (loc is otVerseLocation) loc.AsJson().json.toString()
                else (loc.ToJsonValue() as JsonObjectWrapper).json.toString()
            },
            xRefSourceProductId = xRefSourceProductId,
            parsingHistory = parsingHistory?.let { frag ->
                frag.getJsonData().json.toString()
            },
            navKeyId = navKeyId,
        )
    }

    /**
     * This key has no location or history fields, so its equality rests on productId and navKeyId
     * alone.
     */
    @Serializable
    data class BibleAppNeedsToBeUpdatedToAccessDocumentNavKey(
        val productId: Long,
        // Defaults to the creation time, so separately created keys differ
        val navKeyId: Long = System.currentTimeMillis(),
    ) : BibleWebViewNavKey
}
