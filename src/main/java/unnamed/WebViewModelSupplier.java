/*
 * Wraps one of two go-back-in-web-view lambdas as a Kotlin no-argument function over a captured
 * WebViewDataModel. Type 0 uses the resource guide top bar's lambda and any other value uses the
 * split parallel top bar's; invoking returns the lambda's result.
 */
package unnamed;

import quabevio.melvovio.fragments.library.views.librarySplitScreens.SplitParallelTopBarKt;
import quabevio.melvovio.fragments.reader.models.dataModels.WebViewDataModel;
import quabevio.melvovio.fragments.study.views.ResourceGuideTopBarKt;

import kotlin.jvm.functions.Function0;

public final class WebViewModelSupplier implements Function0 {
    public final int type;
    public final WebViewDataModel model;

    public WebViewModelSupplier(WebViewDataModel webViewDataModel, int i) {
        this.type = i;
        this.model = webViewDataModel;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        int i = this.type;
        WebViewDataModel webViewDataModel = this.model;
        // Unlisted type values all reach the split parallel variant.
        switch (i) {
            case 0:
                return ResourceGuideTopBarKt.goBackInWebView$lambda$1(webViewDataModel);
            default:
                return SplitParallelTopBarKt.goBackInWebView$lambda$5(webViewDataModel);
        }
    }
}
