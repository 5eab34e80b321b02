/*
 * Binds a NavEntry to one of four navigation entry decorators and exposes the call as a Function2
 * taking a Composer and an Integer. Every branch passes the same three values in the same order;
 * only the target differs.
 */
package unnamed;

import androidx.compose.runtime.Composer;
import androidx.lifecycle.viewmodel.navigation3.ViewModelStoreNavEntryDecorator;
import androidx.navigation3.runtime.NavEntry;
import androidx.navigation3.runtime.SaveableStateHolderNavEntryDecorator;
import androidx.navigation3.scene.BackStackAwareLifecycleNavEntryDecoratorKt;
import androidx.navigation3.scene.SceneSetupNavEntryDecorator;

import kotlin.jvm.functions.Function2;

public final class NavEntryDecoratorInvoker implements Function2 {
    public final NavEntry entry;
    /**
     * Values 0 to 2 pick the BackStackAwareLifecycle, SaveableStateHolder and SceneSetup helpers
     * in that order. Any other value, negative ones included, uses
     * ViewModelStoreNavEntryDecorator.
     */
    public final int kind;

    public NavEntryDecoratorInvoker(NavEntry entry, int kind) {
        this.kind = kind;
        this.entry = entry;
    }

    @Override
    public final java.lang.Object invoke(java.lang.Object p0, java.lang.Object p1) {
        switch (this.kind) {
            case 0:
                p0 = BackStackAwareLifecycleNavEntryDecoratorKt.c(this.entry, (Composer)p0, (Integer)p1);
                break;
            case 1:
                p0 = SaveableStateHolderNavEntryDecorator.b(this.entry, (Composer)p0, (Integer)p1);
                break;
            case 2:
                p0 = SceneSetupNavEntryDecorator.b(this.entry, (Composer)p0, (Integer)p1);
                break;
            default:
                p0 = ViewModelStoreNavEntryDecorator.b(this.entry, (Composer)p0, (Integer)p1);
                break;
        }
        return p0;
    }
}
