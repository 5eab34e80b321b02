/*
 * Adapts a one-argument callback that receives a Boolean into one of two view-model actions on a
 * fixed resource. Id 0 calls setDownloadingState, and any other id calls setResourceDownloading.
 */
package unnamed;

import quabevio.melvovio.fragments.library.models.Resource2;
import quabevio.melvovio.fragments.library.viewModels.LibrarySplitViewModel;

import kotlin.jvm.functions.Function1;

public final class LibraryResourceToggle implements Function1 {
    public final int id;
    public final LibrarySplitViewModel model;
    public final Resource2 resource;

    @Override
    public final Object invoke(Object object) {
        int id = this.id;
        // The argument must be a Boolean; null or any other type throws before either action runs.
        boolean booleanValue = (Boolean) object;
        if (id != 0) {
            return LibrarySplitViewModel.setResourceDownloading(this.model, this.resource, booleanValue);
        }
        return LibrarySplitViewModel.setDownloadingState(this.model, this.resource, booleanValue);
    }

    public LibraryResourceToggle(LibrarySplitViewModel model, Resource2 resource, int n) {
        this.id = n;
        this.model = model;
        this.resource = resource;
    }
}
