/*
 * Defines serializable navigation destinations for the audio player flow, where each key's
 * navKeyId defaults to the creation time in milliseconds, so keys with equal arguments made in
 * different milliseconds compare unequal.
 */
package quabevio.melvovio.audioV2.navigation

import androidx.navigation3.runtime.NavKey
import kotlinx.serialization.Serializable

/**
 * Navigation keys for Audio Bible player flow.
 * These keys carry minimal amounts of data.
 */

@Serializable
sealed interface AudioNavKey : NavKey {
    /**
     * Unless a caller passes autoPlay = false, the player key requests playback to start.
     */
    @Serializable
    data class AudioPlayer(val productId: Long, val autoPlay: Boolean = true, val navKeyId: Long = System.currentTimeMillis()) : AudioNavKey

    /**
     * Its only field is the timestamp, so instances differ only by creation time.
     */
    @Serializable
    data class Bookmarks(val navKeyId: Long = System.currentTimeMillis()) : AudioNavKey

    @Serializable
    data class DrivingView(val navKeyId: Long = System.currentTimeMillis()) : AudioNavKey

    @Serializable
    data class ManageAudioDownloads(val productId: Long, val navKeyId: Long = System.currentTimeMillis()) : AudioNavKey

    @Serializable
    data class SleepTimer(val productId: Long, val navKeyId: Long = System.currentTimeMillis()) : AudioNavKey

    @Serializable
    data class ViewDetails(val navKeyId: Long = System.currentTimeMillis()) : AudioNavKey
}
