/*
 * Jetpack Compose widgets for library rows that show an optional icon slot, a fixed 12dp gap and a
 * column of header and subtext, plus centred full-screen message placeholders. Variants add a
 * right-hand clickable text button, sharing the row width 3:1 with the text, or a progress bar
 * under the header. The header is either a plain Text or a badged Text in which an inline icon
 * precedes the words. No state is held here: callers pass click lambdas, progress and padding, and
 * all colours and fonts come from QuabeVioTheme.
 */
package quabevio.melvovio.fragments.library.views.common

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.text.InlineTextContent
import androidx.compose.foundation.text.appendInlineContent
import androidx.compose.material.Icon
import androidx.compose.material.LinearProgressIndicator
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.Placeholder
import androidx.compose.ui.text.PlaceholderVerticalAlign
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import quabevio.melvovio.common.getNonScaledSp
import quabevio.melvovio.themes.QuabeVioTheme
import quabevio.melvovio.themes.colorData.MelvoVioCustomColors

/**
 * The intention of this file is to centralize common "information display" widgets
 * Information display in this case is essentially just a dedicated text block, with...
 *
 * Possible Visual Items to Include:
 * - Required HeaderText
 * - Required SubText
 * - Optional (Widget) Icon
 * - Optional Button / Clickable Area (Text)
 * - Optional Progress Bar Widget
 * Arrangement Options:
 * - Left Aligned
 */

@Composable
fun InformationDisplayBadgedText(
    text: String,
    fontSize: TextUnit,
    lineHeight: TextUnit,
    fontWeight: FontWeight,
    color: Color,
    iconColor: Color,
    fontFamily: FontFamily,
    fontStyle: FontStyle,
    overflow: TextOverflow,
    modifier: Modifier = Modifier
) {
    // The string starts with an inline-content marker under the key "inlineContent", then a space
    // and the caller's text. The key must match the one in the map below. The "[icon]" alternate
    // text is only shown if no map entry matches.
    val annotatedString = buildAnnotatedString {
        appendInlineContent("inlineContent", "[icon]")
        append(" ")
        append(text)
    }

    // The placeholder reserves a 9sp by 9sp box centred on the text line, and the badge icon is
    // drawn inside it. Because the size is in sp, the badge scales with the user's font size.
    val inlineContent = mapOf("inlineContent" to InlineTextContent(
        Placeholder(
            width = 9.sp,
            height = 9.sp,
            placeholderVerticalAlign = PlaceholderVerticalAlign.TextCenter
        )) {
        // The caller's modifier is applied to this inline icon, not to the surrounding Text.
        Icon(
            painter = painterResource(QuabeVioTheme.icons.otBadge),
            contentDescription = "",
            modifier = modifier,
            tint = iconColor
        )
    })

    // Unlike the plain header branch, this Text also receives an explicit lineHeight and overflow.
    Text(
        text = annotatedString,
        color = color,
        fontSize = fontSize,
        fontStyle = fontStyle,
        fontWeight = fontWeight,
        fontFamily = fontFamily,
        lineHeight = lineHeight,
        overflow = overflow,
        inlineContent = inlineContent
    )
}

//Centralized header text
@Composable
fun InformationDisplayHeaderText(headerText: String, showBadge: Boolean = false) {
    // Both branches use 18sp, W600 and the same colour. Only the badged branch sets a lineHeight,
    // taken from getNonScaledSp(18), and TextOverflow.Visible.
    if (showBadge) {
        InformationDisplayBadgedText(
            text = headerText,
            fontSize = 18.sp,
            lineHeight = getNonScaledSp(18),
            fontWeight = FontWeight.W600,
            color = QuabeVioTheme.colors.otBlackOrWhite,
            iconColor = MelvoVioCustomColors.OT_RED_2,
            fontFamily = QuabeVioTheme.typography.sourceSansPro,
            fontStyle = FontStyle.Normal,
            overflow = TextOverflow.Visible
        )
    } else {
        Text(
            text = headerText,
            color = QuabeVioTheme.colors.otBlackOrWhite,
            fontSize = 18.sp,
            fontWeight = FontWeight.W600,
            fontFamily = QuabeVioTheme.typography.sourceSansPro,
        )
    }
}

/**
 * The subtext has a fixed 15sp, W400 style and the B3 colour variant. No maxLines is set, so long
 * subtext wraps rather than being cut.
 */
@Composable
fun InformationDisplaySubText(subText: String) {
    Text(
        text = subText,
        color = QuabeVioTheme.colors.otBlackOrWhiteB3,
        fontSize = 15.sp,
        fontWeight = FontWeight.W400,
        fontFamily = QuabeVioTheme.typography.sourceSansPro,
    )
}

/**
 * The message appears 100dp below the top with 16dp side margins. The Text fills the width and
 * centres its lines, so it reads as horizontally centred even though the Box aligns to TopStart.
 */
@Composable
fun LibrarySimpleFillScreenWithMessageText(
    message: String
) {
        Box(
            modifier = Modifier
                .fillMaxSize()
                .padding(top = 100.dp)
                .padding(horizontal = 16.dp),
            contentAlignment = Alignment.TopStart
        ) {
            Text(
                text = message,
                modifier = Modifier
                    .fillMaxWidth(),
                color = QuabeVioTheme.colors.otBlackOrWhite8A,
                fontSize = 18.sp,
                fontFamily = QuabeVioTheme.typography.sourceSansPro,
                textAlign = TextAlign.Center
            )
        }
}

/**
 * This mirrors the single-message version, but has no horizontal padding and stacks an 18sp
 * message over a 15sp subtext in the same colour.
 */
@Composable
fun LibrarySimpleFillScreenWithMessageTextAndSubtext(
    message: String,
    subtext: String
) {
    Box(
        modifier = Modifier
            .fillMaxSize()
            .padding(top = 100.dp),
        contentAlignment = Alignment.TopStart
    ) {
        Column {
            Text(
                text = message,
                modifier = Modifier
                    .fillMaxWidth(),
                color = QuabeVioTheme.colors.otBlackOrWhite8A,
                fontSize = 18.sp,
                fontFamily = QuabeVioTheme.typography.sourceSansPro,
                textAlign = TextAlign.Center
            )

            Text(
                text = subtext,
                modifier = Modifier
                    .fillMaxWidth(),
                color = QuabeVioTheme.colors.otBlackOrWhite8A,
                fontSize = 15.sp,
                fontFamily = QuabeVioTheme.typography.sourceSansPro,
                textAlign = TextAlign.Center
            )
        }
    }
}

/**
 * This is the basic row: icon, gap, then header (optionally badged) over subtext. The whole row
 * reacts to onClick, which defaults to doing nothing.
 */
@Composable
fun SimpleInformationDisplay(
    headerText: String,
    subText: String,
    icon: @Composable () -> Unit = {},
    showBadge: Boolean = false,
    contentPadding: PaddingValues = PaddingValues(horizontal = 0.dp, vertical = 0.dp),
    onClick: () -> Unit = { }
) {

    // Padding is applied before clickable, so the touch and ripple area covers only the content
    // inside contentPadding. The Row wraps its content rather than filling the width.
    Row(
        modifier = Modifier
            .padding(contentPadding)
            .clickable(onClick = onClick),
        horizontalArrangement = Arrangement.Start
    ) {

        Box(Modifier.align(Alignment.CenterVertically)) {
            icon()
        }

        // The 12dp gap is always added, so with the default empty icon the text is still indented
        // by 12dp.
        Spacer(modifier = Modifier.width(12.dp))

        Column(Modifier.align(Alignment.CenterVertically)) {
            InformationDisplayHeaderText (headerText, showBadge)
            InformationDisplaySubText(subText)
        }
    }
}

/**
 * Unlike SimpleInformationDisplay, only the button text is clickable; the row itself is not.
 */
@Composable
fun SimpleInformationDisplayWithActionButton(
    headerText: String,
    subText: String,
    icon: @Composable () -> Unit = {},
    buttonText: String,
    buttonColor: Color,
    onButtonClick: () -> Unit = { },
    showBadge: Boolean = false,
    contentPadding: PaddingValues = PaddingValues(horizontal = 0.dp, vertical = 0.dp)
) {
    // The outer Row fills the width minus contentPadding. For example, with 400dp available, the
    // left part (weight 3) gets 300dp and the button part (weight 1) gets 100dp.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(contentPadding),
        horizontalArrangement = Arrangement.SpaceBetween
    ) {

        Row(
            modifier = Modifier
                .weight(3f)
                .align(Alignment.CenterVertically),
            horizontalArrangement = Arrangement.Start
        ) {

            Box(Modifier.align(Alignment.CenterVertically)) {
                icon()
            }

            Spacer(modifier = Modifier.width(12.dp))

            Column(Modifier.align(Alignment.CenterVertically)) {
                InformationDisplayHeaderText (headerText, showBadge)
                InformationDisplaySubText(subText)
            }
        }

        Row(
            modifier = Modifier
                .weight(1f)
                .align(Alignment.CenterVertically),
            horizontalArrangement = Arrangement.End
        ) {
            // The 4dp vertical padding comes before clickable, so it enlarges the layout but not
            // the touch area. Arrangement.End and TextAlign.Right both keep the label at the right
            // edge.
            Text(
                text = buttonText,
                modifier = Modifier
                    .padding(vertical = 4.dp)
                    .clickable(onClick = onButtonClick)
                    .align(Alignment.CenterVertically),
                color = buttonColor,
                fontSize = 16.sp,
                fontFamily = QuabeVioTheme.typography.sourceSansPro,
                textAlign = TextAlign.Right
            )
        }
    }
}

/**
 * The header is always shown without a badge, and there is no subtext. The progress value is
 * passed straight to the Material LinearProgressIndicator, which draws a fraction between 0 and 1.
 */
@Composable
fun SimpleInformationDisplayWithProgressBar(
    headerText: String,
    icon: @Composable () -> Unit = {},
    progress: Float,
    contentPadding: PaddingValues = PaddingValues(horizontal = 0.dp, vertical = 0.dp),
    maxWidth: Dp = 295.dp
) {

    Row(
        modifier = Modifier
            .padding(contentPadding),
        horizontalArrangement = Arrangement.Start
    ) {

        Box(Modifier.align(Alignment.CenterVertically)) {
            icon()
        }

        Spacer(modifier = Modifier.width(12.dp))

        Column(Modifier.align(Alignment.CenterVertically)) {
            InformationDisplayHeaderText(headerText)

            // widthIn(max) comes before fillMaxWidth, so the bar fills the space available but no
            // more than maxWidth. With the 295dp default, 400dp of room gives a 295dp bar and
            // 200dp gives a 200dp bar. Any headerText wider than the bar also widens the Column.
            LinearProgressIndicator(
                progress = progress,
                modifier = Modifier
                    .widthIn(max = maxWidth)
                    .fillMaxWidth(),
                color = QuabeVioTheme.colors.otWhiteOrBlack,
                backgroundColor = QuabeVioTheme.colors.otBlackOrWhiteB3
            )
        }
    }
}

/**
 * The layout is the same as SimpleInformationDisplayWithActionButton, but the texts are styled
 * inline, smaller and truncated, and there is no badge option. Capping the left part at 3/4 of the
 * width is what lets the ellipsis take effect on long titles.
 */
@Composable
fun SimpleLibraryItemListDisplayWithActionButton(
    headerText: String,
    subText: String,
    icon: @Composable () -> Unit = {},
    buttonText: String,
    buttonColor: Color,
    onButtonClick: () -> Unit = { },
    contentPadding: PaddingValues = PaddingValues(horizontal = 0.dp, vertical = 0.dp)
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(contentPadding),
        horizontalArrangement = Arrangement.SpaceBetween
    ) {

        Row(
            modifier = Modifier
                .weight(3f)
                .align(Alignment.CenterVertically),
            horizontalArrangement = Arrangement.Start
        ) {

            Box(Modifier.align(Alignment.CenterVertically)) {
                icon()
            }

            Spacer(modifier = Modifier.width(12.dp))

            Column(Modifier.align(Alignment.CenterVertically)) {
                // The header is 14sp W400 and allows up to two lines before an ellipsis. This
                // differs from the 18sp W600 of InformationDisplayHeaderText.
                Text(
                    text = headerText,
                    color = QuabeVioTheme.colors.otBlackOrWhite,
                    fontSize = 14.sp,
                    fontWeight = FontWeight.W400,
                    fontFamily = QuabeVioTheme.typography.sourceSansPro,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 2,
                )
                // The subtext is 13sp and limited to a single ellipsized line, whereas
                // InformationDisplaySubText wraps freely.
                Text(
                    text = subText,
                    color = QuabeVioTheme.colors.otBlackOrWhiteB3,
                    fontSize = 13.sp,
                    fontWeight = FontWeight.W400,
                    fontFamily = QuabeVioTheme.typography.sourceSansPro,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                )
            }
        }

        Row(
            modifier = Modifier
                .weight(1f)
                .align(Alignment.CenterVertically),
            horizontalArrangement = Arrangement.End
        ) {
            // This button label has the same padding-before-clickable order as above, so only the
            // text itself, without the 4dp vertical padding, responds to taps.
            Text(
                text = buttonText,
                modifier = Modifier
                    .padding(vertical = 4.dp)
                    .clickable(onClick = onButtonClick)
                    .align(Alignment.CenterVertically),
                color = buttonColor,
                fontSize = 16.sp,
                fontFamily = QuabeVioTheme.typography.sourceSansPro,
                textAlign = TextAlign.Right
            )
        }
    }
}
