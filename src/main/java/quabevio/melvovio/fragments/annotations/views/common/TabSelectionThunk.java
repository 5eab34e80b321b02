package quabevio.melvovio.fragments.annotations.views.common;

import quabevio.melvovio.fragments.annotations.models.dataModels.AnnotationOverviewTabsEnum;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

/** Function0 that passes the captured callback and tab to one of two tab-selection bodies, chosen by kind. */
public final class TabSelectionThunk implements Function0 {
    public final AnnotationOverviewTabsEnum tab;
    public final Function1 callback;
    public final int kind;

    public TabSelectionThunk(Function1 callback, AnnotationOverviewTabsEnum tab, int kind) {
        this.kind = kind;
        this.callback = callback;
        this.tab = tab;
    }

    @Override
    public final Object invoke() {
        // Both kinds forward the same callback and tab. Kind 0 targets AnnotationSplitTopBarTabs,
        // and every other value targets AnnotationTopBarTabs.
        switch (this.kind) {
            case 0:
                return TopBarKt$AnnotationSplitTopBarTabs$2.onTabSelected(callback, tab);
            default:
                return TopBarKt$AnnotationTopBarTabs$3.onTabSelected(callback, tab);
        }
    }
}
