/*
 * Function0 that returns one boolean about a captured ScrollState each time it is invoked. Kind 0
 * takes it from ScrollState.e and any other kind from ScrollState.d, and the result is boxed with
 * Boolean.valueOf.
 */
package unnamed;

import androidx.compose.foundation.ScrollState;

import kotlin.jvm.functions.Function0;

public final class ScrollStateFlagSupplier implements Function0 {
    public final int kind;
    public final ScrollState scrollState;

    public ScrollStateFlagSupplier(ScrollState scrollState, int kind) {
        this.kind = kind;
        this.scrollState = scrollState;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return Boolean.valueOf(ScrollState.e(this.scrollState));
            default:
                return Boolean.valueOf(ScrollState.d(this.scrollState));
        }
    }
}
