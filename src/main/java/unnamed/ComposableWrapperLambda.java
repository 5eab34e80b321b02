/*
 * Stores the arguments of one of two composable functions and replays them as a two-argument
 * function of a Composer and a change mask. The constructor used fixes kind. The one taking a
 * String extra sets kind 0 and forwards to rerenderBookSetParentText. The one taking a Modifier
 * sets kind 1 and forwards to updateRelatedProductPrice.
 */
package unnamed;

import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;

import quabevio.melvovio.store.views.BookSetParentViewKt;
import quabevio.melvovio.store.views.RelatedProductsViewKt;

import kotlin.jvm.functions.Function2;

public final class ComposableWrapperLambda implements Function2 {
    public final int kind;
    public final String title;
    public final String subtitle;
    /**
     * Holds a String for kind 0 and a Modifier for kind 1. Invoke casts by kind, and each
     * constructor sets the matching pair.
     */
    public final Object extra;
    public final boolean showBadge;
    public final boolean showDivider;
    public final int index;

    public ComposableWrapperLambda(String title, String subtitle, String extra, boolean showBadge, boolean showDivider, int index) {
        this.kind = 0;
        this.title = title;
        this.subtitle = subtitle;
        this.extra = extra;
        this.showBadge = showBadge;
        this.showDivider = showDivider;
        this.index = index;
    }

    /**
     * The parameter order differs from the first constructor, but the fields keep the same
     * meaning; only the extra type and kind distinguish the two forms.
     */
    public ComposableWrapperLambda(boolean showBadge, String title, boolean showDivider, String subtitle, Modifier extra, int index) {
        this.kind = 1;
        this.showBadge = showBadge;
        this.title = title;
        this.showDivider = showDivider;
        this.subtitle = subtitle;
        this.extra = extra;
        this.index = index;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        switch (this.kind) {
            case 0:
                String str = this.title;
                String str2 = this.subtitle;
                String str3 = (String) this.extra;
                boolean z = this.showBadge;
                boolean z2 = this.showDivider;
                int i = this.index;
                Composer $composer = (Composer) obj;
                int $changed = ((Integer) obj2).intValue();
                return BookSetParentViewKt.rerenderBookSetParentText(str, str2, str3, z, z2, i, $composer, $changed);
            // Reached for kind 1, since neither constructor sets any other value.
            default:
                boolean z3 = this.showBadge;
                String str4 = this.title;
                boolean z4 = this.showDivider;
                String str5 = this.subtitle;
                Modifier modifier = (Modifier) this.extra;
                int i2 = this.index;
                Composer $composer2 = (Composer) obj;
                int $changed2 = ((Integer) obj2).intValue();
                return RelatedProductsViewKt.updateRelatedProductPrice(z3, str4, z4, str5, modifier, i2, $composer2, $changed2);
        }
    }
}
