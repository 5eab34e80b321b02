/*
 * Wraps one captured input as a Kotlin Function0 whose invoke passes it to one of two static
 * helpers, picked by the selector. The input is stored as Object and cast on each call: to a
 * Function1 for selector 0 and to a SnapshotStateList otherwise.
 */
package quabevio.melvovio.fragments.search.views.navigation;

import androidx.compose.runtime.snapshots.SnapshotStateList;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class SearchNavigationThunk implements Function0 {
    // Picks which lambda body invoke runs.
    public final int selector;
    public final Object input;

    public SearchNavigationThunk(Object input, int selector) {
        this.selector = selector;
        this.input = input;
    }

    @Override
    public final Object invoke() {
        switch (selector) {
            case 0:
                return SearchBookContentNavigationKt$searchCreateAccountScreen$1.navigateToLogin((Function1) this.input);
            // Every nonzero selector reaches this branch, so the input must then be a
            // SnapshotStateList or the cast throws.
            default:
                return SearchBookContentNavigationKt$searchLoginScreen$1.popToCreateAccount((SnapshotStateList) this.input);
        }
    }
}
