/*
 * Function0 over a navigation key list that, by variant, runs one of four pop helpers and returns
 * that helper's boolean, boxed as a Boolean.
 */
package unnamed;

import androidx.compose.runtime.snapshots.SnapshotStateList;

import quabevio.melvovio.fragments.main.views.MainViewKt;

import kotlin.jvm.functions.Function0;

public final class MainViewLambda implements Function0 {
    /**
     * Values 0 to 2 each pick a specific helper; every other value falls through to
     * popNavKeyFromStack.
     */
    public final int variant;
    /**
     * Shared list handed to whichever helper variant selects; the helpers act on it in place
     * rather than on a copy made here.
     */
    public final SnapshotStateList navKeys;

    public MainViewLambda(SnapshotStateList snapshotStateList, int i) {
        this.variant = i;
        this.navKeys = snapshotStateList;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        boolean result;
        int i = this.variant;
        SnapshotStateList snapshotStateList = this.navKeys;
        switch (i) {
            case 0:
                result = MainViewKt.popNavKeyIfMultiple(snapshotStateList);
                return Boolean.valueOf(result);
            case 1:
                result = MainViewKt.popNavKey(snapshotStateList);
                return Boolean.valueOf(result);
            case 2:
                result = MainViewKt.popLastNavKey(snapshotStateList);
                return Boolean.valueOf(result);
            default:
                result = MainViewKt.popNavKeyFromStack(snapshotStateList);
                return Boolean.valueOf(result);
        }
    }
}
