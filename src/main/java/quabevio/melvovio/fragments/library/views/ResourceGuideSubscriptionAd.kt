/*
 * Draws a fixed-height promotional card whose wording and colors all come from a
 * ResourceGuideLocation. ResourceGuideSubscriptionAd reads the current reading mode once per
 * composition and uses it to choose either the dark or the light color string for each slot. A
 * null string falls back to the theme's otTransparent color, and the resolved colors are passed
 * down to the private composables. The top half shows the header, the subtext and a Hide link
 * wired to onCancel. The bottom half stacks two tinted paint images, with an action label and a
 * "+" pill over them, and a tap on the card calls onOk.
 */
package quabevio.melvovio.fragments.library.views

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.ClickableText
import androidx.compose.material3.Card
import androidx.compose.material3.CardColors
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle

import quabevio.melvovio.R
import quabevio.melvovio.fragments.subscriptions.data.Body
import quabevio.melvovio.fragments.subscriptions.data.Heading
import quabevio.melvovio.fragments.subscriptions.data.ResourceGuideLocation
import quabevio.melvovio.fragments.subscriptions.views.getAnnotatedStringWithTextDecorations
import quabevio.melvovio.themes.QuabeVioTheme
import quabevio.melvovio.themes.colorData.toColor
import quabevio.melvovio.util.ReadingModeThemeEnum
import quabevio.melvovio.util.ReadingModeUtils

/**
 * Fills the space it is given with backgroundColor and layers two tinted drawables with the action
 * button on top. Children of a Box draw in order, so the mid paint sits under the lower paint, and
 * the button is drawn last.
 */
@Composable
private fun BackgroundSplatter(
    backgroundColor: Color,
    midColor : Color,
    lowerColor : Color,
    actionText: Body?,
    plusButtonColor: Color,
    plusTextColor: Color,
    isDark: Boolean,
) {
    Surface(
        modifier = Modifier
            .fillMaxHeight()
            .fillMaxWidth()
            .padding(0.dp),
        color = backgroundColor
    ) {
        Box(
            modifier = Modifier.fillMaxHeight().fillMaxWidth(),
            contentAlignment = Alignment.BottomStart
        ) {
            Box(
                modifier = Modifier.fillMaxHeight().fillMaxWidth(),
                contentAlignment = Alignment.BottomStart
            ) {
                // Confined to the bottom 80% of the height; FillBounds stretches the drawable to
                // those bounds without keeping its aspect ratio, and the tint recolors it with
                // midColor.
                Image(
                    painter = painterResource(id = R.drawable.ic_resource_guid_mid_paint),
                    contentDescription = null,
                    modifier = Modifier.fillMaxWidth().fillMaxHeight(0.8f),
                    colorFilter = ColorFilter.tint(midColor),
                    contentScale = ContentScale.FillBounds
                )
            }
            Box(
                modifier = Modifier
                    .fillMaxHeight()
                    .fillMaxWidth(),
                contentAlignment = Alignment.BottomEnd
            ) {
                // Covers the full area and is drawn after the mid paint, so wherever this drawable
                // is opaque it hides the mid layer.
                Image(
                    painter = painterResource(id = R.drawable.ic_resource_guide_sub_ad_bottom_paint),
                    contentDescription = null,
                    modifier =
                        Modifier.fillMaxHeight().fillMaxWidth(),
                    colorFilter = ColorFilter.tint(lowerColor),
                    contentScale = ContentScale.FillBounds
                )

                // The BottomEnd alignment places this 80%-high column at the bottom, and
                // Arrangement.Top puts the button at its top. For a 50dp-tall splatter, the button
                // starts 10dp below the top edge, pinned to the right.
                Column(
                    modifier = Modifier.fillMaxWidth().fillMaxHeight(0.8f),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.End
                ) {
                    ExpandStudyCenterButton(actionText, plusButtonColor, plusTextColor, isDark)
                }
            }
        }
    }
}

/**
 * Shows an optional one-line label followed by a "+" pill; when actionText is null, only the 3dp
 * spacer and the pill appear.
 */
@Composable
private fun ExpandStudyCenterButton(
    actionText: Body?,
    plusButtonColor: Color,
    plusTextColor : Color,
    isDarkMode: Boolean
) {
    Row(
        modifier = Modifier.padding(end= 10.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top,
    ) {
        // A null text becomes an empty string and null decorations an empty list, so the
        // decoration helper always receives non-null arguments.
        actionText?.let { e ->
            val str = e.text ?: ""
            val decorations = e.textDecorations ?: listOf()
            val annotatedStringWithTextDecorations = getAnnotatedStringWithTextDecorations(str, decorations)
            // Dark mode reads textDarkColor, otherwise textColor; a missing value for the chosen
            // mode falls back to otTransparent rather than to the other mode's color.
            val colorStr = if (isDarkMode) e.textDarkColor else e.textColor
            val textColor = colorStr?.toColor() ?: QuabeVioTheme.colors.otTransparent
            Text(
                text = annotatedStringWithTextDecorations,
                color = textColor,
                fontSize = 14.sp,
                fontWeight = FontWeight.W600,
                fontFamily = QuabeVioTheme.typography.sourceSansPro,
                maxLines = 1
            )
        }

        Spacer(modifier = Modifier.width(3.dp))
        // An integer passed to RoundedCornerShape is read as a percentage of the shape's size,
        // which rounds the small box into a pill behind the "+".
        Box(
            modifier = Modifier.background(plusButtonColor, shape = RoundedCornerShape(85)),
            contentAlignment = Alignment.Center
        ) {
            Text(
                text = "+",
                modifier = Modifier.padding(horizontal = 10.dp, vertical = 1.dp),
                color = plusTextColor,
                fontSize = 14.sp,
                fontWeight = FontWeight.W600,
                fontFamily = QuabeVioTheme.typography.sourceSansPro
            )
        }
    }
}

/**
 * Resolves the heading text, decorations and mode-specific color the same way as the action label,
 * but draws it at 16sp with no explicit weight.
 */
@Composable
private fun Header(header: Heading, isDarkMode: Boolean) {
    val str = header.text ?: ""
    val decorations = header.textDecorations ?: listOf()
    val annotatedStringWithTextDecorations = getAnnotatedStringWithTextDecorations(str, decorations)
    val colorStr = if (isDarkMode) header.textDarkColor else header.textColor
    val textColor = colorStr?.toColor() ?: QuabeVioTheme.colors.otTransparent
    Text(
        text = annotatedStringWithTextDecorations,
        color = textColor,
        fontSize = 16.sp,
        fontFamily = QuabeVioTheme.typography.sourceSansPro,
        maxLines = 1
    )
}

/**
 * Builds a single-span "Hide" label in the caller's color; the click handler ignores the tapped
 * character offset and simply invokes onHideClicked.
 */
@Composable
private fun HideButton(color: Color, onHideClicked : () -> Unit) {
    val annotatedStringBuilder = AnnotatedString.Builder()
    val spanStyle = SpanStyle(
        color = color,
        fontSize = 14.sp,
        fontWeight = FontWeight.W600,
        fontFamily = QuabeVioTheme.typography.sourceSansPro
    )
    val spanSequence = "Hide"
    // The pushed style covers everything appended after it, which here is only the word "Hide".
    annotatedStringBuilder.pushStyle(spanStyle)
    annotatedStringBuilder.append(spanSequence)

    val annotatedString = annotatedStringBuilder.toAnnotatedString()
    ClickableText(
        text = annotatedString,
        modifier = Modifier.padding(top = 2.dp, end = 10.dp),
        maxLines = 1,
        onClick = { onHideClicked() })
}

/**
 * Entry point: rgLocation supplies all text and color strings, onCancel runs when Hide is tapped,
 * and onOk runs when the card itself is tapped.
 */
@Composable
fun ResourceGuideSubscriptionAd(rgLocation: ResourceGuideLocation, onCancel : () -> Unit, onOk : () -> Unit) {
    // Collecting with the lifecycle recomposes the card whenever the reading mode changes, and
    // collection is paused while the lifecycle is below the started state.
    val currentReadingMode = ReadingModeUtils.getInstance().readingMode.collectAsStateWithLifecycle().value
    // Only NIGHT_THEME and BLACK_THEME count as dark; every other reading mode uses the light
    // color fields.
    val isDark = (currentReadingMode == ReadingModeThemeEnum.NIGHT_THEME || currentReadingMode == ReadingModeThemeEnum.BLACK_THEME)

    // Each color slot below follows the same rule: choose the dark or light string by isDark, then
    // parse it, using otTransparent when that string is null.
    val topColorStr = if (isDark) rgLocation.topColorDark else rgLocation.topColor
    val topBgColor = topColorStr?.toColor() ?: QuabeVioTheme.colors.otTransparent

    val midColorStr = if (isDark) rgLocation.midColorDark else rgLocation.midColor
    val midColor = midColorStr?.toColor() ?: QuabeVioTheme.colors.otTransparent

    val lowerColorStr = if (isDark) rgLocation.lowerColorDark else rgLocation.lowerColor
    val lowerColor = lowerColorStr?.toColor() ?: QuabeVioTheme.colors.otTransparent

    val plusBgColorStr = if (isDark) rgLocation.plusBgColorDark else rgLocation.plusBgColor
    val plusBgColor = plusBgColorStr?.toColor() ?: QuabeVioTheme.colors.otTransparent

    val plusTextColorStr = if (isDark) rgLocation.plusTextColorDark else rgLocation.plusTextColor
    val plusTextColor = plusTextColorStr?.toColor() ?: QuabeVioTheme.colors.otTransparent

    // The container, content, disabled-container and disabled-content slots are all set to
    // topBgColor; every text here passes its own color, so none relies on the content color.
    val cardColors = CardColors(topBgColor, topBgColor, topBgColor, topBgColor)

    // The height is fixed at 100dp, so the text block and the splatter share that space, and the
    // whole card surface triggers onOk.
    Card(
        modifier = Modifier
            .height(100.dp)
            .clickable { onOk() },
        shape = RoundedCornerShape(0.dp),
        colors = cardColors
    ) {
        // SpaceBetween keeps the padded text block at the top and the splatter at the bottom of
        // the card.
        Column(
            verticalArrangement = Arrangement.SpaceBetween,
            modifier = Modifier.fillMaxWidth()
        ) {
            Column(
                modifier = Modifier
                    .padding(start = 10.dp, top = 10.dp)
            ) {
                // SpaceBetween pushes the text column to the left edge and the Hide link to the
                // right edge of the full-width row.
                Row(
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.Top,
                    modifier = Modifier.fillMaxWidth()
                ) {
                    Column {
                        rgLocation.header?.let {
                            Header(it, isDark)
                        }
                        // The subtext is resolved like the header but drawn smaller and lighter,
                        // at 13sp and W400.
                        rgLocation.subtext?.let { e ->
                            val str = e.text ?: ""
                            val decorations = e.textDecorations ?: listOf()
                            val annotatedStringWithTextDecorations = getAnnotatedStringWithTextDecorations(str, decorations)
                            val colorStr = if (isDark) e.textDarkColor else e.textColor
                            val textColor = colorStr?.toColor() ?: QuabeVioTheme.colors.otTransparent
                            Text(
                                text = annotatedStringWithTextDecorations,
                                color = textColor,
                                fontSize = 13.sp,
                                fontWeight = FontWeight.W400,
                                fontFamily = QuabeVioTheme.typography.sourceSansPro,
                                maxLines = 1
                            )
                        }
                    }
                    // The Hide label reuses the lower paint color, so it matches the bottom
                    // splatter in both reading modes.
                    HideButton(lowerColor, onCancel)
                }
            }
            // In a Column, an unweighted child is measured against the height left after earlier
            // children, so fillMaxHeight here gives the splatter whatever remains of the 100dp
            // after the text block.
            Column(
                verticalArrangement = Arrangement.Bottom,
                modifier = Modifier
                    .fillMaxHeight()
                    .fillMaxWidth()
            ) {
                BackgroundSplatter(
                    topBgColor,
                    midColor,
                    lowerColor,
                    rgLocation.actionText,
                    plusBgColor,
                    plusTextColor,
                    isDark
                )
            }
        }
    }
}
