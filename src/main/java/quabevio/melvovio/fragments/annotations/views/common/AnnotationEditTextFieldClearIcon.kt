/*
 * Clear button for a text field: the instance keeps the current text and its change callback, and
 * calling it draws a close icon that sends an empty string to that callback when tapped.
 */
package quabevio.melvovio.fragments.annotations.views.common

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Icon
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import quabevio.melvovio.themes.QuabeVioTheme

class AnnotationEditTextFieldClearIcon(
    private val text: String,
    private val onTextChange: (String) -> Unit
){

    @Composable
    operator fun invoke() {
        // With empty text nothing is drawn, so the icon, its padding and its tap area all
        // disappear.
        if (text.isNotEmpty()) {
            Icon(
                imageVector = Icons.Default.Close,
                contentDescription = null,
                modifier = Modifier
                    .padding(16.dp)
                    .clickable { onTextChange("") },
                tint = QuabeVioTheme.colors.otBlackOrWhite8A
            )
        }


    }
}
