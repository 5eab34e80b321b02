/*
 * Static helpers that append short, fixed runs of segments to a Compose PathBuilder so vector
 * shapes can be written compactly. No state is kept between calls: each helper works on the
 * builder passed in or on one it creates, and relative segments are measured from wherever the
 * previous call left the current point, so the order of calls decides the shape. Helpers that
 * return the node list close the current subpath and finish a sequence. A few members instead work
 * on an Android Path and Paint, end Composer nodes, or join strings.
 */
package unnamed;

import android.graphics.Paint;
import android.graphics.Path;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.ui.graphics.vector.PathBuilder;

import java.util.List;

public abstract class PathShapes {
    /**
     * Absolute vertical line to y=f, then a relative diagonal by (f2, f3), then a relative
     * vertical by f4; from (0,0), the call (10, 2, 3, 4) visits (0,10), (2,13) and (2,17).
     */
    public static void addVerticalSpur(PathBuilder pathBuilder, float f, float f2, float f3, float f4) {
        pathBuilder.verticalLineTo(f);
        pathBuilder.lineToRelative(f2, f3);
        pathBuilder.verticalLineToRelative(f4);
    }

    /**
     * The first vertical is relative and the last absolute, so from (0,0), the call (10, 2, 3, 4)
     * visits (0,10), (2,13) and (2,4).
     */
    public static void addRelativeVerticalSpur(PathBuilder pathBuilder, float f, float f2, float f3, float f4) {
        pathBuilder.verticalLineToRelative(f);
        pathBuilder.lineToRelative(f2, f3);
        pathBuilder.verticalLineTo(f4);
    }

    public static void addMoveHorizontal(PathBuilder pathBuilder, float f, float f2, float f3, float f4) {
        pathBuilder.moveTo(f, f2);
        pathBuilder.horizontalLineTo(f3);
        pathBuilder.verticalLineToRelative(f4);
    }

    /**
     * Ends the current subpath at y=f and closes it back to its start, then begins another subpath
     * at (f2, f3) with a horizontal line to x=f4.
     */
    public static void addCloseAndHorizontal(PathBuilder pathBuilder, float f, float f2, float f3, float f4) {
        pathBuilder.verticalLineTo(f);
        pathBuilder.close();
        pathBuilder.moveTo(f2, f3);
        pathBuilder.horizontalLineTo(f4);
    }

    public static PathBuilder newMoveHorizontal(float f, float f2, float f3) {
        PathBuilder pathBuilder = new PathBuilder();
        pathBuilder.moveTo(f, f2);
        pathBuilder.horizontalLineTo(f3);
        return pathBuilder;
    }

    public static PathBuilder newMoveRelativeLine(float f, float f2, float f3, float f4) {
        PathBuilder pathBuilder = new PathBuilder();
        pathBuilder.moveTo(f, f2);
        pathBuilder.lineToRelative(f3, f4);
        return pathBuilder;
    }

    /**
     * Only the last horizontal is relative, so (1, 2, 5, 8, 3) traces (1,2), (5,2), (5,8) and then
     * (8,8).
     */
    public static PathBuilder newMoveHorizontalVertical(float f, float f2, float f3, float f4, float f5) {
        PathBuilder pathBuilder = new PathBuilder();
        pathBuilder.moveTo(f, f2);
        pathBuilder.horizontalLineTo(f3);
        pathBuilder.verticalLineTo(f4);
        pathBuilder.horizontalLineToRelative(f5);
        return pathBuilder;
    }

    /**
     * Places the int between the two strings, so (7, "a", "b") returns "a7b".
     */
    public static String concatWithInt(int i, String str, String str2) {
        return new StringBuilder(str).append(i).append(str2).toString();
    }

    /**
     * Draws a horizontal line to x=f and closes the subpath, then returns the builder's recorded
     * nodes.
     */
    public static List closeHorizontalNodes(PathBuilder pathBuilder, float f) {
        pathBuilder.horizontalLineTo(f);
        pathBuilder.close();
        return pathBuilder.getNodes();
    }

    public static List closeRelativeHorizontalNodes(PathBuilder pathBuilder, float f, float f2) {
        pathBuilder.horizontalLineToRelative(f);
        pathBuilder.verticalLineTo(f2);
        pathBuilder.close();
        return pathBuilder.getNodes();
    }

    /**
     * reset runs first so that the flags, style and color set afterwards are the only state kept;
     * running it after them would wipe them.
     */
    public static void resetPaint(Paint paint, int i, Paint.Style style, int i2) {
        paint.reset();
        paint.setFlags(i);
        paint.setStyle(style);
        paint.setColor(i2);
    }

    /**
     * Closes the current contour of an Android Path and starts another at (f, f2) with a line to
     * the absolute point (f3, f4).
     */
    public static void moveLinePath(Path path, float f, float f2, float f3, float f4) {
        path.close();
        path.moveTo(f, f2);
        path.lineTo(f3, f4);
    }

    /**
     * After the reset, only the given flags are reapplied; style and color stay at their reset
     * defaults.
     */
    public static void closeAndResetPaint(Path path, Paint paint, int i) {
        path.close();
        paint.reset();
        paint.setFlags(i);
    }

    public static void horizontalVerticalRelative(PathBuilder pathBuilder, float f, float f2, float f3) {
        pathBuilder.horizontalLineTo(f);
        pathBuilder.verticalLineToRelative(f2);
        pathBuilder.horizontalLineToRelative(f3);
    }

    public static void closeMoveHorizontalRelative(PathBuilder pathBuilder, float f, float f2, float f3, float f4) {
        pathBuilder.close();
        pathBuilder.moveTo(f, f2);
        pathBuilder.horizontalLineToRelative(f3);
        pathBuilder.verticalLineTo(f4);
    }

    /**
     * Each endNode closes one open node, so the caller must have two open. The result reports
     * whether a composition trace is in progress.
     */
    public static boolean endTwoNodes(Composer composer) {
        composer.endNode();
        composer.endNode();
        return ComposerKt.isTraceInProgress();
    }

    /**
     * Every segment after the move is relative, so (1, 2, 3, 4, 5) visits (1,2), (4,2), (4,6) and
     * (9,6).
     */
    public static PathBuilder newRelativePath(float f, float f2, float f3, float f4, float f5) {
        PathBuilder pathBuilder = new PathBuilder();
        pathBuilder.moveTo(f, f2);
        pathBuilder.horizontalLineToRelative(f3);
        pathBuilder.verticalLineToRelative(f4);
        pathBuilder.horizontalLineToRelative(f5);
        return pathBuilder;
    }

    public static List closeHorizontalVerticalNodes(PathBuilder pathBuilder, float f, float f2) {
        pathBuilder.horizontalLineTo(f);
        pathBuilder.verticalLineTo(f2);
        pathBuilder.close();
        return pathBuilder.getNodes();
    }

    public static void relativeHorizontalVertical(PathBuilder pathBuilder, float f, float f2, float f3) {
        pathBuilder.horizontalLineToRelative(f);
        pathBuilder.verticalLineToRelative(f2);
        pathBuilder.horizontalLineTo(f3);
    }

    /**
     * Vertical steps are relative and horizontal ones absolute: from (0,0), the call (2, 5, 3, 1)
     * visits (0,2), (5,2), (5,5) and (1,5).
     */
    public static void alternatingVerticalPath(PathBuilder pathBuilder, float f, float f2, float f3, float f4) {
        pathBuilder.verticalLineToRelative(f);
        pathBuilder.horizontalLineTo(f2);
        pathBuilder.verticalLineToRelative(f3);
        pathBuilder.horizontalLineTo(f4);
    }

    public static void moveRelativeSegments(PathBuilder pathBuilder, float f, float f2, float f3, float f4) {
        pathBuilder.moveTo(f, f2);
        pathBuilder.horizontalLineToRelative(f3);
        pathBuilder.verticalLineToRelative(f4);
    }

    public static void closeVerticalMoveRelative(PathBuilder pathBuilder, float f, float f2, float f3, float f4) {
        pathBuilder.verticalLineTo(f);
        pathBuilder.close();
        pathBuilder.moveTo(f2, f3);
        pathBuilder.horizontalLineToRelative(f4);
    }

    public static void closeMoveLine(PathBuilder pathBuilder, float f, float f2, float f3, float f4) {
        pathBuilder.close();
        pathBuilder.moveTo(f, f2);
        pathBuilder.lineTo(f3, f4);
    }

    public static void relativeClosePath(PathBuilder pathBuilder, float f, float f2, float f3) {
        pathBuilder.verticalLineToRelative(f);
        pathBuilder.horizontalLineToRelative(f2);
        pathBuilder.verticalLineTo(f3);
        pathBuilder.close();
    }

    public static void relativeAlternatingPath(PathBuilder pathBuilder, float f, float f2, float f3, float f4) {
        pathBuilder.verticalLineToRelative(f);
        pathBuilder.horizontalLineToRelative(f2);
        pathBuilder.verticalLineTo(f3);
        pathBuilder.horizontalLineToRelative(f4);
    }

    public static void verticalHorizontalClose(PathBuilder pathBuilder, float f, float f2, float f3) {
        pathBuilder.verticalLineTo(f);
        pathBuilder.horizontalLineTo(f2);
        pathBuilder.verticalLineTo(f3);
        pathBuilder.close();
    }

    public static void horizontalRelativeLine(PathBuilder pathBuilder, float f, float f2, float f3, float f4) {
        pathBuilder.horizontalLineTo(f);
        pathBuilder.verticalLineToRelative(f2);
        pathBuilder.lineToRelative(f3, f4);
    }

    public static void closeHorizontalMove(PathBuilder pathBuilder, float f, float f2, float f3) {
        pathBuilder.horizontalLineTo(f);
        pathBuilder.close();
        pathBuilder.moveTo(f2, f3);
    }

    /**
     * Only the first horizontal is relative: from (0,0), the call (4, 2, 1, 0) visits (0,4),
     * (2,4), (2,1) and (0,1).
     */
    public static void alternatingVerticalHorizontal(PathBuilder pathBuilder, float f, float f2, float f3, float f4) {
        pathBuilder.verticalLineTo(f);
        pathBuilder.horizontalLineToRelative(f2);
        pathBuilder.verticalLineTo(f3);
        pathBuilder.horizontalLineTo(f4);
    }

    /**
     * Closes the current subpath, then starts a new one at (f, f2) with a line offset by (f3, f4);
     * for example, (1, 1, 2, 3) ends at (3,4).
     */
    public static void closeMoveRelativeLine(PathBuilder pathBuilder, float f, float f2, float f3, float f4) {
        pathBuilder.close();
        pathBuilder.moveTo(f, f2);
        pathBuilder.lineToRelative(f3, f4);
    }
}
