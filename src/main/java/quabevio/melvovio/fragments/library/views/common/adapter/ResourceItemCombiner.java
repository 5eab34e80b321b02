/*
 * A single Function2 class that stands for three two-argument callbacks used when the resource
 * adapter binds an item view. Kind chooses the callback, and the arguments must have the types
 * that branch casts to.
 */
package quabevio.melvovio.fragments.library.views.common.adapter;

import quabevio.melvovio.fragments.library.models.OpenStudyBibleViewModeEnum;
import quabevio.melvovio.fragments.library.models.StudyBible;
import quabevio.melvovio.fragments.library.models.interfaces.ILibraryItem;

import java.util.OptionalInt;

import kotlin.jvm.functions.Function2;

public final class ResourceItemCombiner implements Function2 {

    // selects which callback invoke() runs
    public final int kind;

    public ResourceItemCombiner(int i) {
        this.kind = i;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.kind) {
            case 0:
                return ResourceAdapter$onBindViewHolder$1$libraryItemView$1.acceptBibleMode((StudyBible) obj, (OpenStudyBibleViewModeEnum) obj2);
            case 1:
                // Expects a Long first and an OptionalInt second.
                return ResourceAdapter$onBindViewHolder$1$libraryItemView$1.acceptLongOptional((Long) obj, (OptionalInt) obj2);
            // Any kind other than 0 or 1 lands here.
            default:
                ILibraryItem item = (ILibraryItem) obj;
                // The helper takes its arguments in the opposite order to invoke: the Integer that
                // arrived second goes first, then the ILibraryItem.
                return ResourceAdapter$onBindViewHolder$1$libraryItemView$1.acceptItemAt((Integer) obj2, item);
        }
    }
}
