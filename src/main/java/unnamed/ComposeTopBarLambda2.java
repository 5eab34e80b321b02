/*
 * Holds two long color values and a change mask. When Compose invokes it with a Composer and an
 * int, it passes all of them to one of two composable helpers, chosen by lambdaId.
 */
package unnamed;

import androidx.compose.runtime.Composer;

import quabevio.melvovio.common.CommonTopBarKt;
import quabevio.melvovio.settings.views.colorSettings.ColorSelectionKt;

import kotlin.jvm.functions.Function2;

public final class ComposeTopBarLambda2 implements Function2 {
    public final int lambdaId;
    public final long primaryColor;
    public final long secondaryColor;
    public final int changed;

    public ComposeTopBarLambda2(long primaryColor, long secondaryColor, int changed, int lambdaId) {
        this.lambdaId = lambdaId;
        this.primaryColor = primaryColor;
        this.secondaryColor = secondaryColor;
        this.changed = changed;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // Id 0 calls runColorComparisonUpdate, and every other id calls
        // updateCustomVerticalShadowScope. The second argument must be an Integer, because it is
        // unboxed before the call, and the helper's return value is passed back unchanged.
        switch (this.lambdaId) {
            case 0:
                Composer composer = (Composer) obj;
                int intValue = ((Integer) obj2).intValue();
                return ColorSelectionKt.runColorComparisonUpdate(this.primaryColor, this.secondaryColor, this.changed, composer, intValue);
            default:
                Composer composer2 = (Composer) obj;
                int intValue2 = ((Integer) obj2).intValue();
                return CommonTopBarKt.updateCustomVerticalShadowScope(this.primaryColor, this.secondaryColor, this.changed, composer2, intValue2);
        }
    }
}
