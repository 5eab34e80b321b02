/*
 * Three-argument function over a captured State. Kind 0 reads the arguments as a NavEntry, a
 * Composer and an Integer and passes them to a back-stack-aware lifecycle decorator helper. Any
 * other kind reads them as a Float, an Offset and a Float and passes them to a transformable-state
 * helper.
 */
package unnamed;

import androidx.compose.foundation.gestures.TransformableStateKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.State;
import androidx.compose.ui.geometry.Offset;
import androidx.navigation3.runtime.NavEntry;
import androidx.navigation3.scene.BackStackAwareLifecycleNavEntryDecoratorKt;

import kotlin.jvm.functions.Function3;

public final class StateTransformLambda implements Function3 {
    public final int kind;
    public final State state;

    public StateTransformLambda(State state, int kind) {
        this.kind = kind;
        this.state = state;
    }

    @Override
    public final Object invoke(Object obj, Object obj2, Object obj3) {
        switch (this.kind) {
            case 0:
                NavEntry navEntry = (NavEntry) obj;
                Composer composer = (Composer) obj2;
                int i = (Integer) obj3;
                return BackStackAwareLifecycleNavEntryDecoratorKt.b(this.state, navEntry, composer, i);
            default:
                // Both Floats are unboxed, so a null first or third argument throws
                // NullPointerException.
                return TransformableStateKt.a(this.state, ((Float) obj).floatValue(), (Offset) obj2, ((Float) obj3).floatValue());
        }
    }
}
