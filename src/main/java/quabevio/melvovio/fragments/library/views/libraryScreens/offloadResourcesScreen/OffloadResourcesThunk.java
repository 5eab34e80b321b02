/*
 * Provides a no-argument callback for the offload-resources screen. Its action depends on kind,
 * fixed at construction, and on target, which must match that kind.
 */
package quabevio.melvovio.fragments.library.views.libraryScreens.offloadResourcesScreen;

import quabevio.melvovio.fragments.library.viewModels.LibraryViewModel;

import kotlin.jvm.functions.Function0;

// Lambda function invoker for OffloadResourcesScreen
public final class OffloadResourcesThunk implements Function0 {
    /**
     * Kind 0 casts target to LibraryViewModel to offload all expired resources. Every other kind
     * casts it to Function0 and routes it through invokeOnClick.
     */
    public final int kind;
    public final Object target;

    public OffloadResourcesThunk(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0:
                return OffloadResourcesScreenKt$LibraryOffloadResourcesScreen$3.offloadAllExpiredResources((LibraryViewModel)target);

            default:
                return OffloadResourcesScreenKt$OffloadLibraryItem$1.invokeOnClick((Function0)target);
        }
    }

}
