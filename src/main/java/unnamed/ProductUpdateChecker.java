package unnamed;

import java.util.Arrays;
import java.util.List;

import core.otBook.library.otLibrary;
import core.otFoundation.tasks.otTask;

/**
 * Asks the store which installed products have updates. The request itself is built and sent by
 * CallbackDispatcher2's update-check kind, which reads library and client from here.
 */
public final class ProductUpdateChecker extends OTBaseObject {
    private static ProductUpdateChecker instance;

    public otLibrary library = otLibrary.getInstance();
    public MeteredRequestSender client = new MeteredRequestSender();

    public static synchronized ProductUpdateChecker Instance() {
        if (instance == null) {
            instance = new ProductUpdateChecker();
        }
        return instance;
    }

    /**
     * The callback gets the ids of the products with updates, or null when nothing is installed.
     * With inBackground the check runs as a task, otherwise on the calling thread.
     */
    public final void CheckForUpdates(boolean inBackground, ResultCallback<List<Long>> callback) {
        // The reply handler (CallbackDispatcher kind 18) hands the ids to the daily manager's
        // callback (DispatchingCallback kind 12), which records them and passes them on as a list.
        DailyTaskManager manager = DailyTaskManager.getInstance();
        ValueCallback2 ids = result -> callback.invoke(result == null ? null : Arrays.asList((Long[]) ((ObjectArray) result).elements));
        CallbackDispatcher2 check = new CallbackDispatcher2(this, new DispatchingCallback(manager, 12, manager, ids), 23);
        if (inBackground) {
            otTask.Run((VoidAction) check);
        } else {
            check.invoke();
        }
    }
}
