/*
 * Packs the arguments of one of two Compose calls so they can be run later as a Function2 of
 * (Composer, Integer). The constructor used fixes kind. invoke then uses kind to cast the shared
 * fields back to that call's types. It forwards them, with the Composer and the unboxed int, to
 * HighlighterCreationOrEditorScreenKt.i or StoreHomeViewKt.c.
 */
package unnamed;

import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;

import quabevio.melvovio.fragments.annotations.views.annotationScreens.highlightScreen.HighlighterCreationOrEditorScreenKt;
import quabevio.melvovio.store.data.StoreItem;
import quabevio.melvovio.store.views.StoreHomeViewKt;

import kotlin.Function;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.ranges.ClosedFloatingPointRange;

public final class ComposeLambda implements Function2 {
    /**
     * first, second and third hold different types per kind: a String, Function1 and
     * ClosedFloatingPointRange for kind 0, and a StoreItem, Function0 and Modifier for kind 1.
     */
    public final Object first;
    public final int flagsA;
    public final int flagsB;
    public final int kind;
    public final Function second;
    public final Object third;
    public final float size;

    public ComposeLambda(float f, String str, Function1 function1, ClosedFloatingPointRange closedFloatingPointRange, int i, int i2) {
        this.kind = 0;
        this.size = f;
        this.first = str;
        this.second = function1;
        this.third = closedFloatingPointRange;
        this.flagsA = i;
        this.flagsB = i2;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        switch (this.kind) {
            case 0:
                String str = (String) this.first;
                Function1 function1 = (Function1) this.second;
                ClosedFloatingPointRange range = (ClosedFloatingPointRange) this.third;
                Composer composer = (Composer) obj;
                // A null second argument throws NullPointerException on unboxing, and a wrong type
                // for either argument throws ClassCastException.
                int intValue = ((Integer) obj2).intValue();
                return HighlighterCreationOrEditorScreenKt.i(this.size, str, function1, range, this.flagsA, this.flagsB, composer, intValue);
            // Every kind other than 0 takes this branch, so the casts below assume the StoreItem
            // constructor built this object.
            default:
                StoreItem storeItem = (StoreItem) this.first;
                Function0 function0 = (Function0) this.second;
                Modifier modifier = (Modifier) this.third;
                Composer composer2 = (Composer) obj;
                int intValue2 = ((Integer) obj2).intValue();
                return StoreHomeViewKt.c(storeItem, this.size, function0, modifier, this.flagsA, this.flagsB, composer2, intValue2);
        }
    }

    public ComposeLambda(StoreItem storeItem, float f, Function0 function0, Modifier modifier, int i, int i2) {
        this.kind = 1;
        this.first = storeItem;
        this.size = f;
        this.second = function0;
        this.third = modifier;
        this.flagsA = i;
        this.flagsB = i2;
    }
}
