package unnamed;

import java.util.ArrayList;

import quabevio.melvovio.fragments.updatedfirstrun.RegisterProductsTask;

/**
 * The completion of registering the installed products that are no book sets: it goes on to
 * register the book sets, then runs the caller's completion. The id names the call site; this one
 * has a single target.
 */
public final class MultiDispatchListener implements VoidAction {
    public final ArrayList bookSetIds;
    public final VoidAction completionCallback;
    public final int id;

    public MultiDispatchListener(ArrayList bookSetIds, VoidAction completionCallback, int id) {
        this.bookSetIds = bookSetIds;
        this.completionCallback = completionCallback;
        this.id = id;
    }

    @Override
    public final void invoke() {
        RegisterProductsTask.handleNonBookSetIdsRegistered(bookSetIds, completionCallback);
    }
}
