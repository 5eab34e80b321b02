/*
 * Holds every argument of one of two composable calls so it can run later as a two-argument Kotlin
 * function taking a Composer and a boxed int. Each constructor fixes the variant and fills the
 * shared fields with different types: variant 0 renders through
 * CommonTopBarKt.updateDividerActionScope and variant 1 through
 * VerseChooserViewsKt.invokeVersifiedGridButton. invoke casts the fields back to the types its
 * constructor stored, so the type held in each field depends on the variant.
 */
package unnamed;

import androidx.compose.runtime.Composer;
import androidx.compose.ui.graphics.vector.ImageVector;

import quabevio.melvovio.common.CommonTopBarKt;
import quabevio.melvovio.common.verseChooser.views.VerseChooserViewsKt;

import kotlin.Function;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;

public final class TopBarComposable implements Function2 {
    public final int variant;
    public final Function0 action;
    public final Function callback;
    public final Object firstValue;
    public final boolean flag;
    public final Object secondValue;
    public final long packedValue;
    public final float floatValue;
    public final int firstInt;
    public final int secondInt;

    /**
     * Variant 1: action and callback are both Function0, and firstValue and secondValue are both
     * Strings, passed on in constructor order.
     */
    public TopBarComposable(Function0 function0, Function0 function02, String str, boolean z, String str2, long j, float f, int i, int i2) {
        this.variant = 1;
        this.action = function0;
        this.callback = function02;
        this.firstValue = str;
        this.flag = z;
        this.secondValue = str2;
        this.packedValue = j;
        this.floatValue = f;
        this.firstInt = i;
        this.secondInt = i2;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.variant) {
            case 0:
                return CommonTopBarKt.updateDividerActionScope((Function3) this.callback, this.action, (ImageVector) this.secondValue, this.packedValue, (Function3) this.firstValue, this.floatValue, this.flag, this.firstInt, this.secondInt, (Composer) obj, ((Integer) obj2).intValue());
            default:
                return VerseChooserViewsKt.invokeVersifiedGridButton(this.action, (Function0) this.callback, (String) this.firstValue, this.flag, (String) this.secondValue, this.packedValue, this.floatValue, this.firstInt, this.secondInt, (Composer) obj, ((Integer) obj2).intValue());
        }
    }

    /**
     * Variant 0: callback and firstValue hold Function3 instances and secondValue holds the
     * ImageVector; invoke passes callback ahead of action.
     */
    public TopBarComposable(Function3 function3, Function0 function0, ImageVector imageVector, long j, Function3 function32, float f, boolean z, int i, int i2) {
        this.variant = 0;
        this.callback = function3;
        this.action = function0;
        this.secondValue = imageVector;
        this.packedValue = j;
        this.firstValue = function32;
        this.floatValue = f;
        this.flag = z;
        this.firstInt = i;
        this.secondInt = i2;
    }
}
