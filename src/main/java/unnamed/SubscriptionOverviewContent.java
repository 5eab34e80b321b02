/*
 * A zero-argument callback holding four loosely typed values and a flag, whose meaning depends on
 * id. Ids 0 and 1 come from the first constructor: they hand a book set, click handler, haptic
 * feedback and select handler to the phone-grid click or tablet-grid long-click handler. Id 2
 * comes from the second constructor and passes a state model and three mutable states to the
 * subscription overview update. Fields are cast back at call time, so each id works only with the
 * types its constructor stores.
 */
package unnamed;

import androidx.compose.runtime.MutableState;
import androidx.compose.ui.hapticfeedback.HapticFeedback;

import quabevio.melvovio.fragments.library.models.BookSet;
import quabevio.melvovio.fragments.library.views.libraryItemTemplates.bookSet.LibraryPhoneGridBookSetKt;
import quabevio.melvovio.fragments.library.views.libraryItemTemplates.bookSet.LibraryTabletGridBookSetKt;
import quabevio.melvovio.fragments.subscriptions.stateModels.SubscriptionOverviewStateModel;
import quabevio.melvovio.fragments.subscriptions.views.SubscriptionOverviewScreenKt;

import kotlin.jvm.functions.Function0;

public final class SubscriptionOverviewContent implements Function0 {
    public final int id;
    public final boolean isLandscape;
    /**
     * Holds a BookSet for ids 0 and 1 and a SubscriptionOverviewStateModel for id 2.
     */
    public final Object model;
    public final Object onClick;
    public final Object onSelect;
    /**
     * For ids 0 and 1 this holds the HapticFeedback; only id 2 stores a MutableState here.
     */
    public final Object screenHeight;

    @Override
    public final Object invoke() {
        switch (this.id) {
            case 0: {
                BookSet bookSet = (BookSet) this.model;
                Function0 clickHandler = (Function0) this.onClick;
                HapticFeedback hapticFeedback = (HapticFeedback) this.screenHeight;
                Function0 selectHandler = (Function0) this.onSelect;
                return LibraryPhoneGridBookSetKt.handleBookSetClick(this.isLandscape, bookSet, clickHandler, hapticFeedback, selectHandler);
            }
            case 1: {
                BookSet bookSet = (BookSet) this.model;
                Function0 clickHandler = (Function0) this.onClick;
                HapticFeedback hapticFeedback = (HapticFeedback) this.screenHeight;
                Function0 selectHandler = (Function0) this.onSelect;
                return LibraryTabletGridBookSetKt.onBookSetLongClick(this.isLandscape, bookSet, clickHandler, hapticFeedback, selectHandler);
            }
            default:
                return SubscriptionOverviewScreenKt.SubscriptionOverviewStateUpdate((SubscriptionOverviewStateModel) this.model, (MutableState) this.onClick,
                        (MutableState) this.onSelect, (MutableState) this.screenHeight, this.isLandscape);
        }
    }

    /**
     * Only ids 0 and 1 match the types stored here. Any other id reaches the default branch, whose
     * casts expect the second constructor's types and throw.
     */
    public SubscriptionOverviewContent(boolean bl, BookSet bookSet, Function0 function0, HapticFeedback hapticFeedback, Function0 function02, int n) {
        this.id = n;
        this.isLandscape = bl;
        this.model = bookSet;
        this.onClick = function0;
        this.screenHeight = hapticFeedback;
        this.onSelect = function02;
    }

    /**
     * Fixes id at 2. onSelect gets the second state and screenHeight the third, the same order in
     * which the default branch passes them on.
     */
    public SubscriptionOverviewContent(SubscriptionOverviewStateModel subscriptionOverviewStateModel, MutableState mutableState, MutableState mutableState2, MutableState mutableState3, boolean bl) {
        this.id = 2;
        this.model = subscriptionOverviewStateModel;
        this.onClick = mutableState;
        this.onSelect = mutableState2;
        this.screenHeight = mutableState3;
        this.isLandscape = bl;
    }
}
