/*
 * Adapts a stored two-argument function to the compose save path. Kind 0 routes it through the
 * list saver helper, and any other kind through the map saver helper. The SaverScope cast happens
 * before the switch.
 */
package unnamed;

import androidx.compose.runtime.saveable.ListSaverKt;
import androidx.compose.runtime.saveable.MapSaverKt;
import androidx.compose.runtime.saveable.SaverScope;

import kotlin.jvm.functions.Function2;

public final class SaverWrapper implements Function2 {
    public final Function2 function;
    public final int kind;

    public SaverWrapper(Function2 function2, int i) {
        this.kind = i;
        this.function = function2;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        SaverScope saverScope = (SaverScope) obj;
        switch (this.kind) {
            case 0:
                return ListSaverKt.a(this.function, saverScope, obj2);
            default:
                return MapSaverKt.a(this.function, saverScope, obj2);
        }
    }
}
