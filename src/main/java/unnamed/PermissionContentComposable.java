/*
 * Captures a string, a callback, an action and an int so that one of four composables can be
 * recomposed as a Kotlin two-argument function of a Composer and an int. Type 0 renders the
 * permission request, 1 the web view top bar, 2 the store search top bar, and any other value the
 * MP4 video view. Each composable receives its arguments in the same order.
 */
package unnamed;

import androidx.compose.runtime.Composer;

import quabevio.melvovio.common.CommonPermissionsKt;
import quabevio.melvovio.fragments.study.views.RelatedContentViewsKt;
import quabevio.melvovio.fragments.video.views.VideoScreenKt;
import quabevio.melvovio.store.views.StoreSearchViewKt;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class PermissionContentComposable implements Function2 {
    public final int type;
    public final Function1 callback;
    public final Function0 action;
    public final int changed;
    public final String text;

    /**
     * Fixes the type at 1 and takes the action before the callback, which is the reverse of the
     * other constructor, so callers must match each signature.
     */
    public PermissionContentComposable(String str, Function0 function0, Function1 function1, int i) {
        this.type = 1;
        this.text = str;
        this.action = function0;
        this.callback = function1;
        this.changed = i;
    }

    public PermissionContentComposable(String str, Function1 function1, Function0 function0, int i, int i2) {
        this.type = i2;
        this.text = str;
        this.callback = function1;
        this.action = function0;
        this.changed = i;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        int i = this.type;
        Function1 function1 = this.callback;
        Function0 function0 = this.action;
        int i2 = this.changed;
        String str = this.text;
        Composer composer = (Composer) obj;
        // A null second argument throws NullPointerException on unboxing, before any composable is
        // called.
        int iIntValue = ((Integer) obj2).intValue();
        switch (i) {
            case 0:
                return CommonPermissionsKt.recomposePermissionRequest(str, function0, function1, i2, composer, iIntValue);
            case 1:
                return RelatedContentViewsKt.renderBibleWebViewTopBar(str, function0, function1, i2, composer, iIntValue);
            case 2:
                return StoreSearchViewKt.invokeStoreSearchTopBar(str, function0, function1, i2, composer, iIntValue);
            default:
                return VideoScreenKt.invokeVideoMP4View(str, function0, function1, i2, composer, iIntValue);
        }
    }
}
