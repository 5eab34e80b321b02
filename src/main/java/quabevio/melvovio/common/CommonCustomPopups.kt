/*
 * Builds the app's rounded popup dialogs in Compose. CustomDialog is the base frame: it is sized
 * to the safe drawing area and hosts a column of content. The slot-based CustomAlertDialog stacks
 * a title, a text and an optional button row inside that frame. The String overload turns plain
 * strings into styled Text slots and hands them to the slot version. BasicErrorDialog and
 * NoInternetErrorDialog are preset calls of the String overload; showing and hiding stays with the
 * caller through onDismiss.
 */
package quabevio.melvovio.common

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawing
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.BasicAlertDialog
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import quabevio.melvovio.R
import quabevio.melvovio.themes.QuabeVioTheme
import java.util.Locale

/**
 * Shared by the title, the text and the button row. Chained .padding calls add up, so these
 * combine rather than replace one another.
 */
val HORIZONTAL_PADDING_CUSTOM_DIALOG = PaddingValues(horizontal = 16.dp)
val TOP_PADDING_CUSTOM_DIALOG = PaddingValues(top = 20.dp)
/**
 * Unlike the other two values, PaddingValues(10.dp) pads all four sides, so the button row also
 * gets 10dp more on its left and right.
 */
val BOTTOM_PADDING_CUSTOM_DIALOG = PaddingValues(10.dp)

/**
 * Shows the error title and the message from dialogMessageId, which defaults to the unknown-error
 * string. Both the back button and a dismiss request call onDismiss, so the caller must clear its
 * own show flag there.
 */
@Composable
fun BasicErrorDialog(onDismiss: () -> Unit, dialogMessageId: Int = R.string.error_an_unknown_err_occurred) {
    CustomAlertDialog(onDismiss = onDismiss,
        title = stringResource(R.string.error),
        text = stringResource(dialogMessageId),
        onConfirmButton = {
            OTTextOnlyButton(
                text = stringResource(R.string.back).uppercase(Locale.getDefault()),
                color = QuabeVioTheme.colors.otAccentColor,
                onClick = onDismiss
            )
        }
    )

}

/**
 * Has the same layout as BasicErrorDialog but a fixed message. The button label is uppercased with
 * the device's default locale.
 */
@Composable
fun NoInternetErrorDialog(onDismiss: () -> Unit) {
    CustomAlertDialog(
        onDismiss = onDismiss,
        title = stringResource(R.string.error),
        text = stringResource(R.string.first_run_internet_required),
        onConfirmButton = {
            OTTextOnlyButton(
                text = stringResource(R.string.ok).uppercase(Locale.getDefault()),
                color = QuabeVioTheme.colors.otAccentColor,
                onClick = onDismiss
            )
        })
}

/**
 * Each non-null string becomes a padded Text slot. A null string leaves its slot null, so the slot
 * overload draws nothing for it. The title uses 18sp bold and the body uses 16sp regular.
 */
@Composable
fun CustomAlertDialog(
    onDismiss: () -> Unit,
    title: String? = null,
    text: String? = null,
    onConfirmButton: (@Composable RowScope.() -> Unit)? = null,
    onDismissButton: (@Composable RowScope.() -> Unit)? = null,
    onOptionalThirdButton: (@Composable RowScope.() -> Unit)? = null,
) {
    CustomAlertDialog(
        onDismiss = onDismiss,
        title = title?.let<String, @Composable ColumnScope.() -> Unit> {
            {
                // Inside let, title is smart-cast to non-null, so it can be passed straight to
                // Text.
                Text(
                    text = title,
                    modifier = Modifier
                        .padding(TOP_PADDING_CUSTOM_DIALOG)
                        .padding(HORIZONTAL_PADDING_CUSTOM_DIALOG),
                    color = QuabeVioTheme.colors.otMainForeground,
                    fontSize = 18.sp,
                    fontFamily = QuabeVioTheme.typography.sourceSansPro,
                    fontWeight = FontWeight.Bold
                )
            }
        },
        text = text?.let<String, @Composable ColumnScope.() -> Unit> {
            {
                Text(
                    text = text,
                    modifier = Modifier
                        .padding(TOP_PADDING_CUSTOM_DIALOG)
                        .padding(HORIZONTAL_PADDING_CUSTOM_DIALOG),
                    color = QuabeVioTheme.colors.otMainForeground,
                    fontSize = 16.sp,
                    fontFamily = QuabeVioTheme.typography.sourceSansPro,
                )
            }
        },
        onConfirmButton = onConfirmButton,
        onDismissButton = onDismissButton,
        onOptionalThirdButton = onOptionalThirdButton
    )
}

/**
 * Displays a standard title-text-confirm/dismiss button pop up.
 */
@Composable
fun CustomAlertDialog(
    onDismiss: () -> Unit,
    title: (@Composable ColumnScope.() -> Unit)? = null,
    text: (@Composable ColumnScope.() -> Unit)? = null,
    onConfirmButton: (@Composable RowScope.() -> Unit)? = null,
    onDismissButton: (@Composable RowScope.() -> Unit)? = null,
    onOptionalThirdButton: (@Composable RowScope.() -> Unit)? = null,
) {
    // Draws on the theme's tertiary background and forwards onDismiss to CustomDialog, so
    // dismissal from outside the buttons reaches the caller as well.
    CustomDialog(
        onDismiss = onDismiss,
        bgColor = QuabeVioTheme.colors.otTertiaryBackground
    ) {
        // Slots render top to bottom: title, then text, then buttons.
        title?.invoke(this)
        text?.invoke(this)

        // The row, with its padding, appears only when at least one button exists. With no
        // buttons, the dialog ends right after the text.
        if (onConfirmButton != null || onDismissButton != null || onOptionalThirdButton != null) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(TOP_PADDING_CUSTOM_DIALOG)
                    .padding(BOTTOM_PADDING_CUSTOM_DIALOG)
                    .padding(HORIZONTAL_PADDING_CUSTOM_DIALOG),
                horizontalArrangement =
                    if (onConfirmButton != null && onDismissButton != null && onOptionalThirdButton != null) {
                        // SpaceAround is used only when all three buttons are present. For
                        // example, a confirm and a dismiss button alone get Arrangement.End and
                        // sit together at the trailing edge.
                        Arrangement.SpaceAround
                    } else {
                        Arrangement.End
                    },
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // Confirm is invoked last, so it lands at the end of the row, after dismiss and
                // the third button.
                onDismissButton?.invoke(this)
                onOptionalThirdButton?.invoke(this)
                onConfirmButton?.invoke(this)
            }
        }
    }
}

/**
 * Displays a standard rounded rectangle pop up with customized color and content
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun CustomDialog(
    onDismiss: () -> Unit,
    bgColor: Color,
    content: @Composable ColumnScope.() -> Unit
) {

    // Account for padding due to system bars
    val systemBarsPadding = WindowInsets.safeDrawing.asPaddingValues()
    // Left and right are resolved with Ltr, so the start/end names here mean left/right. The width
    // sum is the same in either layout direction.
    val systemTopPadding = systemBarsPadding.calculateTopPadding()
    val systemBottomPadding = systemBarsPadding.calculateBottomPadding()
    val systemStartPadding = systemBarsPadding.calculateLeftPadding(LayoutDirection.Ltr)
    val systemEndPadding = systemBarsPadding.calculateRightPadding(LayoutDirection.Ltr)

    // Example: screenWidthDp 411 with no side insets gives 411dp, which is over 400, so the width
    // is capped at 400dp. With 24dp insets on each side it gives 363dp, so no width cap applies.
    val safeWidth = LocalConfiguration.current.screenWidthDp.dp - systemStartPadding - systemEndPadding
    val safeHeight = LocalConfiguration.current.screenHeightDp.dp - systemTopPadding - systemBottomPadding

    // Height is always capped at the safe height, so long content cannot run under the system
    // bars. Width is capped only on wide screens.
    val baseModifier = if (safeWidth > 400.dp) {
        Modifier.widthIn(max = 400.dp)
            .heightIn(max = safeHeight)
    } else {
        Modifier.heightIn(max = safeHeight)
    }

    BasicAlertDialog(onDismissRequest = onDismiss) {
        // Remembered so the same interaction source survives recompositions.
        val interactionSource = remember { MutableInteractionSource() }

        // The clickable has an empty handler and no indication, so taps on the panel itself are
        // claimed without showing a ripple.
        Column(
            modifier = baseModifier
                .clip(RoundedCornerShape(4.dp))
                .background(bgColor)
                .clickable(
                    interactionSource = interactionSource,
                    indication = null,
                    onClick = { },
                    enabled = true
                ),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Content runs in the Column's scope, so callers can use ColumnScope modifiers such as
            // align.
            content()
        }
    }
}
