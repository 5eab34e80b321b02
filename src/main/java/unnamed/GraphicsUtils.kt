// The merged lambdas below reach library classes that are internal to their modules.
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER")

package unnamed

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.PathBuilder
import androidx.compose.ui.graphics.vector.PathNode
import androidx.compose.ui.internal.throwIllegalStateExceptionForNullCheck
import androidx.compose.ui.res.stringResource

import quabevio.melvovio.themes.QuabeVioTheme


import java.util.ArrayList

import kotlin.KotlinNothingValueException
import kotlin.UInt
import kotlin.jvm.internal.Intrinsics

/**
 * Clears every contour on the path first, so the result is always exactly one segment from the
 * start point to the end point.
 */
fun Path.resetPath(startX: Float, startY: Float, endX: Float, endY: Float) {
    this.reset()
    this.moveTo(startX, startY)
    this.lineTo(endX, endY)
}

/**
 * From a subpath starting at (0, 0), the arguments (4, 0, 2, 3) visit (4, 0), (6, 0) and (6, 3)
 * before closing back to (0, 0).
 */
fun PathBuilder.closePathSegments(
    x: Float,
    y: Float,
    dx: Float,
    dy: Float
) {
    this.lineTo(x, y)
    this.horizontalLineToRelative(dx)
    this.verticalLineToRelative(dy)
    this.close()
}

fun PathBuilder.relativeSegments(
    dx: Float,
    dy: Float,
    horizontalDx: Float,
    verticalDy: Float
) {
    this.lineToRelative(dx, dy)
    this.horizontalLineToRelative(horizontalDx)
    this.verticalLineToRelative(verticalDy)
}

/**
 * Example: 5.0.scaleOffset(1.0, 2.0, 3.0) gives (5 - 1) * 2 + 3 = 11.
 */
fun Double.scaleOffset(offset: Double, scale: Double, shift: Double): Double {
    return (this - offset) * scale + shift
}

/**
 * The Long is read as packed colour bits, and the sum and product wrap on Int overflow instead of
 * throwing.
 */
fun Int.combineColorHash(
    multiplier: Int,
    color: Long
): Int {
    return (Color(color.toULong()).hashCode() + this) * multiplier
}

/**
 * Negative amounts wrap to large UInt values, and the unsigned sum wraps too, so 5u.addUInt(-1)
 * yields 4u.
 */
fun UInt.addUInt(amount: Int): UInt {
    return this + amount.toUInt()
}

/**
 * Reads the colour, then closes a replace group that the caller must already have opened.
 */
@Composable
fun QuabeVioTheme.themeBlackOrWhiteColor(
    composer: Composer,
    changed: Int
): Long {
    // The colour as its packed value.
    val color = this.colors.otBlackOrWhiteB3.value.toLong()
    composer.endReplaceGroup()
    return color
}

fun Char.appendChar(message: String, builder: StringBuilder): String {
    builder.append(this)
    val result = builder.toString()
    Intrinsics.checkNotNullExpressionValue(result, message)
    return result
}

/**
 * Ends the caller's current group so the string lookup happens outside it, then opens a new group
 * under groupKey that the caller has to end.
 */
@Composable
fun stringResourceAt(
    id: Int,
    changed: Int,
    groupKey: Int,
    composer: Composer,
    resourceComposer: Composer
): String {
    composer.endReplaceGroup()
    val text = stringResource(id)
    composer.startReplaceGroup(groupKey)
    return text
}

fun String.concatWithIntChar(
    value: Int,
    suffix: Char
): String {
    return StringBuilder(this).append(value).append(suffix).toString()
}

fun StringBuilder.appendFloatChar(
    value: Float,
    suffix: Char
): String {
    this.append(value)
    this.append(suffix)
    return this.toString()
}

/**
 * copyOf(count) trims or null-pads the arguments: with ["a", "b", "c"], count 2 and "%s-%s" the
 * text is "a-b"; a larger count leaves trailing nulls, and a negative count throws.
 */
fun formatString(
    args: Array<Any?>,
    count: Int,
    format: String,
    message: String,
    composer: Composer
): String {
    val text = String.format(format, *args.copyOf(count))
    Intrinsics.checkNotNullExpressionValue(text, message)
    composer.endReplaceGroup()
    return text
}

/**
 * An existing list under key is replaced; the returned list is the stored one, so items added to
 * it show up in the map.
 */
fun putNewList(map: MutableMap<Any?, Any?>, key: Any?): ArrayList<Any?> {
    val list = ArrayList<Any?>()
    map[key] = list
    return list
}

fun PathBuilder.verticalHorizontalClose(
    dy: Float,
    dx: Float
): List<PathNode> {
    this.verticalLineToRelative(dy)
    this.horizontalLineToRelative(dx)
    this.close()
    return this.nodes
}

fun PathBuilder.horizontalAndLineNodes(
    dx: Float,
    lineDx: Float,
    lineDy: Float,
    x: Float
): List<PathNode> {
    this.horizontalLineToRelative(dx)
    this.lineToRelative(lineDx, lineDy)
    this.horizontalLineTo(x)
    this.close()
    return this.nodes
}

// Throws for the failed null check; the returned exception is never reached.
internal fun nullCheckFailure(message: String): KotlinNothingValueException {
    throwIllegalStateExceptionForNullCheck(message)
    return KotlinNothingValueException()
}

/**
 * The paint is reset before its flags are set, since reset would otherwise clear them again.
 */
fun Canvas.translateAndReset(
    dx: Float,
    dy: Float,
    paint: Paint,
    flags: Int
) {
    this.translate(dx, dy)
    paint.reset()
    paint.flags = flags
}

/**
 * The colour goes onto the receiver, but drawing uses drawPaint, so the colour applies only when
 * both are the same Paint; the receiver is reset afterwards.
 */
fun Paint.drawPathWithColor(
    color: Int,
    canvas: Canvas,
    path: Path,
    drawPaint: Paint
) {
    this.color = color
    canvas.drawPath(path, drawPaint)
    this.reset()
}

/**
 * The fill type is stored on the path, not on the paint, and reset comes first so the flags and
 * style set after it survive.
 */
fun Paint.configurePaint(
    flags: Int,
    path: Path,
    fillType: Path.FillType,
    style: Paint.Style
) {
    this.reset()
    this.flags = flags
    path.fillType = fillType
    this.style = style
}

fun Path.lineCloseMove(
    x: Float,
    y: Float,
    moveX: Float,
    moveY: Float
) {
    this.lineTo(x, y)
    this.close()
    this.moveTo(moveX, moveY)
}

fun Path.lineCloseReset(
    x: Float,
    y: Float,
    paint: Paint,
    flags: Int
) {
    this.lineTo(x, y)
    this.close()
    paint.reset()
    paint.flags = flags
}

/**
 * A rect height of 200 with heightDivisor 100 scales y by 2; a zero divisor gives an infinite or
 * NaN factor, not an exception.
 */
fun RectF.scaleByRect(heightDivisor: Float, canvas: Canvas, scaleX: Float) {
    canvas.scale(scaleX, this.height() / heightDivisor)
}

fun PathBuilder.verticalLineRelLineHorizontal(
    dy: Float,
    lineDx: Float,
    lineDy: Float,
    dx: Float
) {
    this.verticalLineToRelative(dy)
    this.lineToRelative(lineDx, lineDy)
    this.horizontalLineToRelative(dx)
}

fun StringBuilder.appendAll(
    first: Int,
    firstSuffix: String,
    second: Int,
    secondSuffix: String
) {
    this.append(first)
    this.append(firstSuffix)
    this.append(second)
    this.append(secondSuffix)
}

fun rememberAndApply(
    block: Function2<Any?, Int, Unit>,
    rememberedValue: Int,
    composer: Composer,
    applyValue: Int
) {
    composer.updateRememberedValue(rememberedValue)
    composer.apply(applyValue, block)
}

/**
 * The replace group is closed before the node because groups must end in the reverse order they
 * were opened; the result tells whether composition tracing is active.
 */
fun endNodeAndCheckTrace(composer: Composer): Boolean {
    composer.endReplaceGroup()
    composer.endNode()
    return isTraceInProgress()
}

fun PathBuilder.horizontalVerticalRelVerticalNodes(
    dx: Float,
    dy: Float
): List<PathNode> {
    this.horizontalLineToRelative(dx)
    this.verticalLineToRelative(dy)
    this.close()
    return this.nodes
}

/**
 * restore pops a canvas state saved earlier, so each call needs a matching save before it.
 */
fun Paint.drawPathAndRestore(
    color: Int,
    canvas: Canvas,
    path: Path,
    drawPaint: Paint
) {
    this.color = color
    canvas.drawPath(path, drawPaint)
    canvas.restore()
}
