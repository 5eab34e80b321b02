/*
 * Shows a close icon that first stops audio playback and then calls onBack, so playback is stopped
 * before the screen is left.
 */
package quabevio.melvovio.audioV2.views

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable

internal class AudioTopBarCloseButton(
    private val stopAudioPlayback: () -> Unit,
    private val onBack: () -> Unit
) {

    companion object {
        private fun invokeBoth(stopAudioPlayback: () -> Unit, onBack: () -> Unit) {
            // If stopAudioPlayback throws, onBack is never reached.
            stopAudioPlayback()
            onBack()
        }
    }

    @Composable
    fun Content() {
        IconButton(onClick = { invokeBoth(stopAudioPlayback, onBack) }) {
            Icon(imageVector = Icons.Filled.Close, contentDescription = null)
        }
    }
}
