/*
 * Three Compose wrappers around the Material 3 TextField. Each one fixes the theme colors, a 2dp
 * rounded shape and the keyboard actions. The caller owns the text: the current value comes in as
 * text, and every edit goes back through textChanged, so the caller must store it and recompose.
 * OTEditText is a general field whose container color, style and IME callbacks come from the
 * caller. OTSearchBar is a padded, shadowed bar with a back arrow and a clear button that takes
 * focus when it first appears. OTSearchLine is a padded field with a search icon, a visible
 * underline and a clear button.
 */
package quabevio.melvovio.common

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.text.selection.TextSelectionColors
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.platform.SoftwareKeyboardController
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import quabevio.melvovio.themes.QuabeVioTheme

/**
 * All four indicator colors are transparent, so no underline is drawn, and the caller's color
 * fills the container in every state, including disabled and error.
 */
@Composable
internal fun OTEditText(
    text: String,
    textChanged: (text: String) -> Unit,
    color: Color,
    placeholder: String,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    singleLine: Boolean = true,
    maxLines: Int = 1,
    textStyle: TextStyle = TextStyle.Default,
    keyboardOptions: KeyboardOptions = KeyboardOptions.Default,
    onDone: () -> Unit = {},
    visualTransformation: VisualTransformation = VisualTransformation.None,
    onKeyboardAction: () -> Unit = {},
    onNext: () -> Unit = {}
) {

    // This can be null when no software keyboard controller is available, which is why the tap
    // handler below uses a safe call.
    val controller: SoftwareKeyboardController? = LocalSoftwareKeyboardController.current
    val focusManager = LocalFocusManager.current

    val textFieldColors = TextFieldDefaults.colors(
        focusedTextColor = QuabeVioTheme.colors.otBlackOrWhite,
        unfocusedTextColor = QuabeVioTheme.colors.otBlackOrWhite,
        errorTextColor = QuabeVioTheme.colors.otBlackOrWhite,
        disabledTextColor = QuabeVioTheme.colors.otBlackOrWhite,
        focusedContainerColor = color,
        unfocusedContainerColor = color,
        disabledContainerColor = color,
        errorContainerColor = color,
        cursorColor = QuabeVioTheme.colors.otBlackOrWhiteB3,
        focusedIndicatorColor = QuabeVioTheme.colors.otTransparent,
        unfocusedIndicatorColor = QuabeVioTheme.colors.otTransparent,
        errorIndicatorColor = QuabeVioTheme.colors.otTransparent,
        disabledIndicatorColor = QuabeVioTheme.colors.otTransparent,
        selectionColors = TextSelectionColors(
            handleColor = QuabeVioTheme.colors.otAccentColor,
            backgroundColor = QuabeVioTheme.colors.otAccentColor66
        )
    )

    val notchedShape = RoundedCornerShape(2.dp)

    // Done runs the caller's onDone before clearing focus. Go and Next only forward to their
    // callbacks and leave focus where it is. IME actions not listed here, such as Search, get no
    // handler from this field.
    val keyActions = KeyboardActions(onDone = {
        onDone()
        focusManager.clearFocus()
    }, onGo = { onKeyboardAction() }, onNext = { onNext() })

    // Width and the tap handler come before the caller's modifier, so anything the caller adds is
    // applied inside them. Tapping shows the keyboard again, for example after it was dismissed
    // while the field kept focus.
    val textFieldModifier = Modifier
        .fillMaxWidth()
        .clickable { controller?.show() }
        .then(modifier)

    // The hint borrows textStyle's font size so it matches the typed text. It always stays on one
    // ellipsized line, whatever maxLines is.
    val placeholderComposable: @Composable () -> Unit = {
        Text(
            text = placeholder,
            color = QuabeVioTheme.colors.otBlackOrWhite61,
            fontSize = textStyle.fontSize,
            fontFamily = QuabeVioTheme.typography.sourceSansPro,
            textAlign = TextAlign.Left,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1
        )
    }

    // minLines is pinned to 1, so a caller passing singleLine = false with a larger maxLines gets
    // a field that starts at one line and grows up to maxLines.
    TextField(
        value = text,
        onValueChange = textChanged,
        modifier = textFieldModifier,
        enabled = enabled,
        readOnly = false,
        textStyle = textStyle,
        label = null,
        placeholder = placeholderComposable,
        leadingIcon = null,
        trailingIcon = null,
        prefix = null,
        suffix = null,
        supportingText = null,
        isError = false,
        visualTransformation = visualTransformation,
        keyboardOptions = keyboardOptions,
        keyboardActions = keyActions,
        singleLine = singleLine,
        maxLines = maxLines,
        minLines = 1,
        interactionSource = null,
        shape = notchedShape,
        colors = textFieldColors
    )

}

/**
 * This function has no enabled parameter, so the bar is always editable. The Done key only clears
 * focus and never calls back, so a search driven by this bar has to react to textChanged on each
 * keystroke.
 */
@Composable
internal fun OTSearchBar(
    searchPlaceHolder: String,
    text: String,
    textChanged: (text: String) -> Unit,
    onBackPressed: () -> Unit,
    modifier: Modifier = Modifier
) {

    val focusManager = LocalFocusManager.current
    // The requester is remembered so that the instance attached in the modifier chain is the same
    // one the LaunchedEffect below asks for focus.
    val focusRequester = remember { FocusRequester() }

    val color = TextFieldDefaults.colors(
        focusedTextColor = QuabeVioTheme.colors.otBlackOrWhite,
        unfocusedTextColor = QuabeVioTheme.colors.otBlackOrWhite,
        errorTextColor = QuabeVioTheme.colors.otBlackOrWhite,
        cursorColor = QuabeVioTheme.colors.otBlackOrWhiteB3,
        selectionColors = TextSelectionColors(
            handleColor = QuabeVioTheme.colors.otAccentColor,
            backgroundColor = QuabeVioTheme.colors.otAccentColor66
        ),
        focusedContainerColor = QuabeVioTheme.colors.otWhiteOrBlack,
        unfocusedContainerColor = QuabeVioTheme.colors.otWhiteOrBlack,
        errorContainerColor = QuabeVioTheme.colors.otWhiteOrBlack,
        focusedIndicatorColor = Color.Transparent,
        unfocusedIndicatorColor = Color.Transparent,
        errorIndicatorColor = Color.Transparent
    )

    val notchedShape = RoundedCornerShape(2.dp)

    val keyActions = KeyboardActions(onDone = { focusManager.clearFocus() })

    // Here the caller's modifier comes first, unlike in OTEditText. Padding is applied before the
    // shadow, so the 10dp shadow surrounds the inset field rather than the outer bounds.
    val textFieldModifier = modifier
        .fillMaxWidth()
        .padding(16.dp)
        .shadow(10.dp)
        .focusRequester(focusRequester = focusRequester)

    // The hint uses a fixed 18sp instead of a caller style, since this bar takes no textStyle.
    val placeholderComposable: @Composable () -> Unit = {
        Text(
            text = searchPlaceHolder,
            color = QuabeVioTheme.colors.otBlackOrWhite61,
            fontSize = 18.sp,
            fontFamily = QuabeVioTheme.typography.sourceSansPro,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1
        )
    }

    // The clickable follows the padding, so only the icon itself, not the 16dp ring around it,
    // responds to taps. The icon has no content description.
    val backIcon: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.AutoMirrored.Filled.ArrowBack,
            contentDescription = null,
            modifier = Modifier
                .padding(16.dp)
                .clickable { onBackPressed() },
            tint = QuabeVioTheme.colors.otBlackOrWhite8A
        )
    }

    // isNotBlank hides the clear button for whitespace-only input. For example, with text "  " the
    // button is absent even though the field is not empty.
    val closeIcon: @Composable () -> Unit = {
        if (text.isNotBlank()) {
            Icon(
                imageVector = Icons.Default.Close,
                contentDescription = null,
                modifier = Modifier
                    .padding(16.dp)
                    .clickable { textChanged("") },
                tint = QuabeVioTheme.colors.otBlackOrWhite8A
            )
        }
    }

    TextField(
        value = text,
        onValueChange = textChanged,
        modifier = textFieldModifier,
        readOnly = false,
        label = null,
        placeholder = placeholderComposable,
        leadingIcon = backIcon,
        trailingIcon = closeIcon,
        prefix = null,
        suffix = null,
        supportingText = null,
        isError = false,
        visualTransformation = VisualTransformation.None,
        keyboardOptions = KeyboardOptions.Default,
        keyboardActions = keyActions,
        singleLine = true,
        maxLines = 1,
        minLines = 1,
        interactionSource = null,
        shape = notchedShape,
        colors = color
    )

    // Keyed on Unit, this runs once when the bar enters composition and not on later
    // recompositions. Effects run after the composition is applied, so the requester is already
    // attached to the field by then.
    LaunchedEffect(Unit) { focusRequester.requestFocus() }

}

/**
 * Unlike the other two fields, the underline is drawn, using otBlackOrWhiteB3, and the placeholder
 * is the fixed word "Search".
 */
@Composable
internal fun OTSearchLine(
    text: String,
    textChanged: (text: String) -> Unit,
    color: Color,
    modifier: Modifier = Modifier,
    keyboardOptions: KeyboardOptions = KeyboardOptions.Default,
    onDone: () -> Unit = {},
    onSearch: () -> Unit = {}
) {
    val focusManager = LocalFocusManager.current

    val textFieldColors = TextFieldDefaults.colors(
        focusedTextColor = QuabeVioTheme.colors.otBlackOrWhite,
        unfocusedTextColor = QuabeVioTheme.colors.otBlackOrWhite,
        errorTextColor = QuabeVioTheme.colors.otBlackOrWhite,
        focusedContainerColor = color,
        unfocusedContainerColor = color,
        errorContainerColor = color,
        cursorColor = QuabeVioTheme.colors.otBlackOrWhiteB3,
        selectionColors = TextSelectionColors(
            handleColor = QuabeVioTheme.colors.otAccentColor,
            backgroundColor = QuabeVioTheme.colors.otAccentColor66
        ),
        focusedIndicatorColor = QuabeVioTheme.colors.otBlackOrWhiteB3,
        unfocusedIndicatorColor = QuabeVioTheme.colors.otBlackOrWhiteB3,
        errorIndicatorColor = QuabeVioTheme.colors.otBlackOrWhiteB3
    )

    val notchedShape = RoundedCornerShape(2.dp)

    // Both actions clear focus before calling back, which is the reverse of OTEditText's Done
    // order. A callback that inspects focus will therefore see it already cleared.
    val keyActions = KeyboardActions(
        onDone = {
            focusManager.clearFocus()
            onDone()
        },
        onSearch = {
            focusManager.clearFocus()
            onSearch()
        }
    )

    // There is no shadow and no focus requester here, so this field does not take focus on its
    // own.
    val textFieldModifier = modifier
        .fillMaxWidth()
        .padding(16.dp)

    // The search icon is decorative only, with no click handler. Searching starts only from the
    // IME action or from the caller watching textChanged.
    val searchIcon: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Default.Search,
            contentDescription = null,
            modifier = Modifier.padding(16.dp),
            tint = QuabeVioTheme.colors.otBlackOrWhite8A
        )
    }

    // No fontSize is set, so the hint uses the Text default rather than the size of the typed
    // text.
    val placeholderComposable: @Composable () -> Unit = {
        Text(
            text = "Search",
            color = QuabeVioTheme.colors.otBlackOrWhite61,
            fontFamily = QuabeVioTheme.typography.sourceSansPro,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1
        )
    }

    // This behaves like the search bar's clear button: it appears only when the text has a
    // non-whitespace character and sets the text to "".
    val closeIcon: @Composable () -> Unit = {
        if (text.isNotBlank()) {
            Icon(
                imageVector = Icons.Default.Close,
                contentDescription = null,
                modifier = Modifier
                    .padding(16.dp)
                    .clickable { textChanged("") },
                tint = QuabeVioTheme.colors.otBlackOrWhite8A
            )
        }
    }

    // onSearch fires only when the keyboard reports a Search action. The caller requests that
    // action through the imeAction in keyboardOptions, because the default options do not ask for
    // it.
    TextField(
        value = text,
        onValueChange = textChanged,
        modifier = textFieldModifier,
        readOnly = false,
        label = null,
        placeholder = placeholderComposable,
        leadingIcon = searchIcon,
        trailingIcon = closeIcon,
        prefix = null,
        suffix = null,
        supportingText = null,
        isError = false,
        visualTransformation = VisualTransformation.None,
        keyboardOptions = keyboardOptions,
        keyboardActions = keyActions,
        singleLine = true,
        maxLines = 1,
        minLines = 1,
        interactionSource = null,
        shape = notchedShape,
        colors = textFieldColors
    )

}
