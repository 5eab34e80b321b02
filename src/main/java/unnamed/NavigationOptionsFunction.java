/*
 * Packs thirty separate one-argument callbacks for store, subscription and tutorial navigation
 * into a single Kotlin Function1, selected by an integer mode. Modes 0 to 3 configure a
 * NavOptionsBuilder through StoreActivity. Modes 4 to 18, mode 28 and the default each declare a
 * navigation argument on a NavArgumentBuilder. The remaining modes handle a product form, an id,
 * transitions, indices, Resources or a Pair. Nothing is captured except the mode, so the mode
 * alone fixes both the callee and the argument type.
 */
package unnamed;

import kotlin.Unit;

import android.content.res.Resources;

import androidx.compose.animation.AnimatedContentTransitionScope;
import androidx.navigation.NavArgumentBuilder;
import androidx.navigation.NavOptionsBuilder;

import quabevio.melvovio.fragments.subscriptions.SubscriptionActivity;
import quabevio.melvovio.fragments.subscriptions.SubscriptionDialogActivity;
import quabevio.melvovio.fragments.subscriptions.viewModels.SubscriptionInfoViewModel;
import quabevio.melvovio.fragments.subscriptions.views.common.StyleContentStringKt;
import quabevio.melvovio.fragments.subscriptions.views.navigation.SubscriptionNavigationKt;
import quabevio.melvovio.store.StoreActivity;
import quabevio.melvovio.store.data.ProductFormEnum;
import quabevio.melvovio.store.viewModels.StoreProductIdsListViewModel;
import quabevio.melvovio.store.views.StoreWishListViewKt;
import quabevio.melvovio.store.views.navigation.StoreNavigationKt;
import quabevio.melvovio.views.tutorials.studyBible.navigation.StudyBibleTutorialNavigationKt;

import kotlin.Pair;
import kotlin.jvm.functions.Function1;

public final class NavigationOptionsFunction implements Function1 {
    /**
     * The only state. It decides both the method called and the type the argument is cast to, so a
     * caller passing the wrong type gets ClassCastException.
     */
    public final int mode;

    public NavigationOptionsFunction(int mode) {
        this.mode = mode;
    }

    @Override
    public final Object invoke(Object obj) {
        // Each branch assigns result and returns at once, so no case falls through into the next.
        Object result;
        switch (this.mode) {
            case 0:
                // Modes 0 to 3 each hand the NavOptionsBuilder to a different static StoreActivity
                // method and return its result.
                result = StoreActivity.restoreTab((NavOptionsBuilder) obj);
                return result;
            case 1:
                result = StoreActivity.restoreRoute((NavOptionsBuilder) obj);
                return result;
            case 2:
                result = StoreActivity.restoreStart((NavOptionsBuilder) obj);
                return result;
            case 3:
                result = StoreActivity.restoreHome((NavOptionsBuilder) obj);
                return result;
            case 4:
                // From here through mode 18, the argument is a NavArgumentBuilder and each branch
                // configures one named store route argument.
                result = StoreNavigationKt.productPageIdArgument((NavArgumentBuilder) obj);
                return result;
            case 5:
                result = StoreNavigationKt.productListCollectionTypeArgument((NavArgumentBuilder) obj);
                return result;
            case 6:
                result = StoreNavigationKt.productIdArrayArgument((NavArgumentBuilder) obj);
                return result;
            case 7:
                result = StoreNavigationKt.productIdArrayIdsOnlyArgument((NavArgumentBuilder) obj);
                return result;
            case 8:
                result = StoreNavigationKt.productIdsArgument((NavArgumentBuilder) obj);
                return result;
            case 9:
                result = StoreNavigationKt.whatsIncludedIdArgument((NavArgumentBuilder) obj);
                return result;
            case 10:
                result = StoreNavigationKt.preFilteredProductOfFormatArgument((NavArgumentBuilder) obj);
                return result;
            case 11:
                result = StoreNavigationKt.productListIdArgument((NavArgumentBuilder) obj);
                return result;
            case 12:
                result = StoreNavigationKt.productListCategoryArgument((NavArgumentBuilder) obj);
                return result;
            case 13:
                result = StoreNavigationKt.productPagePromotionIdArgument((NavArgumentBuilder) obj);
                return result;
            case 14:
                result = StoreNavigationKt.productIdParamsArgument((NavArgumentBuilder) obj);
                return result;
            case 15:
                result = StoreNavigationKt.productListIdParamsArgument((NavArgumentBuilder) obj);
                return result;
            case 16:
                result = StoreNavigationKt.productListShowTabBarArgument((NavArgumentBuilder) obj);
                return result;
            case 17:
                result = StoreNavigationKt.productListSearchQueryArgument((NavArgumentBuilder) obj);
                return result;
            case 18:
                result = StoreNavigationKt.productListTitleArgument((NavArgumentBuilder) obj);
                return result;
            case 19:
                // Modes 19, 23 and 24 ignore any result of their call and return Unit.INSTANCE, so
                // the Function1 still yields a value.
                StoreProductIdsListViewModel.emptyProductFormCallback((ProductFormEnum) obj);
                result = Unit.INSTANCE;
                return result;
            case 20:
                // The argument must be a boxed Long. An Integer throws ClassCastException here,
                // while null passes the cast.
                result = StoreWishListViewKt.wishListButtonsModelNoop((Long) obj);
                return result;
            case 21:
                // Modes 21 and 22 take an AnimatedContentTransitionScope and return the tutorial
                // navigation's result unchanged.
                result = StudyBibleTutorialNavigationKt.welcomePopupEnterTransitionDefaultNoCaching((AnimatedContentTransitionScope) obj);
                return result;
            case 22:
                result = StudyBibleTutorialNavigationKt.welcomePopupExitTransitionDefaultNoCaching((AnimatedContentTransitionScope) obj);
                return result;
            case 23:
                // Modes 23 and 24 need a boxed Integer, unlike the Long in mode 20.
                StyleContentStringKt.mapStyleIndex((Integer) obj);
                result = Unit.INSTANCE;
                return result;
            case 24:
                StyleContentStringKt.mapContentIndex((Integer) obj);
                result = Unit.INSTANCE;
                return result;
            case 25:
                // Modes 25 and 26 have the same shape for two activities: each passes the
                // Resources to its own activity's static callback.
                result = SubscriptionActivity.activityResourcesCallback((Resources) obj);
                return result;
            case 26:
                result = SubscriptionDialogActivity.dialogResourcesCallback((Resources) obj);
                return result;
            case 27:
                // The Pair cast is unchecked with respect to its element types, so mismatched
                // elements are not detected here.
                result = SubscriptionInfoViewModel.onPairReceived((Pair) obj);
                return result;
            case 28:
                result = SubscriptionNavigationKt.subscriptionPageReceiptIncomingArgument((NavArgumentBuilder) obj);
                return result;
            // Mode 29 and every out-of-range value, such as -1 or 31, declare the user-id
            // argument.
            default:
                result = SubscriptionNavigationKt.subscriptionPageUserIdArgument((NavArgumentBuilder) obj);
                return result;
        }
    }
}
