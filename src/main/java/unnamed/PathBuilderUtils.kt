/*
 * Builds vector paths step by step on a Compose PathBuilder, plus a few string and reflection
 * helpers. The create… path functions start a fresh builder with moveTo and hand it back unclosed,
 * so other helpers can extend it; most of the rest append commands to an existing builder, and
 * many finish with close and return the builder's node list. Relative commands measure from the
 * current point and absolute ones go to a fixed coordinate, so the same numbers give different
 * shapes depending on where the previous helper left the pen. reportLength trims a MutableOTString
 * through the private recordLength.
 */
package unnamed

import androidx.compose.ui.graphics.vector.PathBuilder
import androidx.compose.ui.graphics.vector.PathNode

import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.Intrinsics
import kotlin.jvm.internal.MutablePropertyReference1Impl
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KMutableProperty1
import kotlin.sequences.Sequence

object PathBuilderUtils {
    /**
     * From (0, 0), the arguments (3, 1, 2, 5) go to (3, 0), then (4, 2), then straight along x 4
     * to y 5.
     */
    @JvmStatic
    fun PathBuilder.horizontalLineVerticalValues(
        dx: Float,
        lineDx: Float,
        lineDy: Float,
        y: Float
    ) {
        this.horizontalLineToRelative(dx)
        this.lineToRelative(lineDx, lineDy)
        this.verticalLineTo(y)
    }

    /**
     * The move starts a new subpath, so a later close returns to (x, y).
     */
    @JvmStatic
    fun PathBuilder.moveVerticalHorizontal(
        x: Float,
        y: Float,
        toY: Float,
        dx: Float
    ) {
        this.moveTo(x, y)
        this.verticalLineTo(toY)
        this.horizontalLineToRelative(dx)
    }

    @JvmStatic
    fun PathBuilder.lineRelHorizontalVertical(
        dx: Float,
        dy: Float,
        x: Float,
        y: Float
    ) {
        this.lineToRelative(dx, dy)
        this.horizontalLineTo(x)
        this.verticalLineTo(y)
    }

    @JvmStatic
    fun PathBuilder.lineVerticalHorizontalClose(
        x: Float,
        y: Float,
        dy: Float,
        dx: Float
    ) {
        this.lineTo(x, y)
        this.verticalLineToRelative(dy)
        this.horizontalLineToRelative(dx)
        this.close()
    }

    /**
     * Example: value 2, factor 3, offset 1, scale 0.5 gives (2 * 3 + 1) * 0.5 = 3.5.
     */
    @JvmStatic
    fun scaleAffine(
        value: Float,
        factor: Float,
        offset: Float,
        scale: Float
    ): Float {
        return (value * factor + offset) * scale
    }

    /**
     * The builder is left open at (lineX, lineY): with (0, 0, 10, 5, 5) its points are (0, 0),
     * (10, 0), (5, 5).
     */
    @JvmStatic
    fun createMoveHorizontalLine(
        x: Float,
        y: Float,
        dx: Float,
        lineX: Float,
        lineY: Float
    ): PathBuilder {
        val builder = PathBuilder()
        builder.moveTo(x, y)
        builder.horizontalLineToRelative(dx)
        builder.lineTo(lineX, lineY)
        return builder
    }

    /**
     * Mutates the passed builder and returns all of its content, not only the appended part.
     */
    @JvmStatic
    fun appendIntChar(
        builder: StringBuilder,
        value: Int,
        suffix: Char
    ): String {
        builder.append(value)
        builder.append(suffix)
        return builder.toString()
    }

    /**
     * Returns the builder itself so callers can keep appending: (42, "id=", ";") holds "id=42;".
     */
    @JvmStatic
    fun buildWithLong(
        value: Long,
        prefix: String,
        suffix: String
    ): StringBuilder = StringBuilder(prefix).append(value).append(suffix)

    /**
     * A null sequence or predicate throws before iteration starts, with the given name in the
     * message, so the !! below cannot fail.
     */
    @JvmStatic
    fun sequenceIterator(
        sequence: Sequence<*>?,
        sequenceName: String,
        predicate: Function1<*, *>?,
        predicateName: String
    ): Iterator<*> {
        Intrinsics.checkNotNullParameter(sequence, sequenceName)
        Intrinsics.checkNotNullParameter(predicate, predicateName)
        return sequence!!.iterator()
    }

    /**
     * Each helper that returns builder.nodes hands back every command gathered so far, including
     * those added before the call.
     */
    @JvmStatic
    fun verticalLineLineClose(
        builder: PathBuilder,
        y: Float,
        lineX: Float,
        lineY: Float
    ): List<PathNode> {
        builder.verticalLineTo(y)
        builder.lineTo(lineX, lineY)
        builder.close()
        return builder.nodes
    }

    /**
     * reflectiveCurveTo mirrors the previous curve's second control point as its first one; if the
     * preceding command was not a cubic curve, the current point serves instead.
     */
    @JvmStatic
    fun closeLine(
        builder: PathBuilder,
        x1: Float,
        y1: Float,
        x2: Float,
        y2: Float
    ): List<PathNode> {
        builder.reflectiveCurveTo(x1, y1, x2, y2)
        builder.close()
        return builder.nodes
    }

    /**
     * Wraps a mutable one-argument property reference for name on owner, with signature as its JVM
     * signature string.
     */
    @JvmStatic
    fun createMutablePropertyOf(
        owner: Class<*>,
        name: String,
        signature: String,
        flags: Int
    ): KMutableProperty1<*, *> = Reflection.mutableProperty1(MutablePropertyReference1Impl(owner, name, signature, flags))

    /**
     * Leaves the path open; the caller decides whether to close it.
     */
    @JvmStatic
    fun verticalToHorizontalVertical(
        builder: PathBuilder,
        y: Float,
        dx: Float,
        dy: Float
    ) {
        builder.verticalLineTo(y)
        builder.horizontalLineToRelative(dx)
        builder.verticalLineToRelative(dy)
    }

    /**
     * After the close, moveTo begins a new subpath at (moveX, moveY), so later commands start
     * there and not at the closed shape's origin.
     */
    @JvmStatic
    fun PathBuilder.verticalCloseMove(
        dy: Float,
        dx: Float,
        moveX: Float,
        moveY: Float
    ) {
        this.verticalLineToRelative(dy)
        this.horizontalLineToRelative(dx)
        this.close()
        this.moveTo(moveX, moveY)
    }

    @JvmStatic
    fun reportLength(
        builder: StringBuilder,
        start: Int,
        target: MutableOTString,
        index: Int
    ) {
        // Drops start characters of target (builder is its buffer): from the end when index is 0,
        // from the front otherwise. Example: "ab c " with (1, 0) gives "ab c".
        target.recordLength(index, builder.length - start)
    }

    /** Keeps length characters: the first ones when fromFront is 0, the last ones otherwise. */
    private fun MutableOTString.recordLength(fromFront: Int, length: Int) {
        // A start past the buffer's end gives a negative length, clamped here to 0 so nothing is
        // kept, e.g. length 3 with start 5.
        val keep = if (length < 0) 0 else length
        if (fromFront == 0) {
            setSubstring(0, keep)
        } else {
            // For the tail, the kept span begins keep characters before the buffer's end: a length
            // of 5 with keep 4 starts at index 1.
            setSubstring(buffer.length - keep, keep)
        }
    }

    @JvmStatic
    fun createLineVertical(
        x: Float,
        y: Float,
        dx: Float,
        dy: Float,
        verticalDy: Float
    ): PathBuilder {
        val builder = PathBuilder()
        builder.moveTo(x, y)
        builder.lineToRelative(dx, dy)
        builder.verticalLineToRelative(verticalDy)
        return builder
    }

    /**
     * From (0, 0), the arguments (2, 5, 0) go to (0, 2), (5, 2), (5, 0) and close.
     */
    @JvmStatic
    fun verticalHorizontalVerticalClose(
        builder: PathBuilder,
        dy: Float,
        x: Float,
        y: Float
    ): List<PathNode> {
        builder.verticalLineToRelative(dy)
        builder.horizontalLineTo(x)
        builder.verticalLineTo(y)
        builder.close()
        return builder.nodes
    }

    /**
     * From (0, 0), the arguments (4, 3, 1, 0) visit (4, 0), (4, 3), (1, 3), (1, 0) and close to
     * (0, 0).
     */
    @JvmStatic
    fun horizontalVerticalHorizontalVerticalClose(
        builder: PathBuilder,
        dx: Float,
        y: Float,
        x: Float,
        endY: Float
    ): List<PathNode> {
        builder.horizontalLineToRelative(dx)
        builder.verticalLineTo(y)
        builder.horizontalLineTo(x)
        builder.verticalLineTo(endY)
        builder.close()
        return builder.nodes
    }

    @JvmStatic
    fun PathBuilder.verticalLineClose(
        dy: Float,
        x: Float,
        y: Float
    ) {
        this.verticalLineToRelative(dy)
        this.lineTo(x, y)
        this.close()
    }

    /**
     * The first subpath is closed before the move, so the trailing vertical line belongs to a new,
     * open subpath starting at (moveX, moveY).
     */
    @JvmStatic
    fun verticalCloseMoveVertical(
        builder: PathBuilder,
        y: Float,
        moveX: Float,
        moveY: Float,
        dy: Float
    ) {
        builder.verticalLineTo(y)
        builder.close()
        builder.moveTo(moveX, moveY)
        builder.verticalLineToRelative(dy)
    }

    @JvmStatic
    fun createMoveVerticalLine(
        x: Float,
        y: Float,
        dy: Float,
        lineDx: Float,
        lineDy: Float
    ): PathBuilder {
        val builder = PathBuilder()
        builder.moveTo(x, y)
        builder.verticalLineToRelative(dy)
        builder.lineToRelative(lineDx, lineDy)
        return builder
    }

    @JvmStatic
    fun horizontalLineClose(
        builder: PathBuilder,
        dx: Float,
        lineDx: Float,
        lineDy: Float
    ): List<PathNode> {
        builder.horizontalLineToRelative(dx)
        builder.lineToRelative(lineDx, lineDy)
        builder.close()
        return builder.nodes
    }

    /**
     * lineTo targets absolute (x, y) even though the two steps before it are relative.
     */
    @JvmStatic
    fun horizontalVerticalLineClose(
        builder: PathBuilder,
        dx: Float,
        dy: Float,
        x: Float,
        y: Float
    ): List<PathNode> {
        builder.horizontalLineToRelative(dx)
        builder.verticalLineToRelative(dy)
        builder.lineTo(x, y)
        builder.close()
        return builder.nodes
    }

    @JvmStatic
    fun horizontalVerticalHorizontalClose(
        builder: PathBuilder,
        dx: Float,
        y: Float,
        x: Float
    ) {
        builder.horizontalLineToRelative(dx)
        builder.verticalLineTo(y)
        builder.horizontalLineTo(x)
        builder.close()
    }

    @JvmStatic
    fun horizontalVerticalHorizontalVertical(
        builder: PathBuilder,
        x: Float,
        y: Float,
        dx: Float,
        dy: Float
    ) {
        builder.horizontalLineTo(x)
        builder.verticalLineTo(y)
        builder.horizontalLineToRelative(dx)
        builder.verticalLineToRelative(dy)
    }

    @JvmStatic
    fun createVerticalHorizontalVertical(
        x: Float,
        y: Float,
        dy: Float,
        dx: Float,
        endDy: Float
    ): PathBuilder {
        val builder = PathBuilder()
        builder.moveTo(x, y)
        builder.verticalLineToRelative(dy)
        builder.horizontalLineToRelative(dx)
        builder.verticalLineToRelative(endDy)
        return builder
    }

    /**
     * Mixes absolute and relative steps: only the horizontal step dx depends on where the vertical
     * line left off, while endY is absolute.
     */
    @JvmStatic
    fun PathBuilder.horizontalVerticalVerticalClose(
        x: Float,
        y: Float,
        dx: Float,
        endY: Float
    ): List<PathNode> {
        this.horizontalLineTo(x)
        this.verticalLineTo(y)
        this.horizontalLineToRelative(dx)
        this.verticalLineTo(endY)
        this.close()
        return this.nodes
    }

    /**
     * Purely relative, so the shape is the same wherever the pen stands: (2, 3, -2) from (1, 1)
     * reaches (3, 1), (3, 4), (1, 4).
     */
    @JvmStatic
    fun horizontalVerticalHorizontal(
        builder: PathBuilder,
        dx: Float,
        dy: Float,
        endDx: Float
    ) {
        builder.horizontalLineToRelative(dx)
        builder.verticalLineToRelative(dy)
        builder.horizontalLineToRelative(endDx)
    }

    /**
     * The first step is relative to the pen; the vertical and horizontal steps go to absolute
     * coordinates before closing.
     */
    @JvmStatic
    fun lineRelVerticalHorizontalClose(
        builder: PathBuilder,
        dx: Float,
        dy: Float,
        y: Float,
        x: Float
    ) {
        builder.lineToRelative(dx, dy)
        builder.verticalLineTo(y)
        builder.horizontalLineTo(x)
        builder.close()
    }

    @JvmStatic
    fun verticalHorizontalRelVertical(
        builder: PathBuilder,
        dy: Float,
        dx: Float,
        endDy: Float
    ) {
        builder.verticalLineToRelative(dy)
        builder.horizontalLineToRelative(dx)
        builder.verticalLineToRelative(endDy)
    }
}
