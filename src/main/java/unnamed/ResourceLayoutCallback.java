/*
 * A Function1 that refreshes a library RecyclerView. invoke passes the stored adapter, resource
 * list and description state, together with the view it receives, to the list updater in mode 0
 * and to the grid updater in any other mode, and returns that updater's result.
 */
package unnamed;

import androidx.compose.runtime.MutableState;
import androidx.recyclerview.widget.RecyclerView;

import quabevio.melvovio.fragments.library.views.common.LibraryResourceLayoutKt;
import quabevio.melvovio.fragments.library.views.common.adapter.ResourceAdapter;

import java.util.List;

import kotlin.jvm.functions.Function1;

public final class ResourceLayoutCallback implements Function1 {
    public final int mode;
    public final List $resources;
    public final ResourceAdapter $resourcesAdapter;
    public final MutableState $showDescription$delegate;

    public ResourceLayoutCallback(final ResourceAdapter $resourcesAdapter, final List $resources, final MutableState $showDescription$delegate, final int mode) {
        this.mode = mode;
        this.$resourcesAdapter = $resourcesAdapter;
        this.$resources = $resources;
        this.$showDescription$delegate = $showDescription$delegate;
    }

    @Override
    public final Object invoke(Object it) {
        switch(mode) {
            case 0:
                return LibraryResourceLayoutKt.updateListRecyclerView(
                    $resourcesAdapter, 
                    $resources, 
                    $showDescription$delegate, 
                    (RecyclerView)it
                );
            default:
                return LibraryResourceLayoutKt.updateGridRecyclerView(
                    $resourcesAdapter, 
                    $resources, 
                    $showDescription$delegate, 
                    (RecyclerView)it
                );
        }
    }
}
