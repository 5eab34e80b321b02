/*
 * Keeps one shared composable lambda, held in an object so every use gets the same instance, that
 * draws the close icon labelled "Close".
 */
package quabevio.melvovio.audioV2

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable

internal object `ComposableSingletons$AudioPlayerDialogContentKt` {
    internal val `lambda-1`: @Composable () -> Unit = @Composable {
        Icon(
            contentDescription = "Close",
            imageVector = Icons.Default.Close
        )
    }
}
