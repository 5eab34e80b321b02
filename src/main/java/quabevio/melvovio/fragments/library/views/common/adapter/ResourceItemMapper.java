/*
 * A single Function1 class that stands for nine one-argument callbacks used when the resource
 * adapter binds an item view, with kind choosing the callback. Kinds 0–1 expect a Resource2, kinds
 * 2–6 an ILibraryItem, and 7 and above a Long. A mismatched argument throws ClassCastException.
 */
package quabevio.melvovio.fragments.library.views.common.adapter;

import quabevio.melvovio.fragments.library.models.Resource2;
import quabevio.melvovio.fragments.library.models.interfaces.ILibraryItem;

import kotlin.jvm.functions.Function1;

public final class ResourceItemMapper implements Function1 {

    // selects which callback invoke() runs
    public final int kind;

    public ResourceItemMapper(int i) {
        this.kind = i;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.kind) {
            case 0:
                return ResourceAdapter$onBindViewHolder$1$libraryItemView$1.acceptResourceOpen((Resource2) obj);
            case 1:
                return ResourceAdapter$onBindViewHolder$1$libraryItemView$1.acceptResource((Resource2) obj);
            case 2:
                return ResourceAdapter$onBindViewHolder$1$libraryItemView$1.acceptItemCheck((ILibraryItem) obj);
            case 3:
                return ResourceAdapter$onBindViewHolder$1$libraryItemView$1.acceptItemChange((ILibraryItem) obj);
            case 4:
                return ResourceAdapter$onBindViewHolder$1$libraryItemView$1.acceptItemOpen((ILibraryItem) obj);
            case 5:
                return ResourceAdapter$onBindViewHolder$1$libraryItemView$1.acceptItem((ILibraryItem) obj);
            case 6:
                return ResourceAdapter$onBindViewHolder$1$libraryItemView$1.acceptItemRemove((ILibraryItem) obj);
            case 7:
                return ResourceAdapter$onBindViewHolder$1$libraryItemView$1.acceptLong((Long) obj);
            // Every kind above 7, not just 8, calls acceptLongScroll.
            default:
                return ResourceAdapter$onBindViewHolder$1$libraryItemView$1.acceptLongScroll((Long) obj);
        }
    }
}
