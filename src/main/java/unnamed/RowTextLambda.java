/*
 * Compose content lambda that recomposes a text row inside a row scope, using a captured string
 * and index. Mode 0 targets the reading history screen; any other mode targets the subscription
 * overview.
 */
package unnamed;

import androidx.compose.foundation.layout.RowScope;
import androidx.compose.runtime.Composer;

import quabevio.melvovio.fragments.annotations.views.annotationScreens.readingHistoryScreen.ReadingHistoryScreenKt;
import quabevio.melvovio.fragments.subscriptions.views.SubscriptionOverviewScreenKt;

import kotlin.jvm.functions.Function2;

public final class RowTextLambda implements Function2 {
    public final int mode;
    /**
     * RowScope captured from the enclosing row and handed to whichever target runs.
     */
    public final RowScope scope;
    public final String text;
    public final int index;

    public RowTextLambda(RowScope scope, String text, int index, int mode) {
        this.mode = mode;
        this.scope = scope;
        this.text = text;
        this.index = index;
    }

    @Override
    public final Object invoke(Object composerObj, Object changedObj) {
        int i = this.mode;
        Composer composer = (Composer) composerObj;
        // The Composer cast and flag unboxing run before the switch, for every mode, so a wrong or
        // null argument fails the same way in both branches.
        int intValue = ((Integer) changedObj).intValue();
        switch (i) {
            case 0: {
                RowScope rowScope = this.scope;
                return ReadingHistoryScreenKt.recomposeReadingHistoryRow(rowScope, this.text, this.index, composer, intValue);
            }
            default: {
                RowScope rowScope = this.scope;
                return SubscriptionOverviewScreenKt.recomposeSubscriptionRow(rowScope, this.text, this.index, composer, intValue);
            }
        }
    }
}
