package quabevio.melvovio.common

import androidx.compose.animation.animateColorAsState
import androidx.compose.foundation.background
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.DropdownMenuItem
import androidx.compose.material.SwitchDefaults
import androidx.compose.material.Switch
import androidx.compose.material3.Checkbox
import androidx.compose.material3.CheckboxColors
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import quabevio.melvovio.R
import quabevio.melvovio.themes.QuabeVioTheme

/**
 * Function to standardize the drop-down menu item
 * @param itemName name of the item
 * @param onClick listener for the item on click
 *
 */
@Composable
fun CommonDropDownMenuItem(
    itemName: String,
    onClick: () -> Unit
) {
    // An empty icon lambda draws nothing, so the leading flag has no visible effect and the row
    // holds only the name.
    CommonDropDownMenuItem(
        itemName = itemName,
        icon = {},
        isLeadingIcon = true,
        onClick = onClick
    )
}


/**
 * Function to standardize the drop-down menu item
 * @param itemName name of the item
 * @param icon Icon that will be drawn beside the text
 * @param onClick listener for the item on click
 * @param showIconOnLeft draws the icon on the left of the text when true, otherwise on the right
 */
@Composable
fun CommonDropDownMenuItem(
    itemName: String,
    icon: Painter,
    onClick: () -> Unit,
    showIconOnLeft: Boolean = true
) {
    // The painter is wrapped in a lambda that takes a color, so the shared item can tint it with
    // the same animated press color as the text. The item name doubles as the icon's content
    // description.
    CommonDropDownMenuItem(
        itemName = itemName,
        icon = { color ->
            Icon(
                painter = icon,
                contentDescription = itemName,
                tint = color,
            )
        },
        isLeadingIcon = showIconOnLeft,
        onClick = onClick
    )
}

/**
 * This is the ImageVector version of the painter overload. It has the same tinting and content
 * description, and the icon is drawn on the left unless showIconOnLeft is false.
 */
@Composable
fun CommonDropDownMenuItem(
    itemName: String,
    icon: ImageVector,
    onClick: () -> Unit,
    showIconOnLeft: Boolean = true
) {
    CommonDropDownMenuItem(
        itemName = itemName,
        icon = { color ->
            Icon(
                imageVector = icon,
                contentDescription = itemName,
                tint = color,
            )
        },
        isLeadingIcon = showIconOnLeft,
        onClick = onClick
    )
}

/**
 * Drop-down menu item whose name is drawn as single-line text
 */
@Composable
private fun CommonDropDownMenuItem(
    itemName: String,
    icon: @Composable (Color) -> Unit,
    isLeadingIcon: Boolean,
    onClick: () -> Unit
) {
    // The 16.dp horizontal padding sits on the text itself, so it spaces the name from an icon on
    // either side. Long names are cut to one line with an ellipsis.
    CommonDropDownMenuItem(
        itemName = { color ->
            Text(
                text = itemName,
                modifier = Modifier.padding(horizontal = 16.dp),
                color = color,
                fontSize = 18.sp,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                fontFamily = QuabeVioTheme.typography.sourceSansPro,
            )
        },
        icon = icon,
        isLeadingIcon = isLeadingIcon,
        onClick = onClick
    )
}

/**
 *  Function to standardize the drop-down menu item
 *  itemName: Title of the Item
 *  @param itemName Human readable representation of the item
 *  @param icon Icon that will be drawn beside the text
 *  @param isLeadingIcon indicates if the icon should be draw on the left side of text
 *  @param onClick lambda for the onClick
 */
@Composable
fun CommonDropDownMenuItem(
    itemName: @Composable (Color) -> Unit,
    icon: @Composable (Color) -> Unit,
    isLeadingIcon: Boolean,
    onClick: () -> Unit
) {
    // The same source is handed to DropdownMenuItem below, so its press state drives both colors.
    // remember keeps one source across recompositions so the press state is not lost.
    val interactionSource = remember { MutableInteractionSource() }
    val isPressed by interactionSource.collectIsPressedAsState()

    val backgroundColorAnim by animateColorAsState(
        targetValue = if (isPressed) {
            QuabeVioTheme.colors.otTertiaryBackground
        } else {
            QuabeVioTheme.colors.otTertiaryBackground
        },
        label = "bg_indicator"
    )

    // Text and icon both take this color, so they turn accent together while pressed and go back
    // to black-or-white on release.
    val fgColorAnim by animateColorAsState(targetValue =
    if (isPressed) {
        QuabeVioTheme.colors.otAccentColor
    } else {
        QuabeVioTheme.colors.otBlackOrWhite
    },
        label = "fgcolor animation"
    )

    DropdownMenuItem(
        modifier = Modifier.background(backgroundColorAnim),
        onClick = onClick,
        interactionSource = interactionSource
    ) {


        Row(
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start
        ) {
            // Exactly one of the two icon calls runs, which places the icon either before or after
            // the name.
            if (isLeadingIcon) icon(fgColorAnim)
            itemName(fgColorAnim)
            if (!isLeadingIcon) icon(fgColorAnim)
        }
    }
}

/***
 * generic dropdownmenu.
 * OT Background color is implemented here
 * @param expanded: control if the menu should be displayed
 * @param onDismissRequest: dismiss the MenyPopup
 * @param modifier modifier for this menu
 * @param offColor background color of the dropdownmenu
 * @param content: contain the items of this menu. Use CommonDropDownMenuItem with overload of itemName, icon, onClick parameters
 */
@Composable
fun CommonDropdownMenu(
    expanded: Boolean,
    onDismissRequest: () -> Unit,
    modifier: Modifier = Modifier,
    offColor: Color = QuabeVioTheme.colors.otTertiaryBackground,
    content: @Composable ColumnScope.() -> Unit
) {
    // offColor becomes the container color of the material3 menu. It defaults to the same tertiary
    // background used by the items.
    DropdownMenu(
        expanded = expanded,
        onDismissRequest = onDismissRequest,
        modifier = modifier,
        containerColor = offColor,
        content = content
    )

}


/**
 * Send the raw color of the object
 */
@Composable
private fun CommonRowMenuItem(
    itemName: String,
    itemSecondaryName: String?,
    leadingIcon: @Composable ((Color) -> Unit)? = null,
    trailingIcon: @Composable ((Color) -> Unit)? = null,
    onClick: () -> Unit,
    modifier: Modifier
) {

    // There is no ripple (indication is null). Press feedback comes only from the animated colors
    // driven by this source.
    val interactionSource = remember { MutableInteractionSource() }
    val isPressed by interactionSource.collectIsPressedAsState()

    // The row is transparent at rest and shows the tertiary background only while pressed.
    val backgroundColorAnim by animateColorAsState(
        targetValue = if (isPressed) {
            QuabeVioTheme.colors.otTertiaryBackground
        } else {
            QuabeVioTheme.colors.otTransparent
        },
        label = "bg_indicator"
    )

    val fgColorAnim by animateColorAsState(targetValue =
    if (isPressed) {
        QuabeVioTheme.colors.otAccentColor
    } else {
        QuabeVioTheme.colors.otBlackOrWhite
    },
        label = "fgcolor animation"
    )

    // The secondary line also turns accent when pressed, so both lines highlight together. At rest
    // it uses the tertiary foreground.
    val secondaryFgColorAnim by animateColorAsState(targetValue =
    if (isPressed) {
        QuabeVioTheme.colors.otAccentColor
    } else {
        QuabeVioTheme.colors.otTertiaryForeground
    },
        label = "subfgcolor animation"
    )

    // The caller's modifier is applied after clickable and background. Padding passed in therefore
    // lies inside the clickable, highlighted area.
    Row(
        modifier = Modifier
            .clickable(
                interactionSource = interactionSource,
                indication = null,
                onClick = onClick
            )
            .background(color = backgroundColorAnim)
            .then(modifier),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start
    ) {
        leadingIcon?.let { icon ->
            icon(fgColorAnim)
            // The 8.dp gap is added only with a leading icon, so a row without one starts flush
            // with the text.
            Spacer(modifier = Modifier.width(8.dp))
        }
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Text(
                text = itemName,
                color = fgColorAnim,
                fontSize = 18.sp,
                fontFamily = QuabeVioTheme.typography.sourceSansPro,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1
            )

            // Only null omits the second line. An empty string still gets a Text.
            itemSecondaryName?.let {
                Text(
                    text = it,
                    color = secondaryFgColorAnim,
                    fontSize = 14.sp,
                    fontFamily = QuabeVioTheme.typography.sourceSansPro,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1
                )
            }
        }

        trailingIcon?.let { icon ->
            Spacer(modifier = Modifier.weight(1f))
            icon(fgColorAnim)
        }
    }
}

/**
 * Common row menu item to display one or two strings in a column and optionally 1 or two icons
 *
 * @param itemName text to show
 * @param onClick listener fired when item is selected
 * @param modifier to apply to the item
 * @param itemSecondaryName optional string shown under the [itemName]
 * @param leadingIcon optional icon to show on the leading edge
 * @param trailingIcon optional icon to show on the trailing edge
 * @param iconSize optional size override for icons. by default they are 24.dp
 */
@Composable
fun CommonRowMenuItem(
    itemName: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    itemSecondaryName: String? = null,
    leadingIcon: Painter? = null,
    trailingIcon: Painter? = null,
    iconSize: Dp? = null
) {
    // A null icon yields a null lambda, so the private item draws neither the icon nor its spacer.
    // A null iconSize falls back to 24.dp; for example, passing 32.dp sizes both icons at 32.dp.
    val leadingIconWithHighlight =
        leadingIcon?.let { icon: Painter ->
            @Composable { color: Color ->
                Icon(
                    painter = icon,
                    contentDescription = itemName,
                    tint = color,
                    modifier = Modifier.size(iconSize ?: 24.dp)
                )
            }
        }

    val trailingIconWithHighlight =
        trailingIcon?.let { icon: Painter ->
            @Composable { color: Color ->
                Icon(
                    painter = icon,
                    contentDescription = itemName,
                    tint = color,
                    modifier = Modifier.size(iconSize ?: 24.dp)
                )
            }
        }

    CommonRowMenuItem(
        itemName = itemName,
        itemSecondaryName = itemSecondaryName,
        leadingIcon = leadingIconWithHighlight,
        trailingIcon = trailingIconWithHighlight,
        onClick = onClick,
        modifier = modifier
    )
}

/**
 * Common row menu item to display one or two strings in a column and optionally 1 or two icons
 *
 * @param itemName text to show
 * @param onClick listener fired when item is selected
 * @param modifier to apply to the item
 * @param itemSecondaryName optional string shown under the [itemName]
 * @param leadingIcon optional icon to show on the leading edge
 * @param trailingIcon optional icon to show on the trailing edge
 * @param iconSize optional size override for icons. by default they are 24.dp
 */
@Composable
fun CommonRowMenuItemIV(
    itemName: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    itemSecondaryName: String? = null,
    leadingIcon: ImageVector? = null,
    trailingIcon: ImageVector? = null,
    iconSize: Dp? = null
) {
    // This mirrors the Painter version for ImageVector icons, with the same 24.dp default and the
    // same null handling.
    val leadingIconWithHighlight =
        leadingIcon?.let { icon: ImageVector ->
            @Composable { color: Color ->
                Icon(
                    imageVector = icon,
                    contentDescription = itemName,
                    tint = color,
                    modifier = Modifier.size(iconSize ?: 24.dp)
                )
            }
        }

    val trailingIconWithHighlight =
        trailingIcon?.let { icon: ImageVector ->
            @Composable { color: Color ->
                Icon(
                    imageVector = icon,
                    contentDescription = itemName,
                    tint = color,
                    modifier = Modifier.size(iconSize ?: 24.dp)
                )
            }
        }

    CommonRowMenuItem(
        itemName = itemName,
        itemSecondaryName = itemSecondaryName,
        leadingIcon = leadingIconWithHighlight,
        trailingIcon = trailingIconWithHighlight,
        onClick = onClick,
        modifier = modifier
    )
}

/**
 * Themed Radio Button circle
 * @param isSelected selection state
 * @param onClick listener for onClick to change state
 */
@Composable
fun CommonThemedRadioButton(
    isSelected: Boolean,
    modifier: Modifier = Modifier,
    background: Color = QuabeVioTheme.colors.otMainBackground,
    borderColor: Color = QuabeVioTheme.colors.otBlackOrWhiteB3,
    selectedColor: Color = QuabeVioTheme.colors.otAccentColor,
    onClick: () -> Unit,
) {
    // The caller's modifier comes before clickable, so padding passed in lies outside the tappable
    // area. The border switches to the selected color along with the checkmark.
    Surface(
        modifier = modifier
            .clickable(onClick = onClick),
        shape = CircleShape,
        color = background,
        border = BorderStroke(1.dp, if (isSelected) selectedColor else borderColor)
    ) {
        // When unselected, the circle is empty apart from its border.
        if (isSelected) {
            Icon(
                painter = painterResource(id = R.drawable.ic_checkmark),
                contentDescription = "checkmark",
                tint = selectedColor
            )
        }
    }
}

@Composable
fun OTCheckBox(
    checked: Boolean,
    onCheckedChanged: (Boolean) -> Unit,
    checkedColor: Color,
    enabled: Boolean = true,
) {
    // The checkmark uses the caller's color on an accent box. When unchecked, the checkmark and
    // box are transparent, leaving only the border.
    Checkbox(
        checked = checked,
        onCheckedChange = onCheckedChanged,
        colors = CheckboxColors(
            checkedCheckmarkColor = checkedColor,
            uncheckedCheckmarkColor = QuabeVioTheme.colors.otTransparent,
            checkedBorderColor = QuabeVioTheme.colors.otAccentColor,
            uncheckedBorderColor = QuabeVioTheme.colors.otBlackOrWhiteB3,

            checkedBoxColor = QuabeVioTheme.colors.otAccentColor,
            uncheckedBoxColor = QuabeVioTheme.colors.otTransparent,

            disabledIndeterminateBoxColor = QuabeVioTheme.colors.otGrayedOutColor,
            disabledCheckedBoxColor = QuabeVioTheme.colors.otAccentColor66,
            disabledUncheckedBoxColor = QuabeVioTheme.colors.otGrayedOutColor,

            disabledBorderColor = QuabeVioTheme.colors.otBlackOrWhite,
            disabledIndeterminateBorderColor = QuabeVioTheme.colors.otGrayedOutColor,
            disabledUncheckedBorderColor = QuabeVioTheme.colors.otBlackOrWhiteB3
        ),
        enabled = enabled
    )
}

@Composable
fun OTHorizontalDivider(
    modifier: Modifier = Modifier,
    color: Color = QuabeVioTheme.colors.otDrawerDivider
) {

    // fillMaxWidth is appended after the caller's modifier, so the divider always spans the
    // available width.
    HorizontalDivider(
        modifier = modifier.fillMaxWidth(),
        color = color
    )
}

/**
 * OT themed switches
 *
 * @param checked is toggle on or off
 * @param onCheckedChanged listener for onCheckedChanged state
 * @param enabled whether the switch can be toggled
 */
@Composable
fun OTSwitch(
    checked: Boolean,
    onCheckedChanged: (Boolean) -> Unit,
    enabled: Boolean = true,
    modifier: Modifier = Modifier
) {
    // This is the material (not material3) Switch. Only thumb colors are themed here, and track
    // colors come from SwitchDefaults.
    Switch(
        checked = checked,
        onCheckedChange = onCheckedChanged,
        modifier = modifier,
        enabled = enabled,
        colors = SwitchDefaults.colors(
            checkedThumbColor = QuabeVioTheme.colors.otAccentColor,
            uncheckedThumbColor = QuabeVioTheme.colors.otWhiteOrGrey,
        )
    )
}

@Composable
fun VerticalDivider(
    modifier: Modifier = Modifier
) {
    // fillMaxHeight and width(1.dp) come before the caller's modifier, so a width passed in cannot
    // change the 1.dp line. The caller's modifier applies inside that size.
    Box(
        modifier = Modifier
            .fillMaxHeight()
            .width(1.dp)
            .background(color = QuabeVioTheme.colors.otDrawerDivider)
            .then(modifier)
    )
}
