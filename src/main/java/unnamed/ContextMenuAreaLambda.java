/*
 * Captures the arguments of a context-menu-area composable so that Compose can call it again as a
 * two-argument function of a Composer and an int. kind picks one of two ContextMenuArea_androidKt
 * helpers. Both helpers get the same captured state, content, modifier, callback and the two ints.
 */
package unnamed;

import androidx.compose.foundation.contextmenu.ContextMenuArea_androidKt;
import androidx.compose.foundation.contextmenu.ContextMenuState;
import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class ContextMenuAreaLambda implements Function2
{
    public final ContextMenuState state;
    public final Function0 content;
    public final Modifier modifier;
    public final Function1 callback;
    public final int changed;
    public final int flags;
    public final int kind;
    
    public ContextMenuAreaLambda(final ContextMenuState state, final Function0 content, final Modifier modifier, final Function1 callback, final int changed, final int flags, final int kind) {
        this.kind = kind;
        this.state = state;
        this.content = content;
        this.modifier = modifier;
        this.callback = callback;
        this.changed = changed;
        this.flags = flags;
    }
    
    @Override
    public final Object invoke(final Object o, final Object o2) {
        // kind 0 calls b, and every other value calls c. The second argument is unboxed from
        // Object to int, so a null or non-Integer value fails with an exception before the helper
        // runs.
        switch (this.kind) {
            default: {
                return ContextMenuArea_androidKt.c(this.state, this.content, this.modifier, this.callback, this.changed, this.flags, (Composer)o, (int)o2);
            }
            case 0: {
                return ContextMenuArea_androidKt.b(this.state, this.content, this.modifier, this.callback, this.changed, this.flags, (Composer)o, (int)o2);
            }
        }
    }
}
