/*
 * Wraps a Function1 callback. invoke casts its argument to String and passes it, with the
 * callback, to onWordChosen; a non-String argument throws ClassCastException.
 */
package quabevio.melvovio.fragments.study.views.navigation;

import kotlin.jvm.functions.Function1;

public final class ResourceGuideNavigationCallback implements Function1 {
    public final Function1 callback;

    public ResourceGuideNavigationCallback(Function1 callback) {
        this.callback = callback;
    }

    @Override
    public final Object invoke(Object p1) {
        Function1 callback = this.callback;
        return ResourceGuideNavigationKt$chooseWordToLookup$1.onWordChosen((String) p1, callback);
    }
}
