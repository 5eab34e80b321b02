/*
 * Java Consumer that pairs its stored WebViewOutcomeReceiver with each accepted value, cast to
 * Consumer. It passes both to WebViewProviderFactoryAdapter.b for variant 0, or to .c for any
 * other variant.
 */
package unnamed;

import androidx.webkit.WebViewOutcomeReceiver;
import androidx.webkit.internal.WebViewProviderFactoryAdapter;

import java.util.function.Consumer;

public final class WebViewOutcomeConsumer implements Consumer {
    public final int variant;
    public final WebViewOutcomeReceiver receiver;

    public WebViewOutcomeConsumer(final WebViewOutcomeReceiver webViewOutcomeReceiver, final int variant) {
        this.variant = variant;
        this.receiver = webViewOutcomeReceiver;
    }

    @Override
    public final void accept(final Object o) {
        // A value that is not a Consumer makes the cast throw a ClassCastException before either
        // call.
        switch (this.variant) {
            case 0: {
                WebViewProviderFactoryAdapter.b(this.receiver, (Consumer)o);
                return;
            }
            default: {
                WebViewProviderFactoryAdapter.c(this.receiver, (Consumer)o);
                return;
            }
        }
    }
}
