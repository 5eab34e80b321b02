package quabevio.melvovio.fragments.annotations.views.common;

import kotlin.jvm.functions.Function0;

/** Function0 that passes the captured callback to the add-category or add-note button body, chosen by kind. */
public final class FabButtonThunk implements Function0 {
    public final Function0 callback;
    public final int kind;

    public FabButtonThunk(Function0 callback, int kind) {
        this.kind = kind;
        this.callback = callback;
    }

    @Override
    public final Object invoke() {
        // Kind 0 adds a category. Any other value, not just 1, adds a note.
        switch (this.kind) {
            case 0:
                return AnnotationsFABKt$AddCategoryButton$1.runAddCategory(callback);
            default:
                return AnnotationsFABKt$AddNoteButton$1.runAddNote(callback);
        }
    }
}
