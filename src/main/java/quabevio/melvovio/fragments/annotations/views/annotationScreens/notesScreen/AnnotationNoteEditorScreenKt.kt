package quabevio.melvovio.fragments.annotations.views.annotationScreens.notesScreen

import androidx.compose.animation.animateColorAsState
import androidx.compose.foundation.background
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import quabevio.melvovio.themes.QuabeVioTheme
import unnamed.mutedTextColor
import unnamed.primaryAccentColor
import unnamed.primaryBackgroundColor

@Composable
private fun FormatIconDropdownMenuItem(
    icon: ImageVector,
    isFormatOn: Boolean,
    onClick: () -> Unit,
    label: String
) {
    // Remembered so the same source survives recomposition. It is also passed to DropdownMenuItem,
    // which is what lets the press state below follow touches on the row.
    val interactionSource = remember { MutableInteractionSource() }
    val isPressed by interactionSource.collectIsPressedAsState()

    val bgcolor by animateColorAsState(
        targetValue = if (isPressed) QuabeVioTheme.primaryAccentColor else QuabeVioTheme.colors.otTertiaryBackground,
        label = "bg_indicator"
    )

    val fgColor by animateColorAsState(
        targetValue = when {
            // Pressed is checked before isFormatOn because the background turns accent while
            // pressed. An active format would otherwise draw accent text on an accent background.
            isPressed -> QuabeVioTheme.primaryBackgroundColor
            isFormatOn -> QuabeVioTheme.primaryAccentColor
            else -> QuabeVioTheme.mutedTextColor
        },
        label = "fgcolor animation",
    )

    // The leading icon gets the same onClick, so tapping the icon or the row runs the same action.
    DropdownMenuItem(
        text = {
            Text(
                text = label,
                fontSize = 18.sp,
                fontFamily = QuabeVioTheme.typography.sourceSansPro,
                color = fgColor,
                modifier = Modifier.padding(horizontal = 16.dp),
                overflow = TextOverflow.Ellipsis, maxLines = 1
            )
        },
        onClick = onClick,
        modifier = Modifier.background(bgcolor),
        leadingIcon = {
            StandaloneFormatIcon(
                icon = icon,
                isFormatOn = isFormatOn,
                onClick = onClick
            )
        },
        interactionSource = interactionSource
    )
}
