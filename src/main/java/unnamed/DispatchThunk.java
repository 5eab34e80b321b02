/*
 * Packs two captured values and an integer selector into one Function0 object, so the same class
 * can stand in for 30 different deferred calls into library, store, related-content and Compose
 * helpers. The constructor only stores its inputs. Nothing runs until invoke, which switches on
 * the selector, casts both stored values to the parameter types of the chosen static function and
 * returns that function's result. All three fields are final, so a given thunk makes the same call
 * with the same two references each time it is invoked.
 */
package unnamed;

import android.content.Context;
import android.view.KeyEvent;

import androidx.collection.MutableScatterSet;
import androidx.compose.foundation.lazy.grid.LazyGridItemProviderKt;
import androidx.compose.foundation.lazy.grid.LazyGridState;
import androidx.compose.foundation.lazy.layout.LazySaveableStateHolderKt;
import androidx.compose.foundation.lazy.staggeredgrid.LazyStaggeredGridItemProviderKt;
import androidx.compose.foundation.lazy.staggeredgrid.LazyStaggeredGridState;
import androidx.compose.foundation.pager.LazyLayoutPagerKt;
import androidx.compose.foundation.pager.PagerState;
import androidx.compose.runtime.ControlledComposition;
import androidx.compose.runtime.MutableLongState;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.Recomposer;
import androidx.compose.runtime.State;
import androidx.compose.runtime.saveable.SaveableStateHolder;
import androidx.compose.runtime.saveable.SaveableStateRegistry;
import androidx.compose.ui.node.RootForTest;
import androidx.compose.ui.test.KeyInputHelpersKt;
import androidx.navigation.NavHostController;

import quabevio.melvovio.fragments.library.models.BookSet;
import quabevio.melvovio.fragments.library.models.Resource2;
import quabevio.melvovio.fragments.library.models.StudyBible;
import quabevio.melvovio.fragments.library.models.Video;
import quabevio.melvovio.fragments.library.stateModels.LibraryVideoScreenStateModel;
import quabevio.melvovio.fragments.library.viewModels.ResourceGuideSubscriptionAdViewModel;
import quabevio.melvovio.fragments.library.views.RGSubscriptionMarketingViewKt;
import quabevio.melvovio.fragments.library.views.libraryItemTemplates.LibraryItemViewKt;
import quabevio.melvovio.fragments.library.views.libraryScreens.videoScreen.LibraryVideoScreenKt;
import quabevio.melvovio.fragments.study.views.RelatedContentViewsKt;
import quabevio.melvovio.fragments.subscriptions.data.ResourceGuideLocation;
import quabevio.melvovio.relatedcontent.views.RCVideoAdPopupKt;
import quabevio.melvovio.store.data.ProductDetail2;
import quabevio.melvovio.store.views.MainStoreScreenKt;
import quabevio.melvovio.store.views.ProductDetailsViewKt;
import quabevio.melvovio.store.views.navigation.StoreTabsEnum;

import core.otRelatedContent.entity.RCEntity;
import core.otRelatedContent.items.IMediaItem;
import core.otRelatedContent.items.IRCBookContent;
import core.otRelatedContent.items.IRCItem;
import core.otRelatedContent.items.RCAddNoteItem;
import core.otRelatedContent.items.RCBookResultBase;
import core.otRelatedContent.items.RCExpiredBook;
import core.otRelatedContent.items.RCStoreItem;

import java.util.Map;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import kotlinx.serialization.internal.ObjectSerializer;

// Shared no-argument lambda; classId selects which two-argument call is made with arg1 and arg2.
public final class DispatchThunk implements Function0 {
    /**
     * Selects the branch in invoke. Values 0 to 28 each name one call, and any other value,
     * negative ones included, falls to the default branch.
     */
    public final int classId;
    /**
     * First argument of the selected call. It is stored as Object and cast only inside invoke, so
     * a value of the wrong type is not caught when the thunk is built but when invoke runs and
     * throws ClassCastException.
     */
    public final Object arg1;
    /**
     * Second argument of the selected call, cast the same way. For selectors 10, 17 and 18 it is
     * itself a Function0, handed on to the target as an argument.
     */
    public final Object arg2;

    /**
     * The selector comes last, after the two values. For example, new DispatchThunk(context,
     * video, 7) later runs LibraryItemViewKt.openVideoItem(context, video).
     */
    public DispatchThunk(Object arg1, Object arg2, int i) {
        this.classId = i;
        this.arg1 = arg1;
        this.arg2 = arg2;
    }

    /**
     * Runs the call chosen by classId with both stored values and returns its result unchanged.
     * Nothing is cached, so each invocation repeats the call.
     */
    @Override
    public final Object invoke() {
        // Cases 5 to 8, 14 and 19 pair a Context with a model object, and cases 21 to 28 and the
        // default pass a Function2 callback with one related-content item type each. The branch
        // that runs therefore fixes the type that arg2 must have.
        switch (this.classId) {
            case 0:
                return KeyInputHelpersKt.a((RootForTest) this.arg1, (KeyEvent) this.arg2);
            case 1:
                return LazyGridItemProviderKt.b((State) this.arg1, (LazyGridState) this.arg2);
            case 2:
                return LazyLayoutPagerKt.b((State) this.arg1, (PagerState) this.arg2);
            case 3:
                return LazySaveableStateHolderKt.a((SaveableStateRegistry) this.arg1, (SaveableStateHolder) this.arg2);
            case 4:
                return LazyStaggeredGridItemProviderKt.b((State) this.arg1, (LazyStaggeredGridState) this.arg2);
            case 5:
                return LibraryItemViewKt.openStudyBibleItem((Context) this.arg1, (StudyBible) this.arg2);
            case 6:
                return LibraryItemViewKt.openBookSetItem((Context) this.arg1, (BookSet) this.arg2);
            case 7:
                return LibraryItemViewKt.openVideoItem((Context) this.arg1, (Video) this.arg2);
            case 8:
                return LibraryItemViewKt.openResourceItem((Context) this.arg1, (Resource2) this.arg2);
            case 9:
                return LibraryVideoScreenKt.openVideoScreen((NavHostController) this.arg1, (LibraryVideoScreenStateModel) this.arg2);
            case 10:
                // Cases 10, 17 and 18 pass a second, caller-supplied Function0 to the target, so
                // one thunk can carry another.
                return MainStoreScreenKt.handleBackPress((NavHostController) this.arg1, (Function0) this.arg2);
            case 11:
                return MainStoreScreenKt.bottomBarTabClick((Function1) this.arg1, (StoreTabsEnum) this.arg2);
            case 12:
                return ObjectSerializer.b((String) this.arg1, (ObjectSerializer) this.arg2);
            case 13:
                return ProductDetailsViewKt.audioSampleProgressRatio((MutableLongState) this.arg1, (MutableLongState) this.arg2);
            case 14:
                return ProductDetailsViewKt.openRelatedSubscription((Context) this.arg1, (ProductDetail2) this.arg2);
            case 15:
                return ProductDetailsViewKt.features((MutableState) this.arg1, (Map.Entry) this.arg2);
            case 16:
                return ProductDetailsViewKt.bookSetSectionItemClick((Function1) this.arg1, (ProductDetail2) this.arg2);
            case 17:
                return RCVideoAdPopupKt.logMaybeLaterAndDismiss((String) this.arg1, (Function0) this.arg2);
            case 18:
                return RGSubscriptionMarketingViewKt.dismissSubscriptionAd((ResourceGuideLocation) this.arg1, (Function0) this.arg2);
            case 19:
                return RGSubscriptionMarketingViewKt.launchSubscription((Context) this.arg1, (ResourceGuideSubscriptionAdViewModel) this.arg2);
            case 20:
                return Recomposer.d((MutableScatterSet) this.arg1, (ControlledComposition) this.arg2);
            case 21:
                return RelatedContentViewsKt.handleBookContent((Function2) this.arg1, (IRCBookContent) this.arg2);
            case 22:
                return RelatedContentViewsKt.handleItem((Function2) this.arg1, (RCBookResultBase) this.arg2);
            case 23:
                return RelatedContentViewsKt.handleEntityItem((Function2) this.arg1, (RCEntity) this.arg2);
            case 24:
                return RelatedContentViewsKt.handleAddNoteItem((Function2) this.arg1, (RCAddNoteItem) this.arg2);
            case 25:
                return RelatedContentViewsKt.handleMediaItem((Function2) this.arg1, (IMediaItem) this.arg2);
            case 26:
                return RelatedContentViewsKt.handleStoreItem((Function2) this.arg1, (RCStoreItem) this.arg2);
            case 27:
                return RelatedContentViewsKt.invokeHandleItem((Function2) this.arg1, (RelatedVideoContent) this.arg2);
            case 28:
                return RelatedContentViewsKt.handleExpiredBook((Function2) this.arg1, (RCExpiredBook) this.arg2);
            // Reached for 29 and for any unlisted selector, so an out-of-range classId is treated
            // as an IRCItem call. It throws ClassCastException only if arg1 is not a Function2 or
            // arg2 is not an IRCItem.
            default:
                return RelatedContentViewsKt.handleRCItem((Function2) this.arg1, (IRCItem) this.arg2);
        }
    }
}
