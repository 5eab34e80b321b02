/*
 * Renders a tinted close icon that, when tapped, empties the search text through the supplied
 * callback and then asks the software keyboard to show, so typing can resume at once. The click
 * handler is remembered per callback and keyboard pair, so recomposition reuses the same lambda
 * unless either one changes.
 */
package quabevio.melvovio.fragments.search.views

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.SoftwareKeyboardController
import androidx.compose.ui.unit.dp
import quabevio.melvovio.themes.QuabeVioTheme

class ClearSearchIcon(
        private val onSearchTextChanged: (String) -> Unit,
        private val keyboard: SoftwareKeyboardController?
) {
    @Composable
    fun Content() {
        Icon(
                Icons.Default.Close,
                contentDescription = null,
                modifier = Modifier
                        .clickable(onClick = remember(
                                onSearchTextChanged,
                                keyboard
                        ) { { clearSearchAndShowKeyboard(onSearchTextChanged, keyboard) } })
                        .padding(16.dp),
                tint = QuabeVioTheme.colors.otBlackOrWhite8A
        )
    }

    companion object {
        /**
         * The text is cleared before the keyboard request is made; a null keyboard controller only
         * skips the show step, and the text is still cleared.
         */
        private fun clearSearchAndShowKeyboard(
                onSearchTextChanged: (String) -> Unit,
                keyboard: SoftwareKeyboardController?
        ) {
            onSearchTextChanged("")
            keyboard?.show()
        }
    }
}
