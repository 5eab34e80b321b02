/*
 * Static pass-through wrappers around newer Android framework calls: cursor anchor line bounds,
 * pending-intent background start mode, grapheme cluster segment finding, back events and stylus
 * handwriting delegation. Each method is a single call or cast, so callers reach these APIs
 * through one class.
 */
package unnamed;

import android.app.ActivityOptions;
import android.text.GraphemeClusterSegmentFinder;
import android.text.SegmentFinder;
import android.text.TextPaint;
import android.view.View;
import android.view.inputmethod.CursorAnchorInfo;
import android.view.inputmethod.InputMethodManager;
import android.window.BackEvent;

public abstract class CompatApi {

    /**
     * Empty body; calling it has no effect.
     */
    public static void doNothing() {}

    public static void addVisibleLineBounds(CursorAnchorInfo.Builder builder, float left, float top, float right, float bottom) {
        builder.addVisibleLineBounds(left, top, right, bottom);
    }

    public static void setBackgroundActivityStartMode(
            ActivityOptions activityOptions,
            int opMode) {
        activityOptions.setPendingIntentBackgroundActivityStartMode(opMode);
    }

    public static void doNothingAlt(){}

    public static GraphemeClusterSegmentFinder createGraphemeClusterSegmentFinder(CharSequence text, TextPaint mHighlightPaint) {
        return new GraphemeClusterSegmentFinder(text, mHighlightPaint);
    }

    public static SegmentFinder asSegmentFinder(Object object) {
        // Throws ClassCastException when the object is not a SegmentFinder.
        return (SegmentFinder) object;
    }

    public static BackEvent createBackEvent(
            float touchX, float touchY, float progress, int swipeEdge) {
        // Builds a BackEvent from the touch position, the progress value and the swipe edge,
        // passed straight to the platform constructor.
        return new BackEvent(touchX, touchY, progress, swipeEdge);
    }

    public static void acceptStylusHandwriting(InputMethodManager imm, View view){
        imm.acceptStylusHandwritingDelegation(view);
    }
}
