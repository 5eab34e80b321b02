/*
 * Composable restart callback that captures a text string, a Modifier and changed flags. When
 * called with a Composer and an Integer, it replays them into one of three unrelated composables.
 * The three targets share the same parameter shape, so one class serves all of them.
 */
package unnamed;

import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;

import quabevio.melvovio.store.views.RecommendedItemsViewKt;
import quabevio.melvovio.store.views.StoreWishListViewKt;
import quabevio.melvovio.views.tutorials.studyBible.StudyBibleWelcomePopupKt;

import kotlin.jvm.functions.Function2;

public final class ItemComposableLambda implements Function2 {
    // Selects which composable the call is forwarded to
    public final int kind;
    public final String text;
    public final Modifier modifier;
    public final int changed;

    public ItemComposableLambda(String text, Modifier modifier, int changed, int kind) {
        this.kind = kind;
        this.text = text;
        this.modifier = modifier;
        this.changed = changed;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        switch (this.kind) {
            case 0:
                // The Integer is unboxed, so a null second argument throws NullPointerException.
                return RecommendedItemsViewKt.restartRecommendedItems(this.text, this.modifier, this.changed, (Composer) p1, ((Integer) p2).intValue());
            case 1:
                return StoreWishListViewKt.restartWishList(this.text, this.modifier, this.changed, (Composer) p1, ((Integer) p2).intValue());
            default:
                return StudyBibleWelcomePopupKt.restartWelcomePopup(this.text, this.modifier, this.changed, (Composer) p1, ((Integer) p2).intValue());
        }
    }
}
