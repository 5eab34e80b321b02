/*
 * A Function0 that toggles one verse chooser title bar option. All three actions receive the same
 * view model, boolean flag and MutableState, so only kind changes the effect.
 */
package quabevio.melvovio.common.verseChooser.views;

import androidx.compose.runtime.MutableState;

import quabevio.melvovio.common.verseChooser.viewmodels.IVerseChooserViewModel;

import kotlin.jvm.functions.Function0;

public final class VerseChooserTitleBarDispatcher implements Function0 {
    public final int kind;
    public final IVerseChooserViewModel model;
    public final boolean flag;
    public final MutableState state;

    public VerseChooserTitleBarDispatcher(IVerseChooserViewModel iVerseChooserViewModel, boolean z, MutableState mutableState, int i) {
        this.kind = i;
        this.model = iVerseChooserViewModel;
        this.flag = z;
        this.state = mutableState;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        // Kind 0 toggles shading and kind 1 toggles compact grid. Any other value toggles
        // canonical ordering.
        switch (this.kind) {
            case 0:
                return VerseChooserViewsKt$VerseChooserTitleBar$1$1$3.toggleShaded$lambda$2(this.model, this.flag, this.state);
            case 1:
                return VerseChooserViewsKt$VerseChooserTitleBar$1$1$3.toggleGridCompact$lambda$1(this.model, this.flag, this.state);
            default:
                return VerseChooserViewsKt$VerseChooserTitleBar$1$1$3.toggleCanonical$lambda$0(this.model, this.flag, this.state);
        }
    }
}
