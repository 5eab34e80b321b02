package quabevio.melvovio.fragments.annotations.views.common;

import quabevio.melvovio.fragments.annotations.models.dataModels.AnnotationOverviewTabsEnum;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

/** Function0 for a tab of AnnotationSplitTopBarTabs (kind 0) or AnnotationTopBarTabs (any other kind). */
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
        // A tapped tab is handed to the tab callback.
        callback.invoke(tab);
        return kotlin.Unit.INSTANCE;
    }
}
