/*
 * Kotlin Function1 holding one long, which it passes with its argument to a call chosen by
 * variant. Variant 0 calls a CoreTextFieldKt function on a SemanticsPropertyReceiver, and variants
 * 1 to 5 each call a different GestureScopeKt function on a TouchInjectionScope. Any other value
 * calls drawItemBackground on a DrawScope.
 */
package unnamed;

import androidx.compose.foundation.text.CoreTextFieldKt;
import androidx.compose.ui.graphics.drawscope.DrawScope;
import androidx.compose.ui.semantics.SemanticsPropertyReceiver;
import androidx.compose.ui.test.GestureScopeKt;
import androidx.compose.ui.test.TouchInjectionScope;

import quabevio.melvovio.store.views.common.ProductListItemKt;

import kotlin.jvm.functions.Function1;

public final class TouchGestureLambda implements Function1 {
    public final int variant;
    public final long value;

    public TouchGestureLambda(final long value, final int variant) {
        this.variant = variant;
        this.value = value;
    }

    @Override
    public final Object invoke(final Object p0) {
        // The argument's runtime type must match the cast for the variant, or a ClassCastException
        // is thrown.
        switch (this.variant) {
            case 0:
                return CoreTextFieldKt.k(this.value, (SemanticsPropertyReceiver) p0);
            case 1:
                return GestureScopeKt.f(this.value, (TouchInjectionScope) p0);
            case 2:
                return GestureScopeKt.o(this.value, (TouchInjectionScope) p0);
            case 3:
                return GestureScopeKt.x(this.value, (TouchInjectionScope) p0);
            case 4:
                return GestureScopeKt.w(this.value, (TouchInjectionScope) p0);
            case 5:
                return GestureScopeKt.k(this.value, (TouchInjectionScope) p0);
            default:
                return ProductListItemKt.drawItemBackground(this.value, (DrawScope) p0);
        }
    }
}
