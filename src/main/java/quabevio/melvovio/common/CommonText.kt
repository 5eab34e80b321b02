/*
 * Sizes text to fit its width by shrinking the font while a layout overflows horizontally, and
 * hides the text until a layout fits. It also supplies an autofill modifier, font sizes that
 * ignore the system font scale, and an email format check. The auto-size composable keeps
 * remembered states that three callbacks share. onSizeChanged hides the text again when the width
 * changes, onTextLayout shrinks the size or reveals the text, and drawWithContent draws only while
 * the text is revealed. Each shrink writes the font size state, which recomposes Text and runs a
 * new layout.
 */
package quabevio.melvovio.common

import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Modifier
import androidx.compose.ui.autofill.Autofill
import androidx.compose.ui.autofill.AutofillNode
import androidx.compose.ui.autofill.AutofillType
import androidx.compose.ui.composed
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.focus.FocusState
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.ContentDrawScope
import androidx.compose.ui.layout.boundsInWindow
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalAutofill
import androidx.compose.ui.platform.LocalAutofillTree
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.sp
import java.util.regex.Pattern

/**
 * Wraps the plain String in an unstyled AnnotatedString so both overloads share one sizing path.
 */
@Composable
fun AutoSizeFontSizeToFitWidth(
    text: String,
    maxFontSize: TextUnit,
    color: Color,
    fontFamily: FontFamily,
    modifier: Modifier = Modifier,
    fontWeight: FontWeight = FontWeight.W300,
    letterSpacing: TextUnit = 0.sp,
    textAlign: TextAlign = TextAlign.Start,
    maxLines: Int = 1,
    softWrap: Boolean = false,
    overflow: TextOverflow = TextOverflow.Clip,
    shrinkFactor: Float = 0.9f,
    onFontSizeChanged: (fontSize: TextUnit) -> Unit = {ignoreTextUnitChange(it)},
) {
    val annotatedString = buildAnnotatedString { append(text) }

    AutoSizeFontSizeToFitWidth(
        text = annotatedString,
        maxFontSize = maxFontSize,
        color = color,
        fontFamily = fontFamily,
        modifier = modifier,
        fontWeight = fontWeight,
        letterSpacing = letterSpacing,
        textAlign = textAlign,
        maxLines = maxLines,
        softWrap = softWrap,
        overflow = overflow,
        shrinkFactor = shrinkFactor,
        onFontSizeChanged = onFontSizeChanged,
    )
}

/**
 * shrinkFactor multiplies the size on each overflowing layout, and onFontSizeChanged receives the
 * current size on every composition.
 */
@Composable
fun AutoSizeFontSizeToFitWidth(
    text: AnnotatedString,
    maxFontSize: TextUnit,
    color: Color,
    fontFamily: FontFamily,
    modifier: Modifier = Modifier,
    fontWeight: FontWeight = FontWeight.W300,
    letterSpacing: TextUnit = 0.sp,
    textAlign: TextAlign = TextAlign.Start,
    maxLines: Int = 1,
    softWrap: Boolean = false,
    overflow: TextOverflow = TextOverflow.Clip,
    shrinkFactor: Float = 0.9f,
    onFontSizeChanged: (fontSize: TextUnit) -> Unit = {ignoreTextUnitUpdate(it)},
) {
    // Starts at maxFontSize on first composition; because it is remembered, a later maxFontSize
    // argument is not applied to it.
    var fontSize = remember { mutableStateOf(maxFontSize) }
    // Stays false until a layout fits, so oversized intermediate layouts are measured but never
    // drawn.
    val contentVisible = remember { mutableStateOf(false) }
    val needsShrink = remember { mutableStateOf(false) }
    // Zero means no width has been measured yet, which onTextSizeChanged treats as a first
    // measurement rather than a change.
    val lastWidth = remember { mutableStateOf(0) }

    // Only drawing is skipped while hidden; layout and sizing still run, so the callbacks keep
    // firing.
    val drawModifier = modifier.drawWithContent {
        drawContentIfVisible(contentVisible, this)
    }

    val sizedModifier = drawModifier.onSizeChanged {
        onTextSizeChanged(lastWidth, contentVisible, needsShrink, it)
    }

    Text(
        text = text,
        modifier = sizedModifier,
        color = color,
        fontSize = fontSize.value,
        fontWeight = fontWeight,
        fontFamily = fontFamily,
        letterSpacing = letterSpacing,
        textAlign = textAlign,
        overflow = overflow,
        softWrap = softWrap,
        maxLines = maxLines,
        onTextLayout = { onTextLayoutOverflow(shrinkFactor, contentVisible, needsShrink, fontSize, it) },
    )

    // Runs on every composition, not only when the size changes, so the caller may receive the
    // same value repeatedly.
    onFontSizeChanged(fontSize.value)
}

private fun ignoreTextUnitChange(fontSize: TextUnit) {}

private fun ignoreTextUnitUpdate(fontSize: TextUnit) {}

private fun drawContentIfVisible(contentVisible: MutableState<Boolean>, drawScope: ContentDrawScope) {
    if (contentVisible.value) {
        drawScope.drawContent()
    }
}

fun onTextSizeChanged(lastWidth: MutableState<Int>, contentVisible: MutableState<Boolean>, needsShrink: MutableState<Boolean>, size: IntSize) {
    // Re-evaluate overflow width if size changes
    if (lastWidth.value == 0) {
        // The first measurement only records the width and leaves visibility as it is.
        lastWidth.value = size.width
    } else if (lastWidth.value != size.width) {
        // A new width hides the text so the next layout repeats the overflow check; the font size
        // is kept, so shrinking continues from the current value.
        lastWidth.value = size.width
        contentVisible.value = false
        needsShrink.value = false
    }
}

private fun onTextLayoutOverflow(
    shrinkFactor: Float,
    contentVisible: MutableState<Boolean>,
    needsShrink: MutableState<Boolean>,
    fontSize: MutableState<TextUnit>,
    textLayoutResultState: TextLayoutResult
) {
    // With softWrap false and maxLines 1, this is true when the single line is wider than the
    // constraints allow.
    val didOverflow = textLayoutResultState.didOverflowWidth
    // Shrinks only while hidden; once the text is visible, an overflowing layout reaches the else
    // branch and keeps the current size.
    if (didOverflow && !contentVisible.value) {
        contentVisible.value = false
        needsShrink.value = true
        // With maxFontSize 20.sp and shrinkFactor 0.9, successive layouts try 18.sp, then 16.2.sp,
        // and so on until one fits.
        fontSize.value *= shrinkFactor
    } else {
        contentVisible.value = true
    }
}

/***** AUTOFILL *****/
/**
 * Extension function on [Modifier] that associates the composable with an autofill node.
 *
 * @param autofillTypes The [AutofillType]s that can be filled in to the composable.
 * @param onFill Callback that is called when autofill happens.
 */
fun Modifier.autofill(
    autofillTypes: List<AutofillType>,
    onFill: ((String) -> Unit)
): Modifier = composed {
    val autofill = LocalAutofill.current
    // Lets the remembered node call the latest onFill without being rebuilt on recomposition.
    val currentOnFill = rememberUpdatedState(onFill)
    // A new node is built only when autofillTypes changes by equality.
    val autofillNode = remember(autofillTypes) {
        AutofillNode(autofillTypes = autofillTypes, onFill = { currentOnFill.value(it) })
    }
    // Adds the node to the autofill tree on every composition of this modifier.
    LocalAutofillTree.current += autofillNode

    // Keeps the node's window bounds current for the autofill service; unattached layouts are
    // skipped.
    onGloballyPositioned {
        if (it.isAttached) {
            autofillNode.boundingBox = it.boundsInWindow()
        }
    }.onFocusChanged {
        onAutofillFocusChanged(autofill, autofillNode, it)
    }
}

/**
 * Gaining focus requests autofill for the node and losing focus cancels it; with no Autofill
 * available, nothing happens.
 */
private fun onAutofillFocusChanged(autofill: Autofill?, autofillNode: AutofillNode, it: FocusState) {
    autofill?.run {
        if (it.isFocused) {
            requestAutofillForNode(autofillNode)
        } else {
            cancelAutofillForNode(autofillNode)
        }
    }
}

/**
 * Divides by the font scale so system scaling cancels out: with fontScale 1.5, 18 becomes 12.sp,
 * which renders like 18.sp at scale 1.
 */
val Int.nonScaledSp
    @Composable
    get() = (this / LocalDensity.current.fontScale).sp

/**
 * The same non-scaled size for callers that name it as a function, getNonScaledSp(16).
 */
@Composable
@JvmName("nonScaledSpOf")
fun getNonScaledSp(size: Int): TextUnit = size.nonScaledSp

/**
 * The same non-scaled size for callers that write 16.getNonScaledSp().
 */
@Composable
@JvmName("intNonScaledSp")
fun Int.getNonScaledSp(): TextUnit = nonScaledSp

/***** EXTENSIONS *****/

fun String.isValidEmail(): Boolean {
    // The local part is runs of letters, digits or _+&*- joined by single dots, followed by @,
    // then dot-terminated labels and a final label of 2 to 7 letters.
    val emailRegex =
        "^[a-zA-Z0-9_+&*-]+(?:\\." + "[a-zA-Z0-9_+&*-]+)*@" + "(?:[a-zA-Z0-9-]+\\.)+[a-z" +
                "A-Z]{2,7}\$"
    val pat = Pattern.compile(emailRegex)
    return pat.matcher(this).matches()
}
