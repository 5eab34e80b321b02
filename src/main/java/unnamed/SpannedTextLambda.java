/*
 * One-argument lambda that applies a captured Spanned text to a BaseTextView. Mode 0 targets the
 * about screen; any other mode targets the product details view.
 */
package unnamed;

import android.text.Spanned;

import quabevio.melvovio.UXControl.BaseTextView;
import quabevio.melvovio.fragments.help.views.AboutUsScreenKt;
import quabevio.melvovio.store.views.ProductDetailsViewKt;

import kotlin.jvm.functions.Function1;

public final class SpannedTextLambda implements Function1 {
    public final int mode;
    public final Spanned text;

    public SpannedTextLambda(Spanned spanned, int i) {
        this.mode = i;
        this.text = spanned;
    }

    @Override
    public final Object invoke(Object obj) {
        int i = this.mode;
        // The cast runs before the switch, so an argument that is not a BaseTextView throws in
        // every mode.
        BaseTextView baseTextView = (BaseTextView)obj;
        switch (i) {
            case 0:
                return AboutUsScreenKt.applyAboutText(this.text, baseTextView);
            default:
                return ProductDetailsViewKt.applyProductText(this.text, baseTextView);
        }
    }
}
