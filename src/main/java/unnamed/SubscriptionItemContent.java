/*
 * Composable content lambda for a subscription library item. It carries the item, its selection
 * state, four callbacks and flags, and on each invocation renders one of three layouts through
 * that layout's recompose entry point. The kind value picks list, phone grid or tablet grid, and
 * the composer and change mask come in as the two invoke arguments.
 */
package unnamed;

import androidx.compose.runtime.Composer;

import quabevio.melvovio.fragments.library.models.SubscriptionLibraryItem;
import quabevio.melvovio.fragments.library.views.libraryItemTemplates.subscription.LibraryListSubscriptionKt;
import quabevio.melvovio.fragments.library.views.libraryItemTemplates.subscription.LibraryPhoneGridSubscriptionKt;
import quabevio.melvovio.fragments.library.views.libraryItemTemplates.subscription.LibraryTabletGridSubscriptionKt;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class SubscriptionItemContent implements Function2 {
    public final int kind;
    public final SubscriptionLibraryItem item;
    public final boolean selected;
    public final Function0 onFirstAction;
    public final Function0 onSecondAction;
    public final Function0 onThirdAction;
    public final Function0 onFourthAction;
    /**
     * Passed unchanged to the chosen recompose call together with the composer.
     */
    public final int flags;

    public SubscriptionItemContent(final SubscriptionLibraryItem item, final boolean selected, final Function0 onFirstAction, final Function0 onSecondAction, final Function0 onThirdAction, final Function0 onFourthAction, final int flags, final int kind) {
        this.kind = kind;
        this.item = item;
        this.selected = selected;
        this.onFirstAction = onFirstAction;
        this.onSecondAction = onSecondAction;
        this.onThirdAction = onThirdAction;
        this.onFourthAction = onFourthAction;
        this.flags = flags;
    }

    @Override
    public final Object invoke(final Object o, final Object o2) {
        final Composer composer = (Composer)o;
        // The second argument is unboxed from Integer, so a null there throws NullPointerException
        // before any layout is chosen.
        final int intValue = (Integer)o2;
        // Kind 0 uses the list template, kind 1 the phone grid, and every other kind the tablet
        // grid. All three receive identical arguments, so switching layout only needs a different
        // kind.
        switch (this.kind) {
            default: {
                return LibraryTabletGridSubscriptionKt.recompose(this.item, this.selected, this.onFirstAction, this.onSecondAction, this.onThirdAction, this.onFourthAction, this.flags, composer, intValue);
            }
            case 0: {
                return LibraryListSubscriptionKt.recompose(this.item, this.selected, this.onFirstAction, this.onSecondAction, this.onThirdAction, this.onFourthAction, this.flags, composer, intValue);
            }
            case 1: {
                return LibraryPhoneGridSubscriptionKt.recompose(this.item, this.selected, this.onFirstAction, this.onSecondAction, this.onThirdAction, this.onFourthAction, this.flags, composer, intValue);
            }
        }
    }
}
