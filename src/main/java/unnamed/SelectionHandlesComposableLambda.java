/*
 * Function object invoked with a Composer and an int. It forwards a captured Modifier, callback,
 * boolean and int to AndroidSelectionHandles_androidKt.a when mode is 0, or to
 * LibraryResourcesCommonKt.recomposeLibraryResourceItem otherwise. Both targets take the four
 * values in the same order, followed by the Composer and the unboxed int.
 */
package unnamed;

import androidx.compose.foundation.text.selection.AndroidSelectionHandles_androidKt;
import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;

import quabevio.melvovio.fragments.library.views.common.LibraryResourcesCommonKt;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class SelectionHandlesComposableLambda implements Function2 {
    public final int mode;
    public final Modifier modifier;
    public final Function0 callback;
    public final boolean enabled;
    public final int flags;

    /**
     * The two constructors differ only in parameter order: (Modifier, Function0, boolean, int)
     * sets mode 0, and (boolean, Function0, Modifier, int) sets mode 1.
     */
    public SelectionHandlesComposableLambda(Modifier modifier, Function0 function0, boolean z, int i) {
        mode = 0;
        this.modifier = modifier;
        callback = function0;
        enabled = z;
        flags = i;
    }

    public SelectionHandlesComposableLambda(boolean z, Function0 function0, Modifier modifier, int i) {
        mode = 1;
        enabled = z;
        callback = function0;
        this.modifier = modifier;
        flags = i;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        int intValue;
        Composer composer;
        switch (mode) {
            case 0:
                composer = (Composer) obj;
                intValue = ((Integer) obj2).intValue();
                return AndroidSelectionHandles_androidKt.a(modifier, callback, enabled, flags, composer, intValue);
            default:
                composer = (Composer) obj;
                intValue = ((Integer) obj2).intValue();
                return LibraryResourcesCommonKt.recomposeLibraryResourceItem(modifier, callback, enabled, flags, composer, intValue);
        }
    }
}
