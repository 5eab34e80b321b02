/*
 * Draws a tappable subscription banner card whose colours, icon and texts come from a
 * StoreHomeLocation. The current reading mode decides whether each colour is read from the dark or
 * the light field, and any missing colour becomes the theme's transparent colour.
 * BackgroundSplatter lays tinted paint-splatter images, an optional study-pack icon and the
 * subtitle with a hand-drawn arrow inside the card. When a title exists, Header is then stacked
 * over that background, offset past the icon.
 */
package quabevio.melvovio.fragments.library.views

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.absolutePadding
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.material.Icon
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import quabevio.melvovio.R
import quabevio.melvovio.common.getNonScaledSp
import quabevio.melvovio.fragments.subscriptions.data.Body
import quabevio.melvovio.fragments.subscriptions.data.DefaultSubscriptionConstants
import quabevio.melvovio.fragments.subscriptions.data.Heading
import quabevio.melvovio.fragments.subscriptions.data.StoreHomeLocation
import quabevio.melvovio.fragments.subscriptions.views.getAnnotatedStringWithTextDecorations
import quabevio.melvovio.themes.QuabeVioTheme
import quabevio.melvovio.themes.colorData.toColor
import quabevio.melvovio.util.ReadingModeThemeEnum
import quabevio.melvovio.util.ReadingModeUtils

@Composable
fun BannerSubscriptionAd(storeHome: StoreHomeLocation, onAdPress: () -> Unit) {
    // Collected with the lifecycle-aware collector, so a reading-mode change recomposes the banner
    // and swaps every colour pair at once.
    val readingMode: ReadingModeThemeEnum by ReadingModeUtils.instance.readingMode.collectAsStateWithLifecycle()
    // Only NIGHT_THEME and BLACK_THEME count as dark; every other reading mode reads the light
    // colour fields.
    val isDarkMode =
        (readingMode == ReadingModeThemeEnum.NIGHT_THEME || readingMode == ReadingModeThemeEnum.BLACK_THEME)

    val topBackgroundColorString = if (isDarkMode) storeHome.topColorDark else storeHome.topColor
    // A null string falls back to transparent even if the other variant is set; for example, dark
    // mode with topColorDark null gives a transparent top band although topColor exists.
    val topBackgroundColor: Color = topBackgroundColorString?.let { toColor(it) } ?: QuabeVioTheme.colors.otTransparent

    val midBackgroundColorString = if (isDarkMode) storeHome.midColorDark else storeHome.midColor
    val midBackgroundColor: Color = midBackgroundColorString?.let { toColor(it) } ?: QuabeVioTheme.colors.otTransparent

    val lowerBackgroundColorString = if (isDarkMode) storeHome.lowerColorDark else storeHome.lowerColor
    val lowerBackgroundColor: Color = lowerBackgroundColorString?.let { toColor(it) } ?: QuabeVioTheme.colors.otTransparent

    // If this is null, BackgroundSplatter draws no icon, but the title still keeps its fixed start
    // offset.
    val studyPackIcon = DefaultSubscriptionConstants.getStudyPackIconForFlavor(storeHome.flavor)

    // The Int overload is a percentage, so each corner radius is 10% of the card's shorter side.
    val shape = RoundedCornerShape(10)
    // The card background and the splatter Surface both use the top colour, so any area not
    // covered by a splatter shows that colour.
    Card(modifier = Modifier.clickable { onAdPress() }, shape = shape, backgroundColor = topBackgroundColor) {
        Column(modifier = Modifier.fillMaxWidth(), verticalArrangement = Arrangement.Bottom, horizontalAlignment = Alignment.Start) {
            // Emitted before the header so the header is drawn above it.
            BackgroundSplatter(studyPackIcon, topBackgroundColor, midBackgroundColor, lowerBackgroundColor, storeHome.subtitle, isDarkMode)
        }
        // The header is drawn on top of the background splatter
        if (storeHome.title != null) {
            // The intrinsic sizes shrink this column to the title's own size instead of filling
            // the card.
            Column(modifier = Modifier
                .width(IntrinsicSize.Max)
                .height(IntrinsicSize.Min)
                .padding(10.dp), verticalArrangement = Arrangement.SpaceBetween, horizontalAlignment = Alignment.Start) {

                // The 53dp start padding plus the outer 10dp places the title 63dp from the left
                // edge, just past the 60dp study-pack icon.
                Column(modifier = Modifier.padding(start = 53.dp), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
                    Row(modifier = Modifier, horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Top) {
                        // The title was null-checked just above, so the non-null assertion holds
                        // here.
                        Header(storeHome.title!!, isDarkMode)
                    }
                }
            }
        }
    }
}

@Composable
private fun HandDrawnArrowText(body: Body?, isDarkMode: Boolean) {
    Row(modifier = Modifier
        .fillMaxWidth()
        .height(IntrinsicSize.Min), horizontalArrangement = Arrangement.End, verticalAlignment = Alignment.Top) {
        // A null body also yields transparent, and that colour tints the arrow too, so without a
        // subtitle the arrow is invisible but still takes its space.
        val textColor: Color = if (isDarkMode) {
            body?.textDarkColor?.let { toColor(it) }
        } else {
            body?.textColor?.let { toColor(it) }
        } ?: QuabeVioTheme.colors.otTransparent

        if (body != null) {
            // Missing text or decorations become an empty string or list, so the annotated-string
            // helper always receives non-null input.
            val text = body.text ?: ""
            val textDecorations = body.textDecorations ?: emptyList()
            // The text is limited to one line so a long subtitle cannot push the arrow onto a
            // second row.
            Text(
                text = getAnnotatedStringWithTextDecorations(text, textDecorations),
                modifier = Modifier
                    .height(IntrinsicSize.Max)
                    .absolutePadding(right = 2.dp),
                color = textColor,
                fontSize = getNonScaledSp(13),
                fontWeight = FontWeight.W400,
                fontFamily = QuabeVioTheme.typography.sourceSansPro,
                maxLines = 1
            )
        }
        // With the row's height at IntrinsicSize.Min, fillMaxHeight makes the arrow exactly as
        // tall as the text line.
        Icon(painter = painterResource(id = R.drawable.ic_subscription_ad_arrow_hand_drawn), contentDescription = null, modifier = Modifier.fillMaxHeight(), tint = textColor)
    }
}

@Composable
private fun BackgroundSplatter(
    studyPackIcon: Int?,
    topBgColor: Color,
    midColor: Color,
    lowerColor: Color,
    subtitle: Body?,
    isDarkMode: Boolean
) {
    Surface(modifier = Modifier.padding(0.dp), color = topBgColor) {

        // Children of this Box stack in order: mid splatter, lower splatter, then the
        // icon-and-subtitle row on top.
        Box(modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.BottomStart) {

            Box(modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.BottomStart) {
                // The mid splatter is anchored bottom-start, stretched with FillBounds over 70% of
                // the height and recoloured by the tint.
                Image(painter = painterResource(id = R.drawable.ic_banner_sub_ad_mid_paint_splatter),
                    contentDescription = null,
                    modifier = Modifier
                        .fillMaxWidth()
                        .fillMaxHeight(.7f),
                    contentScale = ContentScale.FillBounds,
                    colorFilter = ColorFilter.tint(midColor)
                )
            }

            Box(modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.BottomEnd) {
                // The lower splatter is anchored bottom-end at 68% height, slightly shorter than
                // the mid one, so a strip of mid colour stays visible above it.
                Image(painter = painterResource(id = R.drawable.ic_banner_sub_ad_bottom_paint_splatter),
                    contentDescription = null,
                    modifier = Modifier
                        .fillMaxWidth()
                        .fillMaxHeight(.68f),
                    contentScale = ContentScale.FillBounds,
                    colorFilter = ColorFilter.tint(lowerColor)
                )
            }

            Box(modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.BottomStart) {

                Row(modifier = Modifier
                    .fillMaxWidth()
                    .fillMaxHeight(), horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Top) {
                    // A tint of Color.Unspecified leaves the icon drawable's own colours
                    // untouched.
                    studyPackIcon?.let {
                        Icon(
                            painter = painterResource(id = it), contentDescription = null, modifier = Modifier
                                .size(60.dp)
                                .align(Alignment.CenterVertically), tint = Color.Unspecified
                        )
                    }

                    // At 89% height with bottom arrangement, the subtitle sits near the lower
                    // edge. The 15dp end padding keeps the arrow off the card's rounded right
                    // side.
                    Column(
                        modifier = Modifier
                            .fillMaxHeight(.89f)
                            .fillMaxWidth()
                            .padding(start = 0.dp, top = 0.dp, end = 15.dp, bottom = 0.dp),
                        verticalArrangement = Arrangement.Bottom,
                        horizontalAlignment = Alignment.Start
                    ) {
                        HandDrawnArrowText(subtitle, isDarkMode)
                    }
                }
            }
        }
    }
}

@Composable
private fun Header(heading: Heading, isDarkMode: Boolean) {
    // A null heading text or decoration list becomes empty, and a missing colour for the current
    // mode falls back to transparent. The title then renders but is invisible.
    val text = heading.text ?: ""
    val textDecorations = heading.textDecorations ?: emptyList()
    val textColor = if (isDarkMode) heading.textDarkColor?.let { toColor(it) } else heading.textColor?.let { toColor(it) }
    Text(
        text = getAnnotatedStringWithTextDecorations(text, textDecorations),
        color = textColor ?: QuabeVioTheme.colors.otTransparent,
        fontSize = getNonScaledSp(17),
        fontFamily = QuabeVioTheme.typography.sourceSansPro
    )
}
