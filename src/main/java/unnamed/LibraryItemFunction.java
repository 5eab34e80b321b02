/*
 * A zero-argument callback that holds a Function2 handler and a Resource2, and runs one
 * library-item action on them when invoked. kind 0 is click, 1 is long click, 2 is the options
 * click, and any other value opens the resource. The action's result is returned as is.
 */
package unnamed;

import quabevio.melvovio.fragments.library.models.Resource2;
import quabevio.melvovio.fragments.library.views.libraryItemTemplates.LibraryItemViewKt;
import quabevio.melvovio.fragments.library.views.libraryItemTemplates.SplitLibraryItemViewKt;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class LibraryItemFunction implements Function0 {
    public final int kind;
    public final Function2 function;
    public final Resource2 resource;

    /**
     * kind comes last in the argument list even though it is stored first.
     */
    public LibraryItemFunction(Function2 function, Resource2 resource, int i) {
        this.kind = i;
        this.function = function;
        this.resource = resource;
    }

    @Override
    public final Object invoke() {
        Function2 function = this.function;
        Resource2 resource = this.resource;
        // kind is fixed at construction, so a given instance always runs the same action.
        switch (this.kind) {
            case 0:
                return LibraryItemViewKt.onResourceClick(function, resource);
            case 1:
                return LibraryItemViewKt.onResourceLongClick(function, resource);
            case 2:
                return LibraryItemViewKt.onResourceOptionsClick(function, resource);
            default:
                return SplitLibraryItemViewKt.openResource(function, resource);
        }
    }
}
