package quabevio.melvovio.common.verseChooser.views;

import java.util.List;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import unnamed.LocatedTitledItem;

/**
 * A Function0 that carries two captured values for the verse chooser header and list clicks.
 */
public final class VerseChooserHeaderDispatcher implements Function0 {
    public final int kind;
    public final Object first;
    public final Object second;

    public VerseChooserHeaderDispatcher(Object obj, Object obj2, int i) {
        this.kind = i;
        this.first = obj;
        this.second = obj2;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        // Kinds 0 and 1 read first as a LocatedTitledItem and second as a Function2, for book and
        // chapter selection. The default branch reverses the roles, reading first as a Function1
        // and second as a List, so callers of that kind must pass them in that order.
        switch (this.kind) {
            case 0:
                return VerseChooserViewsKt$CurrentReadingChooserHeader$1.selectBookNode$lambda$28$lambda$21((LocatedTitledItem) this.first, (Function2) this.second);
            case 1:
                return VerseChooserViewsKt$CurrentReadingChooserHeader$1.selectChapterNode$lambda$30$lambda$23((LocatedTitledItem) this.first, (Function2) this.second);
            default:
                return VerseChooserViewsKt$VerseChooserList$1$2$1$1.onFirstNodeClick$lambda$17$lambda$12$lambda$11((List) this.second, (Function1) this.first);
        }
    }
}
