/*
 * Renders a tinted check icon whose tap ends editing: focus is cleared through the FocusManager
 * and the owner is told through the callback that focus is lost. The remembered click lambda is
 * rebuilt only when the focus manager or the callback changes.
 */
package quabevio.melvovio.fragments.search.views

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.unit.dp
import quabevio.melvovio.themes.QuabeVioTheme

class ConfirmFocusIcon(
        private val focusManager: FocusManager,
        private val onFocusChanged: (Boolean) -> Unit
) {
    @Composable
    fun Content() {
        Icon(
                Icons.Default.Check,
                contentDescription = null,
                modifier = Modifier
                        .clickable(onClick = remember(focusManager, onFocusChanged) { {
                            clearFocusAndDeselect(
                                    focusManager,
                                    onFocusChanged
                            )
                        } })
                        .padding(16.dp),
                tint = QuabeVioTheme.colors.otBlackOrWhite8A
        )
    }

    companion object {
        private fun clearFocusAndDeselect(
                focusManager: FocusManager,
                onFocusChanged: (Boolean) -> Unit
        ) {
            // clearFocus runs first, so the field has already lost focus when the callback reports
            // it; this path only ever passes false, never true.
            focusManager.clearFocus()
            onFocusChanged(false)
        }
    }
}
