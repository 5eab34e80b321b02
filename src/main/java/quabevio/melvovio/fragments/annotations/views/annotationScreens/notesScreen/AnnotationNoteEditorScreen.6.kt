package quabevio.melvovio.fragments.annotations.views.annotationScreens.notesScreen

import androidx.annotation.DrawableRes
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.absolutePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import quabevio.melvovio.R
import quabevio.melvovio.fragments.annotations.views.common.OverMaxCharsForNoteWarning
import quabevio.melvovio.themes.QuabeVioTheme

private val roundedCornerSize = 0.dp

private val formatIconSizeWidth = 0.dp
private val formatIconSizeHeight = 0.dp

private val formatIconBackgroundPaddingHeight = 11.dp
private val formatIconBackgroundPaddingWidth = 18.dp

@Composable
private fun BoxScope.LockIcon() {
    // absolutePadding keeps the 16dp gap on the physical right even in right-to-left layouts, and
    // align needs the enclosing Box, hence the BoxScope receiver.
    Surface(
        color = QuabeVioTheme.colors.otWhiteOrBlack,
        modifier = Modifier
            .absolutePadding(right = 16.dp)
            .clip(RoundedCornerShape(roundedCornerSize))
            .border(1.dp, QuabeVioTheme.colors.otAccentColor, RoundedCornerShape(roundedCornerSize))
            .align(Alignment.CenterEnd)
    ) {}
}

@Composable
private fun MaxCharsExceeded(maxCharAllowed: Int) {
    // The warning dialog is shown once until dismissed
    val showDialog = remember { mutableStateOf(true) }
    // remember keeps the dismissal only while this composable stays in the composition; if it
    // leaves and comes back, the dialog shows again.
    if (showDialog.value) {
        OverMaxCharsForNoteWarning { showDialog.value = false }
    }
    // The inline warning stays visible after the dialog is dismissed.
    Text(
        stringResource(R.string.note_length_warning_x_too_many_chars).format(maxCharAllowed),
        modifier = Modifier.padding(horizontal = 16.dp),
        color = QuabeVioTheme.colors.otCancelColor,
        fontSize = 12.sp,
        fontFamily = QuabeVioTheme.typography.sourceSansPro)
}

@Composable
private fun MiddleFormatIcon(
    @DrawableRes icon: Int,
    isIconSelected: Boolean,
    onIconClicked: () -> Unit,
    enabled: Boolean = true) {
    val bgColor =
        if (isIconSelected) {
            QuabeVioTheme.colors.selectedFormatIconBackgroundColor
        } else {
            QuabeVioTheme.colors.otFormatIconBackgroundColor
        }
    // The Surface takes the clicks, so the padded background is the touch target; when disabled,
    // clicks are ignored and only the tint changes.
    Surface(
        modifier = Modifier.clickable(enabled = enabled, onClick = onIconClicked),
        shape = RectangleShape,
        color = bgColor) {
        // Halving the padding per side makes the box grow by the full amount: 9dp on each side
        // horizontally, 5.5dp vertically.
        Icon(
            painterResource(id = icon),
            null,
            Modifier
                .padding(
                    horizontal = formatIconBackgroundPaddingWidth / 2,
                    vertical = formatIconBackgroundPaddingHeight / 2)
                .size(formatIconSizeWidth, formatIconSizeHeight),
                tint = if (enabled) QuabeVioTheme.colors.otFormatIconColor else QuabeVioTheme.colors.otFormatIconDisabledColor)
    }
}
