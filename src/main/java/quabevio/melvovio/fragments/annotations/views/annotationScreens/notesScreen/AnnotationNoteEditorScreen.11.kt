package quabevio.melvovio.fragments.annotations.views.annotationScreens.notesScreen

import androidx.annotation.DrawableRes
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import quabevio.melvovio.themes.QuabeVioTheme
import unnamed.selectedFormatIconBackgroundColor

/**
 * Total padding around the icon inside its background. It is split evenly between opposite sides.
 */
private val formatIconBackgroundPaddingHeight = 11.dp
private val formatIconBackgroundPaddingWidth = 18.dp

@Composable
private fun StandaloneFormatIcon(@DrawableRes icon: Int, formatSelected: Boolean, onFormatClick: () -> Unit, clickEnabled: Boolean = true) {
    val backgroundColor = if (formatSelected) {
        QuabeVioTheme.selectedFormatIconBackgroundColor()
    }
    else {
        QuabeVioTheme.colors.otFormatIconBackgroundColor
    }

    val shape = RoundedCornerShape(roundedCornerSize)

    Surface(
        color = backgroundColor,
        shape = shape,
        modifier = Modifier.clickable(enabled = clickEnabled, onClick = onFormatClick)
    ) {
        Icon(
            painterResource(icon),
            null,
            tint = if (clickEnabled) {
                QuabeVioTheme.colors.otFormatIconColor
            }
            else {
                QuabeVioTheme.colors.otFormatIconDisabledColor
            },
            modifier = Modifier
                .padding(
                    horizontal = Dp(formatIconBackgroundPaddingWidth.value / 2),
                    vertical = Dp(formatIconBackgroundPaddingHeight.value / 2)
                )
                .size(formatIconSizeWidth, formatIconSizeHeight))
    }
}

@Composable
private fun RightRoundedCornerFormatIcon(@DrawableRes icon: Int, formatSelected: Boolean, onFormatClick: () -> Unit, clickEnabled: Boolean = true) {
    val backgroundColor = if (formatSelected) {
        QuabeVioTheme.selectedFormatIconBackgroundColor()
    }
    else {
        QuabeVioTheme.colors.otFormatIconBackgroundColor
    }

    // Only the end corners are rounded, so the start edge can butt squarely against a neighbour.
    // In right-to-left layouts "end" is the left side.
    val shape = RoundedCornerShape(topEnd = roundedCornerSize, bottomEnd = roundedCornerSize)

    Surface(
            color = backgroundColor,
            shape = shape,
            modifier = Modifier.clickable(enabled = clickEnabled, onClick = onFormatClick)
    ) {
        Icon(
            painterResource(icon),
            null,
            tint = if (clickEnabled) {
                QuabeVioTheme.colors.otFormatIconColor
            }
            else {
                QuabeVioTheme.colors.otFormatIconDisabledColor
            },
            modifier = Modifier
                .padding(
                    horizontal = Dp(formatIconBackgroundPaddingWidth.value / 2),
                    vertical = Dp(formatIconBackgroundPaddingHeight.value / 2)
                )
                .size(formatIconSizeWidth, formatIconSizeHeight))
    }
}
