/*
 * Adapts one of four provider calls to the single-argument Function1 interface, so that one class
 * can act as several different callbacks. The constructor fixes which call is made, and invoke
 * casts its argument to the type that call expects before passing it on with the captured
 * provider.
 */
package unnamed;

import androidx.compose.foundation.text.contextmenu.internal.AndroidTextContextMenuToolbarProvider;
import androidx.compose.foundation.text.contextmenu.internal.AndroidTextContextMenuToolbarProvider_androidKt;
import androidx.compose.runtime.DisposableEffectScope;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class AndroidToolbarProviderAction implements Function1 {
    public final AndroidTextContextMenuToolbarProvider provider;
    public final int variant;

    public AndroidToolbarProviderAction(AndroidTextContextMenuToolbarProvider androidTextContextMenuToolbarProvider, int i) {
        this.variant = i;
        this.provider = androidTextContextMenuToolbarProvider;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        // Variants 0 to 2 each pass the provider and the argument on. Any other value, not only 3,
        // falls to the default branch, which casts the argument to DisposableEffectScope.
        switch (this.variant) {
            case 0:
                return AndroidTextContextMenuToolbarProvider.g(this.provider, (Function0) obj);
            case 1:
                return AndroidTextContextMenuToolbarProvider.h(this.provider, obj);
            case 2:
                return AndroidTextContextMenuToolbarProvider.i(this.provider, obj);
            default:
                return AndroidTextContextMenuToolbarProvider_androidKt.a(this.provider, (DisposableEffectScope) obj);
        }
    }
}
