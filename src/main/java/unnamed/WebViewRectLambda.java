/*
 * Callback that receives a Rect and forwards it, together with a captured WebViewDataModel,
 * position int and Context, to a top-bar bounds handler. Mode 0 calls
 * ResourceGuideTopBarKt.onResourceGuideBoundsChanged, and any other mode calls
 * SplitParallelTopBarKt.onSplitParallelBoundsChanged; whatever that handler returns is returned
 * unchanged.
 */
package unnamed;

import android.content.Context;

import androidx.compose.ui.geometry.Rect;

import quabevio.melvovio.fragments.library.views.librarySplitScreens.SplitParallelTopBarKt;
import quabevio.melvovio.fragments.reader.models.dataModels.WebViewDataModel;
import quabevio.melvovio.fragments.study.views.ResourceGuideTopBarKt;

import kotlin.jvm.functions.Function1;

public final class WebViewRectLambda implements Function1 {
    public final int mode;
    public final WebViewDataModel webViewModel;
    public final int position;
    public final Context context;

    /**
     * The mode is the last argument, after the Context, while the int before the Context is the
     * position.
     */
    public WebViewRectLambda(WebViewDataModel webViewDataModel, int i, Context context, int i2) {
        this.mode = i2;
        webViewModel = webViewDataModel;
        position = i;
        this.context = context;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        switch (mode) {
            case 0:
                Context context2 = context;
                return ResourceGuideTopBarKt.onResourceGuideBoundsChanged(webViewModel, position, context2, (Rect) obj);
            default:
                Context context3 = context;
                return SplitParallelTopBarKt.onSplitParallelBoundsChanged(webViewModel, position, context3, (Rect) obj);
        }
    }
}
