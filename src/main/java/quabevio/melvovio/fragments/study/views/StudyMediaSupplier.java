/*
 * Captures one item and, on invoke, passes it to the fullscreen helper picked by the selector.
 */
package quabevio.melvovio.fragments.study.views;

import androidx.lifecycle.ViewModel;

import core.otRelatedContent.items.IMediaItem;

import kotlin.jvm.functions.Function0;

public final class StudyMediaSupplier implements Function0 {
    // Picks which lambda body invoke runs.
    public final int selector;
    /**
     * Typed as Object because its real type depends on the selector: an IMediaItem for 0 and a
     * ViewModel for any other value. It is cast only when invoke runs.
     */
    public final Object item;

    public StudyMediaSupplier(Object item, int selector) {
        this.selector = selector;
        this.item = item;
    }

    @Override
    public final Object invoke() {
        switch (selector) {
            case 0:
                return RelatedContentViewsKt$RGTouchImageViewer$1.launchImageFullscreen((IMediaItem) this.item);
            default:
                return ResourceGuideTopBarKt$ResourceGuideTopBar$3.openImageFullscreen((ViewModel) this.item);
        }
    }
}
