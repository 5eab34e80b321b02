/*
 * Handles taps on text link annotations. It forwards the captured action, an extra value and the
 * tapped link to either the publisher handler or the author handler, chosen by mode.
 */
package unnamed;

import androidx.compose.ui.text.LinkAnnotation;
import androidx.compose.ui.text.LinkInteractionListener;

import quabevio.melvovio.store.data.ProductDetail2;
import quabevio.melvovio.store.views.ProductDetailsViewKt;

import kotlin.jvm.functions.Function1;

public final class ProductLinkListener implements LinkInteractionListener {
    public final int mode;
    public final Function1 action;
    /**
     * Mode 0 expects a ProductDetail2 here and every other mode expects a String; if the two
     * disagree, the cast in onClick fails with ClassCastException.
     */
    public final Object extra;

    public ProductLinkListener(int mode, Object extra, Function1 action) {
        this.mode = mode;
        this.action = action;
        this.extra = extra;
    }

    @Override
    public final void onClick(LinkAnnotation linkAnnotation) {
        switch (this.mode) {
            case 0:
                ProductDetailsViewKt.publisherLinkTapped(this.action, (ProductDetail2) this.extra, linkAnnotation);
                break;
            default:
                ProductDetailsViewKt.onAuthorLinkClick(this.action, (String) this.extra, linkAnnotation);
                break;
        }
    }
}
