/*
 * Listens for library changes. For change type 28 it queues one cover image download task per
 * positive product id, on a queue capped at three concurrent tasks.
 */
package unnamed;

import core.otBook.library.otLibrary;

import java.util.HashSet;
import java.util.Iterator;

public class LibraryChangeHandler extends OTBaseObject implements LibraryChangeListener {

    public final ThrottledTaskQueue pendingIds;

    public LibraryChangeHandler() {
        super();
        pendingIds = new ThrottledTaskQueue();
        // Caps the queue at three tasks running at once.
        pendingIds.setMaxConcurrent(3);
    }

    public static final LazyValue table = new LazyValue(new SqlTableFactory(22));

    @Override
    public final void OnLibraryChange(StringListHolder args) {
        int type = args.position;
        // Only type 28 carries the id set read below; every other change type is ignored.
        if (type != 28) {
            return;
        }

        ItemList productIds = new ItemList(Long.class);
        HashSet<Long> ids = (HashSet<Long>) args.items.items;
        for (Long value : ids) {
            productIds.add(value);
        }
        addIds(productIds);
    }

    public final void addIds(ObjectList productIds) {
        Iterator it = productIds.iterator();
        while (it.hasNext()) {
            long id = (Long) it.next();
            // Ids of zero or below get no task.
            if (id <= 0) {
                continue;
            }
            otLibrary library = otLibrary.getInstance();

            CoverImageDownloadTask task = new CoverImageDownloadTask();
            task.coverId = id;
            task.library = library;

            pendingIds.enqueue(task);
        }
    }
}
