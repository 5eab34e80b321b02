/*
 * Packages a composable or helper call, with its inputs, so it can be run again later through a
 * Function2 that receives a Composer and a boxed Integer. Each of three constructors fixes the
 * selector, two captured objects and one int. invoke then forwards those three values together
 * with both call arguments to the target that functionId picks. In almost every case the second
 * call argument is unboxed with intValue and passed on as an int, while the int captured at
 * construction goes in as a separate argument. Case 6 takes a String and an Integer instead of a
 * Composer, and case 18 drops the incoming Integer.
 */
package unnamed;

import android.graphics.Bitmap;

import androidx.compose.animation.core.Transition;
import androidx.compose.foundation.layout.BoxScope;
import androidx.compose.foundation.layout.ColumnScope;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.snapshots.SnapshotStateList;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.test.junit4.StateRestorationTester;
import androidx.navigation.NavHostController;

import quabevio.melvovio.common.verseChooser.views.navigation.VerseChooserNavigationKt;
import quabevio.melvovio.fragments.library.stateModels.SubscriptionVolumeSimpleBrowseStateModel;
import quabevio.melvovio.fragments.library.viewModels.LibrarySplitViewModel;
import quabevio.melvovio.fragments.library.viewModels.LibraryViewModel;
import quabevio.melvovio.fragments.library.views.libraryScreens.subscriptionVolumeScreens.SubscriptionVolumeSimpleBrowseScreenKt;
import quabevio.melvovio.fragments.library.views.libraryScreens.unhideScreen.UnhideScreenKt;
import quabevio.melvovio.fragments.library.views.librarySplitScreens.splitLibraryBookSetScreen.splitLibraryBookSetSearchScreen.SplitLibraryBookSetSearchScreenKt;
import quabevio.melvovio.fragments.search.data.SearchBookContent;
import quabevio.melvovio.fragments.search.repo.SearchBookContentRepo;
import quabevio.melvovio.fragments.search.stateModels.SearchHistoryStateModel;
import quabevio.melvovio.fragments.search.stateModels.SmartSearchOptionsStateModel;
import quabevio.melvovio.fragments.search.views.SearchBookContentViewKt;
import quabevio.melvovio.fragments.search.views.SearchHistoryKt;
import quabevio.melvovio.fragments.search.views.SmartSearchOptionsKt;
import quabevio.melvovio.fragments.study.views.RelatedContentViewsKt;
import quabevio.melvovio.fragments.subscriptions.data.TapActionImage;
import quabevio.melvovio.fragments.subscriptions.views.SubscriptionOverviewScreenKt;
import quabevio.melvovio.fragments.sync.data.SyncableDataSets;
import quabevio.melvovio.fragments.sync.data.SyncableLog;
import quabevio.melvovio.fragments.sync.views.SyncLogListScreenKt;
import quabevio.melvovio.fragments.sync.views.SyncLogMenuScreenKt;
import quabevio.melvovio.fragments.vvotd.stateModels.VOTDSettingsStateModel;
import quabevio.melvovio.fragments.vvotd.views.VOTDSettingsScreenKt;
import quabevio.melvovio.settings.repo.ScrollingCoreData;
import quabevio.melvovio.settings.repo.SyncCoreSetting;
import quabevio.melvovio.settings.repo.TOCCoreData;
import quabevio.melvovio.settings.viewModels.RCSubSettingViewModel;
import quabevio.melvovio.settings.views.SettingsScreenKt;
import quabevio.melvovio.settings.views.navigation.SettingsNavKey;
import quabevio.melvovio.settings.views.resourceGuideSettings.ResourceGuideSectionSettingsKt;
import quabevio.melvovio.settings.views.scrollSettings.ScrollSettingsKt;
import quabevio.melvovio.settings.views.syncSettings.SyncSettingsKt;
import quabevio.melvovio.settings.views.tocSettings.TOCSettingsKt;
import quabevio.melvovio.store.data.StoreImageEnum;
import quabevio.melvovio.store.views.common.StoreCommonKt;
import quabevio.melvovio.store.views.common.StoreImageViewKt;
import quabevio.melvovio.views.tutorials.common.SkipButtonKt;

import core.otRelatedContent.entity.RCEntity;
import core.otRelatedContent.items.IRCItem;
import core.otRelatedContent.items.RCAddNoteItem;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;

// Two-argument callback that re-invokes a composable or helper, chosen by functionId, with two captured values and an int.
public final class ComposeScreenLambda implements Function2 {
    /**
     * Set once per instance. The Function0/Modifier constructor always sets 17, the
     * SearchBookContent constructor always sets 6, and the four-argument constructor takes it from
     * its caller. Values outside 0 to 27 reach the default branch.
     */
    public final int functionId;
    /**
     * Read into obj4 in invoke. It is the first argument of most targets, but case 17 passes it
     * second.
     */
    public final Object firstArgument;
    /**
     * Read into obj3 in invoke. Its required type varies by case: a Function0 in most cases, but
     * also a String, a Function2, a Function3, an ArrayList, a NavHostController or a
     * StoreImageEnum.
     */
    public final Object secondArgument;
    /**
     * Usually passed as the third argument. Case 6 passes it first, and case 18 ORs 1 into it and
     * runs the result through updateChangedFlags.
     */
    public final int intArgument;

    /**
     * Stores the Function0 in secondArgument and the Modifier in firstArgument. Case 17 reads them
     * back as (obj3, obj4), so the target receives them in this constructor's parameter order.
     */
    public ComposeScreenLambda(Function0 function0, Modifier modifier, int i) {
        this.functionId = 17;
        this.secondArgument = function0;
        this.firstArgument = modifier;
        this.intArgument = i;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        int i = this.functionId;
        // The locals are named against the fields' order: obj3 holds secondArgument and obj4 holds
        // firstArgument. Keep this in mind when adding a case.
        Object obj3 = this.secondArgument;
        Object obj4 = this.firstArgument;
        switch (i) {
            case 0:
                // obj2 is unboxed with intValue, so calling with a null Integer throws
                // NullPointerException before the target runs. The same holds for every case that
                // unboxes obj2.
                return RelatedContentViewsKt.recomposeAddNoteItem((RCAddNoteItem) obj4, (Function0) obj3, this.intArgument, (Composer) obj, ((Integer) obj2).intValue());
            case 1:
                return RelatedContentViewsKt.recomposeRelatedVideoContent((RelatedVideoContent) obj4, (Function0) obj3, this.intArgument, (Composer) obj, ((Integer) obj2).intValue());
            case 2:
                return RelatedContentViewsKt.recomposeRelatedContentItem((IRCItem) obj4, (Function0) obj3, this.intArgument, (Composer) obj, ((Integer) obj2).intValue());
            case 3:
                return RelatedContentViewsKt.recomposeRelatedEntity((RCEntity) obj4, (Function0) obj3, this.intArgument, (Composer) obj, ((Integer) obj2).intValue());
            case 4:
                return ResourceGuideSectionSettingsKt.recomposeResourceGuideSectionSettings((RCSubSettingViewModel) obj4, (Function0) obj3, this.intArgument, (Composer) obj, ((Integer) obj2).intValue());
            case 5:
                return ScrollSettingsKt.recomposeScrollSettings((ScrollingCoreData) obj4, (Function0) obj3, this.intArgument, (Composer) obj, ((Integer) obj2).intValue());
            case 6:
                // This is the only case without a Composer. The call arguments must be a String
                // and an Integer, the Integer is passed boxed rather than unboxed, and intArgument
                // goes first.
                return SearchBookContentRepo.onBookContentEntry(this.intArgument, (SearchBookContent) obj4, (ArrayList) obj3, (String) obj, (Integer) obj2);
            case 7:
                return SearchBookContentViewKt.recomposeBookContentList((List) obj4, (Function2) obj3, this.intArgument, (Composer) obj, ((Integer) obj2).intValue());
            case 8:
                return SearchBookContentViewKt.recomposeBookContentText((ColumnScope) obj4, (String) obj3, this.intArgument, (Composer) obj, ((Integer) obj2).intValue());
            case 9:
                return SearchHistoryKt.recomposeSearchHistory((SearchHistoryStateModel) obj4, (Function0) obj3, this.intArgument, (Composer) obj, ((Integer) obj2).intValue());
            case 10:
                return SettingsScreenKt.recomposeSettingsScreen((SettingsNavKey) obj4, (Function0) obj3, this.intArgument, (Composer) obj, ((Integer) obj2).intValue());
            case 11:
                return SkipButtonKt.recomposeSkipButton((BoxScope) obj4, (Function0) obj3, this.intArgument, (Composer) obj, ((Integer) obj2).intValue());
            case 12:
                return SmartSearchOptionsKt.recomposeSmartSearchOptionLabel((Integer) obj4, (String) obj3, this.intArgument, (Composer) obj, ((Integer) obj2).intValue());
            case 13:
                return SmartSearchOptionsKt.recomposeSmartSearchOptions((SmartSearchOptionsStateModel) obj4, (Function0) obj3, this.intArgument, (Composer) obj, ((Integer) obj2).intValue());
            case 14:
                return SplitLibraryBookSetSearchScreenKt.recomposeSplitLibraryBookSetSearchScreen((LibrarySplitViewModel) obj4, (Function0) obj3, this.intArgument, (Composer) obj, ((Integer) obj2).intValue());
            case 15:
                // Cases 15 and 16 use two different classes that share the name
                // StateRestorationTester. This one is the imported junit4 class, while case 16
                // names the androidx.compose.ui.test class in full.
                return StateRestorationTester.b((StateRestorationTester) obj4, (Function3) obj3, this.intArgument, (Composer) obj, ((Integer) obj2).intValue());
            case 16:
                return androidx.compose.ui.test.StateRestorationTester.d((androidx.compose.ui.test.StateRestorationTester) obj4, (Function3) obj3, this.intArgument, (Composer) obj, ((Integer) obj2).intValue());
            case 17:
                return StoreCommonKt.recomposeStoreCommon((Function0) obj3, (Modifier) obj4, this.intArgument, (Composer) obj, ((Integer) obj2).intValue());
            case 18:
                // Calls the composable directly instead of through a wrapper, and never reads
                // obj2. The changed flags come from intArgument with its lowest bit forced on; for
                // example, intArgument 6 becomes 6 | 1 = 7 before updateChangedFlags.
                StoreImageViewKt.StoreImageBitmap((Bitmap) obj4, (StoreImageEnum) obj3, (Composer) obj, androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags((this.intArgument) | 1));
				// StoreImageBitmap's result isn't returned, so this branch returns Unit itself to
				// satisfy invoke's Object return type.
				return kotlin.Unit.INSTANCE;
            case 19:
                return SubscriptionOverviewScreenKt.recomposeTapActionImage((TapActionImage) obj4, (Function0) obj3, this.intArgument, (Composer) obj, ((Integer) obj2).intValue());
            case 20:
                return SubscriptionVolumeSimpleBrowseScreenKt.recomposeSubscriptionVolumeSimpleBrowseScreen((SubscriptionVolumeSimpleBrowseStateModel) obj4, (NavHostController) obj3, this.intArgument, (Composer) obj, ((Integer) obj2).intValue());
            case 21:
                return SyncLogListScreenKt.recomposeSyncLogItem((SyncableLog) obj4, (Function0) obj3, this.intArgument, (Composer) obj, ((Integer) obj2).intValue());
            case 22:
                return SyncLogMenuScreenKt.recomposeSyncLogMenuItem((SyncableDataSets) obj4, (Function0) obj3, this.intArgument, (Composer) obj, ((Integer) obj2).intValue());
            case 23:
                return SyncSettingsKt.recomposeSyncSettings((SyncCoreSetting) obj4, (Function0) obj3, this.intArgument, (Composer) obj, ((Integer) obj2).intValue());
            case 24:
                return TOCSettingsKt.recomposeTOCSettings((TOCCoreData) obj4, (Function0) obj3, this.intArgument, (Composer) obj, ((Integer) obj2).intValue());
            case 25:
                // obj3 is passed without a cast, so this case accepts any second captured value,
                // including null.
                return Transition.b((Transition) obj4, obj3, this.intArgument, (Composer) obj, ((Integer) obj2).intValue());
            case 26:
                return UnhideScreenKt.recomposeUnhideScreen((LibraryViewModel) obj4, (Function0) obj3, this.intArgument, (Composer) obj, ((Integer) obj2).intValue());
            case 27:
                return VOTDSettingsScreenKt.recomposeVOTDSettingsScreen((VOTDSettingsStateModel) obj4, (Function0) obj3, this.intArgument, (Composer) obj, ((Integer) obj2).intValue());
            // Reached for any functionId outside 0 to 27, such as 28. firstArgument must then be a
            // SnapshotStateList.
            default:
                return VerseChooserNavigationKt.recomposeVerseChooserNavigation((SnapshotStateList) obj4, (Function0) obj3, this.intArgument, (Composer) obj, ((Integer) obj2).intValue());
        }
    }

    /**
     * Used only for case 6. The int here becomes intArgument, the first argument of
     * SearchBookContentRepo.onBookContentEntry.
     */
    public ComposeScreenLambda(int i, SearchBookContent searchBookContent, ArrayList arrayList) {
        this.functionId = 6;
        this.intArgument = i;
        this.firstArgument = searchBookContent;
        this.secondArgument = arrayList;
    }

    /**
     * Both leading parameters are ints: the first becomes intArgument and the second the selector.
     * Swapping them compiles but runs a different case. For example, (3, 24, data, callback) calls
     * recomposeTOCSettings with intArgument 3.
     */
    public ComposeScreenLambda(int i, int i2, Object obj, Object obj2) {
        this.functionId = i2;
        this.firstArgument = obj;
        this.secondArgument = obj2;
        this.intArgument = i;
    }
}
