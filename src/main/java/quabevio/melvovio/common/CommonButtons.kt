/*
 * Wraps Material Compose buttons in themed variants: filled, outlined and text-only. Each variant
 * comes in a text-label form and a custom-content form. Default colors and fonts are read from
 * QuabeVioTheme when the function is composed, and the caller can override them. The text-label
 * forms pass their typography parameters to one Text that is vertically centred in the button's
 * row, limited to one line with an ellipsis by default. The outlined forms set their own 2dp
 * rounded shape and 1dp border, and the text-only forms drop the fill and elevation so only the
 * content shows.
 */
package quabevio.melvovio.common

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.OutlinedButton
import androidx.compose.material.Text
import androidx.compose.material.ripple.RippleAlpha
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.LocalRippleConfiguration
import androidx.compose.material.RippleConfiguration
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import quabevio.melvovio.themes.QuabeVioTheme

/**
 * Filled button with a text label. containerColor and disabledContainerColor become Material's
 * background colors, but textColor goes straight to Text, so the label keeps its color when
 * enabled is false. contentPadding spaces everything inside the button, while textPadding adds
 * extra space around only the label.
 */
@Composable
fun OTButton(
    text: String,
    onClick: () -> Unit,
    modifier: Modifier,
    textColor: Color = QuabeVioTheme.colors.otWhiteOrBlack,
    containerColor: Color = QuabeVioTheme.colors.otAccentColor,
    disabledContainerColor: Color = QuabeVioTheme.colors.otDisabledButtonColor,
    fontSize: TextUnit = 16.sp,
    lineHeight: TextUnit = 18.sp,
    fontFamily: FontFamily? = QuabeVioTheme.typography.sourceSansPro,
    fontWeight: FontWeight? = FontWeight.W600,
    textAlign: TextAlign = TextAlign.Center,
    textDecoration: TextDecoration? = null,
    overflow: TextOverflow = TextOverflow.Ellipsis,
    letterSpacing: TextUnit = 0.sp,
    maxLines: Int = 1,
    enabled: Boolean = true,
    contentPadding: PaddingValues = ButtonDefaults.ContentPadding,
    textPadding:  PaddingValues = PaddingValues(0.dp)
) {
    Button(
        enabled = enabled,
        colors = ButtonDefaults.buttonColors(
            backgroundColor = containerColor,
            disabledBackgroundColor = disabledContainerColor
        ),
        onClick = onClick,
        contentPadding = contentPadding,
        modifier = modifier
    ) {
        // align(CenterVertically) is available because Button's content lambda runs in RowScope.
        // With maxLines 1 and Ellipsis, a long label is cut to one line ending in an ellipsis
        // instead of making the button taller.
        Text(
            text = text,
            modifier = Modifier
                .align(Alignment.CenterVertically)
                .padding(textPadding),
            color = textColor,
            fontSize = fontSize,
            fontWeight = fontWeight,
            fontFamily = fontFamily,
            letterSpacing = letterSpacing,
            textDecoration = textDecoration,
            textAlign = textAlign,
            lineHeight = lineHeight,
            overflow = overflow,
            maxLines = maxLines
        )
    }
}

/**
 * Filled button whose body the caller supplies. It runs in the button's RowScope, so it can use
 * Row modifiers such as align and weight. No contentColor is given, so Material derives the
 * content color from the background color for content that sets none.
 */
@Composable
fun OTButtonCustomContent(
    onClick: () -> Unit,
    content: @Composable RowScope.() -> Unit,
    modifier: Modifier,
    containerColor: Color = QuabeVioTheme.colors.otAccentColor,
    disabledContainerColor: Color = QuabeVioTheme.colors.otDisabledButtonColor,
    enabled: Boolean = true,
    contentPadding: PaddingValues = ButtonDefaults.ContentPadding
) {
    Button(
        enabled = enabled,
        colors = ButtonDefaults.buttonColors(
            backgroundColor = containerColor,
            disabledBackgroundColor = disabledContainerColor,
        ),
        onClick = onClick,
        contentPadding = contentPadding,
        modifier = modifier,
        content = content
    )
}

/**
 * Outlined button with a text label. Unlike OTButton it takes no contentPadding, so Material's
 * default outlined padding always applies and extraTextContentPadding pads only the label inside
 * it.
 */
@Composable
fun OTOutlinedButton(
    buttonText: String,
    onClick: () -> Unit,
    modifier: Modifier,
    textColor: Color = QuabeVioTheme.colors.otAccentColor,
    backgroundColor: Color = QuabeVioTheme.colors.otWhiteOrBlack,
    borderColor: Color = QuabeVioTheme.colors.otOutlinedButtonBorderColor,
    disabledColor: Color = QuabeVioTheme.colors.otDisabledButtonColor,
    fontSize: TextUnit = 16.sp,
    lineHeight: TextUnit = 18.sp,
    fontFamily: FontFamily? = QuabeVioTheme.typography.sourceSansPro,
    fontWeight: FontWeight? = FontWeight.W600,
    textAlign: TextAlign = TextAlign.Center,
    textDecoration: TextDecoration? = null,
    overflow: TextOverflow = TextOverflow.Ellipsis,
    letterSpacing: TextUnit = 0.sp,
    maxLines: Int = 1,
    enabled: Boolean = true,
    extraTextContentPadding: PaddingValues = PaddingValues(0.dp)
) {
    val shape = RoundedCornerShape(2.dp)
    // When disabled, both the border and the fill take disabledColor, so no separate outline
    // shows. For example, enabled=false with the defaults gives a button both filled and bordered
    // in otDisabledButtonColor.
    val borderStroke = if (enabled) borderColor else disabledColor
    val border = BorderStroke(1.dp, borderStroke)
    // This shadows the parameter with a value that depends on enabled. outlinedButtonColors takes
    // no separate disabled background, so the switch has to happen here.
    val backgroundColor = if (enabled) backgroundColor else disabledColor
    // The accent color is passed as contentColor, which Material uses for the press ripple and for
    // content that sets no color of its own. The label here still uses textColor.
    val ripple = QuabeVioTheme.colors.otAccentColor
    val buttonColors = ButtonDefaults.outlinedButtonColors(
        backgroundColor = backgroundColor,
        contentColor = ripple
    )
    OutlinedButton(
        enabled = enabled,
        colors = buttonColors,
        shape = shape,
        border = border,
        onClick = onClick,
        modifier = modifier,
    ) {
        // Same label layout as in OTButton; extraTextContentPadding is applied after the vertical
        // alignment.
        Text(
            text = buttonText,
            modifier = Modifier
                .align(Alignment.CenterVertically)
                .padding(extraTextContentPadding),
            color = textColor,
            fontSize = fontSize,
            fontWeight = fontWeight,
            fontFamily = fontFamily,
            letterSpacing = letterSpacing,
            textDecoration = textDecoration,
            textAlign = textAlign,
            lineHeight = lineHeight,
            overflow = overflow,
            maxLines = maxLines
        )
    }
}

/**
 * Outlined button with RowScope content from the caller. Unlike OTOutlinedButton, the border stays
 * borderColor when disabled and only the fill switches to disabledColor. While enabled, content
 * that sets no color inherits the accent color through contentColor.
 */
@Composable
fun OTOutlinedButtonCustomContent(
    content: @Composable RowScope.() -> Unit,
    onClick: () -> Unit,
    modifier: Modifier,
    backgroundColor: Color = QuabeVioTheme.colors.otWhiteOrBlack,
    borderColor: Color = QuabeVioTheme.colors.otOutlinedButtonBorderColor,
    disabledColor: Color = QuabeVioTheme.colors.otDisabledButtonColor,
    enabled: Boolean = true
) {
    val shape = RoundedCornerShape(2.dp)
    val border = BorderStroke(1.dp, borderColor)
    val backgroundColor = if (enabled) backgroundColor else disabledColor
    val ripple = QuabeVioTheme.colors.otAccentColor
    val buttonColors = ButtonDefaults.outlinedButtonColors(
        backgroundColor = backgroundColor,
        contentColor = ripple
    )
    OutlinedButton(
        enabled = enabled,
        colors = buttonColors,
        shape = shape,
        border = border,
        onClick = onClick,
        content = content,
        modifier = modifier
    )
}

/**
 * Button that shows only a label, with the one color argument tinting both the label and the
 * ripple. The label is styled directly rather than through the button's content color.
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
fun OTTextOnlyButton(
    text: String,
    color: Color,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    fontSize: TextUnit = 14.sp,
    fontFamily: FontFamily? = QuabeVioTheme.typography.sourceSansPro,
    textAlign: TextAlign? = null,
    textDecoration: TextDecoration? = null,
    fontWeight: FontWeight? = FontWeight.W600,
    contentPadding: PaddingValues = ButtonDefaults.ContentPadding
) {
    // Ripple tinted with color. Alphas are 0.4 for dragged, focused and hovered, and 0.2 for
    // pressed.
    val rippleTheme = RippleConfiguration(
        color = color,
        rippleAlpha = RippleAlpha(0.4f, 0.4f, 0.4f, 0.2f)
    )
    // The ripple configuration is provided only around this Button, so components outside it keep
    // the ripple set further up the tree.
    CompositionLocalProvider(
        LocalRippleConfiguration provides rippleTheme
    ) {
        // Transparent fill and zero elevation leave only the label visible. Disabled colors match
        // the enabled ones, and color ignores enabled, so a disabled button looks the same and
        // only stops taking clicks.
        Button(
            enabled = enabled,
            colors = ButtonDefaults.buttonColors(
                backgroundColor = QuabeVioTheme.colors.otTransparent,
                contentColor = QuabeVioTheme.colors.otTransparentButtonText,
                disabledBackgroundColor = QuabeVioTheme.colors.otTransparent,
                disabledContentColor = QuabeVioTheme.colors.otTransparentButtonText
            ),
            elevation = ButtonDefaults.elevation(
                defaultElevation = 0.dp,
                pressedElevation = 0.dp,
                disabledElevation = 0.dp
            ),
            onClick = onClick,
            contentPadding = contentPadding,
            modifier = modifier
        ) {
            // No maxLines or overflow is set, so a long label wraps onto several lines. A null
            // textAlign leaves Text's default alignment.
            Text(
                text = text,
                color = color,
                fontSize = fontSize,
                fontWeight = fontWeight,
                fontFamily = fontFamily,
                letterSpacing = 0.sp,
                textDecoration = textDecoration,
                textAlign = textAlign
            )
        }
    }
}

/**
 * Text-only button with content from the caller. Unlike OTTextOnlyButton, it sets no disabled
 * colors and no ripple. A disabled button therefore takes Material's default disabled background
 * and content colors, and presses use the ambient ripple.
 */
@Composable
fun OTTextOnlyButtonCustomContent(
    onButtonClick: () -> Unit,
    content: @Composable () -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    contentPadding: PaddingValues = ButtonDefaults.ContentPadding
) {
    // The content slot is wrapped in a lambda because Button expects RowScope content. The
    // caller's plain composable runs inside that row but cannot use RowScope modifiers itself.
    Button(
        enabled = enabled,
        colors = ButtonDefaults.buttonColors(
            backgroundColor = QuabeVioTheme.colors.otTransparent,
            contentColor = QuabeVioTheme.colors.otTransparentButtonText
        ),
        elevation = ButtonDefaults.elevation(
            defaultElevation = 0.dp,
            pressedElevation = 0.dp,
            disabledElevation = 0.dp
        ),
        onClick = onButtonClick,
        contentPadding = contentPadding,
        content = {
            content()
        },
        modifier = modifier
    )
}
