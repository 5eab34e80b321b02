/*
 * Carries a video product id, track id and URL together.
 */
package quabevio.melvovio.fragments.library.events.navigate

data class LibraryOpenVideo(
    val videoProductId: Long,
    val trackId: Long,
    val url: String
)
