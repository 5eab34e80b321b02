/*
 * Adapts one of seven three-argument functions from Compose, navigation and app code to Kotlin's
 * Function3, chosen by the kind fixed at construction. invoke casts its untyped arguments to the
 * types the chosen target takes and returns that target's result. Callers must pass arguments that
 * match the kind, or a cast throws ClassCastException.
 */
package unnamed;

import androidx.compose.foundation.gestures.DragGestureDetectorKt;
import androidx.compose.foundation.layout.WindowInsets;
import androidx.compose.foundation.layout.WindowInsetsSizeKt;
import androidx.compose.runtime.Applier;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RememberManager;
import androidx.compose.runtime.SlotWriter;
import androidx.compose.runtime.changelist.Operation;
import androidx.compose.ui.geometry.Offset;
import androidx.compose.ui.input.pointer.PointerInputChange;
import androidx.compose.ui.unit.Density;
import androidx.compose.ui.unit.LayoutDirection;
import androidx.navigation3.scene.ComposableSingletons$SceneSetupNavEntryDecoratorKt;

import quabevio.melvovio.fragments.library.views.navigation.LibraryNavigationKt;
import quabevio.melvovio.fragments.subscriptions.views.navigation.SubscriptionNavigationKt;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;

public final class ComposeNavigationInvoker implements Function3 {
    /**
     * Values 0 to 5 select a specific target; 6 and every other value, negative ones included,
     * select WindowInsetsSizeKt.d.
     */
    public final int kind;

    public ComposeNavigationInvoker(int kind) {
        this.kind = kind;
    }

    @Override
    public final java.lang.Object invoke(java.lang.Object p0, java.lang.Object p1, java.lang.Object p2) {
        switch (this.kind) {
            case 0:
                // Here the first argument is the function and is passed last, after the Composer
                // and the Integer, while the other cases keep the argument order.
                Function2 function = (Function2)p0;
                p0 = ComposableSingletons$SceneSetupNavEntryDecoratorKt.a((Composer)p1, (Integer)p2, function);
                break;
            case 1:
                p0 = DragGestureDetectorKt.j((PointerInputChange)p0, (PointerInputChange)p1, (Offset)p2);
                break;
            case 2:
                // Cases 2 and 4 take the same Long, String, String arguments but call different
                // navigation helpers.
                p0 = LibraryNavigationKt.ignoreSubscriptionVolumeArgs((Long)p0, (String)p1, (String)p2);
                break;
            case 3:
                p0 = Operation.TestOperation.a((Applier)p0, (SlotWriter)p1, (RememberManager)p2);
                break;
            case 4:
                p0 = SubscriptionNavigationKt.ignoreLongAndStrings((Long)p0, (String)p1, (String)p2);
                break;
            case 5:
                p0 = WindowInsetsSizeKt.c((WindowInsets)p0, (LayoutDirection)p1, (Density)p2);
                break;
            default:
                p0 = WindowInsetsSizeKt.d((WindowInsets)p0, (LayoutDirection)p1, (Density)p2);
                break;
        }
        // p0 is reused to hold the chosen target's result.
        return p0;
    }
}
