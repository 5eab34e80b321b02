/*
 * Serves as a one-argument callback for the offload-resources screen. It receives a library item
 * and passes it to one of two screen handlers, chosen by the kind fixed at construction.
 */
package quabevio.melvovio.fragments.library.views.libraryScreens.offloadResourcesScreen;

import quabevio.melvovio.fragments.library.models.interfaces.ILibraryItem;
import quabevio.melvovio.fragments.library.viewModels.LibraryViewModel;

import kotlin.jvm.functions.Function1;

// Lambda function invoker for OffloadResourcesScreen
public final class LibraryItemFunction implements Function1 {
    /**
     * Kind 0 reads target as a LibraryViewModel and offloads the item. Any other kind reads target
     * as a Function1 and notifies navigation to audio management.
     */
    public final int kind;
    public final Object target;

    public LibraryItemFunction(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final Object invoke(Object item) {
        switch (kind) {
            case 0:
                {
                    ILibraryItem libraryItem = (ILibraryItem)item;
                    return OffloadResourcesScreenKt$LibraryOffloadResourcesScreen$3.offloadLibraryItem((LibraryViewModel)target, libraryItem);
                }

            default:
                {
                    ILibraryItem libraryItem = (ILibraryItem)item;
                    return OffloadResourcesScreenKt$LibraryOffloadResourcesScreen$3.notifyNavToManageAudio((Function1)target, libraryItem);
                }
        }
    }

}
