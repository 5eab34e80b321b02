/*
 * Holds one captured object and, per variant, treats invoke's argument either as a toggle value or
 * as a LazyListScope. Variants 0 and 1 pass the target as a Function0 with a Boolean; any other
 * variant passes it as a FilterResultsByBookStateModel with the scope.
 */
package quabevio.melvovio.fragments.search.views;

import androidx.compose.foundation.lazy.LazyListScope;

import quabevio.melvovio.fragments.search.stateModels.FilterResultsByBookStateModel;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class FilterResultsByBookLambda implements Function1 {
    public final int variant;
    public final Object target;

    /**
     * The real type of target depends on the variant and is not checked until invoke casts it.
     */
    public FilterResultsByBookLambda(Object target, int variant) {
        this.variant = variant;
        this.target = target;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object value) {
        switch (this.variant) {
            case 0:
                return ComposableSingletons$SearchBookContentOptionsScreenKt$1.onMorphologyToggled((Function0) this.target, (Boolean) value);
            case 1:
                return ComposableSingletons$SearchBookContentOptionsScreenKt$1.onPlainTextToggled((Function0) this.target, (Boolean) value);
            default:
                return FilterResultsByBookScreenKt$FilterResultsByBookScreen$2.addBookItems((FilterResultsByBookStateModel) this.target, (LazyListScope) value);
        }
    }
}
