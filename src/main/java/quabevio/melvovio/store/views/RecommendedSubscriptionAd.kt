/*
 * Renders a full-size promotional card for a recommended subscription, taking its colors, title,
 * subtitle and button text from a RecommendedLocation. RecommendedSubscriptionAd reads the reading
 * mode once, reduces it to an isDarkMode flag and passes that flag to Header and
 * BackgroundSplatter. Each color there picks the dark or light variant of the same field and falls
 * back to the theme's transparent color when null. The upper column holds the text, and the lower
 * one stacks two tinted paint images with a StartTodayButton that forwards presses to onPress.
 */
package quabevio.melvovio.store.views

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardColors
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.scale
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle

import quabevio.melvovio.R
import quabevio.melvovio.common.getNonScaledSp
import quabevio.melvovio.fragments.subscriptions.data.Heading
import quabevio.melvovio.fragments.subscriptions.data.RecommendedLocation
import quabevio.melvovio.fragments.subscriptions.views.getAnnotatedStringWithTextDecorations
import quabevio.melvovio.themes.QuabeVioTheme
import quabevio.melvovio.themes.colorData.toColor
import quabevio.melvovio.util.ReadingModeThemeEnum
import quabevio.melvovio.util.ReadingModeUtils

@Composable
fun RecommendedSubscriptionAd(location: RecommendedLocation, onPress: () -> Unit) {
    // collectAsStateWithLifecycle subscribes to the reading-mode flow with lifecycle awareness, so
    // the card recomposes with the other color set when the mode changes.
    val currentMode = ReadingModeUtils.instance.readingMode.collectAsStateWithLifecycle().value
    // Only NIGHT_THEME and BLACK_THEME count as dark; every other mode reads the light-variant
    // fields such as topColor instead of topColorDark.
    val isDarkMode =
        currentMode == ReadingModeThemeEnum.NIGHT_THEME || currentMode == ReadingModeThemeEnum.BLACK_THEME
    // Missing colors fall back to transparent
    val cardColor = (if (isDarkMode) location.topColorDark else location.topColor)?.let { toColor(it) }
        ?: QuabeVioTheme.colors.otTransparent
    // All four CardColors slots share cardColor, and the corners are square; children set their
    // own text colors, so the content color does not tint them.
    Card(
        modifier = Modifier
            .fillMaxHeight()
            .fillMaxWidth(),
        shape = RoundedCornerShape(0.dp),
        colors = CardColors(
            containerColor = cardColor,
            contentColor = cardColor,
            disabledContainerColor = cardColor,
            disabledContentColor = cardColor
        )
    ) {
        // SpaceBetween over the filled height keeps the text block at the top and the splatter
        // block at the bottom, whatever the card height.
        Column(
            modifier = Modifier.fillMaxWidth().fillMaxHeight(),
            verticalArrangement = Arrangement.SpaceBetween,
            horizontalAlignment = Alignment.Start
        ) {
            Column(modifier = Modifier.padding(start = 15.dp, top = 20.dp)) {
                // A null title skips Header entirely, so only the subtitle row remains under the
                // padding.
                if (location.title != null) {
                    Header(heading = location.title, isDarkMode)
                }
                Row(
                    verticalAlignment = Alignment.Top,
                    horizontalArrangement = Arrangement.Start
                ) {
                    if (location.subtitle != null) {
                        // The subtitle is already checked for null here, yet text and decorations
                        // still default to an empty string and an empty list. The color chooses
                        // textDarkColor or textColor by isDarkMode, with transparent as the
                        // fallback.
                        Text(
                            text = getAnnotatedStringWithTextDecorations(
                                location.subtitle?.text ?: "",
                                location.subtitle?.textDecorations ?: listOf()
                            ),
                            color = (if (isDarkMode) location.subtitle.textDarkColor else location.subtitle?.textColor)
                                ?.let { toColor(it) } ?: QuabeVioTheme.colors.otTransparent,
                            fontSize = getNonScaledSp(16),
                            fontWeight = FontWeight.W400,
                            fontFamily = QuabeVioTheme.typography.sourceSansPro,
                            lineHeight = getNonScaledSp(18),
                        )
                    }
                }
            }
            Column(
                modifier = Modifier.fillMaxWidth(),
                verticalArrangement = Arrangement.Bottom,
                horizontalAlignment = Alignment.Start
            ) {
                BackgroundSplatter(location, isDarkMode, onPress)
            }
        }
    }
}

/**
 * Header safe-calls on its non-null heading: text defaults to empty, decorations to an empty list,
 * and color to transparent when the chosen variant is null. maxLines = 1 keeps a long heading to a
 * single line at 24 sp.
 */
@Composable
private fun Header(heading: Heading, isDarkMode: Boolean) {
    Text(
        text = getAnnotatedStringWithTextDecorations(heading?.text ?: "", heading?.textDecorations ?: listOf()),
        color = (if (isDarkMode) heading?.textDarkColor else heading?.textColor)?.let { toColor(it) }
            ?: QuabeVioTheme.colors.otTransparent,
        fontSize = getNonScaledSp(24),
        fontFamily = QuabeVioTheme.typography.sourceSansPro,
        lineHeight = getNonScaledSp(26),
        maxLines = 1
    )
}

/**
 * Resolves four colors the same way as cardColor: the dark or light field by isDarkMode, converted
 * with toColor, else transparent.
 */
@Composable
private fun BackgroundSplatter(location: RecommendedLocation, isDarkMode: Boolean, onPress: () -> Unit) {
    val midColor = (if (isDarkMode) location.midColorDark else location.midColor)?.let { toColor(it) }
        ?: QuabeVioTheme.colors.otTransparent
    val lowerColor = (if (isDarkMode) location.lowerColorDark else location.lowerColor)?.let { toColor(it) }
        ?: QuabeVioTheme.colors.otTransparent
    val buttonTextColor =
        (if (isDarkMode) location.buttonTextColorDark else location.buttonTextColor)?.let { toColor(it) }
            ?: QuabeVioTheme.colors.otTransparent
    val buttonBackgroundColor =
        (if (isDarkMode) location.buttonBackgroundColorDark else location.buttonBackgroundColor)?.let { toColor(it) }
            ?: QuabeVioTheme.colors.otTransparent
    Box(
        modifier = Modifier.fillMaxWidth(),
        contentAlignment = Alignment.BottomStart
    ) {
        // The mid paint is composed first, so it lies underneath. At 70% of the width and aligned
        // bottom-start, it shows only on the left side behind the lower paint.
        Box(contentAlignment = Alignment.BottomStart) {
            Image(
                painterResource(R.drawable.ic_recommended_sub_ad_mid_paint),
                contentDescription = null,
                modifier = Modifier.fillMaxWidth(.7f),
                contentScale = ContentScale.Crop,
                colorFilter = ColorFilter.tint(midColor)
            )
        }
        Box(contentAlignment = Alignment.CenterEnd) {
            // The lower paint spans the full width, scaled by 1.1 and cropped. Because it is drawn
            // after the mid paint, it overlaps it.
            Image(
                painterResource(R.drawable.ic_recommended_sub_ad_bottom_paint),
                contentDescription = null,
                modifier = Modifier.fillMaxWidth().scale(1.1f),
                contentScale = ContentScale.Crop,
                colorFilter = ColorFilter.tint(lowerColor)
            )
            // The row fills the width, and CenterEnd centers it vertically over the lower paint.
            // Its paddings start the button 142 dp from the left edge and stop it 20 dp from the
            // right.
            Row(
                modifier = Modifier.fillMaxWidth().padding(start = 142.dp).padding(end = 20.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // A null buttonText becomes an empty label. The button fills the remaining row
                // width but never exceeds 352 dp.
                StartTodayButton(
                    buttonText = location.buttonText ?: "",
                    buttonTextColor = buttonTextColor,
                    buttonBackgroundColor = buttonBackgroundColor,
                    function = onPress,
                    modifier = Modifier.widthIn(max = 352.dp).fillMaxWidth()
                )
            }
        }
    }
}

/**
 * The single positional argument of ButtonDefaults.buttonColors sets the container color, while
 * the label color is applied on the Text itself. Sizes use getNonScaledSp, as elsewhere in the
 * card.
 */
@Composable
private fun StartTodayButton(
    buttonText: String,
    buttonTextColor: Color,
    buttonBackgroundColor: Color,
    function: () -> Unit,
    modifier: Modifier = Modifier
) {
    // The lambda calls function on each click; maxLines = 1 keeps the label to one line inside the
    // 4 dp rounded shape.
    Button(
        onClick = { function() },
        shape = RoundedCornerShape(4.dp),
        colors = ButtonDefaults.buttonColors(buttonBackgroundColor),
        modifier = modifier
    ) {
        Text(
            text = buttonText,
            color = buttonTextColor,
            fontSize = getNonScaledSp(13),
            fontWeight = FontWeight.W400,
            fontFamily = QuabeVioTheme.typography.sourceSansPro,
            letterSpacing = getNonScaledSp(0),
            lineHeight = getNonScaledSp(15),
            maxLines = 1,
        )
    }
}
