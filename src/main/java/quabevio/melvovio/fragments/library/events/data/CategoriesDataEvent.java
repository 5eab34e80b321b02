package quabevio.melvovio.fragments.library.events.data;

import java.util.List;

import quabevio.melvovio.fragments.library.data.ICategoryItem;

/**
 * Carries the loaded category list together with the thread id of the load that produced it.
 */
public class CategoriesDataEvent {
    private final int ThreadID;
    private final List<ICategoryItem> data;

    public CategoriesDataEvent(int ThreadId, List<ICategoryItem> data) {
        this.ThreadID = ThreadId;
        this.data = data;
    }

    public int getThreadID() {
        return ThreadID;
    }

    public List<ICategoryItem> getData() {
        return data;
    }
}
