/*
 * Implements a Kotlin no-argument function that forwards a library item click. The variant picks
 * the handler for the item's type, and the handler receives the stored enabled flag, position,
 * item and action. The stored item must match the type that the variant casts it to.
 */
package unnamed;

import quabevio.melvovio.fragments.library.models.AbstractLibraryItem;
import quabevio.melvovio.fragments.library.models.BookSet;
import quabevio.melvovio.fragments.library.models.Resource2;
import quabevio.melvovio.fragments.library.models.StudyBible;
import quabevio.melvovio.fragments.library.models.Video;
import quabevio.melvovio.fragments.library.views.libraryItemTemplates.LibraryItemViewKt;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class LibraryItemLambda implements Function0 {
    /**
     * 0 selects a book set, 1 a resource and 2 a study bible; any other value is treated as a
     * video.
     */
    public final int variant;
    public final boolean enabled;
    public final int position;
    /**
     * Cast to the concrete type the variant expects on each invoke; an item of another type throws
     * ClassCastException.
     */
    public final AbstractLibraryItem item;
    /**
     * Passed unchanged to the chosen handler on every call.
     */
    public final Function1 onAction;

    public LibraryItemLambda(boolean enabled, int position, AbstractLibraryItem item, Function1 onAction, int variant) {
        this.variant = variant;
        this.enabled = enabled;
        this.position = position;
        this.item = item;
        this.onAction = onAction;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        // Each variant forwards to the click handler of one library item type.
        switch (this.variant) {
            case 0: {
                boolean enabled = this.enabled;
                int position = this.position;
                AbstractLibraryItem item = this.item;
                Function1 onAction = this.onAction;
                // Every branch passes the same four values in the same order; only the cast and
                // the handler differ.
                return LibraryItemViewKt.onBookSetClick(enabled, position, (BookSet) item, onAction);
            }
            case 1: {
                boolean enabled = this.enabled;
                int position = this.position;
                AbstractLibraryItem item = this.item;
                Function1 onAction = this.onAction;
                return LibraryItemViewKt.onResourceClick(enabled, position, (Resource2) item, onAction);
            }
            case 2: {
                boolean enabled = this.enabled;
                int position = this.position;
                AbstractLibraryItem item = this.item;
                Function1 onAction = this.onAction;
                return LibraryItemViewKt.onStudyBibleClick(enabled, position, (StudyBible) item, onAction);
            }
            // Also catches variant values above 2 and below 0, so the item must then be a Video.
            default: {
                boolean enabled = this.enabled;
                int position = this.position;
                AbstractLibraryItem item = this.item;
                Function1 onAction = this.onAction;
                return LibraryItemViewKt.onVideoClick(enabled, position, (Video) item, onAction);
            }
        }
    }
}
