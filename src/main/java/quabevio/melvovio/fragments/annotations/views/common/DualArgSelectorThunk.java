/*
 * Packs two captured values into a no-argument function for edit-screen and top-bar handlers. The
 * fields are untyped, so their meaning and order depend on kind. Kind 0 takes a Function1 and a
 * String label, 1 a Function0 and a MutableState, 2 two MutableStates, 3 a Function1 and a
 * UserTagsTable tag, and any other kind a Function1 and a ReadingHistoryTabsEnum tab.
 */
package quabevio.melvovio.fragments.annotations.views.common;

import androidx.compose.runtime.MutableState;

import quabevio.melvovio.fragments.annotations.models.dataModels.ReadingHistoryTabsEnum;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import unnamed.UserTagsTable;

/** Function0 that passes two captured values to one of several lambda bodies, chosen by kind. */
public final class DualArgSelectorThunk implements Function0 {
    public final int kind;
    public final Object first;
    public final Object second;

    public DualArgSelectorThunk(Object first, Object second, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                {
                    Function1 callback = (Function1) this.first;
                    // For kind 0 the captured order is callback then label, but the handler takes
                    // the label first.
                    return AnnotationEditKt$EditLabel$4.applyLabel((String) this.second, callback);
                }
            case 1:
                {
                    Function0 callback = (Function0) this.first;
                    return AnnotationEditKt$HighlighterItem$1$3.onClick((MutableState) this.second, callback);
                }
            case 2:
                return AnnotationEditKt$HighlighterItem$1$3.updateStates((MutableState) this.first, (MutableState) this.second);
            case 3:
                return AnnotationEditKt$RelatedTagsSection$1$1$1.onTagClick((Function1) this.first, (UserTagsTable) this.second);
            default:
                return TopBarKt$ReadingHistoryTabs$3.onTabSelected((Function1) this.first, (ReadingHistoryTabsEnum) this.second);
        }
    }
}
