/*
 * Static helpers in three groups: Compose PathBuilder routines that start a new path with moveTo
 * or extend a caller's builder with absolute and relative line segments, arithmetic helpers that
 * fold a float, int or long hash into a running seeded value or add a protobuf varint size to
 * other sizes, and StringBuilder routines that join strings and numbers in a fixed order. None
 * keeps state; each works only on its arguments, and the path helpers that take a builder change
 * it in place.
 */
package unnamed;

import androidx.compose.foundation.layout.SizeKt;
import androidx.compose.foundation.layout.SpacerKt;
import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.graphics.vector.PathBuilder;
import androidx.compose.ui.platform.InspectorInfo;
import androidx.compose.ui.platform.ValueElementSequence;
import androidx.compose.ui.unit.Dp;
import androidx.datastore.preferences.protobuf.CodedOutputStream;

import java.util.List;

import kotlin.ULong;

public abstract class BuilderUtils {
    /**
     * Starts at (x1, y1), draws horizontally to absolute x toLen, then moves x2 vertically from
     * there; for example (0, 0, 10, 5) ends at (10, 5).
     */
    public static PathBuilder buildHorizontalStepPath(float x1, float y1, float toLen, float x2) {
        PathBuilder path = new PathBuilder();
        path.moveTo(x1, y1);
        path.horizontalLineTo(toLen);
        path.verticalLineToRelative(x2);
        return path;
    }

    /**
     * All three segments are relative to the current point, so the builder must already have one,
     * usually from an earlier moveTo.
     */
    public static void appendStepRelative(PathBuilder b, float toLen, float x1, float x2, float x3) {
        b.verticalLineToRelative(toLen);
        b.lineToRelative(x1, x2);
        b.verticalLineToRelative(x3);
    }

    /**
     * Goes to absolute y toLen, steps x1 across and x2 down relative to that, then to absolute x
     * x3; the subpath is left open.
     */
    public static void appendStepPath(PathBuilder b, float toLen, float x1, float x2, float x3) {
        b.verticalLineTo(toLen);
        b.horizontalLineToRelative(x1);
        b.verticalLineToRelative(x2);
        b.horizontalLineTo(x3);
    }

    /**
     * The same four segments as appendStepPath, then close() draws back to the subpath's start.
     */
    public static void appendClosedStepPath(PathBuilder b, float toLen, float x1, float x2, float x3) {
        b.verticalLineTo(toLen);
        b.horizontalLineToRelative(x1);
        b.verticalLineToRelative(x2);
        b.horizontalLineTo(x3);
        b.close();
    }

    /**
     * For example a=2, primary=3, requested=10, scale=0.5 gives (10 - 6) * 0.5 = 2.
     */
    public static float scaleDifference(float a, float primary, float requested, float scale) {
        return (requested - a * primary) * scale;
    }

    /**
     * Float.hashCode uses the float's bit pattern, so 0.0f and -0.0f give different hashes.
     */
    public static int hashDpWithSeed(float dp, int seed, int result) {
        return (Float.hashCode(dp) + seed) * result;
    }

    /**
     * Calls Integer.hashCode(value), adds result and multiplies by seed.
     */
    public static int hashIntWithSeed(int value, int result, int seed) {
        return (Integer.hashCode(value) + result) * seed;
    }

    /**
     * Adds the unsigned varint byte length of base to three other sizes; base 300 needs 2 bytes,
     * so (300, 1, 2, 3) gives 8, and a negative base counts as 5 bytes.
     */
    public static int addSizeWithTags(int base, int prev, int var, int size) {
        return CodedOutputStream.computeUInt32SizeNoTag(base) + prev + var + size;
    }

    /**
     * XORs the long's high and low halves as Long.hashCode does, then adds result and multiplies
     * by seed.
     */
    public static int hashLongWithSeed(int result, int seed, long longToHash) {
        return ((int)(longToHash ^ (longToHash >>> 32)) + result) * seed;
    }

    /**
     * Overflow wraps; the low 64 bits of a signed multiply equal those of an unsigned one, so this
     * also works for ULong values.
     */
    public static long multiplyULong(long var, long size) {
        return var * size;
    }

    public static PathBuilder buildVerticalPath(float v, float v1, float v2) {
        PathBuilder path = new PathBuilder();
        path.moveTo(v, v1);
        path.verticalLineTo(v2);
        return path;

    }

    public static PathBuilder buildHorizontalRelativePath(float x1, float y1, float x2, float y2) {
        PathBuilder path = new PathBuilder();
        path.moveTo(x1, y1);
        path.horizontalLineToRelative(x2);
        path.verticalLineTo(y2);
        return path;
    }

    /**
     * Despite its name, x2 is used as an absolute y target and x3 as an absolute x target; y2 is a
     * relative vertical step.
     */
    public static PathBuilder buildZigzagPath(float x1, float y1, float x2, float x3, float y2) {
        PathBuilder path = new PathBuilder();
        path.moveTo(x1, y1);
        path.verticalLineTo(x2);
        path.horizontalLineTo(x3);
        path.verticalLineToRelative(y2);
        return path;
    }

    /**
     * The boxed Dp goes into seq under key, but the returned sequence is read from info.
     */
    public static ValueElementSequence addDpInspectorProperty(float value, ValueElementSequence seq, String key, InspectorInfo info) {
        seq.set(key, DpInterop.boxDp(value));
        return info.getProperties();
    }

    public static String concatIntString(int number, String text) {
        return new StringBuilder(text).append(number).toString();
    }

    public static String concatLongString(long number, String text) {
        return new StringBuilder(text).append(number).toString();
    }

    /**
     * The caller's builder keeps everything appended, so the returned string holds all of sb's
     * contents, not only these two values.
     */
    public static String appendLongAndString(long number, String text, StringBuilder sb) {
        sb.append(number);
        sb.append(text);
        return sb.toString();
    }

    /**
     * Appends in the order a, b, c, x1, x2 rather than parameter order: ("a", 1, 2, "c", "d")
     * gives "a1c2d".
     */
    public static String concatMixed5(String a, int b, int x1, String c, String x2) {
        return new StringBuilder(a).append(b).append(c).append(x1).append(x2).toString();
    }

    /**
     * Concatenates three Strings.
     *
     * @param a first String
     * @param b second String
     * @param c third String
     * @return the concatenated result as a String
     */
    public static String concat3(String a, String b, String c) {
        // A null b or c is appended as the text "null", but a null a makes the StringBuilder
        // constructor throw.
        return new StringBuilder(a).append(b).append(c).toString();
    }

    public static String concat5Strings(String x1, String x2, String x3, String x4, String x5) {
        return new StringBuilder(x1).append(x2).append(x3).append(x4).append(x5).toString();
    }

    public static String appendIntAndString(StringBuilder sb, int number, String text) {
        sb.append(number);
        sb.append(text);
        return sb.toString();
    }

    public static String appendTwoStrings(StringBuilder sb, String x, String x1) {
        sb.append(x);
        sb.append(x1);
        return sb.toString();
    }

    /**
     * Booleans append as "true" or "false"; nothing is returned, so the caller reads sb
     * afterwards.
     */
    public static void appendBoolsAndStrings(StringBuilder sb, boolean x1, String x2, boolean x3, String x4) {
        sb.append(x1);
        sb.append(x2);
        sb.append(x3);
        sb.append(x4);
    }

    public static StringBuilder newBuilderIntStrings(int number, String text, String rText) {
        return new StringBuilder(text).append(number).append(rText);
    }

    /**
     * Appends x1, x2, x4, x3, x5 in that order: ("a", 1, 2, "b", "c") gives "a1b2c".
     */
    public static StringBuilder newBuilderMixed5(String x1, int x2, int x3, String x4, String x5) {
        return new StringBuilder(x1).append(x2).append(x4).append(x3).append(x5);
    }

    public static StringBuilder newBuilderTwoStrings(String l1, String l2) {
        return new StringBuilder().append(l1).append(l2);
    }


    /**
     * Returns the builder's whole node list, including every node added before this call.
     */
    public static List closeVerticalPathNodes(PathBuilder builder, float vLine1, float hLine1, float endLine1) {
        builder.lineTo(vLine1, hLine1);
        builder.verticalLineTo(endLine1);
        builder.close();
        return builder.getNodes();
    }

    /**
     * Like closeVerticalPathNodes, but the vertical and horizontal steps are relative to the
     * current point.
     */
    public static List closeRelativePathNodes(PathBuilder builder, float vtLine, float vLine1, float endlLine, float vhLine) {
        builder.lineTo(vtLine, vLine1);
        builder.verticalLineToRelative(endlLine);
        builder.horizontalLineToRelative(vhLine);
        builder.close();
        return builder.getNodes();
    }

    /**
     * Adds a Spacer whose width is `size` dp.
     */
    public static void addSpacerWidth(float size, Modifier.Companion m, Composer composer, int changed) {
        // Width is applied to m through DpInterop.widthDp; composer and changed pass straight to
        // Spacer.
        SpacerKt.Spacer(
            DpInterop.widthDp(m, size),
            composer, changed);
    }

    public static void appendLinePathClosed(PathBuilder path, float x, float y, float y2, float x2) {
        path.lineTo(x, y);
        path.verticalLineTo(y2);
        path.horizontalLineTo(x2);
        path.close();
    }
}
