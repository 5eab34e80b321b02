/*
 * Keeps layout values, bounds, padding, an action and either a second action or a text, so that
 * one of six first-run tutorial composables can be recomposed. The first constructor stores a
 * second Function0 in extra and takes the id from its last parameter; the second stores a String
 * and fixes id at 5. invoke casts extra to match its branch, then forwards the captured values
 * with the Composer and unboxed Integer it receives.
 */
package unnamed;

import androidx.compose.foundation.layout.PaddingValues;
import androidx.compose.runtime.Composer;
import androidx.compose.ui.geometry.Rect;

import quabevio.melvovio.views.tutorials.firstRun.BaseTutorialKt;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class TutorialLambda implements Function2 {
    public final int id;
    /** Either a second Function0 or, for id 5, a String. */
    public final Object extra;
    public final int firstValue;
    public final int secondValue;
    public final Rect bounds;
    public final PaddingValues padding;
    public final Function0 action;
    public final int flags;

    /**
     * The default branch casts extra to String, so an id outside 0 to 4 given here fails with
     * ClassCastException unless function02 is null.
     */
    public TutorialLambda(int i, int i2, Rect rect, PaddingValues paddingValues, Function0 function0, Function0 function02, int i3, int i4) {
        this.id = i4;
        this.firstValue = i;
        this.secondValue = i2;
        this.bounds = rect;
        this.padding = paddingValues;
        this.action = function0;
        this.extra = function02;
        this.flags = i3;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        // Ids 0 to 4 cast extra to Function0; any other id takes the highlight branch.
        switch (this.id) {
            case 0:
                return BaseTutorialKt.recomposeTapToOpenReadingPlans(this.firstValue, this.secondValue, this.bounds, this.padding, this.action, (Function0) this.extra, this.flags, (Composer) obj, ((Integer) obj2).intValue());
            case 1:
                return BaseTutorialKt.recomposeTapToOpenStudyCenter(this.firstValue, this.secondValue, this.bounds, this.padding, this.action, (Function0) this.extra, this.flags, (Composer) obj, ((Integer) obj2).intValue());
            case 2:
                return BaseTutorialKt.recomposeTapToSelectVerse(this.firstValue, this.secondValue, this.bounds, this.padding, this.action, (Function0) this.extra, this.flags, (Composer) obj, ((Integer) obj2).intValue());
            case 3:
                return BaseTutorialKt.recomposeBaseTutorialChoreographer(this.firstValue, this.secondValue, this.bounds, this.padding, this.action, (Function0) this.extra, this.flags, (Composer) obj, ((Integer) obj2).intValue());
            case 4:
                return BaseTutorialKt.recomposeTapToOpenLibrary(this.firstValue, this.secondValue, this.bounds, this.padding, this.action, (Function0) this.extra, this.flags, (Composer) obj, ((Integer) obj2).intValue());
            default:
                // The text goes first here, before the two int values, unlike the other branches
                // where the second action follows the action.
                return BaseTutorialKt.recomposeHighlightStudyCenterBottomBar((String) this.extra, this.firstValue, this.secondValue, this.bounds, this.padding, this.action, this.flags, (Composer) obj, ((Integer) obj2).intValue());
        }
    }

    /**
     * Sets id to 5, which falls to the default branch, so extra is the String that branch casts.
     */
    public TutorialLambda(String text, int firstValue, int secondValue, Rect bounds, PaddingValues padding, Function0 action, int flags) {
        this.id = 5;
        this.extra = text;
        this.firstValue = firstValue;
        this.secondValue = secondValue;
        this.bounds = bounds;
        this.padding = padding;
        this.action = action;
        this.flags = flags;
    }
}
