/*
 * Adapts a one-argument callback to one of four first-run helpers, passing the value captured at
 * construction together with the invoke argument.
 */
package quabevio.melvovio.firstRun.views;

import androidx.compose.foundation.lazy.grid.LazyGridScope;
import androidx.compose.runtime.MutableState;
import androidx.lifecycle.compose.LifecycleResumePauseEffectScope;
import androidx.navigation.NavHostController;
import androidx.navigation.NavOptionsBuilder;

import java.util.List;

import kotlin.jvm.functions.Function1;

/**
 * One-argument first-run callback with one captured value; {@code selector} picks the handler.
 */
public final class ContentLambdaAction implements Function1 {
    public final Object target;
    public final int selector;

    public ContentLambdaAction(Object target, int selector) {
        this.selector = selector;
        this.target = target;
    }

    /**
     * The target's runtime type must fit the selector: 0 needs a String, 1 a NavHostController, 2
     * a MutableState, and any other value a List. The argument must likewise be a
     * NavOptionsBuilder, NavOptionsBuilder, LifecycleResumePauseEffectScope or LazyGridScope. A
     * mismatch throws ClassCastException only here, not in the constructor.
     */
    @Override public Object invoke(Object obj) {
        switch (this.selector) {
            case 0:
                return FirstRunNavigationKt$firstRun$35$1$1.popUpToRoute((String) this.target, (NavOptionsBuilder) obj);
            case 1:
                return FirstRunNavigationKt$firstRun$47$1$1.popUpToGraphRoot((NavHostController) this.target, (NavOptionsBuilder) obj);
            case 2:
                return FirstRunNavigationKt$firstRun$5.createPauseOrDisposeResult((MutableState) this.target, (LifecycleResumePauseEffectScope) obj);
            default:
                return NecessaryDownloadsScreenKt$NecessaryDownloadScreen$1$1.addProductItems((List) this.target, (LazyGridScope) obj);
        }
    }
}
