/*
 * Defers one of eighteen two-argument calls until invoke is called with no arguments, so that a
 * click, effect or lazy value can be passed on as a Function0. Two captured objects sit in
 * $screenName and $screen$delegate, and type decides which call receives them and what each one is
 * cast to. The general constructor stores its first argument in $screenName and its second in
 * $screen$delegate; the StoreItemData constructor does the reverse and fixes type at 8. Because
 * the fields are plain Object, a type that does not match the stored objects only shows up as a
 * ClassCastException when invoke runs, not at construction.
 */
package unnamed;

import android.content.Context;

import androidx.compose.foundation.ScrollState;
import androidx.compose.foundation.text.Handle;
import androidx.compose.foundation.text.input.OutputTransformation;
import androidx.compose.foundation.text.input.internal.CodepointTransformation;
import androidx.compose.foundation.text.input.internal.TransformedTextFieldState;
import androidx.compose.foundation.text.input.internal.selection.TextFieldSelectionState;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.snapshots.SnapshotStateList;
import androidx.compose.ui.focus.FocusRequester;
import androidx.compose.ui.platform.SoftwareKeyboardController;

import quabevio.melvovio.fragments.drawer.models.StoreItemData;
import quabevio.melvovio.fragments.drawer.views.drawerScreen.drawerItems.StoreItemViewKt;
import quabevio.melvovio.fragments.library.stateModels.LibrarySubscriptionVolumePickerStateModel;
import quabevio.melvovio.fragments.library.views.libraryScreens.subscriptionVolumeScreens.SubscriptionVolumeRenewPreviousScreenKt;
import quabevio.melvovio.fragments.search.views.SearchBookContentViewKt;
import quabevio.melvovio.fragments.split.models.SplitWindowTabsEnum;
import quabevio.melvovio.fragments.split.views.common.SplitWindowBottomBarKt;
import quabevio.melvovio.fragments.study.views.RelatedContentViewsKt;
import quabevio.melvovio.fragments.study.views.ResourceGuideTopBarKt;
import quabevio.melvovio.fragments.subscriptions.data.Subscription;
import quabevio.melvovio.fragments.subscriptions.stateModels.SubscriptionInfoStateModel;
import quabevio.melvovio.fragments.subscriptions.views.SubscriptionInfoComponentKt;
import quabevio.melvovio.fragments.subscriptions.views.SubscriptionOverviewScreenKt;
import quabevio.melvovio.settings.views.navigation.SettingsNavigationKt;
import quabevio.melvovio.settings.views.overview.SettingsOverviewKt;
import quabevio.melvovio.store.data.RelatedSet;
import quabevio.melvovio.store.views.RelatedProductsViewKt;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.test.TestCoroutineScheduler;
import kotlinx.serialization.SealedClassSerializer;

public final class DeferredScreenSupplier implements Function0 {
    /**
     * Its runtime class depends on type. For example it holds a RelatedSet for type 1, a String
     * for type 2 and a StoreItemData for type 8.
     */
    public final Object $screen$delegate;
    /**
     * Usually the receiver or callback of the target call, for example a Context for type 2 or a
     * FocusRequester for type 4.
     */
    public final Object $screenName;

    public final int type;

    /**
     * Stores the data in $screen$delegate and the click callback in $screenName, the placement
     * case 8 casts for.
     */
    public DeferredScreenSupplier(StoreItemData storeItemData, Function2 onClick) {
        this.type = 8;
        this.$screen$delegate = storeItemData;
        this.$screenName = onClick;
    }

    /**
     * Callers must pass the two objects in the slot order the chosen case casts them to. For type
     * 6 that means the Function1 first and the String second.
     */
    public DeferredScreenSupplier(Object first, Object second, int type) {
        this.type = type;
        this.$screenName = first;
        this.$screen$delegate = second;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        switch (this.type) {
            case 0:
                return RelatedContentViewsKt.handlePromoItem((Function2) this.$screenName, (RelatedContentItem) this.$screen$delegate);
            case 1:
                return RelatedProductsViewKt.invokeRelatedSetClick((Function1) this.$screenName, (RelatedSet) this.$screen$delegate);
            case 2:
                return ResourceGuideTopBarKt.openResourceGuideSettings((Context) this.$screenName, (String) this.$screen$delegate);
            case 3:
                return SealedClassSerializer.c((String) this.$screenName, (SealedClassSerializer) this.$screen$delegate);
            case 4:
                return SearchBookContentViewKt.focusSearchField((FocusRequester) this.$screenName, (SoftwareKeyboardController) this.$screen$delegate);
            case 5:
                return SettingsNavigationKt.handleBackPress((SnapshotStateList) this.$screenName, (Function0) this.$screen$delegate);
            case 6:
                // This case alone reads $screen$delegate as the call's first argument and
                // $screenName as its second.
                return SettingsOverviewKt.openResourceGuideSection((String) this.$screen$delegate, (Function1) this.$screenName);
            case 7:
                return SplitWindowBottomBarKt.onTabSelected((Function1) this.$screenName, (SplitWindowTabsEnum) this.$screen$delegate);
            case 8:
                return StoreItemViewKt.invokeRecommendedClick((StoreItemData) this.$screen$delegate, (Function2) this.$screenName);
            case 9:
                return SubscriptionInfoComponentKt.resetPriceDialogState((MutableState) this.$screenName, (MutableState) this.$screen$delegate);
            case 10:
                return SubscriptionInfoComponentKt.onManageSubscriptionClick((SubscriptionInfoStateModel) this.$screenName, (SubscriptionInfoAction) this.$screen$delegate);
            case 11:
                return SubscriptionOverviewScreenKt.subscriptionItemAction((Function1) this.$screenName, (Subscription) this.$screen$delegate);
            case 12:
                return SubscriptionOverviewScreenKt.SubscriptionOverviewScrollEffect((ScrollState) this.$screenName, (MutableState) this.$screen$delegate);
            case 13:
                return SubscriptionVolumeRenewPreviousScreenKt.selectAllVolumes((LibrarySubscriptionVolumePickerStateModel) this.$screenName, (MutableState) this.$screen$delegate);
            case 14:
                // $screen$delegate is passed on without a cast, so any object is accepted here.
                return TestCoroutineScheduler.d((Function1) this.$screenName, this.$screen$delegate);
            case 15:
                return TextFieldSelectionState.b((TextFieldSelectionState) this.$screenName, (Handle) this.$screen$delegate);
            case 16:
                return TransformedTextFieldState.a((TransformedTextFieldState) this.$screenName, (OutputTransformation) this.$screen$delegate);
            // Covers type 17 and any other value not listed above.
            default:
                return TransformedTextFieldState.c((TransformedTextFieldState) this.$screenName, (CodepointTransformation) this.$screen$delegate);
        }
    }
}
