/*
 * Packages a call to one of thirty targets, with up to four captured arguments and a changed-flags
 * int, as a Function2 that is invoked with a Composer and an Integer. Each constructor stores its
 * arguments in the four generic slots and sets the dispatch index, either taken from the caller or
 * fixed by the typed constructors. invoke switches on that index, casts each slot to the type the
 * selected target expects, and forwards changedFlags, the Composer and the Integer. Branches read
 * the slots in differing orders, so each branch's cast list is the only record of what each slot
 * must hold.
 */
package unnamed;

import androidx.compose.foundation.layout.ColumnScope;
import androidx.compose.foundation.text.contextmenu.provider.BasicTextContextMenuProviderKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ProvidableCompositionLocal;
import androidx.compose.runtime.internal.ComposableLambdaImpl;
import androidx.compose.ui.Modifier;
import androidx.navigation.NavHostController;
import androidx.navigation3.runtime.DecoratedNavEntriesKt;

import quabevio.melvovio.fragments.accountStatus.stateModels.AccountStatusOverviewStateModel;
import quabevio.melvovio.fragments.accountStatus.views.overviewScreen.AccountStatusOverviewScreenKt;
import quabevio.melvovio.fragments.annotations.models.dataModels.ContainingWindowEnum;
import quabevio.melvovio.fragments.annotations.models.dataModels.ReadingHistoryItem;
import quabevio.melvovio.fragments.annotations.models.dataModels.ReadingHistoryTabsEnum;
import quabevio.melvovio.fragments.annotations.models.stateModels.AnnotationEditTagsStateModel;
import quabevio.melvovio.fragments.annotations.models.stateModels.CategoryCreationOrEditStateModel;
import quabevio.melvovio.fragments.annotations.models.stateModels.CategoryEditParentCategoryStateModel;
import quabevio.melvovio.fragments.annotations.views.annotationScreens.categoryScreen.CategoryEditParentCategoryScreenKt;
import quabevio.melvovio.fragments.annotations.views.annotationScreens.categoryScreen.CateogryCreationOrEditScreenKt;
import quabevio.melvovio.fragments.annotations.views.annotationScreens.readingHistoryScreen.ReadingHistoryScreenKt;
import quabevio.melvovio.fragments.annotations.views.annotationScreens.tagScreen.AnnotationEditTagsScreenKt;
import quabevio.melvovio.fragments.annotations.views.common.AnnotationEditKt;
import quabevio.melvovio.fragments.drawer.models.DrawerItemsEnum;
import quabevio.melvovio.fragments.drawer.viewModels.AccountButtonsViewModel;
import quabevio.melvovio.fragments.drawer.viewModels.DrawerViewModel;
import quabevio.melvovio.fragments.drawer.viewModels.SubscriptionItemViewModel;
import quabevio.melvovio.fragments.drawer.views.common.BasicDrawerItemListedKt;
import quabevio.melvovio.fragments.drawer.views.drawerScreen.DrawerScreenKt;
import quabevio.melvovio.fragments.drawer.views.navigation.IDrawerNavTo;
import quabevio.melvovio.fragments.library.models.LibraryOffloadStorageData;
import quabevio.melvovio.fragments.library.models.Resource2;
import quabevio.melvovio.fragments.library.viewModels.LibraryViewModel;
import quabevio.melvovio.fragments.library.views.common.LibraryOverflowMenuKt;
import quabevio.melvovio.fragments.library.views.libraryScreens.mainScreen.MainLibraryScreenKt;
import quabevio.melvovio.fragments.library.views.libraryScreens.mainScreen.navigation.LibraryMainScreenNavigationKt;
import quabevio.melvovio.fragments.library.views.libraryScreens.offloadResourcesScreen.OffloadResourcesScreenKt;
import quabevio.melvovio.fragments.library.views.libraryScreens.settingsScreen.LibrarySettingsScreenKt;
import quabevio.melvovio.fragments.library.views.libraryScreens.videoScreen.LibraryVideoScreenKt;
import quabevio.melvovio.fragments.search.stateModels.AISearchStateModel;
import quabevio.melvovio.fragments.search.stateModels.SearchBookContentStateModel;
import quabevio.melvovio.fragments.search.views.AddSearchCommandScreenKt;
import quabevio.melvovio.fragments.search.views.SearchBookContentViewKt;
import quabevio.melvovio.fragments.study.viewModels.RelatedContentImageViewModel;
import quabevio.melvovio.fragments.study.viewModels.RelatedContentPageViewModel;
import quabevio.melvovio.fragments.study.views.RelatedContentViewsKt;
import quabevio.melvovio.fullscreenAd.views.FullscreenAdComposableKt;
import quabevio.melvovio.store.data.ProductDetail2;
import quabevio.melvovio.store.data.ProductListItem;
import quabevio.melvovio.store.data.ProductPageTypeEnum;
import quabevio.melvovio.store.stateModels.StoreRecommendedStateModel;
import quabevio.melvovio.store.viewModels.RecommendedSubscriptionAdViewModel;
import quabevio.melvovio.store.viewModels.WishListViewModel;
import quabevio.melvovio.store.views.BookSetParentViewKt;
import quabevio.melvovio.store.views.ProductDetailsViewKt;
import quabevio.melvovio.store.views.RecommendedItemsViewKt;
import quabevio.melvovio.store.views.common.ProductListItemKt;

import core.otRelatedContent.items.IRCItem;

import java.util.List;
import java.util.Map;
import java.util.Set;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.functions.Function4;
import kotlin.jvm.functions.Function5;

/**
 * Implements the raw Function2, so both invoke parameters and its result are plain Objects, and
 * nothing is type-checked until a branch casts the slots.
 */
public final class ComposableScreenInvoker2 implements Function2 {
   
    // Selects which composable is re-invoked; the four slots hold its captured arguments.
    public final int dispatchIndex;
    /**
     * Slot names do not follow argument position: branch 0, for example, passes thirdArg first and
     * firstArg last.
     */
    public final Object firstArg;
    public final Object secondArg;
    public final Object thirdArg;
    public final Object fourthArg;
    /**
     * Forwarded unchanged as the int argument of every branch except 9, which transforms it first.
     */
    public final int changedFlags;

    /**
     * Four constructors share the shape of four references and two ints, so Java picks the most
     * specific one from the static types of the arguments, and each maps positions to slots
     * differently. Passing a Function0 typed as Object in the fourth position lands here instead
     * of in the next such constructor. Parameters arrive in the same order as the arguments of
     * branches 5, 10, 11, 12, 13, 17, 18, 20 and 24.
     */
    public ComposableScreenInvoker2(
        Object thirdArg,
        Object firstArg,
        Object secondArg,
        Object fourthArg,
        int changedFlags,
        int dispatchIndex
    ) {
        this.dispatchIndex = dispatchIndex;
        this.thirdArg = thirdArg;
        this.firstArg = firstArg;
        this.secondArg = secondArg;
        this.fourthArg = fourthArg;
        this.changedFlags = changedFlags;
    }

    /**
     * Fixes the index at 19; parameters arrive in the order branch 19 passes them to
     * restartOffloadResourcesScreen.
     */
    public ComposableScreenInvoker2(
        LibraryOffloadStorageData firstArg,
        Function1 secondArg,
        Function0 thirdArg,
        Function1 fourthArg,
        int changedFlags
    ) {
        this.dispatchIndex = 19;
        this.firstArg = firstArg;
        this.secondArg = secondArg;
        this.thirdArg = thirdArg;
        this.fourthArg = fourthArg;
        this.changedFlags = changedFlags;
    }

    /**
     * Fixes the index at 14 and takes the two NavHostController values in the order branch 14
     * forwards them: the third parameter fills fourthArg and the fourth fills secondArg.
     */
    public ComposableScreenInvoker2(
        LibraryViewModel thirdArg,
        RecommendedSubscriptionAdViewModel firstArg,
        NavHostController fourthArg,
        NavHostController secondArg,
        int changedFlags
    ) {
        this.dispatchIndex = 14;
        this.thirdArg = thirdArg;
        this.firstArg = firstArg;
        this.fourthArg = fourthArg;
        this.secondArg = secondArg;
        this.changedFlags = changedFlags;
    }

    /**
     * The parameter order first, second, fourth, third matches branches 1, 3, 6, 7, 8, 21, 23, 25,
     * 26 and the default, each of which takes a Function0 from thirdArg as its last captured
     * argument.
     */
    public ComposableScreenInvoker2(
        Object firstArg,
        Object secondArg,
        Object fourthArg,
        Function0 thirdArg,
        int changedFlags,
        int dispatchIndex
    ) {
        this.dispatchIndex = dispatchIndex;
        this.firstArg = firstArg;
        this.secondArg = secondArg;
        this.fourthArg = fourthArg;
        this.thirdArg = thirdArg;
        this.changedFlags = changedFlags;
    }

    /**
     * Matches the argument order of branches 2, 15, 22 and 28: two leading slots, then the
     * Function0 for thirdArg and the Function0 for firstArg.
     */
    public ComposableScreenInvoker2(
        Object secondArg,
        Object fourthArg,
        Function0 thirdArg,
        Function0 firstArg,
        int changedFlags,
        int dispatchIndex
    ) {
        this.dispatchIndex = dispatchIndex;
        this.secondArg = secondArg;
        this.fourthArg = fourthArg;
        this.thirdArg = thirdArg;
        this.firstArg = firstArg;
        this.changedFlags = changedFlags;
    }

    /**
     * Matches branches 16 and 27, which pass secondArg followed by three Function0 slots in the
     * order third, first, fourth.
     */
    public ComposableScreenInvoker2(
        Object secondArg,
        Function0 thirdArg,
        Function0 firstArg,
        Function0 fourthArg,
        int changedFlags,
        int dispatchIndex
    ) {
        this.dispatchIndex = dispatchIndex;
        this.secondArg = secondArg;
        this.thirdArg = thirdArg;
        this.firstArg = firstArg;
        this.fourthArg = fourthArg;
        this.changedFlags = changedFlags;
    }

    /**
     * Fixes the index at 4, with parameters in the order branch 4 hands them to
     * restartBasicDrawerItemListed.
     */
    public ComposableScreenInvoker2(
        List firstArg,
        Function0 thirdArg,
        Function2 secondArg,
        DrawerItemsEnum fourthArg,
        int changedFlags
    ) {
        this.dispatchIndex = 4;
        this.firstArg = firstArg;
        this.thirdArg = thirdArg;
        this.secondArg = secondArg;
        this.fourthArg = fourthArg;
        this.changedFlags = changedFlags;
    }

    /**
     * Fixes the index at 0; the two Function0 parameters fill thirdArg and firstArg, which branch
     * 0 passes first and last.
     */
    public ComposableScreenInvoker2(
        Function0 thirdArg,
        AccountStatusOverviewStateModel secondArg,
        NavHostController fourthArg,
        Function0 firstArg,
        int changedFlags
    ) {
        this.dispatchIndex = 0;
        this.thirdArg = thirdArg;
        this.secondArg = secondArg;
        this.fourthArg = fourthArg;
        this.firstArg = firstArg;
        this.changedFlags = changedFlags;
    }

    @Override
    public Object invoke(Object composer, Object changedValue) {
        Object result;

        // Indexes 0 to 28 have their own case; any other int, negative or 29 and above, runs the
        // default branch.
        switch (this.dispatchIndex) {
            case 0:
                result = AccountStatusOverviewScreenKt.restartAccountStatusOverviewScreen(
                    (Function0) thirdArg,
                    (AccountStatusOverviewStateModel) secondArg,
                    (NavHostController) fourthArg,
                    (Function0) firstArg,
                    changedFlags,
                    (Composer) composer,
                    (Integer) changedValue
                );
                break;
            // The receiver scope is carried in firstArg as a ColumnScope and passed as the first
            // argument like any other slot.
            case 1:
                result = AddSearchCommandScreenKt.restartAddSearchCommandColumn(
                    (ColumnScope) firstArg,
                    (String) secondArg,
                    (Function1) fourthArg,
                    (Function0) thirdArg,
                    changedFlags,
                    (Composer) composer,
                    (Integer) changedValue
                );
                break;
            case 2:
                // The two Strings, from secondArg and fourthArg, share a type, as do the two
                // Function0 slots, so these casts catch no swap within either pair.
                result = AnnotationEditKt.restartAnnotationEditHeader(
                    (String) secondArg,
                    (String) fourthArg,
                    (Function0) thirdArg,
                    (Function0) firstArg,
                    changedFlags,
                    (Composer) composer,
                    (Integer) changedValue
                );
                break;
            case 3:
                // Branches 3, 7, 8 and 26 share one slot layout: a ContainingWindowEnum in
                // firstArg, a state or view model in secondArg, a Function1 in fourthArg and a
                // Function0 in thirdArg.
                result = AnnotationEditTagsScreenKt.restartAnnotationEditTagsScreen(
                    (ContainingWindowEnum) firstArg,
                    (AnnotationEditTagsStateModel) secondArg,
                    (Function1) fourthArg,
                    (Function0) thirdArg,
                    changedFlags,
                    (Composer) composer,
                    (Integer) changedValue
                );
                break;
            case 4:
                result = BasicDrawerItemListedKt.restartBasicDrawerItemListed(
                    (List) firstArg,
                    (Function0) thirdArg,
                    (Function2) secondArg,
                    (DrawerItemsEnum) fourthArg,
                    changedFlags,
                    (Composer) composer,
                    (Integer) changedValue
                );
                break;
            // One of two branches, with 10, whose target lives in an androidx library rather than
            // the app's own packages; the slots carry a Modifier, a composition local and two
            // lambdas.
            case 5:
                result = BasicTextContextMenuProviderKt.a(
                    (Modifier) thirdArg,
                    (ProvidableCompositionLocal) firstArg,
                    (Function5) secondArg,
                    (Function2) fourthArg,
                    changedFlags,
                    (Composer) composer,
                    (Integer) changedValue
                );
                break;
            case 6:
                // Branches 6 and 21 share a layout: a product value in firstArg, Strings in
                // secondArg and fourthArg, and a Function0 in thirdArg. The two Strings exchange
                // silently if they are stored in each other's slots.
                result = BookSetParentViewKt.restartBookSetParentView(
                    (ProductDetail2) firstArg,
                    (String) secondArg,
                    (String) fourthArg,
                    (Function0) thirdArg,
                    changedFlags,
                    (Composer) composer,
                    (Integer) changedValue
                );
                break;
            case 7:
                result = CategoryEditParentCategoryScreenKt.restartCategoryEditParentCategoryScreen(
                    (ContainingWindowEnum) firstArg,
                    (CategoryEditParentCategoryStateModel) secondArg,
                    (Function1) fourthArg,
                    (Function0) thirdArg,
                    changedFlags,
                    (Composer) composer,
                    (Integer) changedValue
                );
                break;
            case 8:
                result = CateogryCreationOrEditScreenKt.restartCategoryCreationOrEditScreen(
                    (ContainingWindowEnum) firstArg,
                    (CategoryCreationOrEditStateModel) secondArg,
                    (Function1) fourthArg,
                    (Function0) thirdArg,
                    changedFlags,
                    (Composer) composer,
                    (Integer) changedValue
                );
                break;
            // Unlike every other branch, this one calls the lambda held in thirdArg directly with
            // the other three slots and ignores changedValue. It passes
            // updateChangedFlags(changedFlags) with bit 0 set, so if that call returned 6, the
            // lambda would receive 7.
            case 9:
                result = ((ComposableLambdaImpl) thirdArg).invoke(firstArg, secondArg, fourthArg, (Composer) composer, androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(changedFlags) | 1);
                break;
            case 10:
                // The Lists and Sets are raw casts that check only the container type, so wrong
                // element types fail later inside the callee, not here.
                result = DecoratedNavEntriesKt.c(
                    (List) thirdArg,
                    (List) firstArg,
                    (Set) secondArg,
                    (Set) fourthArg,
                    changedFlags,
                    (Composer) composer,
                    (Integer) changedValue
                );
                break;
            case 11:
                // Each slot holds a different type here, so any misplaced argument fails at one of
                // these casts.
                result = DrawerScreenKt.restartDrawerScreen(
                    (AccountButtonsViewModel) thirdArg,
                    (DrawerViewModel) firstArg,
                    (SubscriptionItemViewModel) secondArg,
                    (IDrawerNavTo) fourthArg,
                    changedFlags,
                    (Composer) composer,
                    (Integer) changedValue
                );
                break;
            case 12:
                // Branches 12 and 13 both take three Function1 slots in the order first, second,
                // fourth, and differ only in the leading value: FullscreenAdData here, a String in
                // branch 13.
                result = FullscreenAdComposableKt.restartFullscreenAd(
                    (FullscreenAdData) thirdArg,
                    (Function1) firstArg,
                    (Function1) secondArg,
                    (Function1) fourthArg,
                    changedFlags,
                    (Composer) composer,
                    (Integer) changedValue
                );
                break;
            case 13:
                result = FullscreenAdComposableKt.restartFullscreenAdContent(
                    (String) thirdArg,
                    (Function1) firstArg,
                    (Function1) secondArg,
                    (Function1) fourthArg,
                    changedFlags,
                    (Composer) composer,
                    (Integer) changedValue
                );
                break;
            case 14:
                // Both controllers are NavHostController, so storing them in swapped slots
                // compiles and casts cleanly but hands each to the other's parameter position.
                result = LibraryMainScreenNavigationKt.restartLibraryMainScreenNavigation(
                    (LibraryViewModel) thirdArg,
                    (RecommendedSubscriptionAdViewModel) firstArg,
                    (NavHostController) fourthArg,
                    (NavHostController) secondArg,
                    changedFlags,
                    (Composer) composer,
                    (Integer) changedValue
                );
                break;
            case 15:
                // Resource2 comes from secondArg and a Function1 from fourthArg; the two Function0
                // callbacks from thirdArg and firstArg can swap without a cast failure.
                result = LibraryOverflowMenuKt.restartLibraryOverflowMenu(
                    (Resource2) secondArg,
                    (Function1) fourthArg,
                    (Function0) thirdArg,
                    (Function0) firstArg,
                    changedFlags,
                    (Composer) composer,
                    (Integer) changedValue
                );
                break;
            case 16:
                // The three Function0 callbacks from thirdArg, firstArg and fourthArg share a
                // type, so these casts cannot detect a misplaced callback.
                result = LibrarySettingsScreenKt.restartLibrarySettingsScreen(
                    (LibraryViewModel) secondArg,
                    (Function0) thirdArg,
                    (Function0) firstArg,
                    (Function0) fourthArg,
                    changedFlags,
                    (Composer) composer,
                    (Integer) changedValue
                );
                break;
            case 17:
                result = LibraryVideoScreenKt.restartLibraryVideoList(
                    (List) thirdArg,
                    (List) firstArg,
                    (Function1) secondArg,
                    (Function2) fourthArg,
                    changedFlags,
                    (Composer) composer,
                    (Integer) changedValue
                );
                break;
            case 18:
                // Reads the same first two slots as branch 14 but takes a WishListViewModel from
                // secondArg and a single NavHostController from fourthArg. An instance built for
                // 14 therefore fails here if only the index changes.
                result = MainLibraryScreenKt.restartMainLibraryScreen(
                    (LibraryViewModel) thirdArg,
                    (RecommendedSubscriptionAdViewModel) firstArg,
                    (WishListViewModel) secondArg,
                    (NavHostController) fourthArg,
                    changedFlags,
                    (Composer) composer,
                    (Integer) changedValue
                );
                break;
            case 19:
                result = OffloadResourcesScreenKt.restartOffloadResourcesScreen(
                    (LibraryOffloadStorageData) firstArg,
                    (Function1) secondArg,
                    (Function0) thirdArg,
                    (Function1) fourthArg,
                    changedFlags,
                    (Composer) composer,
                    (Integer) changedValue
                );
                break;
            case 20:
                // The third and fourth slots hold a Function3 and a Function4; these casts check
                // only the interface, not the lambda's parameter types.
                result = ProductDetailsViewKt.restartProductDetailsView(
                    (ProductDetail2) thirdArg,
                    (ProductPageTypeEnum) firstArg,
                    (Function3) secondArg,
                    (Function4) fourthArg,
                    changedFlags,
                    (Composer) composer,
                    (Integer) changedValue
                );
                break;
            case 21:
                result = ProductListItemKt.restartProductListItem(
                    (ProductListItem) firstArg,
                    (String) secondArg,
                    (String) fourthArg,
                    (Function0) thirdArg,
                    changedFlags,
                    (Composer) composer,
                    (Integer) changedValue
                );
                break;
            case 22:
                // Same slot order as branches 2, 15 and 28: second and fourth carry the data, and
                // third and first carry the two Function0 callbacks.
                result = ReadingHistoryScreenKt.restartReadingHistoryItemRow(
                    (ReadingHistoryItem) secondArg,
                    (ReadingHistoryTabsEnum) fourthArg,
                    (Function0) thirdArg,
                    (Function0) firstArg,
                    changedFlags,
                    (Composer) composer,
                    (Integer) changedValue
                );
                break;
            case 23:
                // Takes the RecommendedSubscriptionAdViewModel from secondArg, whereas branches 14
                // and 18 read that type from firstArg.
                result = RecommendedItemsViewKt.restartRecommendedItemsView(
                    (StoreRecommendedStateModel) firstArg,
                    (RecommendedSubscriptionAdViewModel) secondArg,
                    (Function2) fourthArg,
                    (Function0) thirdArg,
                    changedFlags,
                    (Composer) composer,
                    (Integer) changedValue
                );
                break;
            case 24:
                // The Map is cast raw, so its key and value types are unchecked at this point.
                result = RelatedContentViewsKt.restartRelatedContentItemView(
                    (IRCItem) thirdArg,
                    (RelatedContentItemState) firstArg,
                    (Map) secondArg,
                    (Function2) fourthArg,
                    changedFlags,
                    (Composer) composer,
                    (Integer) changedValue
                );
                break;
            case 25:
                // ContainingWindowEnum sits in fourthArg here, while branches 3, 7, 8 and 26 keep
                // it in firstArg.
                result = RelatedContentViewsKt.restartRelatedContentPageView(
                    (RelatedContentPageViewModel) firstArg,
                    (Function3) secondArg,
                    (ContainingWindowEnum) fourthArg,
                    (Function0) thirdArg,
                    changedFlags,
                    (Composer) composer,
                    (Integer) changedValue
                );
                break;
            case 26:
                result = RelatedContentViewsKt.restartRelatedContentImageView(
                    (ContainingWindowEnum) firstArg,
                    (RelatedContentImageViewModel) secondArg,
                    (Function1) fourthArg,
                    (Function0) thirdArg,
                    changedFlags,
                    (Composer) composer,
                    (Integer) changedValue
                );
                break;
            case 27:
                result = RelatedContentViewsKt.restartRelatedContentToolbar(
                    (String) secondArg,
                    (Function0) thirdArg,
                    (Function0) firstArg,
                    (Function0) fourthArg,
                    changedFlags,
                    (Composer) composer,
                    (Integer) changedValue
                );
                break;
            case 28:
                // Branch 28 reads the SearchBookContentStateModel from fourthArg, while the
                // default reads it from firstArg; both read the AISearchStateModel from secondArg.
                result = SearchBookContentViewKt.restartAISearchBookContent(
                    (AISearchStateModel) secondArg,
                    (SearchBookContentStateModel) fourthArg,
                    (Function0) thirdArg,
                    (Function0) firstArg,
                    changedFlags,
                    (Composer) composer,
                    (Integer) changedValue
                );
                break;
            // Runs for index 29 and for every index outside 0 to 28, so an out-of-range index
            // reaches restartSearchBookContentView and fails only if the slots do not cast to its
            // types.
            default:
                result = SearchBookContentViewKt.restartSearchBookContentView(
                    (SearchBookContentStateModel) firstArg,
                    (AISearchStateModel) secondArg,
                    (Function1) fourthArg,
                    (Function0) thirdArg,
                    changedFlags,
                    (Composer) composer,
                    (Integer) changedValue
                );
                break;
        }

        // Returns the selected call's result as is; no branch post-processes it.
        return result;
    }
}
