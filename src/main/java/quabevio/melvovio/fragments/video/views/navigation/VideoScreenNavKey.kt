/*
 * Serializable navigation keys for the video screens, grouped under a sealed interface.
 */
package quabevio.melvovio.fragments.video.views.navigation

import androidx.navigation3.runtime.NavKey

import kotlinx.serialization.Serializable

@Serializable
sealed interface VideoScreenNavKey : NavKey {
    /**
     * navKeyId defaults to the creation time in milliseconds, so keys for the same product and url
     * made at different times are unequal.
     */
    @Serializable
    data class VideoPlayerScreen(
        val videoProductId: Long,
        val url: String,
        val navKeyId: Long = System.currentTimeMillis(),
    ) : VideoScreenNavKey
}
