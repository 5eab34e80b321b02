/*
 * Two-argument Compose callback that receives a Composer and an Integer. It forwards them, with
 * eight captured objects and an int, to one of two targets chosen by kind. Kind 0 invokes a
 * captured ComposableLambdaImpl. Any other kind renders product details content. The captured
 * objects are untyped and are cast only at call time.
 */
package unnamed;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.internal.ComposableLambdaImpl;

import quabevio.melvovio.store.stateModels.StoreProductPageStateModel;
import quabevio.melvovio.store.views.ProductDetailsViewKt;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.functions.Function4;

public final class ComposeLambdaWrapper implements Function2 {
    public final int kind;
    public final Object first;
    public final Object second;
    public final Object third;
    public final Object fourth;
    public final Object fifth;
    public final Object sixth;
    public final Object seventh;
    public final Object eighth;
    /**
     * In kind 0 this is passed through updateChangedFlags with bit 1 set. In the other branch it
     * is passed unchanged.
     */
    public final int flags;

    public ComposeLambdaWrapper(Object first, Object second, Object third, Object fourth, Object fifth, Object sixth, Object seventh, Object eighth, int alphaRes, int n) {
        this.kind = n;
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
        this.fifth = fifth;
        this.sixth = sixth;
        this.seventh = seventh;
        this.eighth = eighth;
        this.flags = alphaRes;
    }

    @Override
    public final Object invoke(Object object, Object other) {
        int n = this.kind;
        switch (n) {
            default: {
                Composer composer = (Composer)object;
                int n2 = (Integer)other;
                // Each captured object is cast, in order, to the parameter type
                // productDetailsViewContent expects. A value of the wrong type fails here with a
                // ClassCastException, not at construction.
                return ProductDetailsViewKt.productDetailsViewContent((StoreProductPageStateModel)this.first, (Function1)this.second, (Function3)this.third, (Function3)this.fourth, (Function4)this.fifth, (Function3)this.sixth, (Function1)this.seventh, (Function0)this.eighth, this.flags, composer, n2);
            }
            case 0: 
        }
        Composer composer = (Composer)object;
        int n2 = (Integer)other;
        // Kind 0 treats first as the lambda and second through eighth as its seven arguments.
        // Flags is updated and ORed with 1 before the composer-aware invoke.
        return ((ComposableLambdaImpl)this.first).invoke(this.second, this.third, this.fourth, this.fifth, this.sixth, this.seventh, this.eighth, composer, androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(this.flags) | 1);
    }
}
