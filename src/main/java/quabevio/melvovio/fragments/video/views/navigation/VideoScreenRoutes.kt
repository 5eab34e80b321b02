/*
 * Builds the video player route, with the product id and the URL as path segments.
 */
package quabevio.melvovio.fragments.video.views.navigation

import java.net.URLEncoder
import java.nio.charset.StandardCharsets

sealed class VideoScreenRoutes(val route: String) {
    data object VideoPlayerScreen : VideoScreenRoutes(route = "video_player_screen") {
        const val videoProductId = "videoProductId"
        const val url = "url"

        fun withArgs(videoProductId: Long, url: String): String {
            // Encoding turns each slash into %2F, so the URL stays one path segment.
            return "$route/$videoProductId/${URLEncoder.encode(url, StandardCharsets.UTF_8.name())}"
        }
    }
}
