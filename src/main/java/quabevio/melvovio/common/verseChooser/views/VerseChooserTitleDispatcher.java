/*
 * A Function0 that changes menu or dropdown visibility held in one MutableState.
 */
package quabevio.melvovio.common.verseChooser.views;

import androidx.compose.runtime.MutableState;

import kotlin.jvm.functions.Function0;

public final class VerseChooserTitleDispatcher implements Function0 {
    public final int kind;
    public final MutableState state;

    public VerseChooserTitleDispatcher(MutableState mutableState, int i) {
        this.kind = i;
        this.state = mutableState;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        // Kinds 0 and 1 open and close the title bar menu. Any other kind dismisses the versified
        // grid button's dropdown, acting on whichever state was passed in.
        switch (this.kind) {
            case 0:
                return VerseChooserViewsKt$VerseChooserTitleBar$1.openMenu$lambda$3(this.state);
            case 1:
                return VerseChooserViewsKt$VerseChooserTitleBar$1.closeMenu$lambda$4(this.state);
            default:
                return VerseChooserViewsKt$VersifiedGridButton$2.dismissDropdown$lambda$6(this.state);
        }
    }
}
