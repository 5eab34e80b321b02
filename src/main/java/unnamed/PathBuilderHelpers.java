/*
 * Static shorthands for Compose vector paths, plus a few string, hash and map chores. Each path
 * helper issues a fixed sequence of PathBuilder commands in the order its name spells. Rel marks a
 * step relative to the current point; the other steps are absolute. The new... helpers create and
 * return a fresh builder, the ...Nodes helpers return the builder's node list after closing, and
 * the rest only append to the builder they are given.
 */
package unnamed;

import androidx.compose.runtime.snapshots.SnapshotStateMapKt;
import androidx.compose.ui.graphics.vector.PathBuilder;
import androidx.fragment.app.Fragment;

import com.google.common.collect.HashBiMap;

import java.util.ArrayList;
import java.util.List;

import kotlin.KotlinNothingValueException;

import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.StateFlow;

public abstract class PathBuilderHelpers {
    public static void horizontalRelLineToClose(PathBuilder pathBuilder, float f, float f2, float f3) {
        pathBuilder.horizontalLineToRelative(f);
        pathBuilder.lineTo(f2, f3);
        pathBuilder.close();
    }
    /**
     * Example from (1, 1) with x1=2, y1=4, x2=0, y2=1: the path goes to (3, 1), then (3, 5), then
     * (0, 5), then (0, 1), and closes.
     */
    public static void horizontalRelVerticalRelHorizontalVerticalClose(PathBuilder pathBuilder, float x1, float y1, float x2, float y2) {
        pathBuilder.horizontalLineToRelative(x1);
        pathBuilder.verticalLineToRelative(y1);
        pathBuilder.horizontalLineTo(x2);
        pathBuilder.verticalLineTo(y2);
        pathBuilder.close();
    }
    public static void verticalRelHorizontalVerticalClose(PathBuilder pathBuilder, float f, float f2, float f3) {
        pathBuilder.verticalLineToRelative(f);
        pathBuilder.horizontalLineTo(f2);
        pathBuilder.verticalLineTo(f3);
        pathBuilder.close();
    }
    /**
     * Leaves the path open; only the last step is relative.
     */
    public static void horizontalVerticalHorizontalVerticalRel(PathBuilder pathBuilder, float f, float f2, float f3, float f4) {
        pathBuilder.horizontalLineTo(f);
        pathBuilder.verticalLineTo(f2);
        pathBuilder.horizontalLineTo(f3);
        pathBuilder.verticalLineToRelative(f4);
    }
    /**
     * Example: hash 10, offset 3 and factor 31 give 403. Large products wrap around in int
     * arithmetic.
     */
    public static int hashWithFlow(Flow flow, int offset, int factor) {
        return (flow.hashCode() + offset) * factor;
    }
    public static int hashWithStateFlow(StateFlow stateFlow, int offset, int factor) {
        return (stateFlow.hashCode() + offset) * factor;
    }
    public static PathBuilder newPathMoveHorizontalVertical(float f, float f2, float f3, float f4) {
        PathBuilder pathBuilder = new PathBuilder();
        pathBuilder.moveTo(f, f2);
        pathBuilder.horizontalLineTo(f3);
        pathBuilder.verticalLineTo(f4);
        return pathBuilder;
    }
    public static PathBuilder newPathMoveVerticalLineRel(float f, float f2, float f3, float f4, float f5) {
        PathBuilder pathBuilder = new PathBuilder();
        pathBuilder.moveTo(f, f2);
        pathBuilder.verticalLineTo(f3);
        pathBuilder.lineToRelative(f4, f5);
        return pathBuilder;
    }
    /**
     * i counts back from the end, so 1 is the last element. An i of 0 or more than the size throws
     * IndexOutOfBoundsException.
     */
    public static Object getFromEnd(ArrayList arrayList, int i) {
        return arrayList.get(arrayList.size() - i);
    }
    /**
     * The fragment is appended through its toString, or as the text null when it is null.
     */
    public static String concatFragment(String str, Fragment fragment, String str2) {
        StringBuilder sb = new StringBuilder(str);
        sb.append(fragment);
        sb.append(str2);
        return sb.toString();
    }
    public static String concat(String str, String str2, String str3, String str4) {
        StringBuilder sb = new StringBuilder(str);
        sb.append(str2);
        sb.append(str3);
        sb.append(str4);
        return sb.toString();
    }
    /**
     * Appends to the caller's builder, which stays changed. Returns all of its text, including
     * anything already there.
     */
    public static String appendAll(StringBuilder sb, String str, String str2, String str3) {
        sb.append(str);
        sb.append(str2);
        sb.append(str3);
        return sb.toString();
    }
    /**
     * The returned nodes cover every command added to this builder, not only these three.
     */
    public static List verticalHorizontalCloseNodes(PathBuilder pathBuilder, float f, float f2) {
        pathBuilder.verticalLineTo(f);
        pathBuilder.horizontalLineTo(f2);
        pathBuilder.close();
        return pathBuilder.getNodes();
    }
    public static List lineToVerticalRelCloseNodes(PathBuilder pathBuilder, float f, float f2, float f3) {
        pathBuilder.lineTo(f, f2);
        pathBuilder.verticalLineToRelative(f3);
        pathBuilder.close();
        return pathBuilder.getNodes();
    }
    /**
     * unsupported() runs first; the exception is built and returned only if that call comes back.
     */
    public static KotlinNothingValueException nothingValueException() {
        SnapshotStateMapKt.unsupported();
        return new KotlinNothingValueException();
    }
    /**
     * Maps str to i and str2 to i2. HashBiMap rejects a value already held by another key, so
     * putPair(1, m, "a", 1, "b") throws on the second put.
     */
    public static void putPair(int i, HashBiMap hashBiMap, String str, int i2, String str2) {
        hashBiMap.put(str, i);
        hashBiMap.put(str2, i2);
    }
    public static void lineToVerticalRelClose(PathBuilder pathBuilder, float f, float f2, float f3) {
        pathBuilder.lineTo(f, f2);
        pathBuilder.verticalLineToRelative(f3);
        pathBuilder.close();
    }
    public static void lineToLineRelClose(PathBuilder pathBuilder, float f, float f2, float f3, float f4) {
        pathBuilder.lineTo(f, f2);
        pathBuilder.lineToRelative(f3, f4);
        pathBuilder.close();
    }
    /**
     * Starts a fresh builder at (x1, y1) and leaves it open for the caller to continue.
     */
    public static PathBuilder newPathMoveHorizontalRelVerticalRelHorizontal(float x1, float y1, float x2, float y2, float x3) {
        PathBuilder pathBuilder = new PathBuilder();
        pathBuilder.moveTo(x1, y1);
        pathBuilder.horizontalLineToRelative(x2);
        pathBuilder.verticalLineToRelative(y2);
        pathBuilder.horizontalLineTo(x3);
        return pathBuilder;
    }
    public static List verticalRelLineToCloseNodes(PathBuilder pathBuilder, float f, float f2, float f3) {
        pathBuilder.verticalLineToRelative(f);
        pathBuilder.lineTo(f2, f3);
        pathBuilder.close();
        return pathBuilder.getNodes();
    }
    /**
     * Closes the current subpath and starts a new one at (f2, f3).
     */
    public static void verticalCloseMoveTo(PathBuilder pathBuilder, float f, float f2, float f3) {
        pathBuilder.verticalLineTo(f);
        pathBuilder.close();
        pathBuilder.moveTo(f2, f3);
    }
    public static void horizontalRelVerticalRelLineRel(PathBuilder pathBuilder, float f, float f2, float f3, float f4) {
        pathBuilder.horizontalLineToRelative(f);
        pathBuilder.verticalLineToRelative(f2);
        pathBuilder.lineToRelative(f3, f4);
    }
    public static List verticalRelHorizontalRelVerticalCloseNodes(PathBuilder pathBuilder, float f, float f2, float f3) {
        pathBuilder.verticalLineToRelative(f);
        pathBuilder.horizontalLineToRelative(f2);
        pathBuilder.verticalLineTo(f3);
        pathBuilder.close();
        return pathBuilder.getNodes();
    }
    /**
     * Example: moving to (4, 2) and then a relative vertical of 3 ends at (4, 5).
     */
    public static void closeMoveToVerticalRel(PathBuilder pathBuilder, float f, float f2, float f3) {
        pathBuilder.close();
        pathBuilder.moveTo(f, f2);
        pathBuilder.verticalLineToRelative(f3);
    }
    public static void verticalRelLineToVerticalRel(PathBuilder pathBuilder, float f, float f2, float f3, float f4) {
        pathBuilder.verticalLineToRelative(f);
        pathBuilder.lineTo(f2, f3);
        pathBuilder.verticalLineToRelative(f4);
    }
    public static List horizontalLineToCloseNodes(PathBuilder pathBuilder, float f, float f2, float f3) {
        pathBuilder.horizontalLineTo(f);
        pathBuilder.lineTo(f2, f3);
        pathBuilder.close();
        return pathBuilder.getNodes();
    }
    public static void verticalRelHorizontalRelVertical(PathBuilder pathBuilder, float f, float f2, float f3) {
        pathBuilder.verticalLineToRelative(f);
        pathBuilder.horizontalLineToRelative(f2);
        pathBuilder.verticalLineTo(f3);
    }
    public static void lineRelVerticalRelHorizontal(PathBuilder pathBuilder, float f, float f2, float f3, float f4) {
        pathBuilder.lineToRelative(f, f2);
        pathBuilder.verticalLineToRelative(f3);
        pathBuilder.horizontalLineTo(f4);
    }
    public static void verticalRelHorizontalVertical(PathBuilder pathBuilder, float f, float f2, float f3) {
        pathBuilder.verticalLineToRelative(f);
        pathBuilder.horizontalLineTo(f2);
        pathBuilder.verticalLineTo(f3);
    }
    public static void horizontalRelVerticalRelHorizontalVertical(PathBuilder pathBuilder, float f, float f2, float f3, float f4) {
        pathBuilder.horizontalLineToRelative(f);
        pathBuilder.verticalLineToRelative(f2);
        pathBuilder.horizontalLineTo(f3);
        pathBuilder.verticalLineTo(f4);
    }

}
