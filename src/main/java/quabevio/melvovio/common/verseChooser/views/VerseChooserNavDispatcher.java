package quabevio.melvovio.common.verseChooser.views;

import androidx.navigation.NavOptionsBuilder;
import androidx.navigation.PopUpToBuilder;

import kotlin.jvm.functions.Function1;

import unnamed.LocatedTitledItem;

/**
 * A Function1 holding only a kind, shared by verse chooser navigation and node keying.
 */
public final class VerseChooserNavDispatcher implements Function1 {
    public final int kind;

    public VerseChooserNavDispatcher(int i) {
        this.kind = i;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object p0) {
        // Kinds 0 and 1 receive navigation builders: NavOptionsBuilder for the loading pop-up and
        // PopUpToBuilder for the inclusive pop-up. Kinds 2 and above receive a LocatedTitledItem.
        // Kind 2 computes its column key, and every other value, including 3, computes its grid
        // key.
        switch (this.kind) {
            case 0:
                return VerseChooserViewsKt$VerseChooser$1$2$1$1$1$1.configureLoadingPopUp$lambda$18((NavOptionsBuilder) p0);
            case 1:
                return VerseChooserViewsKt$VerseChooser$1$2$1$1$1$1.configurePopUpInclusive$lambda$6$lambda$3$lambda$2((PopUpToBuilder) p0);
            case 2:
                return VerseChooserViewsKt$VerseChooserList$1.nodeKeyForColumn$lambda$11((LocatedTitledItem) p0);
            default:
                return VerseChooserViewsKt$VerseChooserList$1.nodeKeyForGrid$lambda$8((LocatedTitledItem) p0);
        }
    }
}
