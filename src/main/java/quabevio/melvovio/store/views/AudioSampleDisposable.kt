/*
 * Ends a Compose effect that owns an ExoPlayer by detaching its sample listener, then releasing
 * the player.
 */
package quabevio.melvovio.store.views

import androidx.compose.runtime.DisposableEffectResult
import com.google.android.exoplayer2.ExoPlayer

class AudioSampleDisposable internal constructor(private val player: ExoPlayer, private val listener: AudioSampleListener) : DisposableEffectResult {
    override fun dispose() {
        player.removeListener(listener)
        player.release()
    }
}
