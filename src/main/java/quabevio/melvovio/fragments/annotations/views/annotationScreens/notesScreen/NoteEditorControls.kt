package quabevio.melvovio.fragments.annotations.views.annotationScreens.notesScreen

import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Checkbox
import androidx.compose.material3.CheckboxDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import quabevio.melvovio.R
import quabevio.melvovio.themes.QuabeVioTheme
import java.util.Locale

/** The check mark of a list-style row in the format menu; a tap runs onClick. */
@Composable
internal fun ListItemCheckBox(checked: Boolean, onClick: () -> Unit) {
    Checkbox(
        checked = checked,
        onCheckedChange = { onClick() },
        colors = CheckboxDefaults.colors(checkedColor = QuabeVioTheme.colors.otAccentColor)
    )
}

/** The dialog's main button: the label on the accent colour. */
@Composable
internal fun CommonEventButton(onClick: () -> Unit, buttonText: String) {
    Button(
        onClick = onClick,
        colors = ButtonDefaults.buttonColors(containerColor = QuabeVioTheme.colors.otAccentColor)
    ) {
        Text(text = buttonText, color = QuabeVioTheme.colors.otForegroundForAccentBg)
    }
}

/** The dialog's cancel button, a text-only "CANCEL" in textColor. */
@Composable
internal fun CommonCancelTextButton(onClick: () -> Unit, modifier: Modifier, textColor: Color) {
    TextButton(onClick = onClick, modifier = modifier) {
        Text(text = stringResource(R.string.cancel).uppercase(Locale.getDefault()), color = textColor)
    }
}
