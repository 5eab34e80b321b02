package unnamed

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/** Empty horizontal space of the given width in dp. */
@Composable
fun HorizontalSpacer(width: Int, modifier: Modifier) {
    Spacer(modifier = modifier.width(width.dp))
}
