/*
 * Stores the arguments of one of two composable calls so Compose can re-invoke it as a restartable
 * lambda taking a Composer and an int. The constructor used fixes the call: the String-title
 * constructor sets case 0 and targets the split-window top bar, and the ContextMenuState
 * constructor sets case 1 and targets the context-menu area function e. Several fields are shared
 * by both cases and hold different types in each, so invoke casts them back according to the case.
 */
package unnamed;

import androidx.compose.foundation.contextmenu.ContextMenuArea_androidKt;
import androidx.compose.foundation.contextmenu.ContextMenuState;
import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;

import quabevio.melvovio.common.CommonTopBarKt;

import kotlin.Function;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class ComposableLambdaWrapper implements Function2 {
    public final int changed;
    public final int caseIndex;
    /**
     * A Function1 in case 0 and a composable Function2 in case 1.
     */
    public final Function content;
    public final int defaults;
    /**
     * A String title in case 0 and a ContextMenuState in case 1.
     */
    public final Object titleOrMenuState;
    public final boolean enabled;
    public final Function1 onItemSelected;
    public final Function0 onLongClick;
    public final Function0 onRefresh;
    /**
     * A Function0 action in case 0 and a Modifier in case 1.
     */
    public final Object modifierOrAction;

    /**
     * Each constructor stores its arguments so that invoke passes them on in the same order they
     * arrive here; the second Function1 goes to content and the last Function0 to
     * modifierOrAction.
     */
    public ComposableLambdaWrapper(boolean z, String str, Function0 function0, Function0 function02, Function1 function1, Function1 function12, Function0 function03, int i, int i2) {
        this.caseIndex = 0;
        this.enabled = z;
        this.titleOrMenuState = str;
        this.onRefresh = function0;
        this.onLongClick = function02;
        this.onItemSelected = function1;
        this.content = function12;
        this.modifierOrAction = function03;
        this.changed = i;
        this.defaults = i2;
    }

    public ComposableLambdaWrapper(ContextMenuState contextMenuState, Function0 function0, Function1 function1, Modifier modifier, boolean z, Function0 function02, Function2 function2, int i, int i2) {
        this.caseIndex = 1;
        this.titleOrMenuState = contextMenuState;
        this.onRefresh = function0;
        this.onItemSelected = function1;
        this.modifierOrAction = modifier;
        this.enabled = z;
        this.onLongClick = function02;
        this.content = function2;
        this.changed = i;
        this.defaults = i2;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        int i = this.caseIndex;
        Object obj3 = this.modifierOrAction;
        Function function = this.content;
        // The constructors only ever set 0 or 1, so the default branch is the case 1 path.
        return switch (i) {
            case 0 -> {
                String str = (String) this.titleOrMenuState;
                yield CommonTopBarKt.updateSplitWindowTopBarScope(
                        this.enabled,
                        str,
                        this.onRefresh,
                        this.onLongClick,
                        this.onItemSelected,
                        (Function1) function,
                        (Function0) obj3,
                        this.changed,
                        this.defaults,
                        (Composer) obj,
                        ((Integer) obj2).intValue()
                );
            }
            default -> {
                yield ContextMenuArea_androidKt.e(
                        (ContextMenuState) this.titleOrMenuState,
                        this.onRefresh,
                        this.onItemSelected,
                        (Modifier) obj3,
                        this.enabled,
                        this.onLongClick,
                        (Function2) function,
                        this.changed,
                        this.defaults,
                        (Composer) obj,
                        ((Integer) obj2).intValue()
                );
            }
        };
    }
}
