/*
 * Draws one theme option inside a dropdown menu. QuickSettingsThemeDropdownItem wraps a
 * DropdownMenuItem around ThemeDropdownItemContent and maps its parameters onto the content's: the
 * theme colour frames the row and tints the checkmark, and the single colour or the gradient list
 * becomes the fill. Neither function holds state, so the caller decides which item is selected and
 * what a click does.
 */
package quabevio.melvovio.fragments.displaySettings.views

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.absolutePadding
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.material.DropdownMenuItem
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

/**
 * Theme option row for dropdown menu items: background (solid or gradient),
 * accent border, theme name and a checkmark when selected.
 */
@Composable
internal fun RowScope.ThemeDropdownItemContent(
    text: String,
    textColor: Color,
    accentColor: Color,
    isSelected: Boolean,
    backgroundColor: Color?,
    backgroundColors: List<Color>?,
    modifier: Modifier = Modifier,
) {
    // The fill is applied before the border and padding, so it covers the whole bordered area and
    // the 2dp vertical padding sits inside it; widthIn keeps the row at least 160dp wide.
    Row(
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.SpaceBetween,
        modifier = modifier
            .then(
                when {
                    // A solid colour wins when both a colour and a gradient are given, and with
                    // neither the row gets no fill.
                    backgroundColor != null -> Modifier.background(backgroundColor)
                    // The listed colours are spread evenly from left to right, so with two colours
                    // the fill blends from the first at the left edge to the second at the right.
                    backgroundColors != null -> Modifier.background(
                        Brush.horizontalGradient(backgroundColors)
                    )
                    else -> Modifier
                }
            )
            .border(BorderStroke(2.dp, accentColor))
            .padding(vertical = 2.dp)
            .widthIn(min = 160.dp)
            .fillMaxSize()
    ) {
        // weight(1f) gives the text all the width the checkmark leaves, which pushes the icon to
        // the right end.
        Text(
            text = text,
            color = textColor,
            modifier = Modifier
                .weight(1f)
                .padding(horizontal = 10.dp, vertical = 5.dp)
        )
        // An unselected row lays out no icon, so the text spans the full row rather than leaving
        // an empty slot.
        if (isSelected) {
            // Because contentDescription is null, accessibility services get no label for the
            // checkmark.
            Icon(
                imageVector = Icons.Default.Check,
                contentDescription = null,
                tint = accentColor,
                modifier = Modifier
                    .absolutePadding(right = 10.dp)
                    .size(24.dp)
            )
        }
    }
}

/**
 * One theme of the quick-settings theme dropdown: a menu item showing the theme's row, filled with its
 * background colour or, when given, its gradient.
 */
@Composable
internal fun QuickSettingsThemeDropdownItem(
    onClick: () -> Unit,
    text: String,
    textColor: Color,
    otThemeColor: Color,
    selected: Boolean,
    color: Color? = null,
    gradientTint: List<Color>? = null,
) {
    // The whole menu item takes the click, and its content lambda supplies the RowScope that
    // ThemeDropdownItemContent needs as its receiver.
    DropdownMenuItem(onClick = onClick) {
        ThemeDropdownItemContent(
            text = text,
            textColor = textColor,
            accentColor = otThemeColor,
            isSelected = selected,
            backgroundColor = color,
            backgroundColors = gradientTint,
        )
    }
}
