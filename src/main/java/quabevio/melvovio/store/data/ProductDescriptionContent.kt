package quabevio.melvovio.store.data

import android.text.Spanned

/**
 * Text goes into a Spanned value.  Videos keep their urls.
 */
sealed interface ProductDescriptionContent {
    /**
     * The url stays a raw string and is not parsed into a URI.
     */
    data class Video(val url: String): ProductDescriptionContent
    data class Text(val value: Spanned): ProductDescriptionContent
}
