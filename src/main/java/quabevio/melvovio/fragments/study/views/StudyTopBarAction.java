/*
 * Holds two captured values and, on invoke, sends them to one navigation helper picked by the
 * selector. For selector 0 the pair must be an IMediaItem and a Function1; for every other
 * selector, a ViewModel and a Nav3Controller. Both values are cast only when invoke runs, so a
 * wrong pairing throws ClassCastException then.
 */
package quabevio.melvovio.fragments.study.views;

import androidx.lifecycle.ViewModel;

import quabevio.melvovio.common.navigation.Nav3Controller;

import core.otRelatedContent.items.IMediaItem;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class StudyTopBarAction implements Function0 {
    // Picks which lambda body invoke runs.
    public final int selector;
    public final Object primary;
    public final Object secondary;

    public StudyTopBarAction(Object primary, Object secondary, int selector) {
        this.selector = selector;
        this.primary = primary;
        this.secondary = secondary;
    }

    @Override
    public final Object invoke() {
        switch (selector) {
            case 0:
                return RelatedContentViewsKt$RGTouchImageViewer$1.navigateToLocation((IMediaItem) this.primary, (Function1) this.secondary);
            default:
                return ResourceGuideTopBarKt$ResourceGuideTopBar$3.navigateToBibleWebView((ViewModel) this.primary, (Nav3Controller) this.secondary);
        }
    }
}
