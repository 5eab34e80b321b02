/*
 * Adapts a two-argument callback to a key helper by casting the index to Integer and the item to
 * ILibraryItem; any other argument types fail the casts.
 */
package quabevio.melvovio.fragments.library.views.librarySplitScreens.mainLibrarySplitScreen;

import quabevio.melvovio.fragments.library.models.interfaces.ILibraryItem;

import kotlin.jvm.functions.Function2;

public final class SplitLibraryItemSelector implements Function2 {

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object index, Object item) {
        return SplitLibraryMainScreenKt$LibrarySplitMainScreen$1.itemKey((Integer) index, (ILibraryItem) item);
    }
}
