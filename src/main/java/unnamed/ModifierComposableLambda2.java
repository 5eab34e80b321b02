/*
 * Function object that stores a mode, one reference and two ints, and on invoke(Composer, int)
 * forwards them to one of three static functions. Modes 0 and 1 treat the reference as a Modifier
 * and pass it first, followed by the two ints. Any other mode takes the default branch, which
 * treats the reference as a Function1 and places it between the two ints; the second constructor
 * always sets that mode.
 */
package unnamed;

import androidx.compose.foundation.text.AndroidCursorHandle_androidKt;
import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;

import quabevio.melvovio.common.CommonSelectionKt;
import quabevio.melvovio.fragments.annotations.views.annotationScreens.highlightScreen.HighlighterCreationOrEditorScreenKt;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class ModifierComposableLambda2 implements Function2 {
    public final int mode;
    /**
     * Typed Object because it holds a Modifier under the first constructor and a Function1 under
     * the second; invoke casts it according to mode.
     */
    public final Object modifier;
    public final int firstValue;
    public final int secondValue;

    /**
     * Only 0 or 1 fits as the mode here, because any other value sends invoke to the branch that
     * casts the stored Modifier to Function1, which throws ClassCastException.
     */
    public ModifierComposableLambda2(Modifier modifier, int i, int i2, int i3) {
        mode = i3;
        this.modifier = modifier;
        firstValue = i;
        secondValue = i2;
    }

    public ModifierComposableLambda2(int i, int i2, Function1 function1) {
        mode = 2;
        firstValue = i;
        modifier = function1;
        secondValue = i2;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        int intValue;
        Modifier modifier2;
        Composer composer;
        Function1 function1;
        int intValue2;
        switch (mode) {
            case 0:
                modifier2 = (Modifier) this.modifier;
                composer = (Composer) obj;
                intValue = ((Integer) obj2).intValue();
                return AndroidCursorHandle_androidKt.c(modifier2, firstValue, secondValue, composer, intValue);
            case 1:
                modifier2 = (Modifier) this.modifier;
                composer = (Composer) obj;
                intValue = ((Integer) obj2).intValue();
                return CommonSelectionKt.recomposeCommonSelection(modifier2, firstValue, secondValue, composer, intValue);
            default:
                function1 = (Function1) this.modifier;
                composer = (Composer) obj;
                intValue2 = ((Integer) obj2).intValue();
                // The argument order differs from the constructor's: firstValue, then the
                // function, then secondValue.
                return HighlighterCreationOrEditorScreenKt.recomposeHighlighterScreen(firstValue, function1, secondValue, composer, intValue2);
        }
    }
}
