/*
 * Renders one tappable drawer entry from a MainMenuLocation, picking the dark or light variant of
 * each color from the current reading mode. The layout stacks a top divider, a header row (icon,
 * one-line title, arrow), an indented block with an optional image and body text, and a paint icon
 * at the end edge. SubscriptionItemView works out isDarkTheme once and passes it to TitleText and
 * ContentText, which pick their text colors by the same rule. Any unset color falls back to the
 * theme's transparent color, so that element is drawn see-through rather than failing.
 */
package quabevio.melvovio.fragments.drawer.views.drawerScreen.drawerItems

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.absolutePadding
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle

import quabevio.melvovio.common.OTHorizontalDivider
import quabevio.melvovio.fragments.subscriptions.data.Body
import quabevio.melvovio.fragments.subscriptions.data.Heading
import quabevio.melvovio.fragments.subscriptions.data.MainMenuLocation
import quabevio.melvovio.fragments.subscriptions.views.getAnnotatedStringWithTextDecorations
import quabevio.melvovio.themes.QuabeVioTheme
import quabevio.melvovio.themes.colorData.toColor
import quabevio.melvovio.util.ReadingModeThemeEnum
import quabevio.melvovio.util.ReadingModeUtils

@Composable
fun SubscriptionItemView(mainMenu: MainMenuLocation, imageRes: Int?, onDrawerClicked: () -> Unit) {
    // Reading the flow as state makes this item recompose each time the shared reading mode emits
    // a new value.
    val readingMode by ReadingModeUtils.getInstance().readingMode.collectAsStateWithLifecycle()
    // Only NIGHT_THEME and BLACK_THEME count as dark; every other mode takes the light color
    // fields.
    val isDarkTheme = readingMode == ReadingModeThemeEnum.NIGHT_THEME || readingMode == ReadingModeThemeEnum.BLACK_THEME

    // There is no fallback between variants: in BLACK_THEME with bgColorDark null the background
    // is transparent even when bgColor is set.
    val bgColor = (if (isDarkTheme) mainMenu.bgColorDark else mainMenu.bgColor)?.toColor() ?: QuabeVioTheme.colors.otTransparent
    val iconColor = (if (isDarkTheme) mainMenu.iconColorDark else mainMenu.iconColor)?.toColor() ?: QuabeVioTheme.colors.otTransparent
    val paintColor = (if (isDarkTheme) mainMenu.paintColorDark else mainMenu.paintColor)?.toColor() ?: QuabeVioTheme.colors.otTransparent

    // Because clickable sits on the outer column, a tap anywhere in the item, including the
    // dividers and the paint icon, calls onDrawerClicked.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(bgColor)
            .clickable(onClick = onDrawerClicked),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        OTHorizontalDivider(
            modifier = Modifier
                .fillMaxWidth()
                .padding(bottom = 5.dp),
            color = QuabeVioTheme.colors.otDrawerDivider)

        Row(modifier = Modifier
            .absolutePadding(left = 16.dp, right = 10.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically) {

            Icon(
                painter = painterResource(QuabeVioTheme.icons.otSpeedometerIcon),
                contentDescription = null,
                modifier = Modifier.size(20.dp),
                tint = iconColor
            )

            Spacer(modifier = Modifier.width(16.dp))

            // weight(1f) gives the title the row's leftover width, so the arrow stays at the right
            // edge. With a null title nothing is drawn and the arrow follows the spacer directly.
            mainMenu.title?.let { title -> TitleText(title, isDarkTheme, modifier = Modifier.weight(1f)) }
            Icon(
                painter = painterResource(QuabeVioTheme.icons.otArrowHandDrawnToRightIcon),
                contentDescription = null,
                modifier = Modifier.size(32.dp),
                tint = iconColor
            )
        }

        // The 52dp left padding equals the row's 16dp padding plus the 20dp icon plus the 16dp
        // spacer. This lines the body block up under the title text.
        Column(
            modifier = Modifier
                .absolutePadding(left = 52.dp, right = 10.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start

        ) {
            OTHorizontalDivider(
                modifier = Modifier
                    .padding(vertical = 5.dp)
                    .fillMaxWidth(),
                color = QuabeVioTheme.colors.otDrawerDivider)
            Row(
                modifier = Modifier
                    .absolutePadding(right = 10.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The image is optional, but the spacer below is always added, so the body text
                // keeps a 10dp indent even when there is no image.
                if (null != imageRes) {
                    Image(
                        painter = painterResource(imageRes),
                        contentDescription = null,
                        modifier = Modifier.size(70.dp)
                    )
                }
                Spacer(modifier = Modifier.width(10.dp))

                mainMenu.body?.let { body -> ContentText(body, isDarkTheme) }
            }
        }

        // With no size modifier the icon takes the painter's own size. align(Alignment.End) places
        // it at the right edge of the full-width column.
        Icon(
            painter = painterResource(QuabeVioTheme.icons.otMenuMidSplatterPaint),
            contentDescription = null,
            modifier = Modifier
                .align(Alignment.End),
            tint = paintColor
        )
    }
}

@Composable
private fun TitleText(existingText: Heading, isDarkTheme: Boolean, modifier: Modifier) {
    // A null heading text becomes an empty string, and null decorations become an empty list, so
    // the annotated string can always be built.
    val text = existingText.text ?: ""

    val annotatedText = getAnnotatedStringWithTextDecorations(
        text,
        existingText.textDecorations ?: emptyList()
    )
    // Dark themes use the dark text color, falling back to transparent when none is set
    val textColor = (if (isDarkTheme) existingText.textDarkColor else existingText.textColor)?.toColor() ?: QuabeVioTheme.colors.otTransparent

    // One line with an ellipsis keeps a long title from pushing the arrow out of the row.
    Text(
        text = annotatedText,
        color = textColor,
        fontSize = 18.sp,
        fontFamily = QuabeVioTheme.typography.sourceSansPro,
        overflow = TextOverflow.Ellipsis,
        maxLines = 1,
        modifier= modifier
    )
}

@Composable
private fun ContentText(existingText: Body, isDarkTheme: Boolean) {
    // Body text follows the same null defaults and color rule as the title.
    val text = existingText.text ?: ""
    val annotatedText = getAnnotatedStringWithTextDecorations(
        text,
        existingText.textDecorations ?: emptyList()
    )
    val textColor = (if (isDarkTheme) existingText.textDarkColor else existingText.textColor)?.toColor() ?: QuabeVioTheme.colors.otTransparent

    // There is no maxLines here, so long body text wraps and makes the item taller.
    Text(
        text = annotatedText,
        color = textColor,
        fontSize = 14.sp,
        fontFamily = QuabeVioTheme.typography.sourceSansPro
    )
}
