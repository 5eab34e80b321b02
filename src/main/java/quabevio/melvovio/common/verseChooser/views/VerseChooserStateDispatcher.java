/*
 * A Function1 whose single captured value means different things depending on kind.
 */
package quabevio.melvovio.common.verseChooser.views;

import androidx.compose.runtime.MutableState;

import quabevio.melvovio.common.verseChooser.viewmodels.IVerseChooserViewModel;

import kotlin.jvm.functions.Function1;

import unnamed.LocatedTitledItem;

public final class VerseChooserStateDispatcher implements Function1 {
    public final int kind;
    public final Object state;

    public VerseChooserStateDispatcher(Object obj, int i) {
        this.kind = i;
        this.state = obj;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object p0) {
        // Kind 0 treats state as a MutableState and the argument as the go-to text String. Any
        // other kind treats state as an IVerseChooserViewModel and computes the page range for a
        // LocatedTitledItem.
        switch (this.kind) {
            case 0:
                return VerseChooserViewsKt$CurrentPageNumber$1$4.bindGoToText$lambda$33$lambda$19((MutableState) this.state, (String) p0);
            default:
                return VerseChooserViewsKt$VerseChooserPage$2.pageRangeOf$lambda$9((IVerseChooserViewModel) this.state, (LocatedTitledItem) p0);
        }
    }
}
