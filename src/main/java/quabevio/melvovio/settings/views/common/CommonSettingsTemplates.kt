/*
 * Composable building blocks for settings screens: clickable rows with a title, an optional second
 * line, optional leading and trailing icon slots or a chevron, plus a header, a footer and a
 * rounded group surface. Each row keeps its own MutableInteractionSource and reads its pressed
 * state from it. Because the ripple indication is turned off, the row shows a press by swapping
 * its background and text colors from QuabeVioTheme. Icon slots receive the same pressed flag so
 * callers can recolor icons to match the text. The unpressed row background matches the
 * SettingGroup surface color, so rows blend into a group.
 */
package quabevio.melvovio.settings.views.common

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ChevronRight
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import quabevio.melvovio.themes.QuabeVioTheme

/**
 * Plain row showing the title and an optional second line, with nothing at the trailing end and
 * content packed from the start.
 */
@Composable
fun BasicSettingItem(itemName: String, secondaryText: String? = null, onClick: () -> Unit) {
    // remember keeps one source across recompositions; clickable writes press interactions into it
    // and collectIsPressedAsState reads them, so both must share this instance or pressed would
    // never turn true.
    val source = remember { MutableInteractionSource() }
    // pressed is true only while a press is in progress, and each change recomposes the row with
    // the other color set.
    val pressed by source.collectIsPressedAsState()
    // When unpressed, the row uses the same tertiary background as SettingGroup, so only a pressed
    // row stands out, in the accent color.
    val pressedBackground =
        if (pressed) QuabeVioTheme.colors.otAccentColor else QuabeVioTheme.colors.otTertiaryBackground
    val foregroundColor =
        if (pressed) QuabeVioTheme.colors.otForegroundForAccentBg else QuabeVioTheme.colors.otMainForeground
    val secondaryColor =
        if (pressed) QuabeVioTheme.colors.otForegroundForAccentBg else QuabeVioTheme.colors.themeBlackOrWhiteColor

    // clickable and background come before padding, so the 16dp side insets are also tappable and
    // colored. heightIn(54.dp) is a minimum height, so a wrapped title or a second line can make
    // the row taller.
    Row(
        modifier = Modifier
            .clickable(onClick = onClick, indication = null, interactionSource = source)
            .background(pressedBackground)
            .fillMaxWidth()
            .heightIn(54.dp)
            .padding(horizontal = 16.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
            Text(
                itemName, color = foregroundColor, fontSize = 16.sp,
                fontFamily = QuabeVioTheme.typography.sourceSansPro
            )
            // The second line is emitted only for non-null text; an empty string still gets a line
            // of its own.
            if (secondaryText != null) {
                Text(
                    secondaryText, color = secondaryColor, fontSize = 14.sp,
                    fontFamily = QuabeVioTheme.typography.sourceSansPro, lineHeight = 16.sp
                )
            }
        }
    }
}

/**
 * Same as BasicSettingItem plus a trailing chevron and an enabled flag that dims the text and
 * blocks taps.
 */
@Composable
fun BasicSettingItemWithArrow(itemName: String, secondaryText: String? = null, onClick: () -> Unit, enabled: Boolean = true) {
    val source = remember { MutableInteractionSource() }
    val pressed by source.collectIsPressedAsState()
    val pressedBackground =
        if (pressed) QuabeVioTheme.colors.otAccentColor else QuabeVioTheme.colors.otTertiaryBackground
    // Pressed is checked first, then disabled, then the normal color. A disabled row never reports
    // a press because clickable is disabled, so in practice the dim otBlackOrWhite54 branch always
    // applies when enabled is false.
    val foregroundColor =
        if (pressed) QuabeVioTheme.colors.otForegroundForAccentBg
        else if (!enabled) QuabeVioTheme.colors.otBlackOrWhite54 else QuabeVioTheme.colors.otMainForeground
    val secondaryColor =
        if (pressed) QuabeVioTheme.colors.otForegroundForAccentBg
        else if (!enabled) QuabeVioTheme.colors.otBlackOrWhite54
        else QuabeVioTheme.colors.otBlackOrWhiteB3

    Row(
        modifier = Modifier
            .clickable(onClick = onClick, indication = null, interactionSource = source, enabled = enabled)
            .background(pressedBackground)
            .fillMaxWidth()
            .heightIn(54.dp)
            .padding(horizontal = 16.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // weight(1f) gives the text all width left after the chevron, so long text wraps instead
        // of pushing the chevron off the row's end.
        Column(modifier = Modifier.weight(1f), verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start) {
            Text(
                itemName, color = foregroundColor, fontSize = 16.sp,
                fontFamily = QuabeVioTheme.typography.sourceSansPro
            )
            if (secondaryText != null) {
                Text(
                    secondaryText, color = secondaryColor, fontSize = 14.sp,
                    fontFamily = QuabeVioTheme.typography.sourceSansPro, lineHeight = 16.sp
                )
            }
        }
        // The chevron is tinted with the title color, so it dims when disabled and turns the
        // accent-foreground color when pressed.
        Icon(
            imageVector = Icons.Default.ChevronRight,
            contentDescription = "chevron_right",
            tint = foregroundColor,
        )
    }
}

/**
 * Row with a caller-supplied leading icon before the text; the icon lambda receives pressed so it
 * can switch colors along with the title.
 */
@Composable
fun BasicSettingItemWithIcon(itemName: String,
                             secondaryText: String? = null,
                             onClick: () -> Unit,
                             leadingIcon: @Composable (Boolean) -> Unit) {
    val source = remember { MutableInteractionSource() }
    val pressed by source.collectIsPressedAsState()
    val pressedBackground =
        if (pressed) QuabeVioTheme.colors.otAccentColor else QuabeVioTheme.colors.otTertiaryBackground
    val foregroundColor =
        if (pressed) QuabeVioTheme.colors.otForegroundForAccentBg else QuabeVioTheme.colors.otMainForeground
    val secondaryColor =
        if (pressed) QuabeVioTheme.colors.otForegroundForAccentBg else QuabeVioTheme.colors.themeBlackOrWhiteColor

    Row(
        modifier = Modifier
            .clickable(onClick = onClick, indication = null, interactionSource = source)
            .background(pressedBackground)
            .fillMaxWidth()
            .heightIn(54.dp)
            .padding(horizontal = 16.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Leading icon
        leadingIcon(pressed)
        // Fixed 15dp gap between the leading icon and the text.
        Spacer(modifier = Modifier.width(15.dp))

        // No weight here, so the column is only as wide as its text, which is fine because nothing
        // follows it in the row.
        Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
            Text(
                itemName, color = foregroundColor, fontSize = 16.sp,
                fontFamily = QuabeVioTheme.typography.sourceSansPro
            )
            if (secondaryText != null) {
                Text(
                    secondaryText, color = secondaryColor, fontSize = 14.sp,
                    fontFamily = QuabeVioTheme.typography.sourceSansPro, lineHeight = 16.sp
                )
            }
        }
    }
}

/**
 * Leading icon, text and a trailing chevron. leadingIcon defaults to an empty lambda, but the 15dp
 * spacer is still emitted, so text is indented even without an icon.
 */
@Composable
fun BasicSettingItemWithIconAndArrow(itemName: String, onClick: () -> Unit, leadingIcon: @Composable (Boolean) -> Unit = {},
                                     secondaryText: String? = null, color: Color? = null) {
    val source = remember { MutableInteractionSource() }
    val pressed by source.collectIsPressedAsState()
    val pressedBackground =
        if (pressed) QuabeVioTheme.colors.otAccentColor else QuabeVioTheme.colors.otTertiaryBackground
    val foregroundColor =
        if (pressed) QuabeVioTheme.colors.otForegroundForAccentBg else QuabeVioTheme.colors.otMainForeground
    // Parsed as if pressed then accent-foreground else (color ?: otBlackOrWhiteB3). With color =
    // Red the second line is red at rest and accent-foreground while pressed; with color null it
    // is otBlackOrWhiteB3 at rest.
    val secondaryColor =
        if (pressed) QuabeVioTheme.colors.otForegroundForAccentBg else color ?: QuabeVioTheme.colors.otBlackOrWhiteB3

    Row(
        modifier = Modifier
            .clickable(onClick = onClick, indication = null, interactionSource = source)
            .background(pressedBackground)
            .fillMaxWidth()
            .heightIn(54.dp)
            .padding(horizontal = 16.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The inner row is weighted to take the width left after the chevron, and the outer
        // SpaceBetween pins the chevron to the end.
        Row(
            modifier = Modifier.weight(1f),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Leading icon
            leadingIcon(pressed)
            Spacer(modifier = Modifier.width(15.dp))

            Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
                Text(
                    itemName, color = foregroundColor, fontSize = 16.sp,
                    fontFamily = QuabeVioTheme.typography.sourceSansPro
                )
                if (secondaryText != null) {
                    Text(
                        secondaryText, color = secondaryColor, fontSize = 14.sp,
                        fontFamily = QuabeVioTheme.typography.sourceSansPro, lineHeight = 16.sp
                    )
                }
            }
        }

        // Trailing icon
        Icon(
            imageVector = Icons.Default.ChevronRight,
            contentDescription = "chevron_right",
            tint = foregroundColor,
        )
    }
}

/**
 * Leading and trailing icon slots, both fed the pressed flag; the secondary color override works
 * as in BasicSettingItemWithIconAndArrow.
 */
@Composable
fun BasicSettingItemWithIconAndTrailingIcon(itemName: String, onClick: () -> Unit, leadingIcon: @Composable (Boolean) -> Unit,
                                            trailingIcon: @Composable (Boolean) -> Unit, secondaryText: String? = null,
                                            color: Color? = null) {
    val source = remember { MutableInteractionSource() }
    val pressed by source.collectIsPressedAsState()
    val pressedBackground =
        if (pressed) QuabeVioTheme.colors.otAccentColor else QuabeVioTheme.colors.otTertiaryBackground
    val foregroundColor =
        if (pressed) QuabeVioTheme.colors.otForegroundForAccentBg else QuabeVioTheme.colors.otMainForeground
    val secondaryColor =
        if (pressed) QuabeVioTheme.colors.otForegroundForAccentBg else color ?: QuabeVioTheme.colors.otBlackOrWhiteB3

    Row(
        modifier = Modifier
            .clickable(onClick = onClick, indication = null, interactionSource = source)
            .background(pressedBackground)
            .fillMaxWidth()
            .heightIn(54.dp)
            .padding(horizontal = 16.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Row(
            modifier = Modifier.weight(1f),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Leading icon
            leadingIcon(pressed)
            Spacer(modifier = Modifier.width(15.dp))

            // weight(1f) inside the inner row makes the text fill what is left after the leading
            // icon and spacer, so it wraps there instead of growing into the trailing icon;
            // then(Modifier) adds nothing.
            Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start,
                modifier = Modifier.weight(1f)
                    .then(Modifier)) {
                // The title is capped at two lines; with the default overflow of Text, anything
                // beyond is clipped.
                Text(
                    itemName, color = foregroundColor, fontSize = 16.sp,
                    fontFamily = QuabeVioTheme.typography.sourceSansPro, maxLines = 2
                )
                if (secondaryText != null) {
                    Text(
                        secondaryText, color = secondaryColor, fontSize = 14.sp,
                        fontFamily = QuabeVioTheme.typography.sourceSansPro, lineHeight = 16.sp
                    )
                }
            }
        }

        // Trailing icon
        trailingIcon(pressed)
    }
}

/**
 * Row with text and a caller-supplied trailing icon; family sets the font of both text lines,
 * defaulting to the theme's sourceSansPro.
 */
@Composable
fun BasicSettingItemWithTrailingIcon(itemName: String,
                                     secondaryText: String? = null,
                                     onClick: () -> Unit,
                                     trailingIcon: @Composable (Boolean) -> Unit,
                                     family: FontFamily = QuabeVioTheme.typography.sourceSansPro) {
    val source = remember { MutableInteractionSource() }
    val pressed by source.collectIsPressedAsState()
    val pressedBackground =
        if (pressed) QuabeVioTheme.colors.otAccentColor else QuabeVioTheme.colors.otTertiaryBackground
    val foregroundColor =
        if (pressed) QuabeVioTheme.colors.otForegroundForAccentBg else QuabeVioTheme.colors.otMainForeground
    // The second line uses themeBlackOrWhiteColor at rest, unlike the otBlackOrWhiteB3 used by the
    // arrow and override variants.
    val secondaryColor =
        if (pressed) QuabeVioTheme.colors.otForegroundForAccentBg else QuabeVioTheme.colors.themeBlackOrWhiteColor

    Row(
        modifier = Modifier
            .clickable(onClick = onClick, indication = null, interactionSource = source)
            .background(pressedBackground)
            .fillMaxWidth()
            .heightIn(54.dp)
            .padding(horizontal = 16.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The weighted column takes the space left after the trailing icon, so the icon stays at
        // the row's end.
        Column(modifier = Modifier.weight(1f), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
            Text(
                itemName, color = foregroundColor, fontSize = 16.sp,
                fontFamily = family
            )
            if (secondaryText != null) {
                Text(
                    secondaryText, color = secondaryColor, fontSize = 14.sp,
                    fontFamily = family, lineHeight = 16.sp
                )
            }
        }

        // Trailing icon
        trailingIcon(pressed)
    }
}

/**
 * Small 12sp note text; the caller positions it with modifier, and it has no click handling.
 */
@Composable
fun SettingFooter(text: String, modifier: Modifier = Modifier) {
    Text(text=text, fontSize = 12.sp, color = QuabeVioTheme.colors.otDisplaySettingsForeground,
        fontFamily = QuabeVioTheme.typography.sourceSansPro, modifier = modifier, lineHeight=16.sp)
}

/**
 * Content is placed on a Surface with 5dp rounded corners in the same tertiary color as unpressed
 * rows. Surface clips to its shape, so a pressed row's accent background is rounded at the group's
 * corners. Surface lays its content out like a Box, so several rows must be wrapped in a Column by
 * the caller or they are drawn on top of each other.
 */
@Composable
fun SettingGroup(modifier: Modifier = Modifier, content: @Composable () -> Unit) {
    // Positional arguments are modifier, shape and color, in that order.
    Surface(modifier, RoundedCornerShape(5.dp), QuabeVioTheme.colors.otTertiaryBackground) {
        content()
    }
}

/**
 * Section title at 14sp, in the same color and line height as the footer text but larger.
 */
@Composable
fun SettingHeader(header: String, modifier: Modifier = Modifier) {
    Text(header, fontSize = 14.sp, color = QuabeVioTheme.colors.otDisplaySettingsForeground,
        fontFamily = QuabeVioTheme.typography.sourceSansPro, lineHeight = 16.sp,
        modifier = modifier)
}
