/*
 * A Function0 that runs one of three search-bar actions on a stored function, chosen by kind.
 */
package quabevio.melvovio.common;

import kotlin.Function;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class SearchFunctionDispatcher implements Function0 {
    public final int kind;
    public final Function function;

    public SearchFunctionDispatcher(Function function, int i) {
        this.kind = i;
        this.function = function;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        // Kinds 0 and 1 cast the function to Function1 for the clearText handlers of OTSearchBar
        // and OTSearchLine. Any other kind casts it to Function0, so the stored function's arity
        // must match the kind.
        switch (this.kind) {
            case 0:
                return CommonSearchKt$OTSearchBar$4.clearText$lambda$7((Function1) this.function);
            case 1:
                return CommonSearchKt$OTSearchLine$5.clearText$lambda$16((Function1) this.function);
            default:
                return CommonSearchKt$OTSearchBar$3.invoke$lambda$1((Function0) this.function);
        }
    }
}
