/*
 * Packs the arguments of fourteen screen composables into four untyped slots plus changed flags,
 * and on invoke restarts the composable chosen by lambdaId, casting each slot to the type that
 * target expects and passing the received Composer and unboxed Integer last. The general
 * constructor fills the slots in order, while two typed constructors fix lambdaId at 10 or 12 and
 * place their arguments in the slots those cases read. A slot holding the wrong type fails with
 * ClassCastException only when invoke runs.
 */
package unnamed;

import androidx.compose.runtime.Composer;
import androidx.compose.ui.geometry.Rect;
import androidx.navigation.NavHostController;

import quabevio.melvovio.common.verseChooser.viewmodels.IVerseChooserViewModel;
import quabevio.melvovio.common.verseChooser.views.VerseChooserViewsKt;
import quabevio.melvovio.fragments.annotations.models.dataModels.ContainingWindowEnum;
import quabevio.melvovio.fragments.annotations.models.stateModels.TagSelectionStateModel;
import quabevio.melvovio.fragments.annotations.views.annotationScreens.tagScreen.TagSelectionScreenKt;
import quabevio.melvovio.fragments.library.models.interfaces.ILibraryItem;
import quabevio.melvovio.fragments.library.views.libraryItemTemplates.SplitLibraryItemViewKt;
import quabevio.melvovio.fragments.library.views.libraryScreens.subscriptionVolumeScreens.SubscriptionVolumePickerScreenKt;
import quabevio.melvovio.fragments.split.models.SplitWindowTabsEnum;
import quabevio.melvovio.fragments.split.views.common.SplitWindowBottomBarKt;
import quabevio.melvovio.fragments.split.views.common.WindowLinkButtonKt;
import quabevio.melvovio.fragments.subscriptions.data.Subscription;
import quabevio.melvovio.fragments.subscriptions.views.SubscriptionInfoComponentKt;
import quabevio.melvovio.store.stateModels.StoreCategoriesStateModel;
import quabevio.melvovio.store.stateModels.StoreSearchStateModel;
import quabevio.melvovio.store.stateModels.StoreWishListStateModel;
import quabevio.melvovio.store.stateModels.WhatsIncludedScreenStateModel;
import quabevio.melvovio.store.views.StoreCategoriesViewKt;
import quabevio.melvovio.store.views.StoreSearchViewKt;
import quabevio.melvovio.store.views.StoreWishListViewKt;
import quabevio.melvovio.store.views.WhatsIncludedScreenKt;

import java.time.ZonedDateTime;
import java.util.List;
import java.util.Map;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class ScreenLambdaDispatcher implements Function2 {
    // selects which composable invoke restarts
    public final int lambdaId;
    /**
     * Passed unchanged as the fifth argument of every target.
     */
    public final int changedFlags;
    public final Object first;
    /**
     * Fields are declared first, third, second, fourth, but the general constructor still assigns
     * obj to first, obj2 to second, obj3 to third and obj4 to fourth.
     */
    public final Object third;
    public final Object second;
    public final Object fourth;

    public ScreenLambdaDispatcher(Object obj, Object obj2, Object obj3, Object obj4, int i, int lambdaId) {
        this.lambdaId = lambdaId;
        this.changedFlags = i;
        this.first = obj;
        this.second = obj2;
        this.third = obj3;
        this.fourth = obj4;
    }

    /**
     * For lambdaId 10 the three located items go to first, third and fourth and the Function2 to
     * second, matching the order case 10 reads them.
     */
    public ScreenLambdaDispatcher(LocatedTitledItem locatedTitledItem, LocatedTitledItem locatedTitledItem2, LocatedTitledItem locatedTitledItem3, Function2 function2, int i) {
        this.lambdaId = 10;
        this.first = locatedTitledItem;
        this.third = locatedTitledItem2;
        this.fourth = locatedTitledItem3;
        this.second = function2;
        this.changedFlags = i;
    }

    /**
     * For lambdaId 12 the state model goes to first, the Function1 to third, the Function2 to
     * second and the Function0 to fourth, as case 12 expects.
     */
    public ScreenLambdaDispatcher(WhatsIncludedScreenStateModel whatsIncludedScreenStateModel, Function1 function1, Function2 function2, Function0 function0, int i) {
        this.lambdaId = 12;
        this.first = whatsIncludedScreenStateModel;
        this.third = function1;
        this.second = function2;
        this.fourth = function0;
        this.changedFlags = i;
    }

    /**
     * Casts obj to Composer and unboxes obj2, so a null obj2 throws NullPointerException in every
     * case.
     */
    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        switch (this.lambdaId) {
            case 0:
                return SplitLibraryItemViewKt.recomposeSplitLibraryItemView((ILibraryItem) this.first, (Function2) this.second, (Function1) this.third, (Function1) this.fourth, this.changedFlags, (Composer) obj, ((Integer) obj2).intValue());
            case 1:
                return SplitWindowBottomBarKt.recomposeSplitWindowBottomBar((List) this.first, (SplitWindowTabsEnum) this.second, (Function1) this.third, (Function1) this.fourth, this.changedFlags, (Composer) obj, ((Integer) obj2).intValue());
            case 2:
                return StoreCategoriesViewKt.recomposeStoreCategoriesView((StoreCategoriesStateModel) this.first, (Function0) this.second, (Function1) this.third, (Function0) this.fourth, this.changedFlags, (Composer) obj, ((Integer) obj2).intValue());
            case 3:
                return StoreSearchViewKt.recomposeStoreSearchView((StoreSearchStateModel) this.first, (Function0) this.second, (Function1) this.third, (Function1) this.fourth, this.changedFlags, (Composer) obj, ((Integer) obj2).intValue());
            case 4:
                return StoreWishListViewKt.recomposeStoreWishListView((StoreWishListStateModel) this.first, (Function0) this.second, (Function1) this.third, (Function0) this.fourth, this.changedFlags, (Composer) obj, ((Integer) obj2).intValue());
            case 5:
                return SubscriptionInfoComponentKt.recomposeSubscriptionInfoComponent((SubscriptionInfoModel) this.first, (Subscription) this.second, (Function1) this.third, (Function0) this.fourth, this.changedFlags, (Composer) obj, ((Integer) obj2).intValue());
            case 6:
                // Case 6 is the only one whose first slot holds a callback: two Function0 values
                // lead, then a Map and a ZonedDateTime.
                return SubscriptionVolumePickerScreenKt.recomposeSubscriptionVolumePickerScreen((Function0) this.first, (Function0) this.second, (Map) this.third, (ZonedDateTime) this.fourth, this.changedFlags, (Composer) obj, ((Integer) obj2).intValue());
            case 7:
                return TagSelectionScreenKt.recomposeTagSelectionScreen((TagSelectionStateModel) this.first, (ContainingWindowEnum) this.second, (Function1) this.third, (Function0) this.fourth, this.changedFlags, (Composer) obj, ((Integer) obj2).intValue());
            case 8:
                // Case 8 shares TagSelectionScreenKt with case 7 but restarts the user tags table,
                // with Function0 callbacks in the last three slots.
                return TagSelectionScreenKt.recomposeUserTagsTable((UserTagsTable) this.first, (Function0) this.second, (Function0) this.third, (Function0) this.fourth, this.changedFlags, (Composer) obj, ((Integer) obj2).intValue());
            case 9:
                return VerseChooserViewsKt.recomposeVerseChooserNavHost((NavHostController) this.first, (IVerseChooserViewModel) this.second, (Function0) this.third, (Function0) this.fourth, this.changedFlags, (Composer) obj, ((Integer) obj2).intValue());
            case 10:
                // Reads the slots as first, third, fourth, second so the item arguments precede
                // the Function2, mirroring the typed constructor.
                return VerseChooserViewsKt.recomposeLocatedTitledItems((LocatedTitledItem) this.first, (LocatedTitledItem) this.third, (LocatedTitledItem) this.fourth, (Function2) this.second, this.changedFlags, (Composer) obj, ((Integer) obj2).intValue());
            case 11:
                // Case 11 expects Strings in the first two slots; a null there passes the cast.
                return VerseChooserViewsKt.recomposeTitleHeader((String) this.first, (String) this.second, (Function1) this.third, (Function0) this.fourth, this.changedFlags, (Composer) obj, ((Integer) obj2).intValue());
            case 12:
                // Passes third before second, so the Function1 precedes the Function2.
                return WhatsIncludedScreenKt.recomposeWhatsIncludedScreen((WhatsIncludedScreenStateModel) this.first, (Function1) this.third, (Function2) this.second, (Function0) this.fourth, this.changedFlags, (Composer) obj, ((Integer) obj2).intValue());
            default:
                // Ids 13 and above, and any negative id, fall through to the window link button.
                return WindowLinkButtonKt.recomposeWindowLinkButton((Rect) this.first, (String) this.second, (Function0) this.third, (Function0) this.fourth, this.changedFlags, (Composer) obj, ((Integer) obj2).intValue());
        }
    }
}
