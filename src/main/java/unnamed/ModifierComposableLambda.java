/*
 * Composable callback that replays a loading indicator or a horizontal divider with a stored long,
 * Modifier and two ints, plus the Composer and the unboxed Integer it receives. The two
 * constructors differ only in the order of the long and the Modifier, and that order fixes the
 * kind.
 */
package unnamed;

import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;

import quabevio.melvovio.common.CommonLoadingKt;
import quabevio.melvovio.common.CommonSelectionKt;

import kotlin.jvm.functions.Function2;

public final class ModifierComposableLambda implements Function2 {
    public final int kind;
    public final Modifier modifier;
    public final int changed;
    public final int defaults;
    public final long value;

    /**
     * The (long, Modifier) order selects kind 0, the loading indicator; the (Modifier, long)
     * constructor below selects kind 1, the divider.
     */
    public ModifierComposableLambda(long j, Modifier modifier, int i, int i2) {
        this.kind = 0;
        this.value = j;
        this.modifier = modifier;
        this.changed = i;
        this.defaults = i2;
    }

    public ModifierComposableLambda(Modifier modifier, long j, int i, int i2) {
        this.kind = 1;
        this.modifier = modifier;
        this.value = j;
        this.changed = i;
        this.defaults = i2;
    }

    @Override 
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        int intValue = ((Integer) obj2).intValue();
        // Both calls receive the same argument order, whichever constructor set the fields.
        switch (this.kind) {
            case 0:
                return CommonLoadingKt.recomposeLoadingIndicator(this.value, this.modifier, this.changed, this.defaults, composer, intValue);
            default:
                return CommonSelectionKt.recomposeHorizontalDivider(this.value, this.modifier, this.changed, this.defaults, composer, intValue);
        }
    }
}
