/*
 * Static helpers that bundle short, fixed sequences of calls. Most append a set order of commands
 * to a PathBuilder, and each name lists those steps in order: To is an absolute coordinate, By a
 * relative one, Close closes the current subpath. The new variants start a fresh builder with
 * moveTo and return it, and the Nodes variants return the builder's node list. The rest do small
 * integer arithmetic, composer and layout-node calls, string building and BillingResult
 * construction.
 */
package unnamed;

import androidx.compose.foundation.text.selection.BaseTextPreparedSelection;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.ui.graphics.vector.PathBuilder;
import androidx.compose.ui.layout.Measurable;
import androidx.compose.ui.layout.Placeable;
import androidx.compose.ui.node.LayoutNode;
import androidx.navigation.NavHostController;

import com.android.billingclient.api.BillingResult;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.functions.Function2;

public abstract class PathBuilders {
    /**
     * Goes to absolute x f, then offsets by (f1, f2), then to absolute x f3; with f=2, f1=1, f2=3,
     * f3=5 and the pen at (0,0), it visits (2,0), (3,3) and (5,3).
     */
    public static void horizontalToLineByHorizontalTo(PathBuilder pathBuilder, float f, float f1, float f2, float f3) {
        pathBuilder.horizontalLineTo(f);
        pathBuilder.lineToRelative(f1, f2);
        pathBuilder.horizontalLineTo(f3);
    }

    /**
     * Closing first ends the previous subpath, so the moveTo starts a new one at (f, f1) instead
     * of drawing a line there.
     */
    public static void closeMoveToVerticalToHorizontalBy(PathBuilder pathBuilder, float f, float f1, float f2, float f3) {
        pathBuilder.close();
        pathBuilder.moveTo(f, f1);
        pathBuilder.verticalLineTo(f2);
        pathBuilder.horizontalLineToRelative(f3);
    }

    /**
     * The trailing moveTo leaves the builder at (f2, f3), ready for the caller's next subpath.
     */
    public static void lineByCloseMoveTo(PathBuilder pathBuilder, float f, float f1, float f2, float f3) {
        pathBuilder.lineToRelative(f, f1);
        pathBuilder.close();
        pathBuilder.moveTo(f2, f3);
    }

    public static void lineByLineByClose(PathBuilder pathBuilder, float f, float f1, float f2, float f3) {
        pathBuilder.lineToRelative(f, f1);
        pathBuilder.lineToRelative(f2, f3);
        pathBuilder.close();
    }

    /**
     * Multiplies before dividing so truncation happens once: 7, 3, 2, 1 gives 21 / 2 + 1 = 11,
     * while dividing first would give 7 / 2 * 3 + 1 = 10. An overflowing i * i1 wraps as Java int
     * arithmetic does.
     */
    public static int scaleAndOffset(int i, int i1, int i2, int i3) {
        return i * i1 / i2 + i3;
    }

    /**
     * The cached x in the selection state is reset before the length is read; the result is the
     * length of the whole text, not of the selected range.
     */
    public static int resetCachedXAndGetLength(BaseTextPreparedSelection selection) {
        selection.getState().resetCachedX();
        return selection.getText$foundation().length();
    }

    /**
     * The list is mutated in place with the measured placeable, and i + i1 is returned so the
     * caller can keep a running sum alongside it.
     */
    public static int measureIntoList(Measurable measurable, long l, ArrayList list, int i, int i1) {
        list.add(ComposeBridges.measure(measurable, l));
        return i + i1;
    }

    /**
     * Integer division truncates toward zero: a width of 30 inside 100 with i1 = 4 gives 70 / 4 =
     * 17. An i1 of zero throws ArithmeticException, and a placeable wider than i gives a negative
     * result.
     */
    public static int remainingWidthDivided(Placeable placeable, int i, int i1) {
        return (i - placeable.getWidth()) / i1;
    }

    /**
     * Reads the aggregate child kind set stored on the head of the node's modifier node chain.
     */
    public static int aggregateChildKindSet(LayoutNode node) {
        return node.getNodes$ui().getHead$ui().getAggregateChildKindSet$ui();
    }

    public static PathBuilder newMoveToVerticalToHorizontalBy(float f, float f1, float f2, float f3) {
        PathBuilder pathBuilder = new PathBuilder();
        pathBuilder.moveTo(f, f1);
        pathBuilder.verticalLineTo(f2);
        pathBuilder.horizontalLineToRelative(f3);
        return pathBuilder;
    }

    public static PathBuilder newMoveToVerticalByHorizontalToVerticalBy(float f, float f1, float f2, float f3, float f4) {
        PathBuilder pathBuilder = new PathBuilder();
        pathBuilder.moveTo(f, f1);
        pathBuilder.verticalLineToRelative(f2);
        pathBuilder.horizontalLineTo(f3);
        pathBuilder.verticalLineToRelative(f4);
        return pathBuilder;
    }

    public static BillingResult buildBillingResult(int i, String s) {
        BillingResult.Builder builder = BillingResult.newBuilder();
        builder.setResponseCode(i);
        builder.setDebugMessage(s);
        return builder.build();
    }

    /**
     * The returned string holds the whole buffer, including any text already in builder before the
     * call.
     */
    public static String appendAll(StringBuilder builder, String s, String s1, String s2, String s3) {
        builder.append(s);
        builder.append(s1);
        builder.append(s2);
        builder.append(s3);
        return builder.toString();
    }

    /**
     * getNodes returns every node in the builder, so commands added before this call are included
     * too.
     */
    public static List lineByHorizontalByCloseNodes(PathBuilder pathBuilder, float f, float f1, float f2) {
        pathBuilder.lineToRelative(f, f1);
        pathBuilder.horizontalLineToRelative(f2);
        pathBuilder.close();
        return pathBuilder.getNodes();
    }

    public static List horizontalByVerticalToHorizontalByVerticalToCloseNodes(PathBuilder pathBuilder, float f, float f1, float f2, float f3) {
        pathBuilder.horizontalLineToRelative(f);
        pathBuilder.verticalLineTo(f1);
        pathBuilder.horizontalLineToRelative(f2);
        pathBuilder.verticalLineTo(f3);
        pathBuilder.close();
        return pathBuilder.getNodes();
    }

    public static void horizontalToVerticalByHorizontalToClose(PathBuilder pathBuilder, float f, float f1, float f2) {
        pathBuilder.horizontalLineTo(f);
        pathBuilder.verticalLineToRelative(f1);
        pathBuilder.horizontalLineTo(f2);
        pathBuilder.close();
    }

    public static void verticalByHorizontalToLineBy(PathBuilder pathBuilder, float f, float f1, float f2, float f3) {
        pathBuilder.verticalLineToRelative(f);
        pathBuilder.horizontalLineTo(f1);
        pathBuilder.lineToRelative(f2, f3);
    }

    /**
     * The dp text of f is appended before s, so s acts as a suffix or separator after the value.
     */
    public static void appendDp(StringBuilder builder, String s, float f) {
        builder.append((Object) ComposeBridges.dpText(f));
        builder.append(s);
    }

    /**
     * The current replace group is ended and a new one keyed by i is opened before the check, so
     * the changed result is recorded inside the new group; a replace group must already be open
     * when this is called.
     */
    public static boolean restartGroupChanged(Composer composer, int i, NavHostController controller) {
        composer.endReplaceGroup();
        composer.startReplaceGroup(i);
        return composer.changedInstance(controller);
    }

    /**
     * Runs the composable with the composer and i, then reports whether composition tracing is
     * currently active.
     */
    public static boolean invokeAndCheckTrace(Composer composer, int i, Function2 function) {
        function.invoke(composer, i);
        return ComposerKt.isTraceInProgress();
    }

    /**
     * Same rule as remainingWidthDivided, applied to height: a height of 20 inside 50 with i1 = 2
     * gives 15.
     */
    public static int remainingHeightDivided(Placeable placeable, int i, int i1) {
        return (i - placeable.getHeight()) / i1;
    }

    public static PathBuilder newMoveToHorizontalByVerticalToHorizontalBy(float f, float f1, float f2, float f3, float f4) {
        PathBuilder pathBuilder = new PathBuilder();
        pathBuilder.moveTo(f, f1);
        pathBuilder.horizontalLineToRelative(f2);
        pathBuilder.verticalLineTo(f3);
        pathBuilder.horizontalLineToRelative(f4);
        return pathBuilder;
    }

    public static List verticalByLineByCloseNodes(PathBuilder pathBuilder, float f, float f1, float f2) {
        pathBuilder.verticalLineToRelative(f);
        pathBuilder.lineToRelative(f1, f2);
        pathBuilder.close();
        return pathBuilder.getNodes();
    }

    public static List verticalToHorizontalByVerticalByHorizontalToCloseNodes(PathBuilder pathBuilder, float f, float f1, float f2, float f3) {
        pathBuilder.verticalLineTo(f);
        pathBuilder.horizontalLineToRelative(f1);
        pathBuilder.verticalLineToRelative(f2);
        pathBuilder.horizontalLineTo(f3);
        pathBuilder.close();
        return pathBuilder.getNodes();
    }

    public static void horizontalToVerticalToHorizontalTo(PathBuilder pathBuilder, float f, float f1, float f2) {
        pathBuilder.horizontalLineTo(f);
        pathBuilder.verticalLineTo(f1);
        pathBuilder.horizontalLineTo(f2);
    }

    public static void lineByHorizontalByVerticalTo(PathBuilder pathBuilder, float f, float f1, float f2, float f3) {
        pathBuilder.lineToRelative(f, f1);
        pathBuilder.horizontalLineToRelative(f2);
        pathBuilder.verticalLineTo(f3);
    }

    /**
     * The function runs before endNode, so its content is emitted inside the node opened by an
     * earlier start call, which the caller must have made.
     */
    public static boolean invokeEndNodeAndCheckTrace(Composer composer, int i, Function2 function) {
        function.invoke(composer, i);
        composer.endNode();
        return ComposerKt.isTraceInProgress();
    }

    /**
     * lineTo is absolute, unlike the relative lines in most sibling helpers, so (f, f1) is a
     * position rather than an offset.
     */
    public static void lineToHorizontalByVerticalBy(PathBuilder pathBuilder, float f, float f1, float f2, float f3) {
        pathBuilder.lineTo(f, f1);
        pathBuilder.horizontalLineToRelative(f2);
        pathBuilder.verticalLineToRelative(f3);
    }

    public static void horizontalByVerticalByCloseMoveTo(PathBuilder pathBuilder, float f, float f1, float f2, float f3) {
        pathBuilder.horizontalLineToRelative(f);
        pathBuilder.verticalLineToRelative(f1);
        pathBuilder.close();
        pathBuilder.moveTo(f2, f3);
    }

    public static void verticalByHorizontalByVerticalByHorizontalToClose(PathBuilder pathBuilder, float f, float f1, float f2, float f3) {
        pathBuilder.verticalLineToRelative(f);
        pathBuilder.horizontalLineToRelative(f1);
        pathBuilder.verticalLineToRelative(f2);
        pathBuilder.horizontalLineTo(f3);
        pathBuilder.close();
    }
}
