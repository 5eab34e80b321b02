package quabevio.melvovio.fragments.library.views.navigation

import quabevio.melvovio.consent.flurry.AnalyticsDelegate
import core.otFoundation.analytics.AnalyticsParam

/**
 * Logs when the video track list is opened.
 *
 * @param productId The product ID of the video
 * @param source Where the list was opened from
 */
suspend fun logTrackListOpened(productId: Long, source: String) {
    // Sends the event under the "video_player" category; the "product_id" and "source" keys define
    // what is recorded.
    AnalyticsDelegate.logEvent(
        "video_player",
        "video_player_track_list_opened",
        *arrayOf(
            AnalyticsParam("product_id", productId),
            AnalyticsParam("source", source)
        )
    )
}
