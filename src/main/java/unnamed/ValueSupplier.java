/*
 * Bundles many zero-argument suppliers into one Function0 class. The kind, fixed at construction,
 * selects which static member or singleton serializer accessor invoke calls and returns. Library
 * members with short names are only forwarded to. App members supply values such as actions, live
 * data, a cache and the serializers of navigation key objects. Kinds 0 to 28 each map to one call,
 * and anything else returns the serializer of SearchBookContentHistoryScreen.
 */
package unnamed;

import androidx.activity.compose.ReportDrawnKt;
import androidx.compose.foundation.OverscrollConfiguration_androidKt;
import androidx.compose.foundation.content.internal.ReceiveContentConfigurationKt;
import androidx.compose.foundation.text.selection.PlatformSelectionBehaviors_androidKt;
import androidx.compose.runtime.saveable.SaveableStateHolderKt;
import androidx.compose.runtime.saveable.SaveableStateRegistryKt;
import androidx.compose.ui.tooling.animation.PreviewAnimationClock;
import androidx.navigation3.scene.SceneSetupNavEntryDecoratorKt;
import androidx.navigation3.scene.SceneStrategyScope;
import androidx.savedstate.internal.SavedStateRegistryImpl;

import quabevio.melvovio.fragments.nrp.ReadingPlanStatusViewModel;
import quabevio.melvovio.fragments.nrp.util.ReadingPlanBlurCache;
import quabevio.melvovio.fragments.search.views.navigation.SearchBookContentScreenNavKey;
import quabevio.melvovio.fragments.study.views.ResourceGuideTopBarKt;
import quabevio.melvovio.fragments.study.views.navigation.ResourceGuideNavKey;
import quabevio.melvovio.relatedcontent.views.RCVideoAdKt;
import quabevio.melvovio.store.viewModels.PromotionViewModel;
import quabevio.melvovio.store.views.ProductDetailsViewKt;
import quabevio.melvovio.store.views.common.ProductListItemKt;

import kotlin.jvm.functions.Function0;

import kotlinx.coroutines.channels.ProduceKt;

public final class ValueSupplier implements Function0 {
    /**
     * The kind is the only state and never changes after construction.
     */
    public final int kind;

    public ValueSupplier(int i) {
        this.kind = i;
    }

    @Override
    public final Object invoke() {
        // Every invoke calls its target again. Whether a caller gets a fresh object or a shared
        // one therefore depends on the target; for example, kind 12 calls createLiveData on each
        // invoke.
        switch (this.kind) {
            case 0:
                return OverscrollConfiguration_androidKt.a();
            case 1:
                return PlatformSelectionBehaviors_androidKt.b();
            case 2:
                return PreviewAnimationClock.a();
            case 3:
                return PreviewAnimationClock.e();
            case 4:
                return ProduceKt.a();
            case 5:
                // Kinds 5 to 11, 13, 20 and 21 return values from app UI members for product
                // details, product list items, video ads and resource guide toolbars.
                return ProductDetailsViewKt.defaultButtonAction();
            case 6:
                return ProductDetailsViewKt.ownsButtonClick();
            case 7:
                return ProductDetailsViewKt.defaultBuyButtonClick();
            case 8:
                return ProductDetailsViewKt.phoneLayoutReset();
            case 9:
                return ProductDetailsViewKt.tabletLayoutReset();
            case 10:
                return ProductDetailsViewKt.subscriptionVolumePickerDismiss();
            case 11:
                return ProductListItemKt.emptyUnitAction();
            case 12:
                return PromotionViewModel.createLiveData();
            case 13:
                return RCVideoAdKt.defaultVideoAdAction();
            case 14:
                return ReadingPlanBlurCache.getCache2();
            case 15:
                return ReadingPlanStatusViewModel.createPlanLiveData();
            case 16:
                return ReceiveContentConfigurationKt.a();
            case 17:
                return ReportDrawnKt.e();
            case 18:
                // Cases 18, 19 and 27 to 29 return the serializer of a singleton navigation key,
                // reached through its INSTANCE field.
                return ResourceGuideNavKey.LookupScreen.INSTANCE.serializer();
            case 19:
                return ResourceGuideNavKey.RelatedContentImageScreen.INSTANCE.serializer();
            case 20:
                return ResourceGuideTopBarKt.navigateBackFromToolbar();
            case 21:
                return ResourceGuideTopBarKt.navigateBackFromImageToolbar();
            case 22:
                return SaveableStateHolderKt.a();
            case 23:
                return SaveableStateRegistryKt.a();
            case 24:
                return SavedStateRegistryImpl.b();
            case 25:
                return SceneSetupNavEntryDecoratorKt.a();
            case 26:
                return SceneStrategyScope.a();
            case 27:
                return SearchBookContentScreenNavKey.FilterResultsByBookScreen.INSTANCE.serializer();
            case 28:
                return SearchBookContentScreenNavKey.SearchBookContentAddSearchCommandScreen.INSTANCE.serializer();
            // Kind 29 and every unmatched value, for example -1, end here.
            default:
                return SearchBookContentScreenNavKey.SearchBookContentHistoryScreen.INSTANCE.serializer();
        }
    }
}
