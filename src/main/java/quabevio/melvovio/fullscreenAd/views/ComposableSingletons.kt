/*
 * Holds one reusable composable lambda that draws the close icon.
 */
package quabevio.melvovio.fullscreenAd.views

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import quabevio.melvovio.R
import quabevio.melvovio.themes.QuabeVioTheme

internal object ComposableSingletons {
    /**
     * Draws a 24 dp close icon tinted with the theme's main foreground colour, labelled for
     * accessibility by the close string resource.
     */
    internal val lambda1: @Composable () -> Unit =  @Composable {
        Icon(
            imageVector = Icons.Filled.Close,
            contentDescription = stringResource(
                R.string.close,
            ),
            modifier = Modifier.size(24.dp),
            tint = QuabeVioTheme.colors.otMainForeground
        )
    }
}
