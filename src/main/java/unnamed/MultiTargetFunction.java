/*
 * A single one-argument function class stands in for thirty separate static targets. The only
 * state is the kind fixed at construction, and each call picks a target from it and forwards the
 * argument. Cases 0 through 28 each have their own target, and every other value goes to the
 * default. Nothing is cached or shared between calls, so one instance can be reused freely.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;

import androidx.compose.foundation.OverscrollKt;
import androidx.compose.foundation.ProgressSemanticsKt;
import androidx.compose.foundation.content.internal.ReceiveContentDragAndDropNode_androidKt;
import androidx.compose.foundation.pager.PagerMeasureKt;
import androidx.compose.foundation.text.contextmenu.ProcessTextApi23Impl;
import androidx.compose.runtime.CompositionLocalAccessorScope;
import androidx.compose.runtime.DisposableEffectScope;
import androidx.compose.runtime.saveable.SaverKt;
import androidx.compose.ui.draganddrop.DragAndDropEvent;
import androidx.compose.ui.graphics.drawscope.DrawScope;
import androidx.compose.ui.layout.Placeable;
import androidx.compose.ui.semantics.SemanticsPropertyReceiver;
import androidx.compose.ui.text.MultiParagraphKt;
import androidx.compose.ui.text.ParagraphInfo;
import androidx.compose.ui.text.SaversKt;
import androidx.lifecycle.ViewModel;
import androidx.navigation3.runtime.NavEntryDecorator;
import androidx.navigation3.runtime.serialization.NavKeySerializer;
import androidx.savedstate.serialization.SavedStateConfigurationKt;
import androidx.savedstate.serialization.SavedStateConfiguration_androidKt;

import quabevio.melvovio.activities.OTAudioActivity;
import quabevio.melvovio.fragments.annotations.models.dataModels.ReadingHistoryItem;
import quabevio.melvovio.fragments.annotations.viewModels.ReadingHistoryViewModel;
import quabevio.melvovio.fragments.library.models.AudioBookDownloadItem;
import quabevio.melvovio.fragments.library.views.libraryScreens.manageAudioDownloadsScreen.ManageAudioDownloadsScreenKt;
import quabevio.melvovio.fragments.main.views.MainViewPopupsKt;
import quabevio.melvovio.fragments.split.views.OpenStudyCenterButtonKt;
import quabevio.melvovio.fragments.study.views.RelatedContentViewsKt;
import quabevio.melvovio.store.views.ProductDetailsViewKt;
import quabevio.melvovio.store.views.RecommendedItemsViewKt;

import java.util.List;

import kotlin.jvm.functions.Function1;

import kotlinx.serialization.descriptors.ClassSerialDescriptorBuilder;

public final class MultiTargetFunction implements Function1 {
    /**
     * Chooses the target for every call. It never changes after construction, and values outside 0
     * to 28 all reach SaversKt.m.
     */
    public final int kind;

    public MultiTargetFunction(int i) {
        this.kind = i;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        // Each case casts the argument to the type its target takes, so the wrong type for a kind
        // throws ClassCastException before the target runs. Cases 4, 24 to 28 and the default pass
        // the argument uncast.
        switch (this.kind) {
            case 0:
                return MainViewPopupsKt.ignoreViewModelInPopups((ViewModel) obj);
            case 1:
                // Kinds 1 and 2 take the same AudioBookDownloadItem argument, one for the item's
                // key and the other for its content type.
                return ManageAudioDownloadsScreenKt.downloadItemKey((AudioBookDownloadItem) obj);
            case 2:
                return ManageAudioDownloadsScreenKt.downloadItemContentType((AudioBookDownloadItem) obj);
            case 3:
                return MultiParagraphKt.a((ParagraphInfo) obj);
            case 4:
                return NavEntryDecorator.a(obj);
            case 5:
                return NavKeySerializer.a((ClassSerialDescriptorBuilder) obj);
            case 6:
                return OTAudioActivity.loadFromResources((Resources) obj);
            case 7:
                // Kinds 7 and 8 both take an Integer, one for the enter offset and the other for
                // the exit offset.
                return OpenStudyCenterButtonKt.passEnterOffset((Integer) obj);
            case 8:
                return OpenStudyCenterButtonKt.passExitOffset((Integer) obj);
            case 9:
                return OverscrollKt.a((CompositionLocalAccessorScope) obj);
            case 10:
                return PagerMeasureKt.e((Placeable.PlacementScope) obj);
            case 11:
                // Kinds 11, 20 and 21 all take an Android Context; 20 and 21 call the
                // view-creating helpers for related content.
                return ProcessTextApi23Impl.a((Context) obj);
            case 12:
                return ProductDetailsViewKt.audioSample((DrawScope) obj);
            case 13:
                return ProductDetailsViewKt.descriptionExpandedChanged((Boolean) obj);
            case 14:
                return ProgressSemanticsKt.b((SemanticsPropertyReceiver) obj);
            case 15:
                // Kinds 15 and 16 both take a ReadingHistoryItem and call static members of
                // ReadingHistoryViewModel, so no view model instance is held here.
                return ReadingHistoryViewModel.downloadMissingProducts((ReadingHistoryItem) obj);
            case 16:
                return ReadingHistoryViewModel.openHistoryItem((ReadingHistoryItem) obj);
            case 17:
                return ReceiveContentDragAndDropNode_androidKt.a((DragAndDropEvent) obj);
            case 18:
                return RecommendedItemsViewKt.createOnDisposeEffect((DisposableEffectScope) obj);
            case 19:
                // Kind 19 takes a boxed Long.
                return RecommendedItemsViewKt.ignoreSelectedId((Long) obj);
            case 20:
                return RelatedContentViewsKt.createHtmlTextView((Context) obj);
            case 21:
                return RelatedContentViewsKt.createWebView((Context) obj);
            case 22:
                // Kinds 22 and 23 cast to a raw List, so the element type is not checked at this
                // point.
                return SavedStateConfigurationKt.a((List) obj);
            case 23:
                return SavedStateConfiguration_androidKt.a((List) obj);
            case 24:
                // Kinds 24 to 28 and the default hand the raw argument to saver helpers without
                // any cast.
                return SaverKt.b(obj);
            case 25:
                return SaversKt.y(obj);
            case 26:
                return SaversKt.F(obj);
            case 27:
                return SaversKt.v(obj);
            case 28:
                return SaversKt.o(obj);
            default:
                return SaversKt.m(obj);
        }
    }
}
