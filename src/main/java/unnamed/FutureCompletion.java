/*
 * BiFunction that hands a future's result and error to a FutureKt helper chosen by mode: d for 0,
 * e for any other value.
 */
package unnamed;

import java.util.function.BiFunction;

import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.future.FutureKt;

public final class FutureCompletion implements BiFunction {
    public final int mode;
    public final Function2 function;

    public FutureCompletion(Function2 function, int i) {
        this.mode = i;
        this.function = function;
    }

    @Override
    public final Object apply(Object result, Object error) {
        int i = this.mode;
        Function2 function = this.function;
        switch (i) {
            case 0:
                // Mode-0 instances must hold a CallDispatcher for this cast to succeed; error must
                // be a Throwable or null.
                return FutureKt.d((CallDispatcher) function, result, (Throwable) error);
            default:
                return FutureKt.e(function, result, (Throwable) error);
        }
    }
}
