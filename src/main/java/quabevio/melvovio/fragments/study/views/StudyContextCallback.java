/*
 * A stateless Kotlin Function1 that takes a Context and returns what createImageView gives back
 * for it; a non-Context argument fails the cast.
 */
package quabevio.melvovio.fragments.study.views;

import android.content.Context;

import kotlin.jvm.functions.Function1;

public final class StudyContextCallback implements Function1 {


    public StudyContextCallback() {
    }

    @Override
    public final Object invoke(Object p1) {
        return RelatedContentViewsKt$RGTouchImageViewer$2.createImageView((Context) p1);
    }
}
