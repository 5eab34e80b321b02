/*
 * Serves as a one-argument Kotlin callback for two web-view hooks that share one reader state
 * model and one MutableState. Any nonzero variant casts its argument to a BibleWebView and passes
 * it to configureWebView. Variant 0 casts it to LayoutCoordinates and passes it to
 * trackWebViewLayout. Either call's result is returned as is.
 */
package unnamed;

import androidx.compose.runtime.MutableState;
import androidx.compose.ui.layout.LayoutCoordinates;

import quabevio.melvovio.fragments.reader.models.stateModels.QuabeVioStateModel;
import quabevio.melvovio.fragments.reader.view.BibleWebView;
import quabevio.melvovio.fragments.reader.view.BibleWebViewKt;

import kotlin.jvm.functions.Function1;

public final class BibleWebViewCallback implements Function1 {
    public final int variant;
    public final QuabeVioStateModel model;
    public final MutableState state;

    public BibleWebViewCallback(QuabeVioStateModel quabeVioStateModel, MutableState mutableState, int n) {
        this.variant = n;
        this.model = quabeVioStateModel;
        this.state = mutableState;
    }

    @Override
    public final Object invoke(Object object) {
        int n = this.variant;
        // Every nonzero value, not just 1, takes the web-view branch. An argument of the wrong
        // type fails with ClassCastException at the cast.
        if (n != 0) {
            MutableState mutableState = this.state;
            BibleWebView bibleWebView = (BibleWebView)object;
            return BibleWebViewKt.configureWebView(this.model, mutableState, bibleWebView);
        }
        MutableState mutableState = this.state;
        LayoutCoordinates layoutCoordinates = (LayoutCoordinates)object;
        return BibleWebViewKt.trackWebViewLayout(this.model, mutableState, layoutCoordinates);
    }
}
