/*
 * Packages a label id, a mode and a long tint into a Function2 over a Composer and an Integer. By
 * kind, it dispatches to a top bar helper or to one of two text context menu helpers. Each target
 * receives the values as labelId, tint, mode, which is not the order the constructors take them.
 */
package unnamed;

import androidx.compose.foundation.text.contextmenu.internal.DefaultTextContextMenuDropdownProvider_androidKt;
import androidx.compose.runtime.Composer;

import quabevio.melvovio.common.CommonTopBarKt;

import kotlin.jvm.functions.Function2;

public final class TextMenuComposable implements Function2 {
    public final long tint;
    public final int labelId;
    public final int mode;
    /**
     * 0 selects CommonTopBarKt.updateTopBarShadowScope, 1 selects
     * DefaultTextContextMenuDropdownProvider_androidKt.f, and any other value selects its h.
     */
    public final int kind;

    public TextMenuComposable(int labelId, int mode, int kind, long tint) {
        this.kind = kind;
        this.labelId = labelId;
        this.tint = tint;
        this.mode = mode;
    }

    @Override
    public final java.lang.Object invoke(java.lang.Object p0, java.lang.Object p1) {
        switch (this.kind) {
            case 0:
                p0 = CommonTopBarKt.updateTopBarShadowScope(this.labelId, this.tint, this.mode, (Composer)p0, (Integer)p1);
                break;
            case 1:
                p0 = DefaultTextContextMenuDropdownProvider_androidKt.f(this.labelId, this.tint, this.mode, (Composer)p0, (Integer)p1);
                break;
            default:
                p0 = DefaultTextContextMenuDropdownProvider_androidKt.h(this.labelId, this.tint, this.mode, (Composer)p0, (Integer)p1);
                break;
        }
        return p0;
    }

    /**
     * Shorter constructor for the top bar case: kind is always 0, so invoke calls
     * updateTopBarShadowScope.
     */
    public TextMenuComposable(int labelId, int mode, long tint) {
        this.kind = 0;
        this.tint = tint;
        this.labelId = labelId;
        this.mode = mode;
    }
}
