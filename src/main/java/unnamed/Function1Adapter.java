/*
 * Adapts one Kotlin Function1 to three callback interfaces, with the captured variant choosing
 * behaviour within each. invoke_3 hands a CachedHttpResponse to AIQueryRepo for variant 0, and a
 * Boolean to RCVideoAdPopupKt otherwise. onActivityResult passes its result straight to callback,
 * and invoke(double) sends callback and the input to an Rgb static method picked by variant.
 */
package unnamed;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultCallerKt;
import androidx.compose.ui.graphics.colorspace.DoubleFunction;
import androidx.compose.ui.graphics.colorspace.Rgb;

import quabevio.melvovio.fragments.search.repo.AIQueryRepo;
import quabevio.melvovio.relatedcontent.views.RCVideoAdPopupKt;

import kotlin.jvm.functions.Function1;

public final class Function1Adapter implements ValueCallback2, ActivityResultCallback, DoubleFunction {
    public final Function1 callback;
    public final int variant;

    public Function1Adapter(Function1 function1, int i) {
        this.variant = i;
        this.callback = function1;
    }

    /**
     * Any variant other than 0 takes the default branch, so p0 must then be a Boolean or the cast
     * throws.
     */
    @Override
    public final void invoke_3(Object p0) {
        int i = this.variant;
        Function1 function1 = this.callback;
        switch (i) {
            case 0:
                AIQueryRepo.handleQueryResponse(function1, (CachedHttpResponse) p0);
                return;
            default:
                RCVideoAdPopupKt.deliverAdPopupResult((Boolean) p0, function1);
                return;
        }
    }

    /**
     * For every variant the activity result is handed unchanged to callback.
     */
    @Override // androidx.activity.result.ActivityResultCallback
    public final void onActivityResult(Object p0) {
        int i = this.variant;
        Function1 function1 = this.callback;
        switch (i) {
            case 1:
                function1.invoke(p0);
                return;
            default:
                function1.invoke(p0);
                return;
        }
    }

    /**
     * Variants 4, 5 and 6 pick Rgb.d, Rgb.g and Rgb.h; any other value, including 0, uses Rgb.c.
     */
    @Override // androidx.compose.ui.graphics.colorspace.DoubleFunction
    public final double invoke(double d) {
        int i = this.variant;
        Function1 function1 = this.callback;
        switch (i) {
            case 4:
                return Rgb.d(function1, d);
            case 5:
                return Rgb.g(function1, d);
            case 6:
                return Rgb.h(function1, d);
            default:
                return Rgb.c(function1, d);
        }
    }
}
