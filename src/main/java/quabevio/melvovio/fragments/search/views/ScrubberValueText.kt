/*
 * Shows the scrubber's current label as padded text in the tutorial-toast foreground colour.
 */
package quabevio.melvovio.fragments.search.views

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import quabevio.melvovio.themes.QuabeVioTheme

internal class ScrubberValueText(private val scrubberValue: MutableState<String?>) {
    @Composable
    operator fun invoke() {
        // The MutableState is read during composition, so the text recomposes whenever the value
        // changes. A null value shows as empty text.
        Text(
            modifier = Modifier.padding(
                horizontal = 20f.dp,
                vertical = 15f.dp,
            ),
            text = scrubberValue.value ?: "",
            color = QuabeVioTheme.colors.otTutorialToastForegroundColor,
        )
    }
}
