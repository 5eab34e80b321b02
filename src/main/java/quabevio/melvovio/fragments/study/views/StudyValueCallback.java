/*
 * Serves three unrelated one-argument callbacks from the study views through one Kotlin Function1.
 * Two values are captured at construction, and the helper the selector picks combines them with
 * the call's argument. The expected types differ by branch. Selector 0 needs a LookupStateModel, a
 * Function1 and a LazyListScope. Selector 1 needs a Function2, an ICrossReference and an Offset.
 * Any other selector needs a Context, a Bitmap and an ImageViewTouch.
 */
package quabevio.melvovio.fragments.study.views;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.compose.foundation.lazy.LazyListScope;
import androidx.compose.ui.geometry.Offset;

import quabevio.melvovio.fragments.study.models.LookupStateModel;
import quabevio.melvovio.views.ImageView.ImageViewTouch;

import core.otRelatedContent.entity.ICrossReference;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class StudyValueCallback implements Function1 {
    // Picks which lambda body invoke runs.
    public final int selector;
    public final Object primary;
    public final Object secondary;

    public StudyValueCallback(Object primary, Object secondary, int selector) {
        this.selector = selector;
        this.primary = primary;
        this.secondary = secondary;
    }

    @Override
    public final Object invoke(Object p1) {
        switch (selector) {
            case 0:
                return LookupViewKt$LookupView$2.buildEntityList((LookupStateModel) this.primary, (Function1) this.secondary, (LazyListScope) p1);
            case 1:
                return RelatedContentViewsKt$CrossReferenceGroupItem$1$1$1.invokeReferenceClick((Function2) this.primary, (ICrossReference) this.secondary, (Offset) p1);
            default:
                // Every selector above 1 reaches this branch, and so does any negative one.
                return RelatedContentViewsKt$RGTouchImageViewer$2.bindBitmap((Context) this.primary, (Bitmap) this.secondary, (ImageViewTouch) p1);
        }
    }
}
