package quabevio.melvovio.fragments.annotations.views.annotationScreens.notesScreen

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import quabevio.melvovio.themes.QuabeVioTheme
import unnamed.formatIconSelectedBackgroundColor

/**
 * Total vertical padding around the icon. The icon modifiers halve it per side, so 11.dp gives
 * 5.5.dp above and 5.5.dp below.
 */
private val formatIconBackgroundPaddingHeight: Dp = 11.dp
/**
 * Total horizontal padding, also halved per side: 18.dp gives 9.dp on the left and 9.dp on the
 * right.
 */
private val formatIconBackgroundPaddingWidth: Dp = 18.dp

// Format icon with rounded corners on its left side only.
@Composable
private fun LeftRoundedCornerFormatIcon(
    icon: ImageVector,
    isFormatOn: Boolean,
    onClick: () -> Unit,
    buttonClickEnabled: Boolean = true
) {
    // The selected background follows isFormatOn even when clicks are disabled. Only the icon tint
    // shows the disabled state.
    val backgroundColor = if (isFormatOn) QuabeVioTheme.formatIconSelectedBackgroundColor() else QuabeVioTheme.colors.otFormatIconBackgroundColor

    // Only the start corners are rounded. The end edge stays square.
    Surface(
        modifier = Modifier.clickable(enabled = buttonClickEnabled, onClick = onClick),
        shape = RoundedCornerShape(
            topStart = roundedCornerSize,
            topEnd = 0.dp,
            bottomEnd = 0.dp,
            bottomStart = roundedCornerSize
        ),
        color = backgroundColor
    ) {
        // Padding comes before size, so the surface measures the icon size plus 18.dp wide and
        // 11.dp high. Reversing the order would fix the outer size and shrink the drawn icon
        // instead.
        Icon(
            imageVector = icon,
            contentDescription = null,
            modifier = Modifier
                .padding(horizontal = formatIconBackgroundPaddingWidth /2, vertical = formatIconBackgroundPaddingHeight/2)
                .size(width = formatIconSizeWidth,  height = formatIconSizeHeight),
            tint = if (buttonClickEnabled) QuabeVioTheme.colors.otFormatIconColor else QuabeVioTheme.colors.otFormatIconDisabledColor
        )
    }
}

// Format icon with rounded corners on its right side only.
@Composable
private fun RightRoundedCornerFormatIcon(
    icon: ImageVector,
    isFormatOn: Boolean,
    onClick: () -> Unit,
    buttonClickEnabled: Boolean = true
) {
    val backgroundColor = if (isFormatOn) QuabeVioTheme.formatIconSelectedBackgroundColor() else QuabeVioTheme.colors.otFormatIconBackgroundColor

    // This mirrors the left icon: only the end corners are rounded, and the start edge stays
    // square.
    Surface(
        modifier = Modifier.clickable(enabled = buttonClickEnabled, onClick = onClick),
        shape = RoundedCornerShape(
            topStart = 0.dp,
            topEnd = roundedCornerSize,
            bottomEnd = roundedCornerSize,
            bottomStart = 0.dp
        ),
        color = backgroundColor
    ) {
        Icon(
            imageVector = icon,
            contentDescription = null,
            modifier = Modifier
                .padding(horizontal = formatIconBackgroundPaddingWidth /2, vertical = formatIconBackgroundPaddingHeight/2)
                .size(width = formatIconSizeWidth,  height = formatIconSizeHeight),
            tint = if (buttonClickEnabled) QuabeVioTheme.colors.otFormatIconColor else QuabeVioTheme.colors.otFormatIconDisabledColor
        )
    }
}

// Format icon with all corners rounded.
@Composable
private fun StandaloneFormatIcon(
    icon: ImageVector,
    isFormatOn: Boolean,
    onClick: () -> Unit,
    buttonClickEnabled: Boolean = true
) {
    val backgroundColor = if (isFormatOn) QuabeVioTheme.formatIconSelectedBackgroundColor() else QuabeVioTheme.colors.otFormatIconBackgroundColor

    // Uses the same padding, size and tint rules as the left and right icons, so change them
    // together.
    Surface(
        modifier = Modifier.clickable(enabled = buttonClickEnabled, onClick = onClick),
        shape = RoundedCornerShape(roundedCornerSize),
        color = backgroundColor
    ) {
        Icon(
            imageVector = icon,
            contentDescription = null,
            modifier = Modifier
                .padding(horizontal = formatIconBackgroundPaddingWidth /2, vertical = formatIconBackgroundPaddingHeight/2)
                .size(width = formatIconSizeWidth,  height = formatIconSizeHeight),
            tint = if (buttonClickEnabled) QuabeVioTheme.colors.otFormatIconColor else QuabeVioTheme.colors.otFormatIconDisabledColor
        )
    }
}
