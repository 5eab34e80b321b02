/*
 * A Function1 that forwards a download flag for one stored resource to LibraryViewModel. Mode 0
 * calls downloadResourceCallback and any other mode calls setResourceDownloading, each with the
 * flag it receives.
 */
package unnamed;

import quabevio.melvovio.fragments.library.models.Resource2;
import quabevio.melvovio.fragments.library.viewModels.LibraryViewModel;

import kotlin.jvm.functions.Function1;

public final class ResourceToggle implements Function1 {
    public final int mode;
    public final Resource2 $resource;

    public ResourceToggle(final Resource2 $resource, final int mode) {
        this.mode = mode;
        this.$resource = $resource;
    }

    @Override
    public final Object invoke(Object isDownloading) {
        switch(mode) {
            case 0:
                return LibraryViewModel.downloadResourceCallback(
                    this.$resource, 
                    ((Boolean)isDownloading).booleanValue()
                );
            default:
                return LibraryViewModel.setResourceDownloading(
                    this.$resource, 
                    ((Boolean)isDownloading).booleanValue()
                );
        }
    }
}
