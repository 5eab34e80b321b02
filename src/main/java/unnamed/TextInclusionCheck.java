/*
 * Adapts a Kotlin two-argument predicate to Android's Layout.TextInclusionStrategy: each
 * isSegmentInside call hands the predicate and both rectangles to an AndroidLayoutApi34 helper,
 * and that helper's boolean becomes the answer.
 */
package unnamed;

import android.graphics.RectF;
import android.text.Layout;

import androidx.compose.ui.text.android.AndroidLayoutApi34;

import kotlin.jvm.functions.Function2;

public final class TextInclusionCheck implements Layout.TextInclusionStrategy {
    public final Function2 predicate;

    public TextInclusionCheck(Function2 function2) {
        this.predicate = function2;
    }

    @Override
    public final boolean isSegmentInside(RectF rectF, RectF rectF2) {
        Function2 function2 = this.predicate;
        return AndroidLayoutApi34.a(function2, rectF, rectF2);
    }
}
