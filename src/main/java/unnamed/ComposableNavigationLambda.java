/*
 * Packs the arguments of one of thirteen composable calls into a single Kotlin Function2, so the
 * call can be replayed later with a Composer and an int. A constructor records a kind selector,
 * five untyped slots and a changedFlags word. When called, invoke switches on kind, casts each
 * slot back to the type its target expects and calls it. The target gets the Composer from p1 and
 * the unboxed int from p2 last. Which argument lands in which slot differs per constructor, so a
 * constructor and the invoke branch for its kind must agree on that layout. All fields are final,
 * so an instance keeps the same captured references for its whole life.
 */
package unnamed;

import androidx.compose.animation.core.FiniteAnimationSpec;
import androidx.compose.animation.core.Transition;
import androidx.compose.animation.core.TransitionKt;
import androidx.compose.foundation.layout.ColumnScope;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.internal.ComposableLambdaImpl;
import androidx.compose.runtime.snapshots.SnapshotStateList;
import androidx.compose.ui.Modifier;
import androidx.navigation.NavHostController;

import quabevio.melvovio.firstRun.models.BuiltInFirstRunBible;
import quabevio.melvovio.firstRun.views.HelpMeChooseScreenKt;
import quabevio.melvovio.fragments.annotations.models.dataModels.AnnotationTagSelection;
import quabevio.melvovio.fragments.annotations.views.annotationScreens.tagScreen.AnnotationEditTagsScreenKt;
import quabevio.melvovio.fragments.drawer.viewModels.DrawerViewModel;
import quabevio.melvovio.fragments.drawer.views.navigation.DrawerNavigationKt;
import quabevio.melvovio.fragments.drawer.views.navigation.IDrawerNavTo;
import quabevio.melvovio.fragments.library.viewModels.LibraryViewModel;
import quabevio.melvovio.fragments.library.views.navigation.LibraryNavigationKt;
import quabevio.melvovio.fragments.search.data.VerseReferenceItem;
import quabevio.melvovio.fragments.search.views.SearchBookContentViewKt;
import quabevio.melvovio.fragments.subscriptions.data.BasePlan;
import quabevio.melvovio.fragments.subscriptions.data.Subscription;
import quabevio.melvovio.fragments.subscriptions.views.SubscriptionInfoComponentKt;
import quabevio.melvovio.relatedcontent.views.RCVideoAdPopupKt;
import quabevio.melvovio.settings.views.fontSettings.FontSettingsKt;
import quabevio.melvovio.store.stateModels.StoreAccountStateModel;
import quabevio.melvovio.store.stateModels.StoreHomeStateModel;
import quabevio.melvovio.store.viewModels.RecommendedSubscriptionAdViewModel;
import quabevio.melvovio.store.viewModels.WishListViewModel;
import quabevio.melvovio.store.views.RelatedProductsViewKt;
import quabevio.melvovio.store.views.StoreAccountViewKt;
import quabevio.melvovio.store.views.StoreHomeViewKt;

import java.util.List;
import java.util.Map;
import java.util.Set;

import kotlin.Function;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function4;

/**
 * The only behaviour is invoke. Every field is public and final, so the captured values can be
 * read but not replaced after construction.
 */
public final class ComposableNavigationLambda implements Function2 {
    // Selects which composable invoke() restarts.
    public final int kind;
    /**
     * Five untyped argument slots. Their types are fixed only by the casts in the branch for kind,
     * so a value of the wrong type fails with a ClassCastException when invoke runs, not when the
     * object is built.
     */
    public final Object first;
    public final Object second;
    public final Object third;
    public final Object fourth;
    public final Object fifth;
    /**
     * Flag word captured at construction and passed as the sixth argument of every call. Only kind
     * 1 changes it on the way, through updateChangedFlags and an OR that sets bit 0.
     */
    public final int changedFlags;

    /**
     * The caller chooses kind, and the five arguments go to slots first, third, second, fifth and
     * fourth. That layout equals the read order of kinds 0 and 5 and the default branch, and of
     * kind 1 after its lambda in first. With those kinds, each target receives the arguments in
     * the order passed here. With kind 2 the order shifts, and restartDrawerNavigation would
     * receive them as arguments one, four, five, two, three.
     */
    public ComposableNavigationLambda(
            Object localDrawerMove,
            Object libraryEventsDrawerProvider,
            Object interstitialAdViewModel,
            Object subscriptionsViewModel,
            Object recommendedSubscriptionAdViewModel,
            int changedFlags,
            int kind
    ) {
        super();
        this.kind = kind;
        this.first = localDrawerMove;
        this.third = libraryEventsDrawerProvider;
        this.second = interstitialAdViewModel;
        this.fifth = subscriptionsViewModel;
        this.fourth = recommendedSubscriptionAdViewModel;
        this.changedFlags = changedFlags;
    }

    /**
     * Always builds kind 10 and fills the slots in parameter order, which is also the order the
     * kind 10 branch reads them. So restartStoreHomeView gets the state, Function0, Function1,
     * Function4 and Function0 as given, and the final int becomes changedFlags.
     */
    public ComposableNavigationLambda(
            StoreHomeStateModel storeHomeState,
            Function0 isSubscriptionSelected,
            Function1 pagerLazyGridDrawerCombinedScrollConnection,
            Function4 storeViewModelVideoAdStateModelStoreVideoAdViewModelFunction4,
            Function0 clearSearchSuggestionsJob,
            int storeViewModel
    ) {
        super();
        this.kind = 10;
        this.first = storeHomeState;
        this.second = isSubscriptionSelected;
        this.third = pagerLazyGridDrawerCombinedScrollConnection;
        this.fourth = storeViewModelVideoAdStateModelStoreVideoAdViewModelFunction4;
        this.fifth = clearSearchSuggestionsJob;
        this.changedFlags = storeViewModel;
    }

    /**
     * Uses the layout first, second, fifth, fourth, third, which matches the read order of kinds 7
     * and 8, so either target gets the arguments in passing order. The fifth parameter is typed
     * only as kotlin.Function and lands in third, which kind 7 casts to Function1 and kind 8 to
     * Function0.
     */
    public ComposableNavigationLambda(
            Object homeProductList,
            Object libraryViewModel,
            Object interstitialAdViewModel,
            Object verseRef,
            Function verseAlphaState,
            int rcAdViewModel,
            int kind
    ) {
        super();
        this.kind = kind;
        this.first = homeProductList;
        this.second = libraryViewModel;
        this.fifth = interstitialAdViewModel;
        this.fourth = verseRef;
        this.third = verseAlphaState;
        this.changedFlags = rcAdViewModel;
    }

    /**
     * Uses the layout first, second, fifth, third, fourth, which matches the read order of kinds 9
     * and 12. For example, with kind 12 a scope, item list, plan, Function1 and Modifier passed in
     * that order reach restartBasePlanOptions in that same order.
     */
    public ComposableNavigationLambda(
            Object columnScope,
            Object recommendedSubscriptionAdViewModel,
            Object helpMeChooseCompleted,
            Function1 initialHelpMeChooseState,
            Object result,
            int onBackAction,
            int kind
    ) {
        super();
        this.kind = kind;
        this.first = columnScope;
        this.second = recommendedSubscriptionAdViewModel;
        this.fifth = helpMeChooseCompleted;
        this.fourth = result;
        this.third = initialHelpMeChooseState;
        this.changedFlags = onBackAction;
    }

    /**
     * Uses the layout first, fifth, fourth, third, second, which matches the read order of kinds 2
     * and 11. For kind 11, the Function1 and Function0 parameters become the fourth and fifth
     * arguments of restartSubscriptionInfo.
     */
    public ComposableNavigationLambda(
            Object columnScope,
            Object subscriptionInfo,
            Object subscription,
            Function1 onSelect,
            Function0 onDismiss,
            int changedFlags,
            int kind
    ) {
        super();
        this.kind = kind;
        this.first = columnScope;
        this.fifth = subscriptionInfo;
        this.fourth = subscription;
        this.third = onSelect;
        this.second = onDismiss;
        this.changedFlags = changedFlags;
    }

    /**
     * Uses the layout first, second, third, fifth, fourth, which matches the read order of kinds 4
     * and 6. Both branches cast fourth to String, where the String parameter lands, and both
     * expect a Function0 in second.
     */
    public ComposableNavigationLambda(
            Object onFirstQuartile,
            Function0 onComplete,
            Object onResume,
            Object onDestroy,
            String onPause,
            int onMidpoint,
            int kind
    ) {
        super();
        this.kind = kind;
        this.first = onFirstQuartile;
        this.second = onComplete;
        this.third = onResume;
        this.fifth = onDestroy;
        this.fourth = onPause;
        this.changedFlags = onMidpoint;
    }

    /**
     * Always builds kind 3 from five Function0 values stored in slots second, fifth, fourth, first
     * and third. The kind 3 branch reads that same sequence, so restartFontSettingsActions
     * receives them in parameter order.
     */
    public ComposableNavigationLambda(
            Function0 onBack,
            Function0 onReset,
            Function0 onApply,
            Function0 onOpen,
            Function0 onClose,
            int changedFlags
    ) {
        super();
        this.kind = 3;
        this.second = onBack;
        this.fifth = onReset;
        this.fourth = onApply;
        this.first = onOpen;
        this.third = onClose;
        this.changedFlags = changedFlags;
    }

    /**
     * Called with the Composer in p1 and a boxed int in p2. Every branch except kind 1 unboxes p2,
     * so a null p2 throws a NullPointerException there. Each branch returns whatever its target
     * returns.
     */
    @Override
    public Object invoke(Object p1, Object p2) {
        // Each case casts the slots to its target's parameter types just before the call, so a
        // mismatched slot fails at these casts rather than in the constructor.
        switch (this.kind) {
            // Reads the slots in the order first, fifth, fourth, third, second, the same order the
            // third constructor fills them.
            case 2: {
                return DrawerNavigationKt.restartDrawerNavigation(
                        (DrawerViewModel) first,
                        (IDrawerNavTo) fifth,
                        (SnapshotStateList) fourth,
                        (Function1) third,
                        (Function0) second,
                        changedFlags,
                        (Composer) p1,
                        ((Integer) p2)
                );
            }

            // The selected plan comes from fifth and the Modifier from fourth; this read order
            // matches the fourth constructor's layout.
            case 12: {
                ColumnScope scope = (ColumnScope) this.first;
                List recommendedItems = (List) this.second;
                BasePlan selectedPlan = (BasePlan) this.fifth;
                Function1 onSelect = (Function1) this.third;
                Modifier modifier = (Modifier) this.fourth;
                Composer composer = (Composer) p1;
                int paramInt = (Integer) p2;

                return SubscriptionInfoComponentKt.restartBasePlanOptions(
                        scope, recommendedItems, selectedPlan, onSelect, modifier,
                        this.changedFlags, composer, paramInt
                );
            }

            // The String in fourth is passed as the fourth argument, between the Map from fifth
            // and the Function1 from third.
            case 7: {
                List relatedProducts = (List) first;
                Set favoritedProducts = (Set) second;
                Map relatedProduct = (Map) fifth;
                String navController = (String) fourth;
                Function1 selectedRelatedProduct = (Function1) third;
                Composer composer = (Composer) p1;
                int intValue = (Integer) p2;
                return RelatedProductsViewKt.restartRelatedProductsView(
                        relatedProducts,
                        favoritedProducts,
                        relatedProduct,
                        navController,
                        selectedRelatedProduct,
                        changedFlags,
                        composer,
                        intValue
                );
            }

            // fifth is cast to ColumnScopeRef and passed second, and the Subscription from fourth
            // is passed third.
            case 11: {
                ColumnScope scope = (ColumnScope) this.first;
                Subscription subscription = (Subscription) this.fourth;
                ColumnScopeRef privacyAndTermsText = (ColumnScopeRef) this.fifth;
                Function1 privacyAndTermsText2 = (Function1) this.third;
                Function0 cancelDate = (Function0) this.second;

                Composer composer = (Composer) p1;
                int paramInt = (Integer) p2;

                return SubscriptionInfoComponentKt.restartSubscriptionInfo(
                        scope, privacyAndTermsText, subscription, privacyAndTermsText2, cancelDate,
                        changedFlags, composer, paramInt
                );
            }

            // The int unboxed from p2 goes last, after the captured changedFlags, as in every
            // branch that reads p2.
            case 8: {
                Function0 onNotesClicked = (Function0) this.second;
                VerseReferenceItem verseReference = (VerseReferenceItem) this.first;
                Function0 onCopyClicked = (Function0) this.fifth;
                Function0 onBookmarkClicked = (Function0) this.fourth;
                Function0 onHighlightClicked = (Function0) this.third;
                Composer composer = (Composer) p1;
                int currentVerse = (Integer) p2;
                return SearchBookContentViewKt.restartVerseReferenceItem(
                        verseReference,
                        onNotesClicked,
                        onCopyClicked,
                        onBookmarkClicked,
                        onHighlightClicked,
                        changedFlags,
                        composer,
                        currentVerse
                );
            }

            case 9: {
                StoreAccountStateModel state = (StoreAccountStateModel) this.first;
                Function0 accountDataClick = (Function0) this.second;
                Function0 orderHistory = (Function0) this.fifth;
                Function1 onEntitlementClick = (Function1) this.third;
                Function1 entitlementPrice = (Function1) this.fourth;
                Composer composer = (Composer) p1;
                int paramInt = (Integer) p2;
                return StoreAccountViewKt.restartStoreAccountView(
                        state,
                        accountDataClick,
                        orderHistory,
                        onEntitlementClick,
                        entitlementPrice,
                        changedFlags,
                        composer,
                        paramInt
                );
            }
            // Uses the same read order as kind 0 and the default branch: first, third, second,
            // fifth, fourth.
            case 5: {
                String reviewNavigateKey = (String) this.first;
                LibraryViewModel reviewData = (LibraryViewModel) this.third;
                RecommendedSubscriptionAdViewModel reviewContext = (RecommendedSubscriptionAdViewModel) this.second;
                WishListViewModel assetReviewCallback = (WishListViewModel) this.fifth;
                NavHostController assetReviewSubmitCallback = (NavHostController) this.fourth;
                Composer composer = (Composer) p1;
                int intValue = (Integer) p2;
                return LibraryNavigationKt.restartLibraryNavigation(
                        reviewNavigateKey,
                        reviewData,
                        reviewContext,
                        assetReviewCallback,
                        assetReviewSubmitCallback,
                        changedFlags,
                        composer,
                        intValue
                );
            }

            // The local named changedFlags holds p2 and shadows the field. That is why the
            // captured flags are read as this.changedFlags, with the local passed last.
            case 0: {
                AnnotationTagSelection onNavigateBack = (AnnotationTagSelection) this.first;
                Function1 topBarNavIcon = (Function1) this.third;
                Function0 onIdentifierChange = (Function0) this.second;
                Function0 onSaveClicked = (Function0) this.fifth;
                Function0 onTagStateSave = (Function0) this.fourth;
                Composer composer = (Composer) p1;
                int changedFlags = (Integer) p2;
                return AnnotationEditTagsScreenKt.restartAnnotationEditTagsScreen(
                        onNavigateBack, topBarNavIcon, onIdentifierChange,
                        onSaveClicked, onTagStateSave,
                        this.changedFlags,
                        composer,
                        changedFlags
                );
            }
            // All five slots hold Function0 values, so a slot order that differs from the kind 3
            // constructor's layout would still cast cleanly but pass the callbacks to the wrong
            // parameters.
            case 3: {
                Function0 hOESRegFontList = (Function0) this.second;
                Function0 coroutineScope = (Function0) this.fifth;
                Function0 drawerState = (Function0) this.fourth;
                Function0 pinIcon = (Function0) this.first;
                Function0 storedLibraryKey = (Function0) this.third;
                Composer composer = (Composer) p1;
                int changed = (Integer) p2;
                return FontSettingsKt.restartFontSettingsActions(
                        hOESRegFontList,
                        coroutineScope,
                        drawerState,
                        pinIcon,
                        storedLibraryKey,
                        changedFlags,
                        composer,
                        changed
                );
            }

            case 4: {
                BuiltInFirstRunBible imagePainter = (BuiltInFirstRunBible) this.first;
                Function0 materials = (Function0) this.second;
                String thumbOffset = (String) this.third;
                String statusText = (String) this.fifth;
                String modifier = (String) this.fourth;

                Composer composer = (Composer) p1;
                int i2 = (Integer) p2;

                return HelpMeChooseScreenKt.restartBibleChoiceItem(
                        imagePainter, materials, thumbOffset, statusText, modifier,
                        changedFlags,
                        composer,
                        i2
                );
            }

            // The only branch that ignores p2 and calls a ComposableLambdaImpl held in first
            // instead of a named function. The other four slots go in the order third, second,
            // fifth, fourth, then the Composer, then the captured flags passed through
            // updateChangedFlags with bit 0 forced on by the OR.
            case 1: {
                ComposableLambdaImpl lambda = (ComposableLambdaImpl) this.first;
                return ((ComposableLambdaImpl) lambda).invoke(this.third, this.second, this.fifth, this.fourth, (Composer) p1, androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(changedFlags) | 1);
            }

            // The title String comes from fourth and the Function0 onWatch from fifth, matching
            // the fifth constructor's layout.
            case 6: {
                ColumnScope scope = (ColumnScope) this.first;
                Function0 onClose = (Function0) this.second;
                Function1 onAction = (Function1) this.third;
                Function0 onWatch = (Function0) this.fifth;
                String title = (String) this.fourth;
                Composer composer = (Composer) p1;
                int paramInt = (Integer) p2;
                return RCVideoAdPopupKt.restartVideoAdPopupContent(
                        scope,
                        onClose,
                        onAction,
                        onWatch,
                        title,
                        changedFlags,
                        composer,
                        paramInt
                );
            }

            // Reads the slots in plain order, mirroring the kind 10 constructor.
            case 10: {
                StoreHomeStateModel storeHomeState = (StoreHomeStateModel) this.first;
                Function0 onSubscriptionClick = (Function0) this.second;
                Function1 onItemClick = (Function1) this.third;
                Function4 itemContent = (Function4) this.fourth;
                Function0 onSearchClear = (Function0) this.fifth;
                Composer composer = (Composer) p1;
                int paramInt = (Integer) p2;
                return StoreHomeViewKt.restartStoreHomeView(
                        storeHomeState,
                        onSubscriptionClick,
                        onItemClick,
                        itemContent,
                        onSearchClear,
                        changedFlags,
                        composer,
                        paramInt
                );
            }

            // Reached for any kind outside 0 to 12. Calls TransitionKt.i with first, third,
            // second, fifth and fourth, passing second and fifth without a cast.
            default: {
                Transition transition = (Transition) this.first;
                FiniteAnimationSpec labelOffsetAnimSpec = (FiniteAnimationSpec) this.fourth;
                Transition.TransitionAnimationState segmentOffsetAnimationState = (Transition.TransitionAnimationState) this.third;
                Composer composer = (Composer) p1;
                int paramInt = (Integer) p2;
                return TransitionKt.i(
                        transition,
                        segmentOffsetAnimationState,
                        this.second,
                        this.fifth,
                        labelOffsetAnimSpec,
                        changedFlags,
                        composer,
                        paramInt
                );
            }
        }
    }
}
