/*
 * Most of these top-level helpers append a fixed run of commands to a Compose PathBuilder. In
 * those commands, relative steps move from the current point and absolute ones set a coordinate,
 * so each result depends on where the path stood before the call. Some helpers create their own
 * builder, some close the current subpath, and some return the builder's whole node list. The rest
 * build label text, read a placement offset by reflection, wrap a call in a replace group, look up
 * a serializer, restore a canvas and report tracing. Each one touches only what it is given.
 */
package unnamed

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawContext
import androidx.compose.ui.graphics.vector.PathBuilder
import androidx.compose.ui.graphics.vector.PathNode
import androidx.compose.ui.layout.Placeable
import androidx.compose.ui.platform.InspectorInfo
import androidx.compose.ui.platform.ValueElementSequence
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.TextUnit
import androidx.navigation.NavBackStackEntry
import androidx.recyclerview.widget.RecyclerView

import quabevio.melvovio.common.getNonScaledSp

import java.io.File

import kotlin.reflect.KType

import kotlinx.serialization.KSerializer
import kotlinx.serialization.modules.SerializersModule
import kotlinx.serialization.serializer

/**
 * verticalValueB is used as an absolute x and horizontalValueA as an absolute y. From (2, 3), the
 * arguments (4, 10, 1, -5) move down by 4 to (2, 7), across to (10, 7), up to (10, 1), then left
 * by 5 to (5, 1).
 */
fun addVerticalHorizontalSegments(
    pathBuilder: PathBuilder,
    verticalValueA: Float,
    verticalValueB: Float,
    horizontalValueA: Float,
    horizontalValueB: Float,
) {
    pathBuilder.verticalLineToRelative(verticalValueA)
    pathBuilder.horizontalLineTo(verticalValueB)
    pathBuilder.verticalLineTo(horizontalValueA)
    pathBuilder.horizontalLineToRelative(horizontalValueB)
}

/**
 * Draws to the absolute point (x, y), moves horizontally by horizontalValue, then sets y to
 * verticalValue; for example, (4, 6, 3, 0) ends at (7, 0).
 */
fun addLineHorizontalVertical(
    pathBuilder: PathBuilder,
    x: Float,
    y: Float,
    horizontalValue: Float,
    verticalValue: Float,
) {
    pathBuilder.lineTo(x, y)
    pathBuilder.horizontalLineToRelative(horizontalValue)
    pathBuilder.verticalLineTo(verticalValue)
}

/**
 * Only horizontalValueA is relative; from (1, 1), the arguments (2, 5, 5, 8) reach (3, 1), (5, 5),
 * then (8, 5).
 */
fun addHorizontalLineThenLine(
    pathBuilder: PathBuilder,
    horizontalValueA: Float,
    x: Float,
    y: Float,
    horizontalValueB: Float,
) {
    pathBuilder.horizontalLineToRelative(horizontalValueA)
    pathBuilder.lineTo(x, y)
    pathBuilder.horizontalLineTo(horizontalValueB)
}

/**
 * lineToRelative takes verticalValue as dx and horizontalValueB as dy; from (0, 0), the arguments
 * (1, 2, 3, 4) reach (1, 0), (3, 3), then (7, 3).
 */
fun addHorizontalLineRelativePair(
    pathBuilder: PathBuilder,
    horizontalValueA: Float,
    verticalValue: Float,
    horizontalValueB: Float,
    tailValue: Float,
) {
    pathBuilder.horizontalLineToRelative(horizontalValueA)
    pathBuilder.lineToRelative(verticalValue, horizontalValueB)
    pathBuilder.horizontalLineToRelative(tailValue)
}

@Composable
fun measureNonScaledSpInGroup(
    groupKey: Int,
    value: Int,
    changed: Int,
    composer: Composer,
    spComposer: Composer,
): TextUnit {
    // The start and end must pair around the call so the composer's group nesting stays balanced,
    // and the result is held until the group is ended.
    composer.startReplaceGroup(groupKey)
    val nonScaledSp = getNonScaledSp(value)
    composer.endReplaceGroup()
    return nonScaledSp
}

/**
 * Runs the placement scope's motion handling for parentX, then reads the packed offset of
 * layoutParams and adds it to density. For example, a packed value of (3 shl 32) or 5 with density
 * (10, 20) gives (13, 25). Either reflective lookup throws NoSuchMethodException if the member
 * name is not found.
 */
fun placeWithMotionOffset(
    parentWidth: Placeable.PlacementScope,
    parentX: Placeable,
    layoutParams: Placeable,
    density: IntOffset,
): IntOffset {
    // The scope's handleMotionFrameOfReferencePlacement is private to Placeable.PlacementScope.
    Placeable.PlacementScope::class.java.getDeclaredMethod("handleMotionFrameOfReferencePlacement", Placeable::class.java)
        .apply { isAccessible = true }
        .invoke(parentWidth, parentX)
    // The offset's getter is protected in Placeable, so it is read the same way; it returns the
    // offset packed as x in the high and y in the low 32 bits.
    val packed = Placeable::class.java.getDeclaredMethod("getApparentToRealOffset-nOcc-ac")
        .apply { isAccessible = true }
        .invoke(layoutParams) as Long
    // shr 32 keeps the sign of x, and toInt keeps only the low 32 bits, which are read as a signed
    // y.
    return density + IntOffset((packed shr 32).toInt(), packed.toInt())
}

/**
 * Returns the new builder rather than its nodes, so the caller can keep appending; for example,
 * (1, 1, 2, 3, 4) reaches (3, 4) and then (7, 4).
 */
fun buildMoveLineHorizontal(
    startX: Float,
    startY: Float,
    dx: Float,
    dy: Float,
    dx2: Float,
): PathBuilder = PathBuilder().apply {
    moveTo(startX, startY)
    lineToRelative(dx, dy)
    horizontalLineToRelative(dx2)
}

/**
 * Writes the value into sequence, then returns inspectorInfo.properties, which need not be the
 * same sequence that was written.
 */
fun putPropertyAndGetProperties(
    value: Float,
    sequence: ValueElementSequence,
    name: String,
    inspectorInfo: InspectorInfo,
): ValueElementSequence {
    sequence.set(name, value)
    return inspectorInfo.properties
}

/**
 * The result is prefix, then value, then suffix; for example, value 42 with prefix "id=" and
 * suffix ";" gives "id=42;".
 */
fun concatWithLong(
    value: Long,
    prefix: String,
    suffix: String,
): String = prefix.let { StringBuilder(it).append(value).append(suffix).toString() }

/**
 * Appends to whatever the builder already holds and returns the whole text; StringBuilder.append
 * writes a null adapter or layout manager as null.
 */
fun appendExceptionLabel(
    recyclerView: RecyclerView,
    builder: StringBuilder,
): String = builder.append(" ").append(recyclerView.toString()).append(", adapter:").append(recyclerView.adapter)
    .append(", layout:").append(recyclerView.layoutManager).append(", context:").append(recyclerView.context).toString()

/**
 * The File is appended through its toString, which for java.io.File is its path as given.
 */
fun concatWithFile(
    file: File,
    prefix: String,
    suffix: String,
): String = prefix.let { StringBuilder(it).append(file).append(suffix).toString() }

/**
 * suffix is the leading part and received follows it, with null written as null.
 */
fun concatWithObject(
    suffix: String,
    received: Any?,
): String = StringBuilder(suffix).append(received).toString().toString()

fun concatStrings(
    a: String,
    b: String,
): String = a + b

/**
 * After close, the node list ends with a close node. For example, (0, 0, 4, 2, -4) traces a 4 by 2
 * rectangle back to (0, 0).
 */
fun buildClosedPathNodes(
    x: Float,
    y: Float,
    horizontalValue: Float,
    verticalValue: Float,
    horizontalValueB: Float,
): List<PathNode> = PathBuilder().apply {
    moveTo(x, y)
    horizontalLineToRelative(horizontalValue)
    verticalLineToRelative(verticalValue)
    horizontalLineToRelative(horizontalValueB)
    close()
}.nodes

/**
 * Returns every node in the builder, including those added before this call, not only the four
 * added here.
 */
fun closePathNodes(
    pathBuilder: PathBuilder,
    verticalValueA: Float,
    verticalValueB: Float,
    horizontalValue: Float,
): List<PathNode> {
    pathBuilder.verticalLineTo(verticalValueA)
    pathBuilder.horizontalLineToRelative(verticalValueB)
    pathBuilder.verticalLineTo(horizontalValue)
    pathBuilder.close()
    return pathBuilder.nodes
}

/** Reports the missing saved-state key. */
fun throwKeyNotFound(name: String): Nothing =
    throw IllegalArgumentException("No valid saved state was found for the key '" + name + "'. It may be missing, null, or not of the expected type. This can occur if the value was saved with a different type or if the saved state was modified unexpectedly.")

/**
 * Returns the serializer the module resolves for type; kotlinx.serialization throws
 * SerializationException when none is found.
 */
@Suppress("UNUSED_PARAMETER")
fun andThen(
    typeParameterId: Int,
    typeParameterName: String,
    magicApiName: String,
    module: SerializersModule,
    type: KType,
): KSerializer<Any?> = module.serializer(type)

/**
 * toULong keeps the Long's bits, so a negative value becomes a large unsigned packed color instead
 * of failing.
 */
fun appendColorString(
    value: Long,
    suffix: String,
    builder: StringBuilder,
) {
    builder.append(Color(value.toULong()).toString())
    builder.append(suffix)
}

/**
 * restore pops the canvas's last save, so a save must come before this call; the size is set only
 * after the restore.
 */
fun restoreCanvasAndSetSize(
    parentModifier: DrawContext,
    parentWidth: Size,
) {
    parentModifier.canvas.restore()
    parentModifier.size = parentWidth
}

/**
 * lineValue is the x and y the y of the line's end, and x then sets only the horizontal coordinate
 * before the path closes.
 */
fun closeLineHorizontal(
    pathBuilder: PathBuilder,
    lineValue: Float,
    y: Float,
    x: Float,
) {
    pathBuilder.lineTo(lineValue, y)
    pathBuilder.horizontalLineTo(x)
    pathBuilder.close()
}

/**
 * Alternates relative horizontal steps with absolute vertical ones; from (0, 0), the arguments (2,
 * 5, 3, 1) reach (2, 0), (2, 5), (5, 5) and (5, 1), then close.
 */
fun buildClosedZigzagPath(
    pathBuilder: PathBuilder,
    verticalValueB: Float,
    verticalValueA: Float,
    y: Float,
    lineValue: Float,
) {
    pathBuilder.horizontalLineToRelative(verticalValueB)
    pathBuilder.verticalLineTo(verticalValueA)
    pathBuilder.horizontalLineToRelative(y)
    pathBuilder.verticalLineTo(lineValue)
    pathBuilder.close()
}

/**
 * Returns only whether composition tracing is active.
 */
@Suppress("UNUSED_PARAMETER")
fun isTraceInProgressChecked(
    scope: AnimatedContentScope,
    scopeName: String,
    entry: NavBackStackEntry,
    entryName: String,
): Boolean = isTraceInProgress()

/**
 * From (a, b), the path draws by (c, value) and then sets y to d; for example, (1, 1, 2, 3, 0)
 * reaches (3, 4) and then (3, 0).
 */
fun buildVerticalTailPath(
    a: Float,
    b: Float,
    c: Float,
    value: Float,
    d: Float,
): PathBuilder = PathBuilder().apply {
    moveTo(a, b)
    lineToRelative(c, value)
    verticalLineTo(d)
}

fun closePathWithNodes(
    pathBuilder: PathBuilder,
    horizontalValue: Float,
    verticalValue: Float,
    horizontalValueB: Float,
): List<PathNode> {
    pathBuilder.horizontalLineToRelative(horizontalValue)
    pathBuilder.verticalLineToRelative(verticalValue)
    pathBuilder.horizontalLineToRelative(horizontalValueB)
    pathBuilder.close()
    return pathBuilder.nodes
}

fun closeHorizontalLine(
    pathBuilder: PathBuilder,
    horizontalValue: Float,
    horizontalValueB: Float,
    lineToY: Float,
) {
    pathBuilder.horizontalLineTo(horizontalValue)
    pathBuilder.lineTo(horizontalValueB, lineToY)
    pathBuilder.close()
}

fun closeZigzagPath(
    pathBuilder: PathBuilder,
    horizontalValueA: Float,
    verticalValue: Float,
    horizontalValueB: Float,
    lineToY: Float,
) {
    pathBuilder.horizontalLineToRelative(horizontalValueA)
    pathBuilder.verticalLineTo(verticalValue)
    pathBuilder.horizontalLineTo(horizontalValueB)
    pathBuilder.verticalLineTo(lineToY)
    pathBuilder.close()
}

fun closeLinePathNodes(
    pathBuilder: PathBuilder,
    value: Float,
    x: Float,
    y: Float,
): List<PathNode> {
    pathBuilder.horizontalLineToRelative(value)
    pathBuilder.lineTo(x, y)
    pathBuilder.close()
    return pathBuilder.nodes
}

/**
 * The moveTo after close starts a new subpath at (x, y) rather than continuing from the closed
 * one.
 */
fun moveAfterClose(
    pathBuilder: PathBuilder,
    verticalValueA: Float,
    horizontalValueA: Float,
    x: Float,
    y: Float,
) {
    pathBuilder.verticalLineToRelative(verticalValueA)
    pathBuilder.horizontalLineTo(horizontalValueA)
    pathBuilder.close()
    pathBuilder.moveTo(x, y)
}

fun lineVerticalHorizontal(
    pathBuilder: PathBuilder,
    verticalValueA: Float,
    x: Float,
    y: Float,
    verticalValueB: Float,
) {
    pathBuilder.verticalLineToRelative(verticalValueA)
    pathBuilder.lineTo(x, y)
    pathBuilder.horizontalLineTo(verticalValueB)
}

/**
 * horizontalValue is used as a relative vertical step and verticalValue as an absolute x; from (0,
 * 0), the arguments (3, 4, 2, 9) reach (3, 4), (3, 6), then (9, 6).
 */
fun lineVerticalTail(
    pathBuilder: PathBuilder,
    lineToX: Float,
    lineToY: Float,
    horizontalValue: Float,
    verticalValue: Float,
) {
    pathBuilder.lineTo(lineToX, lineToY)
    pathBuilder.verticalLineToRelative(horizontalValue)
    pathBuilder.horizontalLineTo(verticalValue)
}
