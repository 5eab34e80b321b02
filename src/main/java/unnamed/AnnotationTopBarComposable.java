/*
 * Wraps one of two tab composables from TopBarKt as a two-argument function, so Compose can call
 * it later with a Composer and a changed-flags integer. The constructor captures the items, the
 * tab, the selected flag, the tab-change callback and the flags, and invoke passes all of them
 * through unchanged.
 */
package unnamed;

import androidx.compose.runtime.Composer;

import quabevio.melvovio.fragments.annotations.models.dataModels.AnnotationOverviewTabsEnum;
import quabevio.melvovio.fragments.annotations.views.common.TopBarKt;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class AnnotationTopBarComposable implements Function2 {
    /**
     * Chooses the target: 0 calls annotationTabRow, and any other value calls annotationTabBar
     * with the same arguments.
     */
    public final int selector;
    public final Iterable items;
    public final AnnotationOverviewTabsEnum tab;
    public final boolean selected;
    public final Function1 onTabChange;
    public final int flags;

    public AnnotationTopBarComposable(Iterable items, AnnotationOverviewTabsEnum tab, boolean selected, Function1 onTabChange, int flags, int selector) {
        this.selector = selector;
        this.items = items;
        this.tab = tab;
        this.selected = selected;
        this.onTabChange = onTabChange;
        this.flags = flags;
    }

    @Override
    public final Object invoke(Object composerValue, Object changedValue) {
        switch (selector) {
            case 0: {
                Composer composer = (Composer) composerValue;
                // The second argument arrives boxed; the cast and unboxing throw if it is null or
                // not an Integer.
                int changed = (Integer) changedValue;
                return TopBarKt.annotationTabRow(items, tab, selected, onTabChange, flags, composer, changed);
            }
            default: {
                Composer composer = (Composer) composerValue;
                int changed = (Integer) changedValue;
                return TopBarKt.annotationTabBar(items, tab, selected, onTabChange, flags, composer, changed);
            }
        }
    }
}
